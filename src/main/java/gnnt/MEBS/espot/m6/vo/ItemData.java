/*
 * Holds the labels and values for one display row. oneColumn is fixed at construction, while the
 * four strings stay null until their setters are called.
 */
package gnnt.MEBS.espot.m6.vo;

/**
 * 委托详情中的一行：两列（名称、值各两组）或占满一行的一列
 */
public class ItemData {
    /**
     * Final, so a row's layout choice cannot change after construction; nothing here stops the
     * second name and value from being set on a one-column row.
     */
    private final boolean oneColumn;
    private String firstName, firstValue, secondName, secondValue;

    /** @param oneColumn true占满一行，只用first */
    public ItemData(boolean oneColumn) {
        this.oneColumn = oneColumn;
    }

    public boolean isOneColumn() {
        return oneColumn;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }
}
