/*
 * Drives a two-column language picker in which each column is a snapping vertical RecyclerView,
 * and the row in the middle of the visible range counts as the selection. createView must run
 * before show(), and before bindData has any effect, because it builds the pickers and adapters.
 * bindData fills the "from" column with the map's keys and the "to" column with the list mapped to
 * the chosen source. When the "from" column comes to rest, the "to" column is refilled from the
 * shared map. Pressing done reports both middle rows to the listener and slides the view away.
 */
package com.alibaba.hermes.im.control.translate.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LanguageSelectControl implements View.OnClickListener{
    private static final String TAG = "LanguageSelect";
    private final Context mContext;
    /**
     * Maps each source language to the target languages offered for it. It is set by bindData and
     * read again whenever the "from" picker stops scrolling.
     */
    private ArrayMap<LanguageModel, List<LanguageModel>> mDatas;
    private RecyclerView mFromPicker;
    private RecyclerView mToPicker;
    private DataAdapter mFromAdapter;
    private DataAdapter mToAdapter;
    private View mView;
    private LanguageSelectListener mLanguageSelectListener;

    public LanguageSelectControl(Context context){
        mContext = context;
    }

    /**
     * Takes the midpoint of the first and last visible adapter positions as the selected row. For
     * example, first=3 and last=7 give index 5, which the adapter maps to data item 4. Returns
     * null when the adapter or layout manager is missing, or when the midpoint falls on a padding
     * row.
     */
    @Nullable
    private LanguageModel getCurrentLanguageModel(RecyclerView pickerView){
        if(pickerView.getAdapter() == null){
            return null;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) pickerView.getLayoutManager();
        if(layoutManager == null){
            return null;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int realPosition = (first + last)/2;
        LanguageModel languageModel = ((DataAdapter)pickerView.getAdapter()).getItem(realPosition);
        if(ImLog.debug()){
            ImLog.dMsg(TAG,"getCurrentLanguageModel. first="+first+",last="+last+",index="+realPosition+",item="+(languageModel != null ? languageModel.getLanguageCode() : "Null"));
        }
        return languageModel;
    }

    /**
     * Nothing is read unless a listener is set, and either model passed to it may be null.
     */
    private void selectLanguageDone(){
        if(mLanguageSelectListener != null){
            LanguageModel fromModel = getCurrentLanguageModel(mFromPicker);
            LanguageModel toModel = getCurrentLanguageModel(mToPicker);
            mLanguageSelectListener.onLanguageSelectDone(this,fromModel,toModel);
        }
    }

    /**
     * Null or empty input returns early and leaves the adapter's previous list in place. Only a
     * target found at a data index above 0 triggers a scroll, so index 0 or a missing target (-1)
     * leaves the position unchanged. A target at data index 4 scrolls to adapter position 6. With
     * isPost the scroll is queued on the view instead of running at once.
     */
    private void setPickerData(RecyclerView pickerView,DataAdapter adapter,ArrayList<LanguageModel> datas,LanguageModel target,boolean isPost){
        if(pickerView == null || adapter == null || datas == null || datas.isEmpty()){
            return;
        }
        adapter.setArrayList(datas);
        if(target != null){
            final int index = datas.indexOf(target);
            if(index > 0){
                if(isPost){
                    int realIndex = index;
                    pickerView.post(() -> pickerView.scrollToPosition(realIndex +2));
                }else{
                    pickerView.scrollToPosition(index +2);
                }
            }
        }
    }

    /**
     * The "from" list follows the map's key order. The "to" list comes from defaultFrom or, when
     * that is null, from the first key. If defaultFrom is not a key, get returns null, so the
     * empty list is ignored by setPickerData and the old "to" list stays.
     */
    public void bindData(ArrayMap<LanguageModel, List<LanguageModel>> datas, LanguageModel defaultFrom, LanguageModel defaultTo,boolean isPost){
        mDatas = datas;
        final Set<LanguageModel> fromLanguageModels = datas.keySet();
        ArrayList<LanguageModel> froms = new ArrayList<>(fromLanguageModels);
        setPickerData(mFromPicker,mFromAdapter,froms,defaultFrom, isPost);
        LanguageModel realDefaultFrom = defaultFrom;
        if(realDefaultFrom == null && fromLanguageModels.size() > 0){
            realDefaultFrom = fromLanguageModels.toArray(new LanguageModel[0])[0];
        }

        List<LanguageModel> toLanguageList = datas.get(realDefaultFrom);
        ArrayList<LanguageModel> tos = toLanguageList != null ? new ArrayList<>(toLanguageList) : new ArrayList<>(0);
        setPickerData(mToPicker,mToAdapter,tos,defaultTo, isPost);
    }

    public View createView(ViewGroup parent){
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.view_input_translate_choose,parent,false);
        mFromPicker = mainView.findViewById(R.id.id_from_picker_lang_input_translate_single_settings);
        mToPicker = mainView.findViewById(R.id.id_to_picker_lang_input_translate_single_settings);
        mFromPicker.setLayoutManager(new LinearLayoutManager(mContext));
        mToPicker.setLayoutManager(new LinearLayoutManager(mContext));

        mFromAdapter = new DataAdapter(mContext);
        mToAdapter = new DataAdapter(mContext);

        mFromPicker.setAdapter(mFromAdapter);
        mToPicker.setAdapter(mToAdapter);

        // Snapping settles the nearest row in the centre, so the visible-range midpoint used by
        // getCurrentLanguageModel lines up with the snapped row.
        new LinearSnapHelper().attachToRecyclerView(mFromPicker);
        new LinearSnapHelper().attachToRecyclerView(mToPicker);

        mFromPicker.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acting only on SCROLL_STATE_IDLE refills the "to" column once per gesture, after
                // the snap has finished.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    LanguageModel lastModel = getCurrentLanguageModel(mFromPicker);
                    if(lastModel == null){
                        return;
                    }
                    ArrayList<LanguageModel> datas = new ArrayList<>(mDatas.get(lastModel));
                    // A null target means the "to" column is not scrolled toward any particular
                    // language.
                    setPickerData(mToPicker,mToAdapter,datas,null, false);
                }
            }
        });

        mainView.findViewById(R.id.id_done_picker_lang_input_translate_single_settings).setOnClickListener(this);

        mView = mainView;

        return mainView;
    }

    /**
     * Does nothing before createView or when the view is not VISIBLE. Otherwise it slides the view
     * down by its own height while fading it out, and sets it GONE when the animation ends.
     */
    public void dismiss() {
        if (mView == null) {
            return;
        }
        if (mView.getVisibility() == View.VISIBLE) {
            mView.animate().yBy(mView.getHeight()).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mView.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.id_done_picker_lang_input_translate_single_settings){
            selectLanguageDone();
            dismiss();
        }
    }

    public void show() {
        // Only acts on a GONE view. It moves the view up by its height and fades it in, undoing
        // the offset dismiss applied, and makes it VISIBLE as the animation starts.
        if (mView.getVisibility() == View.GONE) {
            mView.animate().yBy(-mView.getHeight()).alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mView.setVisibility(View.VISIBLE);
                    super.onAnimationStart(animation);
                }
            }).start();
        }
    }

    public static LanguageSelectControl newInstance(Context context){
        return new LanguageSelectControl(context);
    }

    public void setLanguageSelectListener(LanguageSelectListener languageSelectListener) {
        mLanguageSelectListener = languageSelectListener;
    }

    public interface LanguageSelectListener{
        void onLanguageSelectDone(LanguageSelectControl control,@Nullable LanguageModel fromLanguageModel,@Nullable LanguageModel toLanguageModel);
    }

    /**
     * Adds one blank row before and one after the data, so the first and last real languages can
     * sit in the middle of the picker.
     */
    public static class DataAdapter extends RecyclerViewBaseAdapter<LanguageModel>{
        /**
         * One builder is shared by all holders of this adapter and reset before each label is
         * built.
         */
        StringBuilder mStringBuilder = new StringBuilder();
        public DataAdapter(Context context) {
            super(context);
        }

        // The first and last positions are blank padding rows
        @Override
        public LanguageModel getItem(int index) {
            // With three languages, getItemCount is 5: positions 0 and 4 return null, and
            // positions 1 to 3 map to data indexes 0 to 2.
            if(index == 0 || index >= getItemCount() - 1){
                return null;
            }
            return super.getItem(index - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.view_input_translate_language,parent,false);
            return new Holder(view);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + 2;
        }

        public class Holder extends ViewHolder{
            private TextView mMainTv;

            public Holder(View v) {
                super(v);
            }

            @Override
            public void bindViewHolderAction(int index) {
                LanguageModel model = getItem(index);
                if(model != null){
                    mStringBuilder.setLength(0);
                    // Produces a label of the form "language (CODE)", with the code passed through
                    // TranslateUtil.toUpperCase.
                    mStringBuilder.append(model.getLanguage()).append(" ").append("(").append(TranslateUtil.toUpperCase(model.getLanguageCode())).append(")");
                    mMainTv.setText(mStringBuilder);
                }else{
                    // Padding rows get empty text, since holders are reused and may still show an
                    // old label.
                    mMainTv.setText("");
                }
            }

            @Override
            public void createViewHolderAction(View v) {
                mMainTv = v.findViewById(R.id.id_main_view_input_translate_lang);
            }
        }
    }
}
