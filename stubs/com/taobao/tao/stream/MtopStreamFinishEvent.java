/*
 * Stand-in for the gateway SDK's stream mode (com.taobao.tao.stream): a stream-mode call that
 * ended after all its data.
 */
package com.taobao.tao.stream;

public class MtopStreamFinishEvent extends MtopBaseStreamEvent {
}
