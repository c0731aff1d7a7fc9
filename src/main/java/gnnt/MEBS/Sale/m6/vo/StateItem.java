/*
 * Pairs an integer id with its display text; neither can change after construction, since there
 * are no setters.
 */
package gnnt.MEBS.Sale.m6.vo;

/**
 * 状态项：编号与显示文字
 */
public class StateItem {
    private int id;
    private String value;

    public StateItem(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getID() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
