/*
 * Shows a bottom sheet with one snapping list where the user picks the target language for
 * received-message translation (status type 1) or send translation (type 2). newInstance packs the
 * ids and status into arguments that onCreate reads back. onCreateView builds the list, then
 * onViewCreated fires OnInitReadyListener so the caller can call bindData against a built picker.
 * On Done, the centred row is written to the receive or input translate manager for the self id.
 * Dismissal runs handleDismissed, which flags the status for reopening, may reopen the buyer or
 * seller settings sheet, and logs a tracking event.
 */
package com.alibaba.hermes.im.control.translate.newtips;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import com.alibaba.hermes.im.control.translate.newtips.model.SettingsStatus;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 翻译设置界面，选择(发送/接收)的语言
 */
public class TranslateSettingsChooseLangFragment extends BottomSheetDialogFragment implements
        View.OnClickListener {
    public static final String TAG = "TranslateSettingsChooseLang";
    /**
     * Argument key for the parcelable SettingsStatus; the other arguments use literal keys that
     * onCreate must match exactly.
     */
    private static final String KEY_SETTINGS_STATUS = "key_settingsStatus";
    private String mSelfAliId;
    private String mTargetAliId;
    private String mCId;

    /**
     * Set by the caller before showing; called from onViewCreated so bindData runs only once
     * mToPicker and mToAdapter exist.
     */
    private OnInitReadyListener mOnInitReadyListener;

    /**
     * Null when no status was passed; then receiveType, sendType and fromInput all return false
     * and the title falls back to the general one.
     */
    @Nullable
    private SettingsStatus mSettingsStatus;

    /**
     * The status is stored as a Parcelable argument, so the same values are read again if the
     * fragment is recreated from its arguments.
     */
    public static TranslateSettingsChooseLangFragment newInstance(String selfAliId, String targetAliId, String cId, SettingsStatus settingsStatus) {
        Bundle arg = new Bundle();
        arg.putString("selfAliId", selfAliId);
        arg.putString("targetAliId", targetAliId);
        arg.putString("conversationId", cId);
        arg.putParcelable(KEY_SETTINGS_STATUS, settingsStatus);
        TranslateSettingsChooseLangFragment f = new TranslateSettingsChooseLangFragment();
        f.setArguments(arg);
        return f;
    }

    /**
     * Returns the row at the middle of the visible rows, where LinearSnapHelper settles an item,
     * or null if the adapter or layout manager is missing or the middle row is padding.
     */
    @Nullable
    private LanguageModel getCurrentLanguageModel(RecyclerView picker) {
        if (picker.getAdapter() == null)
            return null;

        // The cast holds because onCreateView always installs a LinearLayoutManager on this
        // picker.
        LinearLayoutManager layoutManager = (LinearLayoutManager) picker.getLayoutManager();
        if (layoutManager == null)
            return null;

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // Integer division rounds down: first 3, last 7 gives 5, which DataAdapter maps to data
        // index 3; first 2, last 7 gives 4.
        int middleItem = (firstVisibleItemPosition + lastVisibleItemPosition) / 2;
        LanguageModel languageModel = ((DataAdapter) picker.getAdapter()).getItem(middleItem);

        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "getCurrentLanguageModel. first=" + firstVisibleItemPosition
                    + ",last=" + lastVisibleItemPosition + ",index=" + middleItem + ",item=" + (languageModel != null ? languageModel.getLanguageCode() : "Null"));
        }

        return languageModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called here rather
        // than in onStart.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppImBottomSheet);

        mSelfAliId = getArguments().getString("selfAliId");
        mTargetAliId = getArguments().getString("targetAliId");
        mCId = getArguments().getString("conversationId");

        // Any of these may be null if the caller passed null to newInstance.
        mSettingsStatus = getArguments().getParcelable(KEY_SETTINGS_STATUS);
    }

    @Override
    public void onStart() {
        super.onStart();
        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();

        // With no dialog, debug builds fail fast and release builds skip the sheet setup.
        if (bottomSheetDialog == null) {
            if (ImDebug.debug())
                throw new IllegalStateException("BottomSheetDialog must not be null");
            return;
        }

        // Outside touches and the system back key do not close the sheet, so the user leaves
        // through the back or Done buttons.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Not hideable, not draggable and peeking at half the screen keeps the sheet fixed at that
        // height.
        bottomSheetDialog.getBehavior().setHideable(false);
        bottomSheetDialog.getBehavior().setDraggable(false);
        bottomSheetDialog.getBehavior().setPeekHeight(getDialogHeight());

        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissals reported by the dialog are tracked with action "back".
                handleDismissed(false);
            }
        });
    }

    private boolean fromInput() {
        return mSettingsStatus != null && mSettingsStatus.fromInput;
    }

    /**
     * Built fresh on each call so it reflects the current status; callers add further keys to the
     * returned map.
     */
    private TrackMap defaultTrackMap() {
        return new TrackMap("selfAliId", mSelfAliId)
                .addMap("targetAliId", mTargetAliId)
                .addMap("cId", mCId)
                .addMap("receiveType", receiveType())
                .addMap("sendType", sendType())
                .addMap("fromInput", fromInput());
    }

    /**
     * isBtnClick only selects the tracked action, "close" or "back".
     */
    private void handleDismissed(boolean isBtnClick) {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onDismiss. close=" + isBtnClick);
        }
        final Activity activity = getActivity();
        // Reopening another sheet needs a live activity, so nothing is done once it is finishing
        // or gone.
        if (activity == null || activity.isFinishing())
            return;

        if (mSettingsStatus != null) {
            // The flag is set on the same status object that is handed to the reopened settings
            // sheet.
            mSettingsStatus.backReopen = true;
        }

        // When opened from the input box nothing is reopened; otherwise the buyer app reopens the
        // third settings sheet and the seller app its own settings sheet, with the same ids and
        // status.
        if (!fromInput()) {
            if (ImUtils.buyerApp()) {
                TranslateTipsManager.getInstance().showTranslateSettingsFragment3(getActivity(), mSelfAliId, mTargetAliId, mCId, mSettingsStatus);
            } else {
                TranslateTipsManager.getInstance().showSellerSettingsFragment(getActivity(), mSelfAliId, mTargetAliId, mCId, mSettingsStatus);
            }
        }

        BusinessTrackInterface.getInstance().onClickEvent(
                getPageInfo(), "TranslateSettingsFragment2Dismiss",
                defaultTrackMap().addMap("action", isBtnClick ? "close" : "back"));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_translate_settings_choose_lang, container, false);

        mToPicker = root.findViewById(R.id.id_picker_lang_translate_settings_list);
        mToPicker.setLayoutManager(new LinearLayoutManager(getActivity()));
        mToAdapter = new DataAdapter(getActivity());
        mToPicker.setAdapter(mToAdapter);
        // Snapping brings the closest row to the centre, which getCurrentLanguageModel depends on.
        new LinearSnapHelper().attachToRecyclerView(mToPicker);

        root.findViewById(R.id.id_picker_lang_translate_settings_back).setOnClickListener(this);
        TextView done = root.findViewById(R.id.id_picker_lang_translate_settings_done);
        done.setOnClickListener(this);
        done.setTextColor(Color.parseColor(ImUtils.buyerApp() ? "#FF6A00" : "#0066CC"));

        TextView title = root.findViewById(R.id.id_picker_lang_translate_settings_title);
        // Receive is checked first; a missing status or a type other than 1 or 2 gets the general
        // receive-settings title.
        if (receiveType()) {
            title.setText(R.string.im_translation_settings_choose_receive);
        } else if (sendType()) {
            title.setText(R.string.im_translation_settings_choose_send);
        } else {
            title.setText(R.string.im_translation_receive_setting_title);
        }
        return root;
    }

    /**
     * Created lazily on first tracking call and reused afterwards.
     */
    private PageTrackInfo mPageInfo;

    private PageTrackInfo getPageInfo() {
        if (mPageInfo == null) {
            mPageInfo = new PageTrackInfo("Chat");
        }
        return mPageInfo;
    }

    private RecyclerView mToPicker;
    private DataAdapter mToAdapter;

    /**
     * Source language code from the last bindData; Done uses it as the send source and in
     * tracking, and it stays null until bindData runs.
     */
    private String mCurrentFromCode;

    /**
     * Keys of newLanguages are source languages and each value lists the targets allowed for it.
     * Must run after onCreateView, otherwise setPickerData returns without effect.
     */
    public void bindData(ArrayMap<LanguageModel, List<LanguageModel>> newLanguages, LanguageModel currentFromModel, LanguageModel currentToModel) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing())
            return;

        final Set<LanguageModel> languageCodeSet = newLanguages.keySet();
        // With no current source, the first key in the map's order is used; an empty map leaves it
        // null and the source code becomes "auto".
        if (currentFromModel == null && languageCodeSet.size() > 0) {
            final LanguageModel[] languageModels = languageCodeSet.toArray(new LanguageModel[0]);
            currentFromModel = languageModels[0];
        }

        mCurrentFromCode = currentFromModel == null ? "auto" : currentFromModel.getLanguageCode();
        List<LanguageModel> newToList = newLanguages.get(currentFromModel);
        // When the source has no list, the list for the app's default language is used instead,
        // English for buyer and Chinese for seller, and the miss is reported with the fallback
        // list size.
        if (newToList == null) {
            newToList = newLanguages.get(ImUtils.buyerApp() ? LanguageModelHelper.enModel(getActivity()) : LanguageModelHelper.zhModel(getActivity()));
            ImUtils.monitorUT(
                    "TranslateSettingsChooseLangMonitor",
                    defaultTrackMap().addMap("error", "toListEmpty").addMap("currentFromCode", mCurrentFromCode).addMap("newToListSize", newToList != null ? newToList.size() : 0)
            );
        }

        // A copy is passed, so the adapter never holds the map's own list; a missing list becomes
        // an empty one, which setPickerData ignores.
        setPickerData(mToPicker, mToAdapter, newToList != null ? new ArrayList<LanguageModel>(newToList) : new ArrayList<LanguageModel>(0), currentToModel);
    }

    private void setPickerData(RecyclerView picker, DataAdapter adapter, ArrayList<LanguageModel> data, LanguageModel current) {
        if (picker == null || adapter == null)
            return;

        // Empty data leaves whatever the adapter already showed.
        if (data == null || data.isEmpty())
            return;

        adapter.setArrayList(data);
        if (current == null)
            return;

        // indexOf relies on LanguageModel equality; 0 and -1 (not found) cause no scroll, leaving
        // the list at its start.
        final int index = data.indexOf(current);
        if (index > 0) {
            picker.scrollToPosition(index);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first and run handleDismissed with close true; Done then still
        // reads the picker and status fields, which remain set on this instance.
        if (v.getId() == R.id.id_picker_lang_translate_settings_back) {
            dismiss();
            final boolean close = true;
            handleDismissed(close);
        } else if (v.getId() == R.id.id_picker_lang_translate_settings_done) {
            dismiss();

            final boolean close = true;
            handleDismissed(close);

            // Read once so the config branch and the tracking key agree.
            final boolean receiveType = receiveType();
            final boolean sendType = sendType();
            final LanguageModel to = getCurrentLanguageModel(mToPicker);

            if (to != null) {
                if (receiveType) {
                    TranslateManagerFactory.defaultManager(mSelfAliId).getReceiveTranslateManager()
                            .setReceiveTranslateConfig(to, true);
                } else if (sendType) {
                    // A null or empty source code is sent as "auto".
                    final String from = !TextUtils.isEmpty(mCurrentFromCode) ? mCurrentFromCode : "auto";
                    TranslateManagerFactory.defaultManager(mSelfAliId).getInputTranslateManager()
                            .setInputTranslationConfig(mTargetAliId, mCId, from, to.getLanguageCode(), true);
                } else {
                    if (ImDebug.debug()) {
                        throw new IllegalStateException("type is not receive or send");
                    }
                }
            } else {
                // No centred language, for example an empty list or a padding row in the middle,
                // shows a retry toast and changes no config.
                ToastUtil.showToastLong(SourcingBase.getInstance().getApplicationContext(), R.string.common_failed_retry);
            }

            // Any non-receive type, including send and an unknown type, is tracked under the input
            // key.
            String key = receiveType ? "TranslateSettingChooseReceiveLanguageDone" : "TranslateSettingChooseInputLanguageDone";
            BusinessTrackInterface.getInstance().onClickEvent(
                    getPageInfo(), key,
                    defaultTrackMap()
                            .addMap("srcLang", mCurrentFromCode != null ? mCurrentFromCode : "NoFromLang")//来源语言
                            .addMap("dstLang", to != null ? to.getLanguageCode() : "NoToLang")//翻译后, 发送的语言
            );
        }
    }

    private int getDialogHeight() {
        // Half the device height, e.g. 2000 px gives a peek height of 1000 px.
        return (int) (ScreenSizeUtil.getDeviceHeight(getActivity()) * 0.5f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setOnInitReadyListener(OnInitReadyListener onInitReadyListener) {
        this.mOnInitReadyListener = onInitReadyListener;
    }

    public interface OnInitReadyListener {

        void onInitReady();
    }

    private boolean receiveType() {
        // Type 1 means receive and type 2 means send; any other value matches neither.
        return mSettingsStatus != null && mSettingsStatus.type == 1;
    }

    private boolean sendType() {
        return mSettingsStatus != null && mSettingsStatus.type == 2;
    }

    /**
     * Adds four padding rows around the base data so the first and last languages can snap to the
     * centre. Example: 5 languages give 9 rows; rows 2 to 6 show languages 0 to 4, while rows 0, 7
     * and 8 return null and show blank text.
     */
    public static class DataAdapter extends RecyclerViewBaseAdapter<LanguageModel> {
        StringBuilder mStringBuilder = new StringBuilder();

        public DataAdapter(Context context) {
            super(context);
        }

        @Override
        public LanguageModel getItem(int position) {
            // Row 0 and the last two rows are padding; other rows are shifted back by two into the
            // base data.
            if (position == 0 || position >= getItemCount() - 2)
                return null;

            return super.getItem(position - 2);
        }

        @Override
        public int getItemCount() {
            // Two padding slots before the data and two after.
            return super.getItemCount() + 4;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(getLayoutInflater().inflate(R.layout.item_translate_lang_choose_v2, parent, false));
        }

        public class Holder extends ViewHolder {
            private TextView mMainTv;

            public Holder(View view) {
                super(view);
            }

            @Override
            public void createViewHolderAction(View view) {
                mMainTv = (TextView) view.findViewById(R.id.id_main_view_input_translate_lang);
            }

            @Override
            public void bindViewHolderAction(int position) {
                final LanguageModel languageModel = DataAdapter.this.getItem(position);
                if (languageModel != null) {
                    // One builder is shared by all holders of this adapter and cleared before each
                    // bind, so text is built without a new builder per row.
                    mStringBuilder.setLength(0);
                    mStringBuilder
                            .append(languageModel.getLanguage())
                            .append(" ")
                            .append("(")
                            .append(TranslateUtil.toUpperCase(languageModel.getLanguageCode()))
                            .append(")");

                    mMainTv.setText(mStringBuilder);
                } else {
                    // Padding rows are cleared so recycled views do not keep an old language.
                    mMainTv.setText("");
                }
            }
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Showing failures are swallowed unless debugThrow is on; this overload then returns -1 in
        // place of a back stack id.
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow())
                throw e;
        }
        return -1;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow())
                throw e;
        }
    }

    @Override
    public void dismiss() {
        // Failures while dismissing are likewise swallowed unless debugThrow is on.
        try {
            super.dismiss();
        } catch (Exception e) {
            if (ImLog.debugThrow())
                throw e;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the view exists, so the listener can call bindData and have the picker
        // filled.
        if (mOnInitReadyListener != null) {
            mOnInitReadyListener.onInitReady();
        }
    }
}
