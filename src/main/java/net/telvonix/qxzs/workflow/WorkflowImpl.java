/*
 * Makes the two workflow calls with xUtils HttpUtils and fastjson. Both POST the base parameters
 * that params builds from a WorkflowReq. getWorkflowOperations parses the reply into a
 * WorkflowOprRes, while operateWorkflow adds the operation fields and passes the raw text on. Each
 * path calls its WorkflowParseCallback once; on failure the exception is set and the result is
 * null.
 */
package net.telvonix.qxzs.workflow;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

/**
 * 流程引擎的请求：取当前可执行操作、执行操作
 */
public class WorkflowImpl {

    /**
     * Nulls become empty strings, so every key is sent; userId comes from the app context, not
     * from the request.
     */
    private RequestParams params(WorkflowReq req) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", App.ctx.getUserId_2());
        params.addBodyParameter("pgmId", Utils.nullToEmpty(req.pgmId));
        params.addBodyParameter("tblNam", Utils.nullToEmpty(req.tblNam));
        params.addBodyParameter("pkValue", Utils.nullToEmpty(req.pkValue));
        // A null or empty to-do number is sent as "-1", so null or "" becomes "-1" while any other
        // value goes unchanged.
        params.addBodyParameter("toDoListNo", req.toDoListNo == null || req.toDoListNo.isEmpty() ? "-1" : req.toDoListNo);
        return params;
    }

    /**
     * 获取当前用户在记录当前节点的操作与可编辑字段
     */
    public void getWorkflowOperations(WorkflowReq req, final WorkflowParseCallback<WorkflowOprRes> callback) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getWorkFlowOperationList"),
                params(req), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        WorkflowOprRes res;
                        try {
                            // A reply that fastjson cannot parse is reported through the callback
                            // as the exception instead of escaping the network callback.
                            res = JSON.parseObject(responseInfo.result, WorkflowOprRes.class);
                        } catch (Exception e) {
                            callback.onComplete(e, null);
                            return;
                        }
                        callback.onComplete(null, res);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.onComplete(e, null);
                    }
                });
    }

    /**
     * 执行流程操作，返回服务端原文（成功时含 "true"）
     */
    public void operateWorkflow(WorkflowReq req, final WorkflowParseCallback<String> callback) {
        RequestParams params = params(req);
        params.addBodyParameter("operTyp", Utils.nullToEmpty(req.operTyp));
        params.addBodyParameter("operIdx", Utils.nullToEmpty(req.operIdx));
        params.addBodyParameter("comm", Utils.nullToEmpty(req.comm));
        params.addBodyParameter("nextUsers", Utils.nullToEmpty(req.nextUsers));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("operateWorkFlow"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Any reply, including one that reports a failed operation, arrives as a
                        // result with a null exception; callers must read the text.
                        callback.onComplete(null, responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.onComplete(e, null);
                    }
                });
    }
}
