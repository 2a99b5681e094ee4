/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.norm): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.norm;

import android.content.Context;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.layermanager.PopRequest;

/** What the engine asks of the program: identity, clock, checks and navigation. */
public interface IFaceAdapter {
    void registerNavPreprocessor(Context context, PopLayer<?> popLayer);

    long getCurrentTimeStamp(Context context);

    String getCurAppVersion(Context context);

    String getDeviceId();

    String getUserId();

    boolean runNewRunnable(Runnable runnable);

    boolean startCrowdPopCheckRequest(PopRequest popRequest, ICrowdCheckRequestListener listener);

    void prepareCrowdPopCheckRequest(PopRequest popRequest);

    boolean startPopCheckRequest(PopRequest popRequest, IUserCheckRequestListener listener);

    void preparePopCheckRequest(PopRequest popRequest);

    boolean doneConstraintMockRequest();

    boolean cancelPopCheckRequest(PopRequest popRequest);

    boolean cancelCrowdPopCheckRequest(PopRequest popRequest);

    void navToUrl(Context context, String url);

    void registerTrackViewTypes(Context context, PopLayer<?> popLayer);
}
