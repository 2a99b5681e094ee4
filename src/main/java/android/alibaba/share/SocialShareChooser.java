/*
 * Bottom-sheet dialog that shows two grids: installed social apps and extra operations such as
 * copy, mail and message. newInstance stores the content or the page info, onCreateDialog inflates
 * the layout and sets the peek height, and onStart attaches the activity to the
 * SocialShareManager, loads both lists and binds one adapter to each grid. A click reads the
 * item's action from the view tag, hands the content to the manager, and dismisses the dialog.
 * dismiss logs a cancel event unless a click has just been handled, and release drops the manager
 * and the activity once the chooser is no longer needed.
 */
package android.alibaba.share;

import android.alibaba.share.model.SocialShareContent;
import android.alibaba.share.model.SocialShareRecyclerViewModule;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

public class SocialShareChooser extends BottomSheetDialogFragment implements OnItemClickListener
        {

    public static final String KEY_ARU_CONTENT = "_content";

    public static final String KEY_ARU_PAGER_INFO = "_pageTrackInfo";

    private SocialShareContent mShareContent;

    private PageTrackInfo mPageTrackInfo;

    private RecyclerViewExtended mGridView;

    private RecyclerViewExtended mOperationGridView;

    private Activity mActivity;

    private SocialShareGridViewAdapter mAdapter;

    private SocialShareGridViewAdapter mOperationAdapter;

    private View mContainer;

    private SocialShareManager mShareManager;

    private int mColumnNum = 4;

    private int mShowHeight;

    private View mHorizontalDivider;//app和操作之间隔离

    /**
     * Both lists are static. They are built on the first onStart and then shared by every instance
     * for the life of the process, so apps installed or removed later are not reflected.
     */
    static ArrayList<SocialShareRecyclerViewModule> mExistsApps;//社交媒体App

    static ArrayList<SocialShareRecyclerViewModule> mOperationList; //编辑菜单选项

    /**
     * Stays true unless an item click was dispatched. dismiss reads it to decide whether to log a
     * cancel event, then resets it.
     */
    private boolean isCanceled = true;
    private static String[] shareApps = SocialShareManager.sShareApps;

    /**
     * Inside the constructor of a fresh instance, getArguments returns null because setArguments
     * runs afterwards. The manager therefore starts with null page info, and the factories assign
     * the fields directly.
     */
    public SocialShareChooser() {
        if (getArguments() != null) {
            mShareContent = (SocialShareContent) getArguments().getSerializable(KEY_ARU_CONTENT);
            mPageTrackInfo = (PageTrackInfo) getArguments().getSerializable(KEY_ARU_PAGER_INFO);
        }
        mShareManager = new SocialShareManager(mPageTrackInfo);
    }

    /**
     * The manager built by this factory has no page info, and mPageTrackInfo stays null, so
     * onAnalyticsTracker skips every event from this chooser.
     */
    public static SocialShareChooser newInstance(SocialShareContent shareContent) {
        SocialShareChooser instance = new SocialShareChooser();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ARU_CONTENT, shareContent);
        instance.setArguments(bundle);
        instance.mShareContent = shareContent;
        return instance;
    }

    /**
     * This instance has no share content until setShareContent is called. Without content, every
     * item click just dismisses.
     */
    public static SocialShareChooser newInstance(PageTrackInfo  pageTrackInfo) {
        SocialShareChooser instance = new SocialShareChooser();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ARU_PAGER_INFO, pageTrackInfo);
        instance.setArguments(bundle);
        instance.mPageTrackInfo = pageTrackInfo;
        instance.mShareManager = new SocialShareManager(pageTrackInfo);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no positive height from setShowHeight before onCreate, the peek height is the full
        // device height, so the sheet opens fully expanded.
        if (mShowHeight <= 0) {
            mShowHeight = ScreenSizeUtil.getDeviceHeight(getActivity());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.dialog_social_share, null);
        bottomSheetDialog.setContentView(contentView);
        // The content view's parent is the sheet container the behavior is attached to, which
        // exists only after setContentView.
        BottomSheetBehavior.from((View) contentView.getParent()).setPeekHeight(mShowHeight);
        init(contentView);
        return bottomSheetDialog;
    }

    public void init(View contentView) {
        mContainer = contentView.findViewById(R.id.id_container_dialog_bottom_menu);
        mGridView = (RecyclerViewExtended) contentView.findViewById(R.id.id_gridview_dialog_social_share);
        mOperationGridView = (RecyclerViewExtended) contentView.findViewById(R.id.id_gridview_operation_dialog_social_share);
        mHorizontalDivider = contentView.findViewById(R.id.id_divider_horizontal_dialog_social_share);
    }

    @Override
    public void onStart() {
        super.onStart();
        mActivity = getActivity();
        mShareManager.attachActivity(mActivity);
        getShareAppPackageNames();
        // An empty list hides its grid. The divider is hidden if either list is empty.
        if (mExistsApps == null || mExistsApps.isEmpty()) {
            mGridView.setVisibility(View.GONE);
            mHorizontalDivider.setVisibility(View.GONE);
        } else {
            mAdapter = new SocialShareGridViewAdapter(mActivity);
            mAdapter.setArrayList(mExistsApps);
            mGridView.setAdapter(mAdapter);
            mGridView.setHasFixedSize(true);
            mAdapter.setOnItemClickListener(this);
            // mColumnNum is read here, so setColumnNum must be called before onStart to take
            // effect.
            mGridView.setLayoutManager(new GridLayoutManager(mActivity, mColumnNum));
        }
        if (mOperationList == null || mOperationList.isEmpty()) {
            mOperationGridView.setVisibility(View.GONE);
            mHorizontalDivider.setVisibility(View.GONE);
        } else {
            mOperationAdapter = new SocialShareGridViewAdapter(mActivity);
            mOperationAdapter.setArrayList(mOperationList);
            mOperationGridView.setAdapter(mOperationAdapter);
            mOperationGridView.setHasFixedSize(true);
            mOperationAdapter.setOnItemClickListener(this);
            mOperationGridView.setLayoutManager(new GridLayoutManager(mActivity, mColumnNum));
        }

    }

    private void getShareAppPackageNames() {
        if (mExistsApps == null) {
            mExistsApps = ShareAppInfoUtil.getShareAppInfoList(mActivity, shareApps);
        }
        if (mOperationList == null) {
            mOperationList = ShareAppInfoUtil.getOperationAppInfoList(mActivity);
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // These early exits leave isCanceled true, so each of them logs a cancel event.
        if (mShareContent == null) {
            dismiss();
            return;
        }
        SocialShareRecyclerViewModule holder = (SocialShareRecyclerViewModule) view.getTag();
        if (holder == null) {
            dismiss();
            return;
        }
        String action = holder.getAction();
        if (TextUtils.isEmpty(action)) {
            dismiss();
            return;
        }
        // Copy, mail and message are logged here. Every other action goes straight to the
        // manager's share method.
        if (action.equals(SocialShareManager.SHARE_COPY)) {
            mShareManager.shareToClipboard(mShareContent);
            ShareUtil.onAnalyticsTracker(mPageTrackInfo, "social_media_copy", "social_media_click");
        } else if (action.equals(SocialShareManager.SHARE_MAIL)) {
            mShareManager.shareToMail(mShareContent);
            ShareUtil.onAnalyticsTracker(mPageTrackInfo, "social_media_mail", "social_media_click");
        } else if (action.equals(SocialShareManager.SHARE_MESSAGE)) {
            mShareManager.shareToSMS(mShareContent);
            ShareUtil.onAnalyticsTracker(mPageTrackInfo, "social_media_message", "social_media_click");
        } else {
            mShareManager.share(action, mShareContent);
        }
        // Cleared just before dismiss so that this dismissal is not counted as a cancel.
        isCanceled = false;
        dismiss();
    }

    @Override
    public boolean onItemLongClick(View view, int pos) {
        return false;
    }

    public void setShareContent(SocialShareContent shareContent) {
        mShareContent = shareContent;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Runs pending transactions so that isAdded reflects an earlier show and the fragment
            // is not added twice. Exceptions, such as showing after the state has been saved, are
            // caught and printed.
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.executePendingTransactions();
            }
            if (!isAdded()) {
                super.show(manager, tag);
            }
        } catch (Exception e) {//防止因为这个崩溃
            e.printStackTrace();
        }
    }

    public SocialShareManager getSocialManager() {
        return mShareManager;
    }

    @Override
    public void dismiss() {
        // Each dismiss without a handled click logs one cancel event, then the flag is reset for
        // the next showing.
        if (isCanceled) {
            ShareUtil.onAnalyticsTracker(mPageTrackInfo, "", "social_media_cancel");
        }
        isCanceled = true;
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setColumnNum(int columnNum) {
        mColumnNum = columnNum;
    }

    public int getColumnNum() {
        return mColumnNum;
    }

    public void setShowHeight(int height) {
        mShowHeight = height;
    }

    public int getShowHeight() {
        return mShowHeight;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * onStart and onItemClick use mShareManager without a null check, so call this only when the
     * chooser will not be started or clicked again.
     */
    public void release() {
        if (mShareManager != null) {
            mShareManager.release();
            mShareManager = null;
        }
        mActivity = null;
    }
}
