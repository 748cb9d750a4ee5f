package net.telvonix.qxzs.ui.dng.list;

import java.util.List;

/**
 * getDNGList reply; total is the server's row count as a string.
 */
public class DngListResp {
    public String result;
    public String total;
    public List<DngListBean> rows;
}
