/*
 * Reports page views and button clicks to analytics. enterPage marks the activity's page
 * appearance and names it through the "daojia" tracker. doClickEventProfiler sends a TBS button
 * click, then a separate "Tag-" control hit built from the first tag.
 */
package com.taobao.lifeservice.home2.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.lifeservice.home2.library.taganalytics.TagAnalytics;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTHitBuilders;

public class UTHelper {

    public static void enterPage(Activity activity, String pageName) {
        if (activity != null && !TextUtils.isEmpty(pageName)) {
            TagAnalytics.getInstance("daojia").getTracker().pageAppearDonotSkip(activity);
        }
        // Runs outside the guard, so the page name is updated even when the activity is null or
        // the name is empty.
        TagAnalytics.getInstance("daojia").getTracker().updatePageName(activity, pageName);
    }

    public static void doClickEventProfiler(String[] tags) {
        if (tags != null) {
            // The first tag is the control name and the rest are passed as extra args. Example:
            // {"buy","k=v"} sends "buy" with pairs {"k=v"}.
            if (tags.length == 1 && !TextUtils.isEmpty(tags[0])) {
                TBS.Adv.ctrlClicked(CT.Button, tags[0]);
            } else if (tags.length > 1 && !TextUtils.isEmpty(tags[0])) {
                String[] pairs = new String[tags.length - 1];
                System.arraycopy(tags,1, pairs,0 ,tags.length - 1);
                if (pairs.length > 0) {
                    TBS.Adv.ctrlClicked(CT.Button, tags[0], pairs);
                } else {
                    TBS.Adv.ctrlClicked(CT.Button, tags[0]);
                }
            }

            String tag = tags[0];
            if (!TextUtils.isEmpty(tag)) {
                // A second hit is sent under the "Daojia" page with the control name "Tag-" plus
                // the first tag, whether or not the TBS call above was made.
                UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Daojia", "Tag-" + tag);
                TagAnalytics.getInstance("daojia").getTracker().send(builder.build());
            }
        }
    }
}
