/*
 * Shows the inquiry list screen, whose title dropdown picks the folder whose messages fill the
 * content frame. onCreate fills the dropdown from two paired local string arrays, then fetches
 * custom folders in the background and rebuilds the dropdown as the local entries plus one
 * non-clickable group holding those folders. Picking an entry builds a new FragmentInquiryList and
 * holds it in mFragmentInquiryList until doReplaceFragment can commit it while the activity is not
 * paused; onResumeFragments retries any pending one. refreshNumberUI shows a message count in the
 * subtitle, and most user actions send an analytics event.
 */
package android.alibaba.inquiry.activity;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.fragment.FragmentInquiryList;
import android.alibaba.inquiry.sdk.biz.BizMessage;
import android.alibaba.inquiry.sdk.pojo.FeedbackMessageFolderData;
import android.alibaba.inquiry.sdk.pojo.FeedbackMessageFolders;
import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActParentExpandableListSelector;
import android.alibaba.support.base.model.ItemExpandList;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;

/**
 * 询盘列表
 */
@RouteScheme(
    before = MemberSignInBefore.class,
    scheme_host = "myMessage"
)
public class ActivityInquiryList extends ActParentExpandableListSelector {

    /**
     * Compared case-insensitively in onExpandedSelected, where it is reported as "trash".
     */
    public static final String INQUIRY_TYPE_DELETE = "delete";
    public static final String INQUIRY_TYPE_SPAM = "spam";

