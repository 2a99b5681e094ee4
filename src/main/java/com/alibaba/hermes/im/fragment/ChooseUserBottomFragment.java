/*
 * Shows a bottom-sheet dialog listing the members of one group conversation so the user can pick a
 * single member to mention or pick everyone. onCreate reads the own id and conversation id that
 * newInstance put in the arguments. onCreateView sizes the list and asks the tribe service for all
 * members. A successful reply is turned into ContactDataH items, each given a one-character sort
 * letter, sorted with the "#" group last, and handed to both the adapter and the letter side bar.
 * Picking a member or the "all" row dismisses the sheet and reports a one-element or empty list to
 * the listener.
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.alibaba.businessfriends.utils.HGB2PINYIN;
import com.alibaba.hermes.im.adapter.ChooseUserAdapter;
import com.alibaba.hermes.im.model.ContactDataH;
import com.alibaba.hermes.im.util.I18nPlaceholderUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.intl.android.graphics.widget.LetterSideBar;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.model.WxImTribeContact;
import com.alibaba.openatm.util.ImLog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 群圈中的@功能，选择群成员
 */
public class ChooseUserBottomFragment extends BottomSheetDialogFragment implements View.OnClickListener, ChooseUserAdapter.OnItemClickListener {

    private static final String TAG = "ChooseUserDialog";
    /**
     * Bucket for members with an empty name or a name starting with a digit; the comparator puts
     * this bucket after every other letter.
     */
    private static final String UNKNOWN = "#";
    private static final char UNKNOWN_CHAR = '#';
    private String mSelfAliId;
    private String mCId;
    private int mDialogHeight;
    private ChooseUserAdapter mAdapter;
    private LetterSideBar mSideBar;
    private OnChooseUserListener mOnChooseUserListener;
    private PageTrackInfo mPageInfo;
    private TextView mAtAllText;

    /**
     * 选择群中用户的回调
     */
    public interface OnChooseUserListener {

        /**
         * 选择群用户回调
         */
        void onChooseUser(@NonNull List<ContactDataH> contacts);
    }

    /**
     * Collects the distinct sort letters in list order, so with sorted input the side bar shows
     * them in display order; for example A, A, B, # gives [A, B, #]. It reads only the first
     * character, and buildItemData always sets a one-character string.
     */
    private List<Character> getChars(List<ContactDataH> data) {
        List<Character> characters = new ArrayList<>(data.size()) ;
        for (ContactDataH entry : data) {
            char letter = entry.getSortLetters().charAt(0);
            if (!characters.contains(letter))
                characters.add(letter);
        }
        return characters;
    }

    /**
     * Computed on first use and cached, with 0 meaning not yet computed; for example a 2000 px
     * tall device gives 1500. It needs an attached activity at the first call.
     */
    private int getDialogHeight() {
        if (mDialogHeight == 0) {
            Activity activity = getActivity();
            mDialogHeight = (int) (ScreenSizeUtil.getDeviceHeight(activity) * 0.75f);
        }
        return mDialogHeight;
    }

    /**
     * Created lazily and reused for every tracking event sent from this sheet.
     */
    private PageTrackInfo getPageInfo() {
        if (mPageInfo == null) {
            mPageInfo = new PageTrackInfo("ChatChooseUser");
        }
        return mPageInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built, for the bottom-sheet theme to
        // apply.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppImBottomSheet);

        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance or given the same two keys.
        mSelfAliId = getArguments().getString("selfAliId");
        mCId = getArguments().getString("conversationId");
    }

    public static ChooseUserBottomFragment newInstance(String aliId, String cid) {
        Bundle args = new Bundle();
        args.putString("selfAliId", aliId);
        args.putString("conversationId", cid);
        ChooseUserBottomFragment fragment = new ChooseUserBottomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_choose_user_bottom_dialog, container, false);

        layout.findViewById(R.id.iv_user_choose_close).setOnClickListener(this);
        layout.findViewById(R.id.id_user_choose_at_all_item).setOnClickListener(this);
        mAtAllText = layout.findViewById(R.id.tv_user_choose_at_all);
        RecyclerView recyclerView = layout.findViewById(R.id.id_choose_user_list);

