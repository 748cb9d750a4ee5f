/*
 * Holds one document row from the search response and converts it into a FileEntity for opening,
 * copying number, name, extension and size, with the check flag set to "0".
 */
package net.telvonix.qxzs.ui.document_search.list;

import net.telvonix.qxzs.entity.FileEntity;

public class DocumentItem {
    public String fileno;
    public String filesize;
    public String filename;
    public String fileext;
    public String orgname;

    public FileEntity toFileEntity() {
        FileEntity fileEntity = new FileEntity();
        fileEntity.fileno = fileno;
        fileEntity.filename = filename;
        fileEntity.fileext = fileext;
        fileEntity.filesize = filesize;
        fileEntity.check = "0";
        return fileEntity;
    }
}
