/*
 * Dialog fragment that lists the account's personal quick phrases as groups in an expandable list,
 * placed inside the parent dialog's content view. The first onResume asks the controller for the
 * full list, and later resumes ask for the local one. Results arrive as controller events through
 * MsgBus in onEventMainThread. Events are dropped unless the fragment is resumed and the account
 * matches, and the rest go by event type to one of two handlers. Tapping a phrase counts its use,
 * reports it to selectedListener as send or select, and dismisses. The force-refresh dialog resets
 * the stored version and fetches again.
 */
package com.taobao.daldafen.module.im.ui.quickphrase;

import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.track.base.model.TrackMap;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.biz.quickphrase.WWQuickPhraseManager;
import com.taobao.daldafen.module.im.controller.WWQuickPhraseController;
import com.taobao.daldafen.module.im.domain.SolutionGroup;
import com.taobao.daldafen.module.im.domain.WWQuickPhrase;
import com.taobao.daldafen.module.im.ui.adapter.WWQuickPhraseGroupListAdapter;
import com.taobao.qianniu.module.im.ui.widget.QuickPhraseDialogFragment;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.List;

/**
 * 个人常用语fragment
 *
 */
public class PersonalQuickPhraseFragment extends QuickPhraseDialogFragment{

    /**
     * One controller per fragment; it issues all the list requests and records phrase usage.
     */
    WWQuickPhraseController wwQuickPhraseController = new WWQuickPhraseController();
    ExpandableListView listViewPersonal;
    CoPullToRefreshView refreshListPersonal;
    CoStatusLayout lytPersonalStatus;
    /**
     * True from show() until dismiss() or onDestroyView.
     */
    boolean bIsShow;
    private String mSelfAliId;
    private WWQuickPhraseGroupListAdapter personalListAdapter;
    private String accountId;
    /**
     * False until the first onResume, which chooses the full fetch; every later resume reloads the
     * local list instead.
     */
    private boolean hasInit = false;
    /**
     * List position saved in onDestroyView and restored after a local reload; a negative value
     * means none.
     */
    int lastScrollPersonPos = -1;

    public static PersonalQuickPhraseFragment newInstance(String selfAliId, String accountId) {
        Bundle args = new Bundle();
        args.putString("selfAliId", selfAliId);
        args.putString("key_account_id", accountId);
        PersonalQuickPhraseFragment tabFragment = new PersonalQuickPhraseFragment();
        tabFragment.setArguments(args);
        return tabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering on MsgBus is what delivers controller events to onEventMainThread.
        MsgBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSelfAliId = bundle.getString("selfAliId");
            accountId = bundle.getString("key_account_id");
        }
        // Inflated without a parent and then added by hand to the super view's content_view; if
        // super returns no view, nothing is added.
        View layout = inflater.inflate(R.layout.ww_chat_fastreply_group, null);
        refreshListPersonal = (CoPullToRefreshView) layout.findViewById(R.id.pull_refresh_list);
        listViewPersonal = (ExpandableListView) layout.findViewById(R.id.listview);
        lytPersonalStatus = (CoStatusLayout) layout.findViewById(R.id.status_layout);
        initPersonalPhraseListView();

        // Before the first load the list stays hidden until a result decides between the list and
        // an empty status.
        if (!hasInit) {
            refreshListPersonal.setVisibility(View.GONE);
        }
        refreshListPersonal.setEnableHeader(false);