        mSideBar = layout.findViewById(R.id.id_choose_user_sidebar);
        mSideBar.setRootHeight(getDialogHeight());

        final float rate = ScreenSizeUtil.getDeivceDensity(getActivity());
        // Leaves room for the header rows by taking 128 dp off the sheet height; for example 1500
        // px at density 3 gives 1500 - 384 = 1116 px.
        recyclerView.getLayoutParams().height = (int) (getDialogHeight() - 128 * rate);

        mAdapter = new ChooseUserAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mSideBar.setListView(recyclerView, mAdapter);
        // The reply is asynchronous and may arrive after the fragment has lost its activity, which
        // is why both callbacks check the activity before touching views.
        ImEngine.withAliId(mSelfAliId).getTribeService().listAllMembers(mCId, true, new ImCallback<List<WxImTribeContact>>() {
            @Override
            public void onSuccess(@Nullable List<WxImTribeContact> data) {
                Activity acbActivity = getActivity();
                if (acbActivity == null || acbActivity.isFinishing()) {
                    return;
                }

                if (ImLog.debug()) {
                    int size = data == null ? -1 : data.size();
                    ImLog.dTribe("ChooseUserDialog", "listAllMembers onSuccess. size=" + size);
                }

                // On no members the side bar is hidden, the list is cleared and the user is asked
                // to retry; the "all" text is not updated in this case.
                if (data == null || data.isEmpty()) {
                    mSideBar.setVisibility(View.GONE);
                    mAdapter.setItems(new ArrayList<ContactDataH>());
                    ToastUtil.showToastMessage(getActivity(), R.string.common_failed_retry);
                    return;
                }
                // The "all" row shows the member count from the raw reply, before conversion.
                setAtAllText(data.size());
                sortAndSetData(data);
            }

            // On error the list is left as it is, the failure is logged and the user is asked to retry.
            @Override
            public void onError(Throwable ex, String errorMsg) {
                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "listAllMembers onError. errorMsg=" + errorMsg);
                }
                Activity acbActivity = getActivity();
                if (acbActivity == null || acbActivity.isFinishing()) {
                    return;
                }
                ToastUtil.showToastMessage(acbActivity, R.string.common_failed_retry);
            }
        });

        return layout;
    }

    private void setAtAllText(int memberCount) {
        // Fills the localized template with the mention sign and the count; requireContext()
        // throws if the fragment is detached, but the caller has already checked the activity.
        mAtAllText.setText(I18nPlaceholderUtils.getString(requireContext(), R.string.im_tribe_at_choose_all_users, "@", memberCount));
    }

    /**
     * 将群成员数据排序后设置到列表和sidebar中
     */
    private void sortAndSetData(List<WxImTribeContact> data) {
        // Converts every member first, so each item has its sort letter before sorting.
        List<ContactDataH> datas = new ArrayList<>(data.size());
        for (WxImTribeContact imUser : data) {
            ContactDataH item = buildItemData(imUser);
            datas.add(item);
        }
        Collections.sort(datas, new Comparator<ContactDataH>() {
            @Override
            public int compare(ContactDataH o1, ContactDataH o2) {
                // "#" sorts after any other letter, and two non-"#" letters compare by character
                // code. For example "B" against "#" returns -1, so B comes first. Two "#" items
                // compare equal, and Collections.sort is stable, so they keep the service's order.
                if (UNKNOWN.equals(o1.sortLetters) && !UNKNOWN.equals(o2.sortLetters)) {
                    return 1;
                } else if (!UNKNOWN.equals(o1.sortLetters) && UNKNOWN.equals(o2.sortLetters)) {
                    return -1;
                } else {
                    return o1.sortLetters.compareTo(o2.sortLetters);
                }
            }
        });
        // Made visible again because an earlier empty reply may have hidden it.
        mSideBar.setVisibility(View.VISIBLE);
        mSideBar.setChars(getChars(datas));
        mAdapter.setItems(datas);
        // Forces a redraw so the side bar paints the new letters.
        mSideBar.invalidate();
    }

    /**
     * 转换群成员数据为sidebar需要的sortLetters信息
     */
    private ContactDataH buildItemData(ImUser imUser) {
        // Derives the group letter and the letter drawn in the list from the trimmed display name.
        // For example "  3abc" trims to "3abc", starts with a digit, and so draws "3" but sorts
        // under "#". An empty or null name gives "#" for both.
        ContactDataH entity = new ContactDataH();
        entity.setAtmContactData(imUser);

        String showName = entity.getDisplayName();
        if (showName != null) {
            showName = showName.trim();
        }
        char sortLetter;
        String drawLetter;
        if (TextUtils.isEmpty(showName)) {
            sortLetter = UNKNOWN_CHAR;
            drawLetter = String.valueOf(sortLetter);
        } else {
            // 中文转换为拼音首字母
            char cl = showName.charAt(0);
            // 数字开头的名字归入#分组，但显示数字本身
            if (TextUtils.isDigitsOnly(String.valueOf(cl))) {
                drawLetter = String.valueOf(cl);
                sortLetter = UNKNOWN_CHAR;
            } else {
                // 英文转换为大写(拼音库)
                String shortPy = HGB2PINYIN.getPinyin(cl).shortPy.toUpperCase(Locale.ENGLISH);
                // The uppercased pinyin initial is used only when it is exactly one character from
                // A to Z. Otherwise the raw first character becomes the sort letter and is drawn
                // as is, so such names sort among the letters by character code rather than under
                // "#".
                sortLetter = shortPy.matches("[A-Z]") ? shortPy.toCharArray()[0] : cl;
                drawLetter = String.valueOf(sortLetter);
            }
        }
        entity.setSortLetters(String.valueOf(sortLetter));
        entity.setDrawLetter(drawLetter);
        return entity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() can be null, for example when the fragment is not shown as a dialog, and in
        // that case the window and behavior setup is skipped.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog == null)
            return;
        //处理输入法可能弹起的情况
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // disable hiding and dragging
        dialog.getBehavior().setHideable(false);
        // With hiding and dragging off and the peek height equal to the full sheet height, the
        // sheet opens fully expanded and stays put; it closes only through the buttons or a list
        // choice.
        dialog.getBehavior().setDraggable(false);
        dialog.getBehavior().setPeekHeight(getDialogHeight());

        // add callback
        dialog.getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // On a hidden state the dialog is dismissed allowing state loss, and a "hide"
                // event is tracked.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissAllowingStateLoss();
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ChatChooseUserShow", new TrackMap("action", "hide"));
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Failures while showing are swallowed unless ImLog.debugThrow() asks for them to be
            // rethrown.
            super.show(manager, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
        // Returned only when a swallowed exception prevented the transaction from being committed.
        return -1;
    }

    @Override
    public void dismiss() {
        try {
            // Failures while dismissing are swallowed the same way as in show.
            super.dismiss();
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_user_choose_close) {
            dismiss();
        } else if (id == R.id.id_user_choose_at_all_item) {
            // The sheet is dismissed before the listener runs. An empty list is the signal for
            // mentioning everyone.
            dismiss();
            if (null != mOnChooseUserListener) {
                List<ContactDataH> atAll = new ArrayList<>();
                mOnChooseUserListener.onChooseUser(atAll);
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ChatChooseUserDialog", new TrackMap("action", "atAll"));
        }
    }

    @Override
    public void onItemClick(ContactDataH bean, boolean faved) {
        if (ImLog.debug()) {
            ImLog.dTribe(TAG, "onItemClick item=" + bean.getDisplayName());
        }
        // A chosen member is reported as a one-element list, and a "chooseUser" event is tracked.
        dismiss();
        if (null != mOnChooseUserListener) {
            List<ContactDataH> list = new ArrayList<>();
            list.add(bean);
            mOnChooseUserListener.onChooseUser(list);
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ChatChooseUserDialog", new TrackMap("action", "chooseUser"));
    }

    /**
     * Held only in a field and not in the arguments, so after the fragment is recreated it is null
     * and choices just dismiss the sheet.
     */
    public void setOnChooseUserListener(OnChooseUserListener onChooseUserListener) {
        this.mOnChooseUserListener = onChooseUserListener;
    }
}
