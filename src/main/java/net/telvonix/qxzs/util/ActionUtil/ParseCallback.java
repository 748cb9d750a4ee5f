/*
 * Callback that receives either a parse error or the parsed result.
 */
package net.telvonix.qxzs.util.ActionUtil;

/**
 * Desc   : 为了在对于实体类的解析时增加回调
 */
public abstract class ParseCallback<T> {
    public abstract void complete(Exception error, T result);
}
