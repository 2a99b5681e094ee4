package com.taobao.taopassword.listener;

import com.taobao.taopassword.data.TPOutputData;

/** Called when the share output of a piece of content is ready. */
public interface TPShareListener {
    void didPasswordRequestFinished(TPShareHandler handler, TPOutputData data);
}
