/*
 * Wraps one MissionItem and turns its mission type and status into display strings for the list
 * row. Each getter switches on the raw string and reads a string resource through the application
 * context obtained from SourcingBase. Seven mission types are recognised: online, feedback,
 * FeedbackResponseRate, reminding, knock, ta and p4p. Resources are fetched again on every call
 * and nothing is cached, so the result follows the current configuration. The getters differ in
 * what they return for missing input, either null or "", so callers must check what each one gives
 * back.
 */
package com.alibaba.icbu.app.seller.present.managermission.vm;

import android.content.res.Resources;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.sdk.pojo.MissionItem;

public class MissionItemVM {
    /**
     * Never null-checked. Every getter except getObj dereferences it, so a null item makes them
     * throw NullPointerException.
     */
    private MissionItem obj;
    public MissionItemVM(MissionItem missionItem) {
        this.obj = missionItem;
    }

    public MissionItem getObj() {
        return obj;
    }

    /**
     * Content text for the row. For online and FeedbackResponseRate, server-supplied text wins;
     * otherwise a resource string is chosen by type and, for some types, by whether status is
     * "finish". A null type returns null, and an unrecognised type returns "".
     */
    public CharSequence getContent() {
        CharSequence content = null;
        String missionType = obj.getMissionType();
        if (missionType == null) return content;
        // The application context is used, so this works without any activity.
        Resources resources = SourcingBase.getInstance().getApplicationContext().getResources();
        switch (missionType) {
            case "online":
                // Only the first entry of the server list is used. A null or empty list falls back
                // to the resource strings below.
                if (obj.getContentReplaceInfo() != null && obj.getContentReplaceInfo().size() > 0) {
                    content = obj.getContentReplaceInfo().get(0);
                } else {
                    // Without server text the choice rests only on status equals "finish". A null
                    // status counts as not finished. Example: type online, empty list, status
                    // "new" gives the plain online string.
                    content = ("finish".equals(obj.getStatus()))
                            ? resources.getString(R.string.bosstodo_mobile_manager_mission_list_content_online_done)
                            : resources.getString(R.string.bosstodo_mobile_manager_mission_list_content_online);
                }
                break;
            case "feedback":
                String missionStatus = obj.getStatus();
                // Unlike online, a null status yields no content at all here, which the final
                // return turns into "".
                if (missionStatus != null) {
                    content = ("finish".equals(missionStatus))
                            ? resources.getString(R.string.bosstodo_mobile_manager_mission_list_content_feedback_done)
                            : resources.getString(R.string.bosstodo_mobile_manager_mission_list_content_feedback);
                }
                break;
            case "FeedbackResponseRate":
                // Same rule as online: the first server entry beats the done or not-done resource
                // string.
                if (obj.getContentReplaceInfo() != null && obj.getContentReplaceInfo().size() > 0) {
                    content = obj.getContentReplaceInfo().get(0);
                } else {
                    content = ("finish".equals(obj.getStatus()))
                            ? resources.getString(R.string.bosstodo_mobile_manager_mission_list_content_FeedbackResponseRate_done)
                            : resources.getString(R.string.bosstodo_mobile_manager_mission_list_content_FeedbackResponseRate);
                }
                break;
            case "reminding":
                String missionStatus1 = obj.getStatus();
                if (missionStatus1 != null) {
                    content = ("finish".equals(missionStatus1))
                            ? resources.getString(R.string.bosstodo_mobile_manager_mission_list_content_reminding_done)
                            : resources.getString(R.string.bosstodo_mobile_manager_mission_list_content_reminding);
                }
                break;
            // knock, ta and p4p ignore status and each use one fixed string.
            case "knock":
                content = resources.getString(R.string.bosstodo_mobile_manager_mission_list_content_knock);
                break;
            case "ta":
                content = resources.getString(R.string.bosstodo_mobile_manager_mission_list_content_ta);
                break;
            case "p4p":
                content = resources.getString(R.string.bosstodo_manager_mission_list_content_p4p);
                break;
            default:
                break;
        }
        // Converts a null result from the switch into "", so an unrecognised type yields an empty
        // string rather than null.
        return content == null ? "" : content;
    }

