/*
 * Holds one file's upload or download progress record and builds download records from FileEntity
 * objects. toNetFileEntity fills in the URL, local path and size for a download that starts at
 * zero bytes, and toNetFileEntityList maps a whole list through it in order.
 */
package net.telvonix.qxzs.netfile.entity;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.entity.FileEntity;
import net.telvonix.qxzs.netfile.NetFilePath;
import net.telvonix.qxzs.netfile.NetFileUtil;

public class NetFileEntity {
    public String moduleid;
    public String pkvalue;
    public String upfileuuid = "";
    public String updownpath = "";//设备下载上传的目录
    public String localfile;    //本地文件路径filename
    public String netpath;
    public String modifytime;
    public int upordown;
    public int id;
    public int downlength;    //已下载或上传的字节数
    public int downspeed;     //上传或下载速度（B/s）
    public int virtualuplength; //虚的上传长度
    public int totallength;   //总服务器端文件长度
    public int state;

    public static NetFileEntity toNetFileEntity(String moduleid, String pkvalue, FileEntity fileEntity) {
        NetFileEntity netFileEntity = new NetFileEntity();
        netFileEntity.moduleid = moduleid;
        netFileEntity.pkvalue = pkvalue;
        // The URL and the download directory are both derived from the file's fileno, so two
        // entries with the same fileno share one directory.
        netFileEntity.netpath = NetFileUtil.getUrlForBreakpointDownload(fileEntity.fileno);
        // localfile is the directory joined with the file name; updownpath keeps the directory
        // alone.
        netFileEntity.localfile = NetFilePath.getDownloadDir(fileEntity.fileno) + File.separator + fileEntity.filename;
        netFileEntity.updownpath = NetFilePath.getDownloadDir(fileEntity.fileno).toString();
        netFileEntity.modifytime = fileEntity.uploadtime;
        netFileEntity.upordown = FileUpDown.DOWN;
        netFileEntity.downlength = 0;
        netFileEntity.downspeed = 0;
        // A null or empty filesize gives 0; any other text is parsed as an int, so non-numeric
        // text or a value above Integer.MAX_VALUE throws NumberFormatException.
        netFileEntity.totallength = TextUtils.isEmpty(fileEntity.filesize) ? 0 : Integer.parseInt(fileEntity.filesize);
        netFileEntity.state = FileUpDownState.STATE_NONE;

        return netFileEntity;
    }

    /**
     * Returns a new list with one record per input entry, in the same order; an empty input gives
     * an empty list.
     */
    public static List<NetFileEntity> toNetFileEntityList(String moduleid, String pkvalue, List<FileEntity> fileEntityList) {
        List<NetFileEntity> netFileEntityList = new ArrayList<>();
        for (FileEntity fileEntity : fileEntityList) {
            NetFileEntity netFileEntity = NetFileEntity.toNetFileEntity(moduleid, pkvalue, fileEntity);
            netFileEntityList.add(netFileEntity);
        }
        return netFileEntityList;
    }
}
