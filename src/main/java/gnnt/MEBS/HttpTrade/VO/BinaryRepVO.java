/*
 * Base for replies decoded from a binary stream rather than XML. Each subclass reads its own
 * fields in setValue, while the return code and message live here behind plain accessors.
 */
package gnnt.MEBS.HttpTrade.VO;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 二进制返回包：由子类从数据流中读出自己的值
 */
public abstract class BinaryRepVO extends RepVO {

    private long retCode;
    private String retMessage;

    /**
     * An IOException, such as from a stream that ends early, goes straight to the caller.
     */
    public abstract void setValue(DataInputStream input) throws IOException;

    public long getRetCode() {
        return retCode;
    }

    public void setRetCode(long retCode) {
        this.retCode = retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }
}