    private PageTrackInfo mPageTrackInfo;
    private FragmentInquiryList mFragmentInquiryList;
    /**
     * Set in onPause before super runs and cleared in onResume after super; while true,
     * doReplaceFragment keeps the new fragment pending instead of committing it.
     */
    private boolean mIsPaused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.onPageReady();
        super.onCreate(savedInstanceState);
        if (isNeedFlipAnimation()) {
            overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
        }
        // initTitles runs before requestFoldersList, so the dropdown has the local entries before
        // the online result replaces them; if the request fails, those entries are what remain.
        initTitles();
        requestFoldersList();
        readTBDMessage(getIntent());
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // The event fires only when the extra is present and true; a missing extra or false sends
        // nothing.
        if (getIntent().hasExtra("_notification_widget_from_page")
                && getIntent().getBooleanExtra("_notification_widget_from_page", false)) {
            BusinessTrackInterface.getInstance().onCustomEvent("toolbar_inquiry_click", null);
        }
    }

    /**
     * Does nothing unless the intent has "msgId"; otherwise it sends a "pushOpen" monitor event
     * with the message type and tag, then marks the message read.
     */
    private void readTBDMessage(Intent intent) {
        if (intent.hasExtra("msgId")) {
            String msgId = intent.getStringExtra("msgId");
            String type = intent.getStringExtra("msgType");
            //订阅tag
            String tag = intent.getStringExtra("tag");
            //埋点
            MonitorTrackInterface.getInstance().sendCustomEvent("pushOpen",
                    new TrackMap("type", type).addMap("tag", tag));
            MemberInterface.getInstance().readPushMessage(msgId, type);
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_message;
    }

    @Override
    public String getPerformancePageName() {
        return "FeedbackList";
    }


    protected void initTitles() {
        ArrayList<ItemExpandList> mExpandLists = getLocalInnateExpandList();
        setTitleExpandedData(mExpandLists, true);
        // Only outside material design is the first local entry shown at once;
        // executePendingTransactions runs that commit now instead of on a later loop pass.
        if (!isMaterialDesign()) {
            replaceFragment(mExpandLists.get(0).type, mExpandLists.get(0).title, true);
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and cached, so every event from this screen uses the page name
        // "FeedbackList".
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("FeedbackList");
        }
        return mPageTrackInfo;
    }


    @Override
    public void onResume() {
        super.onResume();
        mIsPaused = false;
    }

    @Override
    public void onPause() {
        mIsPaused = true;
        super.onPause();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Commits a fragment that was built while paused, so a selection made then still appears
        // after resume.
        doReplaceFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Tracking and the close animation run after super.onBackPressed, which may already have
        // started finishing the activity.
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                "Back", "", 0);

        if (isNeedFlipAnimation()) {
            overridePendingTransition(R.anim.anim_window_close_in, R.anim.anim_window_close_out);
        }
    }

    @Override
    public boolean isNeedFlipAnimation() {
        return true;
    }

    /**
     * 询盘本地列表（离线）
     */
    protected ArrayList<ItemExpandList> getLocalInnateExpandList() {
        // Titles and statuses are paired by index: entry i shows titles[i] and uses statuses[i] as
        // its folder type, so the status array must be at least as long as the title array.
        String titles[] = getResources().getStringArray(
                R.array.string_array_inquiry_list_local_folder_title);
        String statuses[] = getResources().getStringArray(
                R.array.string_array_inquiry_list_local_folder_status);
        final int size = titles.length;
        ArrayList<ItemExpandList> mTopExpandedList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ItemExpandList expandedList = new ItemExpandList();
            expandedList.isAbleClick = true;
            expandedList.title = titles[i];
            expandedList.type = statuses[i];
            mTopExpandedList.add(expandedList);
        }
        return mTopExpandedList;
    }

    /**
     * 询盘列表（在线联网）
     */
    protected ArrayList<ItemExpandList> getOnlineExpandList(FeedbackMessageFolders folders) {
        // Starts from the local list, so the online list is always the local entries plus at most
        // one folder group.
        ArrayList<ItemExpandList> mTopExpandedList = getLocalInnateExpandList();
        // A null result, null list or empty list (for example after a failed request) returns the
        // local entries alone.
        if (null != folders && null != folders.folders
                && folders.folders.size() != 0) {
            ItemExpandList mExpandedList = new ItemExpandList();
            // The group row itself can't be clicked; only its children, each named after a folder
            // and typed with its joined ids, open a list.
            mExpandedList.isAbleClick = false;
            mExpandedList.title = getString(R.string.all_inquiries_filter_folder);
            mExpandedList.imageId = R.drawable.ic_folder;
            ArrayList<ItemExpandList> mParentChildList = new ArrayList<ItemExpandList>();
            for (FeedbackMessageFolderData feedbackMessageFolderData : folders.folders) {
                ItemExpandList mChildExpandedList = new ItemExpandList();
                mChildExpandedList.title = feedbackMessageFolderData.name;
                mChildExpandedList.type = getType4FolderIds(feedbackMessageFolderData);
                mParentChildList.add(mChildExpandedList);
            }
            mExpandedList.childs = mParentChildList;
            mTopExpandedList.add(mExpandedList);
        }
        return mTopExpandedList;
    }

    /**
     * 自定文件夹里的Type 是由 , 组成ids拼接
     */
    protected String getType4FolderIds(FeedbackMessageFolderData feedbackMessageFolderData) {
        // Joins folderIds with commas, with no trailing comma: ids [12, 34, 56] give "12,34,56";
        // null data, null ids or an empty list give "".
        StringBuilder sbTypes = new StringBuilder();
        if (null == feedbackMessageFolderData || null == feedbackMessageFolderData.folderIds
                || feedbackMessageFolderData.folderIds.size() == 0) {
            return sbTypes.toString();
        }
        int size = feedbackMessageFolderData.folderIds.size();
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                sbTypes.append(",");
            }
            sbTypes.append(feedbackMessageFolderData.folderIds.get(i));
        }
        return sbTypes.toString();
    }

    @Override
    protected void onExpandedSelected(ItemExpandList expandedList, boolean isChild) {
        switchSection(expandedList.title);
        replaceFragment(expandedList.type, expandedList.title, isChild);
        // Child entries are tracked by type (compared case-insensitively), and types other than
        // the four below send no filter event; non-child entries are always reported as "Folder".
        if (isChild) {
            if (!TextUtils.isEmpty(expandedList.type)) {
                if ("REC_AGGREGATED".equalsIgnoreCase(expandedList.type)) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                            this.getPageInfo().getPageName(),
                            "Filter_Click",
                            "Inquiries", 0);
                } else if ("SEND_LIST".equalsIgnoreCase(expandedList.type)) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                            this.getPageInfo().getPageName(),
                            "Filter_Click",
                            "Sent", 0);
                } else if ("unRead".equalsIgnoreCase(expandedList.type)) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                            this.getPageInfo().getPageName(),
                            "Filter_Click",
                            "Unread", 0);
                } else if (INQUIRY_TYPE_DELETE
                        .equalsIgnoreCase(expandedList.type)) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                            this.getPageInfo().getPageName(),
                            "Filter_Click",
                            "trash", 0);
                }
            }
        } else {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                    this.getPageInfo().getPageName(),
                    "Filter_Click",
                    "Folder", 0);
        }
    }

    protected void replaceFragment(String folder, String title, boolean isNeedGetNumber) {
        // The third argument is the inverse of isNeedGetNumber.
        mFragmentInquiryList = FragmentInquiryList.newInstance(folder, getPageInfo(),
                !isNeedGetNumber, true, null);
        // May leave the fragment pending if the activity is paused; onResumeFragments then commits
        // it.
        doReplaceFragment();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                "Inquirylist", "title", "title=" + title, 0);
    }

    private void doReplaceFragment() {
        // Nothing is committed once finishing; clearing the field after the commit stops
        // onResumeFragments from re-adding the same instance, and commitAllowingStateLoss lets the
        // commit go through after state has been saved.
        if (null != mFragmentInquiryList && !isFinishing()) {
            if (!mIsPaused) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, mFragmentInquiryList)
                        .commitAllowingStateLoss();
                mFragmentInquiryList = null;
            }
        }
    }

    public void refreshNumberUI(String folder, boolean isAlll, final int allmessageCount) {
        String states[] = getResources().getStringArray(
                R.array.string_array_inquiry_list_local_folder_status);
        // The count shows only when it is positive, the folder is exactly "REC_AGGREGATED" or
        // "unRead" (case-sensitive here), and isAlll is false; any other case clears the subtitle.
        if (allmessageCount > 0 && states.length > 0
                && ("REC_AGGREGATED".equals(folder) || "unRead".equals(folder)) && !isAlll) {
            // Caps the display: 42 shows "42", while 100 or 150 shows "99+".
            if (allmessageCount >= 100) {
                setSubTitle("99+");
            } else {
                setSubTitle(String.valueOf(allmessageCount));
            }
        } else {
            setSubTitle("");
        }
    }

    @Override
    protected void onClickArrowUnFold() {
        super.onClickArrowUnFold();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                getPageInfo().getPageName(),
                "Filter_On", "", 0);
    }

    @Override
    protected void onClickArrowFold() {
        super.onClickArrowFold();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                getPageInfo().getPageName(),
                "Filter_Off", "", 0);
    }

    public void requestFoldersList() {
        new RequestFoldersListTask().execute(0);
    }

    public class RequestFoldersListTask extends
            AsyncTask<Void, Void, FeedbackMessageFolders> {

        @Override
        protected FeedbackMessageFolders doInBackground(Void... params) {
            FeedbackMessageFolders result = null;
            try {
                // Any exception is printed and swallowed, leaving the result null, so
                // onPostExecute falls back to the local-only list.
                result = BizMessage.getInstance().getFeedbackMessageFolders();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(FeedbackMessageFolders feedbackMessageFolders) {
            // Skips the dropdown update when the result arrives after the activity began
            // finishing.
            if (isFinishing()) {
                return;
            }
            setTitleExpandedData(getOnlineExpandList(feedbackMessageFolders), false);
            // Full display is reported only after the online folder list has been applied.
            reportFullyDisplayed();
        }
    }
}
