/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter.adapter): the http adapter of
 * the container, sending requests like the engine's default adapter.
 */
package com.alibaba.aliweex.adapter.adapter;

import com.taobao.weex.adapter.DefaultWXHttpAdapter;

public class WXHttpAdapter extends DefaultWXHttpAdapter {
}
