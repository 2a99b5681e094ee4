/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver.kit.api.proxy): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver.kit.api.proxy;

import java.util.Map;
import android.view.View;
import android.content.Context;

public interface IUserTrackProxy {
    void controlHit(String pageSpm, Map<String, String> exParams);

    void setExposureTag(View targetView, String spm, String timeStr, Map<String, String> params);

    String getUtdid(Context context);
}
