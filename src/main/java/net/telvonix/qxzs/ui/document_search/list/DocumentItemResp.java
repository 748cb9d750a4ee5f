/*
 * Search response: total row count as text, one page of rows, and a result status.
 */
package net.telvonix.qxzs.ui.document_search.list;

import java.util.List;

public class DocumentItemResp {
    public String total;
    public List<DocumentItem> rows;
    public String result;
}
