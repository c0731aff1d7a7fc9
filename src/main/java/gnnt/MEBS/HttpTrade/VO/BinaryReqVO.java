/*
 * Sends a request in binary form. sendRequest(OutputStream) writes the two-byte code from
 * getProtocolType, then lets the subclass append its body through the protected
 * sendRequest(DataOutputStream), and writes the whole buffer to the stream in one call. The
 * protocol name is fixed to "binary", which the ReqVO constructor sets.
 */
package gnnt.MEBS.HttpTrade.VO;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class BinaryReqVO extends ReqVO
{

    public BinaryReqVO()
    {
    }

    public void sendRequest(OutputStream outputStream)
        throws IOException
    {
        // Buffered in memory so the body is complete before any byte reaches outputStream.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream buffer = new DataOutputStream(byteArrayOutputStream);
        try
        {
            // writeShort is big-endian, so a type of 16 goes out as the bytes 0x00 0x10 ahead of
            // the body.
            buffer.writeShort(getProtocolType());
            sendRequest(buffer);
            buffer.flush();
            outputStream.write(byteArrayOutputStream.toByteArray());
            outputStream.flush();
        }
        catch(Exception exception)
        {
            // Body errors are logged and rethrown, and no partial request is sent.
            GnntLog.e(tag, exception.toString());
            if(exception instanceof IOException)
                throw (IOException)exception;
            throw new IOException(exception.toString());
        }
        finally
        {
            byteArrayOutputStream.close();
            buffer.close();
            // The caller's stream is closed even on success, so it cannot be written to after this
            // call.
            outputStream.close();
        }
    }

    public abstract short getProtocolType();

    protected abstract void sendRequest(DataOutputStream dataOutputStream)
        throws IOException;

    protected void setProtocolName()
    {
        protocolName = "binary";
    }

    protected String delNull(String specStr)
    {
        // Turns null into "" so that writers such as DataOutputStream.writeUTF, which throw on
        // null, get a value; non-null strings are returned unchanged.
        if(specStr == null)
            specStr = "";
        return specStr;
    }

    private String tag = getClass().getName();
    public static final short QUERY_QUOTATION = 16;
    public static final short QUERY_SYSTIME = 17;
    public static final short QUERY_MEMBER_QUOTATION = 18;
}
