/*
 * Fetches one page of the bill list. It posts the page, limit and two filter values on top of
 * getParams_2, then maps "rows" in the reply to TrainBillListBean. The callback gets either null
 * with the list, or an Exception with null. A non-"success" result carries the server's message,
 * parsing trouble gives "数据异常", and a network failure gives "无法连接到服务器".
 */
package net.telvonix.qxzs.http.util.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.http.util.parser.ParseCallback;
import net.telvonix.qxzs.ui.trainbill.bean.TrainBillListBean;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;

/**
 * 工作票（动火票）相关请求
 */
public class WorkbillReqUtil {

    /**
     * 动火票列表；queryTyp：01 我新建的，02 待我处理，03 我负责的；typNo 为票种编号（空为全部）
     */
    public void getTrainBillList(int page, int limit, String queryTyp, String typNo,
                                 final ParseCallback<List<TrainBillListBean>> callback) {
        // Adds the paging and filter fields to the common parameters from getParams_2.
        RequestParams params = App.ctx.getParams_2();
        // page and limit go as decimal text; for example, page 2 with limit 10 sends "2" and "10".
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("queryTyp", queryTyp);
        params.addBodyParameter("typNo", typNo);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getTrainBillList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        List<TrainBillListBean> rows;
                        try {
                            JSONObject object = JSON.parseObject(responseInfo.result);
                            // Checks the result inside the try, so a reply that parses to no
                            // object lands in the catch below as "数据异常".
                            if (!"success".equals(object.getString("result"))) {
                                callback.complete(new Exception(object.getString("message")), null);
                                return;
                            }
                            // Any exception while parsing the rows also goes to the catch and is
                            // reported as "数据异常".
                            rows = JSON.parseArray(object.getString("rows"), TrainBillListBean.class);
                        } catch (Exception e) {
                            callback.complete(new Exception("数据异常"), null);
                            return;
                        }
                        callback.complete(null, rows);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The library's HttpException and its text are replaced by one fixed
                        // message.
                        callback.complete(new Exception("无法连接到服务器"), null);
                    }
                });
    }
}
