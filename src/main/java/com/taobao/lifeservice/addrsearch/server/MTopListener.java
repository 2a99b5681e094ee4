/*
 * Wraps the three raw remote-business callbacks into two abstract ones: onSuccess gets the
 * response and output object, and onError gets an MTopBusinessError built from the response. A
 * cancel flag checked first in each raw callback stops the reply from reaching the subclass.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.business.MTopBusinessError;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class MTopListener implements IRemoteBaseListener {

    /**
     * Starts false and is never reset here, so once set, every later callback on this instance is
     * dropped until setCancel(false) is called.
     */
    private boolean cancel = false;

    public MTopListener() {
    }

    public void onError(int i, MtopResponse mtopResponse, Object o) {
        if (this.isCancel()) {
            return;
        }
        MTopBusinessError err = new MTopBusinessError(mtopResponse);
        this.onError(err);
    }

    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        if (this.isCancel()) {
            return;
        }
        this.onSuccess(mtopResponse, baseOutDo);
    }

    /**
     * System errors go to the same onError as business errors, so subclasses cannot tell the two
     * kinds apart.
     */
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        if (this.isCancel()) {
            return;
        }
        MTopBusinessError err = new MTopBusinessError(mtopResponse);
        this.onError(err);
    }

    public abstract void onSuccess(MtopResponse response, BaseOutDo baseOut);

    public abstract void onError(MTopBusinessError mTopError);

    public boolean isCancel() {
        return this.cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
