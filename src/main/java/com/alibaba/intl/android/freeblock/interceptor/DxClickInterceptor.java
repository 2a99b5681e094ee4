package com.alibaba.intl.android.freeblock.interceptor;

/**
 * A hook that the app registers with FreeBlock for the clicks on its views; ConfigCenter keeps the
 * registered hooks in order.
 */
public interface DxClickInterceptor {
}
