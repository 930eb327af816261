package me.zalverel.task;

/**
 * Callback of {@link RequestManager}: the same as {@link ApiCallback}.
 */
public interface RequestCallback extends ApiCallback {
}
