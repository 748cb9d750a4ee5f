package net.telvonix.qxzs.http.util.parser;

/**
 * Reports a parsed reply: the error is null on success, the result may be null on failure.
 */
public interface ParseCallback<T> {
    void complete(Exception e, T result);
}
