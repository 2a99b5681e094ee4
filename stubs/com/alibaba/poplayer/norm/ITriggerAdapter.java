/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.norm): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.norm;

import android.app.Activity;

/**
 * Names the pages of the program for pop-up rules.
 */
public interface ITriggerAdapter {

    /** Extra information about the activity, e.g. the address a web page shows; may be null. */
    String generateActivityInfo(Activity activity);

    /** The key of the activity's page, with the sub-page key when one is given. */
    String generateUri(Activity activity, String subKey);
}
