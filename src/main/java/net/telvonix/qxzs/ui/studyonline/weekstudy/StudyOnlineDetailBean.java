/*
 * Holds the detail response: a result code and message, the study item's header fields and a list
 * of file rows. Getters never return null: a missing string reads as an empty string and missing
 * rows read as a new empty list. Callers can therefore compare and display values without null
 * checks.
 */
package net.telvonix.qxzs.ui.studyonline.weekstudy;

import java.util.ArrayList;
import java.util.List;

public class StudyOnlineDetailBean {

    private String result;
    private String msg;
    private String studyonlineid;
    private String studyonlinename;
    private String createuser;
    private String createtime;
    private String remark;
    private String partname;
    private String attenduser;
    private List<RowsBean> rows;

    public String getResult() {
        // The detail activity compares this value to success. A missing result reads as empty and
        // fails that test.
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStudyonlineid() {
        return studyonlineid == null ? "" : studyonlineid;
    }

    public void setStudyonlineid(String studyonlineid) {
        this.studyonlineid = studyonlineid;
    }

    public String getStudyonlinename() {
        return studyonlinename == null ? "" : studyonlinename;
    }

    public void setStudyonlinename(String studyonlinename) {
        this.studyonlinename = studyonlinename;
    }

    public String getCreateuser() {
        return createuser == null ? "" : createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public String getCreatetime() {
        return createtime == null ? "" : createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPartname() {
        return partname == null ? "" : partname;
    }

    public void setPartname(String partname) {
        this.partname = partname;
    }

    public String getAttenduser() {
        return attenduser == null ? "" : attenduser;
    }

    public void setAttenduser(String attenduser) {
        this.attenduser = attenduser;
    }

    public List<RowsBean> getRows() {
        // The fallback list is created on each call and never stored, so adding to it does not
        // change the bean; to change the rows, call setRows.
        return rows == null ? new ArrayList<RowsBean>() : rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One file of a study item. The detail adapter displays it, and the detail activity copies its
     * fields into the intent for the info screen.
     */
    public static class RowsBean {

        private String studychildno;
        private String fileno;
        private String filename;
        private String ownername;
        private String ownerid;
        private String modifytime;
        private String studynote;
        private String status;
        private String filesize;
        private String fileext;

        /**
         * The detail adapter compares status to a fixed string to choose between red and blue
         * text.
         */
        public String getStatus() {
            return status == null ? "" : status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStudynote() {
            return studynote == null ? "" : studynote;
        }

        public void setStudynote(String studynote) {
            this.studynote = studynote;
        }

        public String getModifytime() {
            return modifytime == null ? "" : modifytime;
        }

        public void setModifytime(String modifytime) {
            this.modifytime = modifytime;
        }

        public String getOwnerid() {
            return ownerid == null ? "" : ownerid;
        }

        public void setOwnerid(String ownerid) {
            this.ownerid = ownerid;
        }

        public String getOwnername() {
            return ownername == null ? "" : ownername;
        }

        public void setOwnername(String ownername) {
            this.ownername = ownername;
        }

        public String getFilename() {
            return filename == null ? "" : filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getFileno() {
            return fileno == null ? "" : fileno;
        }

        public void setFileno(String fileno) {
            this.fileno = fileno;
        }

        public String getFileext() {
            return fileext == null ? "" : fileext;
        }

        public void setFileext(String fileext) {
            this.fileext = fileext;
        }

        /**
         * Kept as a string and shown as received; nothing here parses it as a number.
         */
        public String getFilesize() {
            return filesize == null ? "" : filesize;
        }

        public void setFilesize(String filesize) {
            this.filesize = filesize;
        }

        public String getStudychildno() {
            return studychildno == null ? "" : studychildno;
        }

        public void setStudychildno(String studychildno) {
            this.studychildno = studychildno;
        }
    }
}
