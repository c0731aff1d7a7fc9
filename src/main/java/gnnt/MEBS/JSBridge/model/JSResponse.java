/*
 * Result object the bridge turns into JSON for the page; the action name is stored as type.
 */
package gnnt.MEBS.JSBridge.model;

/**
 * 回调给页面的结果，序列化为 {"code":0,"type":"...","msg":"...","params":{...}}
 */
public class JSResponse {
    public int code;
    public String type;
    public String msg;
    /**
     * Null unless a plugin sets it after construction.
     */
    public Object params;

    /**
     * msg defaults to an empty string rather than null.
     */
    public JSResponse(String action, int code) {
        this(action, code, "");
    }

    public JSResponse(String action, int code, String msg) {
        this.type = action;
        this.code = code;
        this.msg = msg;
    }
}
