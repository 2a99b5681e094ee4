package com.taobao.msg.messagekit.eventbus;

/**
 * Where a handler runs, taken from its name: onEvent on the posting thread, onEventMainThread on
 * the main thread, onEventBackgroundThread off the main thread (on the posting thread when that
 * is already a background thread), onEventAsync always on the bus's executor.
 */
public enum ThreadMode {
    PostThread, MainThread, BackgroundThread, Async
}
