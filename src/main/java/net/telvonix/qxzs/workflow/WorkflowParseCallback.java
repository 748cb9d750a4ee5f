/*
 * WorkflowImpl calls onComplete once per request, with a null result on failure.
 */
package net.telvonix.qxzs.workflow;

/**
 * 流程请求结束时回调：出错时 ex 非空
 */
public abstract class WorkflowParseCallback<T> {
    public abstract void onComplete(Exception ex, T result);
}
