package gnnt.MEBS.JSBridge.model;

/**
 * 页面发来的一次调用：sid 用于回调，action 为插件名，params 为参数的 JSON 文本
 */
public class JSRequest {
    public String sid;
    public String action;
    public String params;
}
