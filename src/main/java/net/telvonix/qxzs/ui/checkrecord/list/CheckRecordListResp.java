/*
 * Paged response with a result flag, one page of record rows, and the overall total as text.
 */
package net.telvonix.qxzs.ui.checkrecord.list;

import java.util.List;

public class CheckRecordListResp {

					public String result;
					public List<CheckRecordListBean> rows;
					public String total;

}
