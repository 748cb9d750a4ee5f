package net.telvonix.qxzs.entity;

import java.io.Serializable;

/**
 * A file of a list: a server attachment (fileno) or a local file; check is "1" when it is marked.
 */
public class FileEntity implements Serializable {
    public String fileno;
    public String filename;
    public String fileext;
    public String filesize;
    public String uploadtime;
    public String filetype;
    public String modifytime;
    public String ownerid;
    public String ownername;
    public String check = "0";

    public String getFileno() {
        return fileno;
    }

    public String getFilename() {
        return filename;
    }

    public String getFileext() {
        return fileext;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public String getOwnername() {
        return ownername;
    }
}
