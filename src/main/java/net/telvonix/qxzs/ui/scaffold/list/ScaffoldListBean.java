package net.telvonix.qxzs.ui.scaffold.list;

/**
 * isEnd and candelete are compared as strings: "1" marks finished, "Y" allows deletion.
 */
public class ScaffoldListBean {
    public String content;// 任务名称
    public String date; //日期
    public String user; //用户
    public String pkvalue; //单号
    public String isEnd; //是否完成
    public String statusname; //状态名称
    public String extensiondate;  //超期时间
    public String candelete;
}
