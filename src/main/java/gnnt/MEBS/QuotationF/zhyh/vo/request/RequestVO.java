/*
 * Base for outgoing requests. sendRequest(Socket) frames each message as the protocol byte from
 * getProtocolName followed by the body the subclass writes through the protected sendRequest. It
 * buffers the whole message in memory and then writes it to the socket in one write.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public abstract class RequestVO
{
  protected String tag = getClass().getName();

  /**
   * A null socket returns quietly. Building the message in a byte buffer first means that a
   * failure while encoding leaves nothing half-written on the socket.
   */
  public void sendRequest(Socket socket) throws IOException {
    if (socket == null) return;
    DataOutputStream output = new DataOutputStream(socket.getOutputStream());
    ByteArrayOutputStream array = new ByteArrayOutputStream();
    DataOutputStream outputArray = new DataOutputStream(array);
    try {
      try {
        outputArray.writeByte(getProtocolName());
        sendRequest(outputArray);
      } catch (Exception e) {
        GnntLog.e(this.tag, e.toString());
        return;
      }
      outputArray.flush();
      output.write(array.toByteArray());
      output.flush();
      return;
    }
    finally {
      array.close();
      outputArray.close();
    }
  }

  public abstract byte getProtocolName();

  /**
   * Implementations write only the body. The protocol byte is already in the stream when this is
   * called.
   */
  protected abstract void sendRequest(DataOutputStream paramDataOutputStream)
    throws IOException;

  /**
   * Used by subclass toString methods so that null fields print as empty text.
   */
  protected String delNull(String str) {
    return str == null ? "" : str;
  }
}