        //将child加入parent
        if (mainView != null) {
            FrameLayout content_view = mainView.findViewById(R.id.content_view);
            content_view.addView(layout);
        }
        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves one less than the last visible row: with rows up to 7 visible it stores 6. With no
        // child views, getLastVisiblePosition gives -1, the value becomes -2, and no scroll is
        // restored.
        lastScrollPersonPos = listViewPersonal.getLastVisiblePosition()-1;
        bIsShow = false;
    }

    private void afterSyncPersonalFromLocal(WWQuickPhraseController.Event event) {
        // A failed local load changes nothing on screen and shows no toast.
        if (event.isSuccess) {
            personalListAdapter.setShortcutWordGroupList(event.personalList);
            personalListAdapter.notifyDataSetChanged();
            if (event.personalList.isEmpty()) {
                //无内容
                refreshListPersonal.setVisibility(View.GONE);
                // Status 2 is set for an empty list, 5 when the list is shown and 3 after a failed
                // fetch.
                lytPersonalStatus.setStatus(2);
            } else {
                refreshListPersonal.setVisibility(View.VISIBLE);
                lytPersonalStatus.setStatus(5);
                //默认全部展开
                listViewPersonal.setOnGroupExpandListener(null);
                for (int i = 0; i < personalListAdapter.getGroupCount(); i++) {
                    listViewPersonal.expandGroup(i);
                }
                listViewPersonal.setOnGroupExpandListener(personExpandListener);
                if (lastScrollPersonPos >= 0) {
                    listViewPersonal.smoothScrollToPosition(lastScrollPersonPos);
                }
            }
        }
    }

    private void afterSyncPersonal(WWQuickPhraseController.Event event) {
        // Ends the pull-to-refresh state first, whether the fetch failed or not.
        refreshListPersonal.setRefreshComplete(null);
        if (event.isSuccess) {
            personalListAdapter.setShortcutWordGroupList(event.personalList);
            personalListAdapter.notifyDataSetChanged();

            //只有一个分组时默认展开
            List<Pair<SolutionGroup, List<WWQuickPhrase>>> personalList = event.personalList;
            // Only a single group is expanded here, and the attached listener records it as the
            // previous group.
            if (null != personalList && personalList.size() == 1) {
                listViewPersonal.expandGroup(0);
            }
            if (null == personalList || personalList.isEmpty()) {
                refreshListPersonal.setVisibility(View.GONE);
                lytPersonalStatus.setStatus(2);
            } else {
                refreshListPersonal.setVisibility(View.VISIBLE);
                lytPersonalStatus.setStatus(5);
            }
        } else {
            ToastUtils.showShort(getActivity(), R.string.load_shortcut_word_failed);
            refreshListPersonal.setVisibility(View.GONE);
            lytPersonalStatus.setStatus(3);
        }
    }

    public void onEventMainThread(WWQuickPhraseController.Event event) {
        // Events that arrive while the fragment is not resumed are dropped; each onResume requests
        // the list again.
        if (!isResumed()){
            return;
        }

        // Events for other accounts are ignored, so two dialogs for different accounts do not mix
        // their lists.
        if (!TextUtils.equals(event.accountId, accountId)) {
            return;
        }

        switch (event.getEventType()) {
            case 0:
                afterSyncPersonal(event);
                break;
            case 1:
                afterSyncPersonalFromLocal(event);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasInit) {
            // The first resume asks for the full list, and later resumes only ask for the local
            // copy.
            wwQuickPhraseController.submitGetQuickPhraseList(mSelfAliId, accountId, 1);
            hasInit = true;
        } else {
            wwQuickPhraseController.submitGetLocalQuickPhraseList(accountId, 1);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        bIsShow = true;
    }

    public boolean isShow() {
        return bIsShow;
    }

    private void initPersonalPhraseListView() {
        personalListAdapter = new WWQuickPhraseGroupListAdapter(getActivity(), onClickListener);
        listViewPersonal.setAdapter(personalListAdapter);
        listViewPersonal.setOnGroupExpandListener(personExpandListener);
        refreshListPersonal.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                wwQuickPhraseController.submitGetQuickPhraseList(mSelfAliId, accountId, 1);
            }

            @Override
            public void onPullUp() {
            }
        });
        listViewPersonal.setId(R.id.lv_fast_reply_mobile_list);
    }



    /**
     * Accordion behaviour: expanding a group collapses the one expanded before it, so this
     * listener leaves one group open at a time.
     */
    private ExpandListener personExpandListener = new ExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            if (groupPosition != previousGroup)
                listViewPersonal.collapseGroup(previousGroup);
            previousGroup = groupPosition;
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof WWQuickPhrase) {
                // The send button sends the phrase at once; any other view carrying a phrase tag
                // only selects it. The dialog closes either way.
                onSelectQuick(v.getId() == R.id.ww_common_word_send,(WWQuickPhrase) tag);
                dismiss();
            }
        }
    };

    private void onSelectQuick(boolean send, WWQuickPhrase phrase) {
        // The count is raised on the phrase object itself before it goes to the controller as
        // recent usage.
        phrase.setUsageCount(phrase.getUsageCount() + 1);
        wwQuickPhraseController.addRecentReplyUsage(phrase);
        if (selectedListener != null) {
            if (send) {
                selectedListener.onQuickPhraseSend(phrase.getContent());
            } else {
                selectedListener.onQuickPhraseSelected(phrase.getContent());
            }
        } else {
            // A missing listener is reported to monitoring, and in debug builds it throws so it
            // cannot go unnoticed.
            ImUtils.monitorUT("SellerIMMonitorV33", new TrackMap("case", "PersonalQuickPhraseSelectQuickListenerNull"));
            if (ImLog.debug()) {
                throw new IllegalStateException("PersonalQuickPhraseSelectQuickListenerNull");
            }
        }
    }

    @Override
    public void onClickedForceRefresh() {
        showForceReloadDialog();
    }

    @Override
    public void onClickedSettings() {
        WWQuickPhraseSettingActivity.start(getActivity(), accountId, null);
    }

    public abstract static class ExpandListener implements ExpandableListView.OnGroupExpandListener {
        /**
         * -1 means that no group has been expanded through the listener yet.
         */
        int previousGroup = -1;
    }

    private void showForceReloadDialog() {
        if (getActivity() == null) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setCustomTitle(getString(R.string.im_quick_phrase_force_fresh));
        confirmDialog.setConfirmLabel(getString(R.string.common_ok));
        confirmDialog.setCancelLabel(getString(R.string.common_cancel));
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    // The stored version for this account is set to 0 before the same full fetch
                    // that pull-down runs.
                    WWQuickPhraseManager.setVersion(accountId, 0L);
                    wwQuickPhraseController.submitGetQuickPhraseList(mSelfAliId, accountId, 1);
                    ToastUtils.showLong(getActivity(), R.string.loading);
                    ImUtils.monitorUT("QuickPhraseForceRefresh", new TrackMap("accountId", PersonalQuickPhraseFragment.this.accountId).addMap("selfAliId", mSelfAliId));
                }
            }
        });
        confirmDialog.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the flag that isShow() reports.
        bIsShow = false;
    }
}
