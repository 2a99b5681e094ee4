/*
 * Presents a bottom sheet where the user scrolls a snapping list of supported translation
 * languages and confirms the row nearest the middle. The starting language code is passed in
 * through newInstance's arguments and read back in onCreate. onCreateView builds the list, and
 * onStart fixes the sheet's behavior, then loads the languages from AITranslateManager and scrolls
 * toward the starting one. On the done button, the centered row is mapped back to its code through
 * the two-row placeholder offset and handed to the registered listener; show and dismiss failures
 * are swallowed unless debug-throw mode is on.
 */
package com.alibaba.hermes.im.ai.language;

import android.alibaba.support.util.ScreenSizeUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class AITranslateLanguagePicker extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String TAG = "AITranslateLanguagePicker";

    private RecyclerView mRvLanguage;
    private AITranslateLanguageAdapter mTranslateLanguageAdapter;

    private OnLanguageSelectedListener mOnLanguageSelectedListener;

    /**
     * Starting language code from the arguments; when it is null or empty, no initial scroll
     * happens.
     */
    private String mCurLanguageCode;// 已经有的语言选项

    /**
     * 设置初始的已设置语言
     */
    public static AITranslateLanguagePicker newInstance(String initialLanguageCode) {
        Bundle args = new Bundle();
        args.putString("curLanguageCode", initialLanguageCode);
        AITranslateLanguagePicker fragment = new AITranslateLanguagePicker();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismiss() {
        // Exceptions from dismissal are rethrown only when ImLog.debugThrow() is on; otherwise
        // they are dropped.
        try {
            super.dismiss();
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_picker_lang_translate_settings_back) {
            dismiss();
        } else if (id == R.id.id_picker_lang_translate_settings_done) {
            // Back and done both close the sheet, but only done reports a choice, and only when a
            // non-empty code is found.
            dismiss();
            // 获取当前选择的语言
            String currentLanguageCode = getCurrentLanguageCode(this.mRvLanguage);
            if (!TextUtils.isEmpty(currentLanguageCode)) {
                if (null != this.mOnLanguageSelectedListener) {
                    this.mOnLanguageSelectedListener.onLanguageSelected(currentLanguageCode);
                }
            }
        }

    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppImBottomSheet);

        Bundle arguments = getArguments();
        if (null != arguments) {
            this.mCurLanguageCode = arguments.getString("curLanguageCode");
        }
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_input_translate_choose_v2, container, false);

        mRvLanguage = view.findViewById(R.id.id_picker_lang_translate_settings_list);
        mRvLanguage.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTranslateLanguageAdapter = new AITranslateLanguageAdapter(getActivity());
        mRvLanguage.setAdapter(mTranslateLanguageAdapter);
        // LinearSnapHelper settles each scroll with a row centered, which is the row
        // getCurrentLanguageCode reads back.
        SnapHelper mPagerSnapHelper = new LinearSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mRvLanguage);

        view.findViewById(R.id.id_picker_lang_translate_settings_back).setOnClickListener(this);
        view.findViewById(R.id.id_picker_lang_translate_settings_done).setOnClickListener(this);
        return view;
    }

    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            // The sheet can only be closed with its back and done buttons: outside touches,
            // cancel, hiding and dragging are all disabled.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            dialog.getBehavior().setHideable(false);
            dialog.getBehavior().setDraggable(false);
            dialog.getBehavior().setPeekHeight(getDialogHeight());

            // Runs on every onStart, so the list is reloaded and rescrolled each time the sheet
            // starts again.
            bindData();
        } else if (ImDebug.debug()) {
            // Without a dialog nothing is configured or loaded; debug builds fail here instead.
            throw new IllegalStateException("BottomSheetDialog must not be null");
        }
    }

    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
            // -1 signals that the transaction was not committed and the exception was dropped.
            return -1;
        }
    }

    public void show(@NonNull FragmentManager fragmentManager, @Nullable String tag) {
        try {
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    /**
     * 动态计算dialog高度
     */
    private int getDialogHeight() {
        // Half the device height; for example, 2000 px gives a peek height of 1000 px.
        return (int) (ScreenSizeUtil.getDeviceHeight(getActivity()) * 0.5F);
    }

    private void bindData() {
        ArrayList<String> localLanguage = AITranslateManager.getSupportLanguages();
        // With a null or empty list, the adapter keeps its earlier data and nothing scrolls.
        if (null != localLanguage && !localLanguage.isEmpty()) {
            this.mTranslateLanguageAdapter.setArrayList(localLanguage);

            if (TextUtils.isEmpty(this.mCurLanguageCode)) {
                return;
            }

            // 默认选择“已选的语言”
            int index = localLanguage.indexOf(this.mCurLanguageCode);
            if (index < 0) {
                return;
            }
            // The language's list index is used as the adapter position; because of the two
            // leading placeholders, the language itself sits two rows below that position.
            mRvLanguage.scrollToPosition(index);
        }
    }


    private String getCurrentLanguageCode(RecyclerView rvLanguage) {
        if (rvLanguage.getAdapter() == null) {
            return null;
        }
        // The cast relies on the adapter set in onCreateView; an empty language list yields null,
        // so no selection is reported.
        AITranslateLanguageAdapter adapter = (AITranslateLanguageAdapter) rvLanguage.getAdapter();
        if (adapter.getArrayList() == null || adapter.getArrayList().isEmpty()) {
            return null;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvLanguage.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }
        // 最后可见下标和第一个可见下标的平均值，即居中的下标
        int index = (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2;
        // 为啥要减2?
        // 因为adapter上下有两个占位条目去对齐所有条目
        if (index - 2 >= 0) {
            // The middle visible row is an adapter position. For example, first 3 and last 7 give
            // 5, and since the division is integer, 3 and 6 give 4. Subtracting the two leading
            // placeholders turns 5 into language index 3, and a middle row inside the top
            // placeholders is clamped to the first language.
            index = index - 2;
        } else {
            index = 0;
        }
        String languageCode = adapter.getArrayList().get(index);
        if (ImLog.debug()) {
            ImLog.d(TAG, "getCurrentLanguageCode: " + languageCode);
        }
        return languageCode;
    }

    public void setOnLanguageSelectedListener(AITranslateLanguagePicker.OnLanguageSelectedListener languageSelectedListener) {
        this.mOnLanguageSelectedListener = languageSelectedListener;
    }


    // 语言选择监听器
    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String languageCode);
    }

}
