// Stand-in for the page-prefetch library (com.taobao.weaver.prefetch): the callback type a prefetch
// hands to its data adapters; the program's code only passes it on.
package com.taobao.weaver.prefetch;

public interface PrefetchDataCallback {
}
