/*
 * Builds request packets as XML. Each concrete request names its protocol in setProtocolName,
 * which the constructor calls. toXmlString writes the subclass's own fields into a MEBS_MOBILE/REQ
 * document whose name attribute is that protocol. Fields whose value is null or prints as empty
 * become empty tags or are left out, depending on the flag. Subclasses return a RepVO through
 * getRepVO.
 */
package gnnt.MEBS.HttpTrade.VO;

import android.text.TextUtils;
import android.util.Xml;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.StringWriter;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlSerializer;

public abstract class ReqVO
{

    public ReqVO()
    {
        tag = getClass().getName();
        // This runs from the superclass constructor, before subclass field initializers, so an
        // override must not rely on subclass fields.
        setProtocolName();
    }

    public abstract RepVO getRepVO();

    public String toXmlString()
    {
        // Defaults to writing empty tags for empty fields.
        return toXmlString(true);
    }

    public String toXmlString(boolean includeNullTag)
    {
        if(protocolName == null || protocolName.length() == 0)
            throw new IllegalArgumentException("\u8BF7\u6C42\u5305\u7684\u534F\u8BAE\u540D\u79F0\u4E0D\u80FD\u4E3A\u7A7A\uFF01");
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringwriter = new StringWriter();
        try
        {
            xmlSerializer.setOutput(stringwriter);
            // The XML declaration is marked standalone.
            xmlSerializer.startDocument("utf-8", Boolean.valueOf(true));
            xmlSerializer.startTag("", "MEBS_MOBILE");
            xmlSerializer.startTag("", "REQ");
            xmlSerializer.attribute("", "name", protocolName);
            // Every declared field of the concrete request becomes a child tag of REQ
            Field fields[] = getClass().getDeclaredFields();
            for(int i = 0; i < fields.length; i++)
                if(!fields[i].isAccessible())
                {
                    // isAccessible reports the reflection override flag, not the field's modifier,
                    // so private subclass fields also reach this branch and are opened for
                    // reading.
                    fields[i].setAccessible(true);
                    Object value = fields[i].get(this);
                    // For example, null and "" count as empty, while an Integer 0 prints as "0"
                    // and is written.
                    boolean isEmpty = isEmptyValue(value);
                    if(!isEmpty)
                    {
                        xmlSerializer.startTag("", fields[i].getName());
                        xmlSerializer.text(value.toString());
                        xmlSerializer.endTag("", fields[i].getName());
                    } else
                    if(includeNullTag)
                    {
                        xmlSerializer.startTag("", fields[i].getName());
                        xmlSerializer.text("");
                        xmlSerializer.endTag("", fields[i].getName());
                    }
                }

            xmlSerializer.text("");
            xmlSerializer.endTag("", "REQ");
            xmlSerializer.endTag("", "MEBS_MOBILE");
            xmlSerializer.endDocument();
        }
        catch(Exception exception)
        {
            // On failure the error is logged and thrown on, so no partial document is returned.
            GnntLog.e(tag, "\u5C06\u8BF7\u6C42\u5305\u8F6C\u6362\u4E3Axml\u5B57\u7B26\u4E32\u65F6\u51FA\u73B0\u95EE\u9898\uFF0C\u95EE\u9898\u539F\u56E0\uFF1A" + exception.getMessage());
            throw new IllegalStateException(exception);
        }
        // The server expects the document to declare GBK encoding
        return stringwriter.toString().replaceFirst("utf-8", "GBK");
    }

    private boolean isEmptyValue(Object obj)
    {
        // Uses toString, so any object whose text is empty counts as empty, not just strings.
        return obj == null || TextUtils.isEmpty(obj.toString());
    }

    protected abstract void setProtocolName();

    private String tag;
    /**
     * Set by subclasses in setProtocolName. toXmlString refuses to run while it is null or empty.
     */
    protected String protocolName;
}
