/*
 * Constants marking a transfer's direction: 0 for download, 1 for upload.
 */
package net.telvonix.qxzs.netfile.entity;

public class FileUpDown {
    public static final String UPORDOWN = "UPORDOWN";
    public static final int DOWN = 0;//下载
    public static final int UP = 1;//上传
}
