/*
 * A plain record of one uploaded log file, read and written only through its getters and setters.
 * It has no logic of its own.
 */
package net.telvonix.qxzs.entity;

/**
 * A log file that was uploaded: who, which file, and when.
 */
public class UploadLog {
    private String userid;
    private String orgno;
    private String logpath;
    /**
     * Both times are kept as the strings given to the setters; nothing in this class parses or
     * checks them.
     */
    private String modifytime;
    private String uploadtime;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOrgno() {
        return orgno;
    }

    public void setOrgno(String orgno) {
        this.orgno = orgno;
    }

    public String getLogpath() {
        return logpath;
    }

    public void setLogpath(String logpath) {
        this.logpath = logpath;
    }

    public String getModifytime() {
        return modifytime;
    }

    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }
}
