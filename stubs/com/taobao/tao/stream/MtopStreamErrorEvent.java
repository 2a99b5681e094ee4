/*
 * Stand-in for the gateway SDK's stream mode (com.taobao.tao.stream): a stream-mode call that
 * failed; retCode and retMsg tell why.
 */
package com.taobao.tao.stream;

public class MtopStreamErrorEvent extends MtopBaseStreamEvent {
}
