// Stand-in: builds one reply of the app's XML protocol:
// <MEBS_MOBILE><REP name="..."><RESULT><RETCODE/><MESSAGE/>...</RESULT><RESULTLIST><REC>...</REC></RESULTLIST></REP></MEBS_MOBILE>
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Rep {
    private final String name;
    private final Map<String, Object> result = new LinkedHashMap<String, Object>();
    private final List<Map<String, Object>> recs = new ArrayList<Map<String, Object>>();
    private boolean list;

    private Rep(String name, long code, String message) {
        this.name = name;
        result.put("RETCODE", code);
        result.put("MESSAGE", message);
    }

    public static Rep ok(String name) {
        return new Rep(name, 0, "");
    }

    public static Rep fail(String name, long code, String message) {
        return new Rep(name, code, message);
    }

    /** Adds a tag to RESULT. */
    public Rep put(String tag, Object value) {
        result.put(tag, value);
        return this;
    }

    /** Adds one REC to RESULTLIST and returns it to be filled. */
    public Map<String, Object> rec() {
        list = true;
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        recs.add(r);
        return r;
    }

    /** Writes an empty RESULTLIST even when no REC is added. */
    public Rep emptyList() {
        list = true;
        return this;
    }

    public String xml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?><MEBS_MOBILE><REP name=\"");
        sb.append(esc(name)).append("\"><RESULT>");
        tags(sb, result);
        sb.append("</RESULT>");
        if (list) {
            sb.append("<RESULTLIST>");
            for (Map<String, Object> r : recs) {
                sb.append("<REC>");
                tags(sb, r);
                sb.append("</REC>");
            }
            sb.append("</RESULTLIST>");
        }
        return sb.append("</REP></MEBS_MOBILE>").toString();
    }

    private static void tags(StringBuilder sb, Map<String, Object> m) {
        for (Map.Entry<String, Object> e : m.entrySet()) {
            sb.append('<').append(e.getKey()).append('>');
            sb.append(e.getValue() == null ? "" : esc(String.valueOf(e.getValue())));
            sb.append("</").append(e.getKey()).append('>');
        }
    }

    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