    /**
     * 任务链接
     */
    public String getUrl() {
        String url = null;
        String missionType = obj.getMissionType();
        if (missionType == null) return "";
        Resources resources = SourcingBase.getInstance().getApplicationContext().getResources();
        // Type names match exactly and case-sensitively, so "feedback" and "FeedbackResponseRate"
        // are separate cases, and "Feedback" matches neither.
        switch (missionType) {
            case "online":
                url = resources.getString(R.string.bosstodo_mobile_manager_mission_list_action_online);
                break;
            case "feedback":
                url = resources.getString(R.string.bosstodo_mobile_manager_mission_list_action_feedback);
                break;
            case "FeedbackResponseRate":
                url = resources.getString(R.string.bosstodo_mobile_manager_mission_list_action_FeedbackResponseRate);
                break;
            case "reminding":
                url = resources.getString(R.string.bosstodo_mobile_manager_mission_list_action_reminding);
                break;
            case "knock":
                url = resources.getString(R.string.bosstodo_mobile_manager_mission_list_action_knock);
                break;
            case "ta":
                url = resources.getString(R.string.bosstodo_mobile_manager_mission_list_action_ta);
                break;
            case "p4p":
                url = resources.getString(R.string.bosstodo_mobile_manager_mission_list_action_p4p);
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * 任务图标
     */
    public String getIcon() {
        String icon = null;
        String missionType = obj.getMissionType();
        if (missionType == null) return icon;
        Resources resources = SourcingBase.getInstance().getApplicationContext().getResources();
        switch (missionType) {
            case "online":
                icon = resources.getString(R.string.bosstodo_mobile_manager_mission_list_icon_online);
                break;
            case "feedback":
                icon = resources.getString(R.string.bosstodo_mobile_manager_mission_list_icon_feedback);
                break;
            case "FeedbackResponseRate":
                icon = resources.getString(R.string.bosstodo_mobile_manager_mission_list_icon_FeedbackResponseRate);
                break;
            case "reminding":
                icon = resources.getString(R.string.bosstodo_mobile_manager_mission_list_icon_reminding);
                break;
            case "knock":
                icon = resources.getString(R.string.bosstodo_mobile_manager_mission_list_icon_knock);
                break;
            case "ta":
                icon = resources.getString(R.string.bosstodo_mobile_manager_mission_list_icon_ta);
                break;
            case "p4p":
                icon = resources.getString(R.string.bosstodo_mobile_manager_mission_list_icon_p4p);
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * 任务标题
     */
    public String getTitle() {
        String title = null;
        String missionType = obj.getMissionType();
        if (missionType == null) return title;
        Resources resources = SourcingBase.getInstance().getApplicationContext().getResources();
        switch (missionType) {
            case "online":
                title = resources.getString(R.string.bosstodo_manager_mission_list_title_online);
                break;
            case "feedback":
                title = resources.getString(R.string.bosstodo_manager_mission_list_title_feedback);
                break;
            case "FeedbackResponseRate":
                title = resources.getString(R.string.bosstodo_manager_mission_list_title_FeedbackResponseRate);
                break;
            case "reminding":
                title = resources.getString(R.string.bosstodo_manager_mission_list_title_reminding);
                break;
            case "knock":
                title = resources.getString(R.string.bosstodo_manager_mission_list_title_knock);
                break;
            case "ta":
                title = resources.getString(R.string.bosstodo_manager_mission_list_title_ta);
                break;
            case "p4p":
                title = resources.getString(R.string.bosstodo_manager_mission_list_title_p4p);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * 任务状态
     */
    public String getStatusDesc() {
        String status = null;
        String missionStatus = obj.getStatus();
        if (missionStatus == null) return status;
        Resources resources = SourcingBase.getInstance().getApplicationContext().getResources();
        switch (missionStatus) {
            case "new":
                status = resources.getString(R.string.bosstodo_manager_mission_list_status_new);
                break;
            case "portion":
                status = resources.getString(R.string.bosstodo_manager_mission_list_status_portion);
                break;
            case "finish":
                status = resources.getString(R.string.bosstodo_manager_mission_list_status_finish);
                break;
            case "ignore":
                status = resources.getString(R.string.bosstodo_manager_mission_list_status_ignore);
                break;
            default:
                status = "";
                break;
        }
        return status;
    }

    /**
     * 任务按钮1
     */
    public String getBtn1Desc() {
        String desc = null;
        String missionType = obj.getMissionType();
        if (missionType == null) return desc;
        Resources resources = SourcingBase.getInstance().getApplicationContext().getResources();
        switch (missionType) {
            case "online":
                desc = resources.getString(R.string.bosstodo_manager_mission_list_btn1_online);
                break;
            case "feedback":
                desc = resources.getString(R.string.bosstodo_manager_mission_list_btn1_feedback);
                break;
            case "FeedbackResponseRate":
                desc = resources.getString(R.string.bosstodo_manager_mission_list_btn1_FeedbackResponseRate);
                break;
            case "reminding":
                desc = resources.getString(R.string.bosstodo_manager_mission_list_btn1_reminding);
                break;
            case "knock":
                desc = resources.getString(R.string.bosstodo_manager_mission_list_btn1_knock);
                break;
            case "ta":
                desc = resources.getString(R.string.bosstodo_manager_mission_list_btn1_ta);
                break;
            case "p4p":
                desc = resources.getString(R.string.bosstodo_manager_mission_list_btn1_p4p);
                break;
            default:
                break;
        }
        return desc;
    }

    /**
     * 任务按钮2
     */
    public String getBtn2Desc() {
        String desc = null;
        String missionType = obj.getMissionType();
        if (missionType == null) return desc;
        Resources resources = SourcingBase.getInstance().getApplicationContext().getResources();
        switch (missionType) {
            case "online":
                desc = resources.getString(R.string.bosstodo_manager_mission_list_btn2_online);
                break;
            case "feedback":
                desc = resources.getString(R.string.bosstodo_manager_mission_list_btn2_feedback);
                break;
            case "FeedbackResponseRate":
                desc = resources.getString(R.string.bosstodo_manager_mission_list_btn2_FeedbackResponseRate);
                break;
            case "reminding":
                desc = resources.getString(R.string.bosstodo_manager_mission_list_btn2_reminding);
                break;
            case "knock":
                desc = resources.getString(R.string.bosstodo_manager_mission_list_btn2_knock);
                break;
            case "ta":
                desc = resources.getString(R.string.bosstodo_manager_mission_list_btn2_ta);
                break;
            case "p4p":
                desc = resources.getString(R.string.bosstodo_manager_mission_list_btn2_p4p);
                break;
            default:
                break;
        }
        return desc;
    }
}
