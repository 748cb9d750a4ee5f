/*
 * Holds one detail response as public fields with getters: a result string, eleven descriptive
 * string fields and a list of attachments. Values such as money and time stay strings, so any
 * parsing or formatting is left to callers.
 */
package net.telvonix.qxzs.ui.violation;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章详情（按 brno 查询）
 */
public class ViolationDetailBean {
    public String result;
    public String name;
    public String peoples;
    public String company;
    public String contract;
    public String address;
    public String money;
    public String description;
    public String time;
    public String grade;
    public String inspector;
    public String todoListNo;
    /**
     * Starts empty, so a response without attachments still gives a non-null list unless null is
     * assigned.
     */
    public List<AttachmentsBean> attachments = new ArrayList<>();

    public String getResult() {
        return result;
    }

    public String getName() {
        return name;
    }

    public String getPeoples() {
        return peoples;
    }

    public String getCompany() {
        return company;
    }

    public String getContract() {
        return contract;
    }

    public String getAddress() {
        return address;
    }

    public String getMoney() {
        return money;
    }

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    public String getGrade() {
        return grade;
    }

    public String getInspector() {
        return inspector;
    }

    public String getTodoListNo() {
        return todoListNo;
    }

    public List<AttachmentsBean> getAttachments() {
        return attachments;
    }

    /**
     * Metadata of one attached file, all as strings; size and upload time must be parsed before
     * comparing or summing them.
     */
    public static class AttachmentsBean {
        public String fileno;
        public String filename;
        public String uploadtime;
        public String fileext;
        public String filesize;
        public String ownerid;
        public String ownername;

        public String getFileno() {
            return fileno;
        }

        public String getFilename() {
            return filename;
        }

        public String getUploadtime() {
            return uploadtime;
        }

        public String getFileext() {
            return fileext;
        }

        public String getFilesize() {
            return filesize;
        }

        public String getOwnerid() {
            return ownerid;
        }

        public String getOwnername() {
            return ownername;
        }
    }
}
