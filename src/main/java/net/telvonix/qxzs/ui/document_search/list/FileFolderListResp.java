/*
 * Models the folder-tree response: a status plus rows of top-level folders, each with a name, a
 * number and a list of subdirectories. Every getter replaces null: strings become "" and lists
 * become a new empty ArrayList, so callers can compare and index without null checks.
 */
package net.telvonix.qxzs.ui.document_search.list;

import java.util.ArrayList;
import java.util.List;

public class FileFolderListResp {

    private String result;
    private List<RowsBean> rows;

    public String getResult() {
        // Returning "" means a missing status fails the "success" comparison instead of throwing.
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<RowsBean> getRows() {
        // When rows is null a fresh list is returned on each call, so anything added to it is not
        // kept.
        return rows == null ? new ArrayList<>() : rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One top-level folder, shown as a group.
     */
    public static class RowsBean {

        private String foldername;
        private String folderno;
        private List<SubdirectoryBean> subdirectory;

        public String getFoldername() {
            return foldername == null ? "" : foldername;
        }

        public void setFoldername(String foldername) {
            this.foldername = foldername;
        }

        public String getFolderno() {
            return folderno == null ? "" : folderno;
        }

        public void setFolderno(String folderno) {
            this.folderno = folderno;
        }

        public List<SubdirectoryBean> getSubdirectory() {
            return subdirectory == null ? new ArrayList<>() : subdirectory;
        }

        public void setSubdirectory(List<SubdirectoryBean> subdirectory) {
            this.subdirectory = subdirectory;
        }

        /**
         * One subfolder, shown as a child; its folderno is what a child click passes on.
         */
        public static class SubdirectoryBean {

            private String foldername;
            private String folderno;

            public String getFoldername() {
                return foldername == null ? "" : foldername;
            }

            public void setFoldername(String foldername) {
                this.foldername = foldername;
            }

            public String getFolderno() {
                return folderno == null ? "" : folderno;
            }

            public void setFolderno(String folderno) {
                this.folderno = folderno;
            }
        }
    }
}
