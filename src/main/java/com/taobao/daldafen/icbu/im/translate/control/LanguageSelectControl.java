/*
 * Two-column picker where the user chooses a source language, then a target language mapped to it,
 * and the pair is handed to a LanguageSelectListener when Done is tapped. createView inflates the
 * view and wires two snapping vertical RecyclerViews. bindData then fills the source column with
 * the map's keys and the target column with the list mapped to the current source, scrolling each
 * to the current choice. When the source column stops scrolling, the target column is refilled
 * from the map for the language now in the middle. show and dismiss only toggle the view's
 * visibility.
 */
package com.taobao.daldafen.icbu.im.translate.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.taobao.daldafen.icbu.im.translate.model.LanguageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LanguageSelectControl implements View.OnClickListener {

    public static LanguageSelectControl newInstance(Context context) {
        return new LanguageSelectControl(context);
    }

    private Context mContext;

    private View mView;

    private RecyclerViewExtended mFromPicker;
    private RecyclerViewExtended mToPicker;

    private DataAdapter mFromAdapter;
    private DataAdapter mToAdapter;

    /**
     * The choices passed to bindData; scrolling and Done never change them, so getCurFrom and
     * getCurTo return what was bound.
     */
    private LanguageModel mCurFrom;
    private LanguageModel mCurTo;

    /**
     * Maps each source language to its allowed targets; keys are matched through LanguageModel's
     * equals and hashCode, and the source column lists them in HashMap iteration order.
     */
    private HashMap<LanguageModel, List<LanguageModel>> mDatas;
    private LanguageSelectListener mLanguageSelectListener;

    public LanguageSelectControl(Context context) {
        mContext = context;
    }

    /**
     * Must run before bindData and show: bindData skips pickers that are still null, and show
     * reads mView directly.
     */
    public View createView(ViewGroup root) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_input_translate_choose, root, false);
        mFromPicker = view.findViewById(R.id.id_from_picker_lang_input_translate_single_settings);
        mToPicker = view.findViewById(R.id.id_to_picker_lang_input_translate_single_settings);


        mFromPicker.setLayoutManager(new LinearLayoutManager(mContext));
        mToPicker.setLayoutManager(new LinearLayoutManager(mContext));

        mFromAdapter = new DataAdapter(mContext);
        mToAdapter = new DataAdapter(mContext);

        mFromPicker.setAdapter(mFromAdapter);
        mToPicker.setAdapter(mToAdapter);

        // The snap helpers settle the nearest row at each column's centre, which
        // getCurrentLanguageModel relies on when it reads the middle visible row.
        LinearSnapHelper fromHelper = new LinearSnapHelper();
        fromHelper.attachToRecyclerView(mFromPicker);

        LinearSnapHelper toHelper = new LinearSnapHelper();
        toHelper.attachToRecyclerView(mToPicker);

        // 源语言滚动停止后，刷新目标语言列表
        mFromPicker.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reacts only when the column comes to rest; a null model means a blank padding
                // row is centred, and the target list is then left as it is.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    LanguageModel languageModel = getCurrentLanguageModel(mFromPicker);
                    if (languageModel != null) {
                        ArrayList<LanguageModel> models = new ArrayList<>(mDatas.get(languageModel));
                        // Passing null as the current language means no scroll is requested for
                        // the target column.
                        setPickerData(mToPicker, mToAdapter, models, null);
                    }
                }
            }
        });

        View viewById = view.findViewById(R.id.id_done_picker_lang_input_translate_single_settings);
        viewById.setOnClickListener(this);

        mView = view;

        return view;
    }

    /**
     * Takes the middle of the visible adapter positions as the selection, e.g. first 3 and last 5
     * give 4, which the adapter maps to list item 3; returns null when that middle row is a
     * padding row.
     */
    private LanguageModel getCurrentLanguageModel(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int index = (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2;
        DataAdapter adapter = (DataAdapter) recyclerView.getAdapter();
        return adapter.getItem(index);
    }

    public void setLanguageSelectListener(LanguageSelectListener languageSelectListener) {
        mLanguageSelectListener = languageSelectListener;
    }

    public void bindData(HashMap<LanguageModel, List<LanguageModel>> datas, LanguageModel curFrom, LanguageModel curTo) {

        mDatas = datas;
        mCurFrom = curFrom;
        mCurTo = curTo;

        ArrayList<LanguageModel> keys = new ArrayList<>(datas.keySet());
        setPickerData(mFromPicker, mFromAdapter, keys, curFrom);

        List<LanguageModel> tos = datas.get(mCurFrom);

        // A source with no mapped targets yields an empty list, and setPickerData then leaves the
        // target column unchanged.
        ArrayList<LanguageModel> model = tos != null ? new ArrayList<>(tos) : new ArrayList<>(0);
        setPickerData(mToPicker, mToAdapter, model, curTo);
    }

    public void show() {
        if (mView.getVisibility() == View.GONE) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null rather than false when createView has not run yet.
     */
    public Boolean isShowing() {
        if (mView == null) {
            return null;
        } else {
            if (mView.getVisibility() == View.VISIBLE) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void dismiss() {
        if (mView == null) {
            return;
        }
        if (mView.getVisibility() == View.VISIBLE) {
            mView.setVisibility(View.GONE);
        }
    }

    private void setPickerData(RecyclerView recyclerView, DataAdapter adapter, ArrayList<LanguageModel> datas, LanguageModel curLanguage) {
        // Missing or empty input returns early, and the adapter keeps its previous items.
        if (recyclerView == null || adapter == null || datas == null || datas .isEmpty()) {
            return;
        }
        adapter.setArrayList(datas);
        if (curLanguage != null) {
            // index is the position in datas; because the adapter shifts items down by one padding
            // row, scrolling that adapter position to the top puts the chosen item in the second
            // row.
            int index = datas.indexOf(curLanguage);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(index, 0);
            layoutManager.getStackFromEnd();
        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_done_picker_lang_input_translate_single_settings) {
            selectLanguageDone();
            dismiss();
        }
    }

    /**
     * Reads the centred rows at the moment Done is tapped; either may be null if a padding row is
     * centred.
     */
    private void selectLanguageDone() {
        if (mLanguageSelectListener != null) {
            LanguageModel from = getCurrentLanguageModel(mFromPicker);
            LanguageModel to = getCurrentLanguageModel(mToPicker);
            mLanguageSelectListener.onLanguageSelectDone(this, from, to);
        }
    }

    public LanguageModel getCurFrom() {
        return mCurFrom;
    }

    public LanguageModel getCurTo() {
        return mCurTo;
    }

    public interface LanguageSelectListener {
        void onLanguageSelectDone(LanguageSelectControl control, LanguageModel from, LanguageModel to);
    }

    private static class DataAdapter extends RecyclerViewBaseAdapter<LanguageModel> {

        /**
         * One builder is shared by all holders and reset on every bind.
         */
        StringBuilder mStringBuilder = new StringBuilder();

        DataAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(getLayoutInflater().inflate(R.layout.view_input_translate_language, parent, false));
        }

        // 首尾各留一个空白占位项
        @Override
        public int getItemCount() {
            // Example: 5 languages give 7 rows, with positions 0 and 6 blank and positions 1 to 5
            // showing list items 0 to 4.
            return super.getItemCount() + 2;
        }

        @Override
        public LanguageModel getItem(int position) {
            // Position 0 and the last position are the padding rows; every other position shifts
            // down by one into the list.
            if (position == 0 || position >= getItemCount() - 1) {
                return null;
            }
            return super.getItem(position - 1);
        }

        private class Holder extends RecyclerViewBaseAdapter<LanguageModel>.ViewHolder {
            TextView mMainTv;

            Holder(View itemView) {
                super(itemView);
            }

            @Override
            protected void createViewHolderAction(View itemView) {
                mMainTv = itemView.findViewById(R.id.id_main_view_input_translate_lang);
            }

            @Override
            public void bindViewHolderAction(int position) {
                LanguageModel languageModel = DataAdapter.this.getItem(position);
                if (languageModel != null) {
                    mStringBuilder.setLength(0);

                    mStringBuilder.append(languageModel.getLanguage());
                    // The label is the name with the code in brackets, e.g. English(en), except
                    // when the code is empty or "auto", which shows the name alone.
                    if (!TextUtils.isEmpty(languageModel.getLanguageCode()) && !languageModel.getLanguageCode().equals("auto")) {
                        mStringBuilder.append("(").append(languageModel.getLanguageCode()).append(")");
                    }
                    mMainTv.setText(mStringBuilder);
                } else {
                    // Padding rows are bound with empty text so a recycled holder does not keep an
                    // old label.
                    mMainTv.setText("");
                }
            }
        }
    }
}
