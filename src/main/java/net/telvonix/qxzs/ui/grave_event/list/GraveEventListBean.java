/*
 * Maps the rows of getGraveList, one per event, as String fields with plain getters.
 */
package net.telvonix.qxzs.ui.grave_event.list;

/**
 * 三重一特列表: rows of getGraveList. replystate and status are "id|name" pairs.
 */
public class GraveEventListBean {

    public static class RowsBean {
        /**
         * The event key; the detail and reader screens receive it as the graveno extra.
         */
        public String graveno;
        public String content;
        public String replystate;
        public String status;
        public String date;
        public String creator;

        public String getGraveno() {
            return graveno;
        }

        public String getContent() {
            return content;
        }

        public String getReplystate() {
            return replystate;
        }

        public String getStatus() {
            return status;
        }

        public String getDate() {
            return date;
        }

        public String getCreator() {
            return creator;
        }
    }
}
