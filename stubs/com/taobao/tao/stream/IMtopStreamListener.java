/*
 * Stand-in for the gateway SDK's stream mode (com.taobao.tao.stream): the listener of a
 * stream-mode gateway call. The gateway stand-in answers a call in one part, so a listener gets
 * the answer's data once, then onFinish, or onError when the call failed.
 */
package com.taobao.tao.stream;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;

public interface IMtopStreamListener extends MtopListener {
    void onError(MtopStreamErrorEvent event, int what, Object context);

    void onFinish(MtopStreamFinishEvent event, int what, Object context);

    void onReceiveData(MtopStreamResponse response, BaseOutDo outDo, int what, Object context);
}
