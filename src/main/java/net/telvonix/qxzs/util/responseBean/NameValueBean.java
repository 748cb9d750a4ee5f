package net.telvonix.qxzs.util.responseBean;

/**
 * 下拉选项：name 显示，value 提交
 */
public class NameValueBean {
    public String name;
    public String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
