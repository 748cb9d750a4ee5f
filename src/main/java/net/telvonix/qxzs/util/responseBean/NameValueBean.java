/*
 * name and value are public fields. isChecked starts false and is private with a setter, so it is
 * changed only through setIsChecked.
 */
package net.telvonix.qxzs.util.responseBean;

/**
 * 下拉选项：name 显示，value 提交
 */
public class NameValueBean {
    public String name;
    public String value;
    private boolean isChecked;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
