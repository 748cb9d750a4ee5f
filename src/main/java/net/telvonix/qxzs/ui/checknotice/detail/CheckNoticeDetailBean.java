package net.telvonix.qxzs.ui.checknotice.detail;

/**
 * 安全检查通知详情
 */
public class CheckNoticeDetailBean {
    /**
     * Every field is a String that stays null until its setter is called; no getter supplies a
     * default, so callers must handle null.
     */
    private String result;
    private String tblnam;
    private String pgmid;
    private String checkid;
    private String title;
    private String creater;   //创建人
    private String createtm;  //创建时间
    private String require;
    private String attachnum;
    private String todolistno;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTblnam() {
        return tblnam;
    }

    public void setTblnam(String tblnam) {
        this.tblnam = tblnam;
    }

    public String getPgmid() {
        return pgmid;
    }

    public void setPgmid(String pgmid) {
        this.pgmid = pgmid;
    }

    public String getTodolistno() {
        return todolistno;
    }

    public void setTodolistno(String todolistno) {
        this.todolistno = todolistno;
    }

    public String getCheckid() {
        return checkid;
    }

    public void setCheckid(String checkid) {
        this.checkid = checkid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getCreatetm() {
        return createtm;
    }

    public void setCreatetm(String createtm) {
        this.createtm = createtm;
    }

    public String getRequire() {
        return require;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    public String getAttachnum() {
        return attachnum;
    }

    public void setAttachnum(String attachnum) {
        this.attachnum = attachnum;
    }
}
