/*
 * Describes one account's reminder entry: a status string, portrait, display name and a list of
 * nested RemindInfo items whose text is built on demand. RemindInfo.getDisplayInfo builds
 * displayInfo from a localized template only when it finds displayInfo null and replaceInfo set,
 * and later calls return the cached value. Resources come from the SourcingBase application
 * context. If building fails, the error is logged, null is returned, and the next call tries
 * again.
 */
package com.alibaba.icbu.app.seller.sdk.pojo;

import android.content.res.Resources;
import android.text.Html;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

public class SubordinateRemind implements Serializable {
    /**
     * 全部处理
     */
    public static final String STATUS_FINISH = "finish";
    /**
     * 部分未处理
     */
    public static final String STATUS_PORTION = "portion";
    /**
     * 新催单
     */
    public static final String STATUS_NEW = "new";
    /**
     * 已默许
     */
    public static final String STATUS_IGNORE = "ignore";
    private String portraitPic;
    private Long remindAccountId;
    private String remindAccountDisplayName;
    private List<RemindInfo> remindInfos;
    /**
     * A free string; nothing here checks it against the STATUS_ constants above.
     */
    private String status;


    public Long getRemindAccountId() {
        return remindAccountId;
    }

    public void setRemindAccountId(Long remindAccountId) {
        this.remindAccountId = remindAccountId;
    }

    public String getPortraitPic() {
        return portraitPic;
    }

    public void setPortraitPic(String portraitPic) {
        this.portraitPic = portraitPic;
    }

    public List<RemindInfo> getRemindInfos() {
        return remindInfos;
    }

    public void setRemindInfos(List<RemindInfo> remindInfos) {
        this.remindInfos = remindInfos;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemindAccountDisplayName() {
        return remindAccountDisplayName;
    }

    public void setRemindAccountDisplayName(String remindAccountDisplayName) {
        this.remindAccountDisplayName = remindAccountDisplayName;
    }

    public static class RemindInfo implements Serializable {
        private String type;
        private List<String> replaceInfo;
        /**
         * Cache for the formatted text. Setting it directly skips template formatting, because
         * getDisplayInfo builds text only while this is null.
         */
        private CharSequence displayInfo;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<String> getReplaceInfo() {
            return replaceInfo;
        }

        public void setReplaceInfo(List<String> replaceInfo) {
            this.replaceInfo = replaceInfo;
        }

        public void setDisplayInfo(CharSequence displayInfo) {
            this.displayInfo = displayInfo;
        }

        public CharSequence getDisplayInfo() {
            // build the text lazily from the localized template and the replacement values
            if (displayInfo == null && replaceInfo != null) {
                try {
                    Resources resources = SourcingBase.getInstance().getApplicationContext().getResources();
                    // A null type makes this switch throw NullPointerException, which the catch
                    // below logs. A type other than knock or feedback matches no case. In both
                    // cases displayInfo stays null, the method returns null, and the next call
                    // retries.
                    switch (type) {
                        case "knock":
                            // MessageFormat replaces {0}, {1} and so on with replaceInfo entries
                            // in list order. For example, ["A", "5"] puts A in {0} and 5 in {1}.
                            // Single quotes in the template act as escapes. Html.fromHtml then
                            // turns markup in the result into styled text.
                            displayInfo = Html.fromHtml((new MessageFormat(resources.getString(
                                R.string.bosstodo_mobile_reminded_subordinate_list_info_knock)))
                                .format(replaceInfo.toArray()));
                            break;
                        case "feedback":
                            displayInfo = Html.fromHtml((new MessageFormat(resources.getString(
                                R.string.bosstodo_mobile_reminded_subordinate_list_info_feedback)))
                                .format(replaceInfo.toArray()));
                            break;
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "", e);
                }
            }
            return displayInfo;
        }

        /**
         * Log tag used when building the display text fails.
         */
        private static final String TAG = RemindInfo.class.getSimpleName();
    }
}
