// Stand-in: one request of the app's XML protocol, <MEBS_MOBILE><REQ name="..."><TAG>value</TAG>...
package stub;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class Req {
    public final String name;
    /** The REQ's child tags by name (the last one wins); nested tags are kept as raw XML-less text. */
    public final Map<String, String> fields = new LinkedHashMap<String, String>();
    /** The REQ element itself, for requests with nested lists. */
    public final Element element;
    public final String cookie;

    private Req(String name, Element element, String cookie) {
        this.name = name;
        this.element = element;
        this.cookie = cookie;
    }

    static Req parse(String xml, String cookie) throws Exception {
        // The app declares GBK but the text is already decoded: parse the characters.
        xml = xml.replaceFirst("encoding=['\"][^'\"]*['\"]", "");
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
        Element reqEl = (Element) root.getElementsByTagName("REQ").item(0);
        Req req = new Req(reqEl.getAttribute("name"), reqEl, cookie);
        for (Node n = reqEl.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                req.fields.put(n.getNodeName(), n.getTextContent());
            }
        }
        return req;
    }

    /** The tag's text, or "" when absent. */
    public String get(String tag) {
        String v = fields.get(tag);
        return v == null ? "" : v;
    }

    public long getLong(String tag, long def) {
        try {
            return Long.parseLong(get(tag).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double getDouble(String tag, double def) {
        try {
            return Double.parseDouble(get(tag).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
