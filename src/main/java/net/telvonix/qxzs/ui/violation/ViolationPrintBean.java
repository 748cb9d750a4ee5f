/*
 * Holds a result string and a url string as public fields, each with a getter.
 */
package net.telvonix.qxzs.ui.violation;

/**
 * 违章单打印图片：getPrintPic 的返回，url 为服务器上的图片路径
 */
public class ViolationPrintBean {
    public String result;
    public String url;

    public String getResult() {
        return result;
    }

    public String getUrl() {
        return url;
    }
}
