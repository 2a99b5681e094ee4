/*
 * A process-wide manager for a three-segment recording template. initTemplate parses a template
 * string into a model, takes per-segment record times, and turns three LinearLayouts into
 * TemplateUIItems weighted by segment duration. During recording, onTimelineChanged maps elapsed
 * time to a state per segment and updates the tip text, and canNotStopRecord checks whether a time
 * is just before a segment boundary. updateTemplateModel replaces segment data in place, and
 * templateModeOn and templateModeOff show or hide the views. initTemplate must run before the
 * mode, timeline and update methods, which dereference the views and times it sets.
 */
package com.taobao.taopai.business.icbutemplate.manager;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.icbutemplate.model.ICBUTemplateBean;
import com.taobao.taopai.business.icbutemplate.model.ICBUTemplateModel;
import com.taobao.taopai.business.icbutemplate.template.TemplateState;
import com.taobao.taopai.business.icbutemplate.template.TemplateUIItem;

import java.util.ArrayList;

public class ICBUTemplateManager {
    public static final String TEMPLATE_CACHE_KEY_TEMPLAT_NAME = "templateName";
    public static final String TEMPLATE_CACHE_KEY_SEGMENTS = "segmentationDTOS";
    /**
     * Cleared by onDestroy, so the next getInstance call builds a new manager with a new session.
     */
    private static ICBUTemplateManager mInstance;
    /**
     * initTemplateView also assumes three layouts and three backgrounds, so this count must match
     * them.
     */
    private final int TEMPLATE_ITEM_NUM = 3;

    private ArrayList<TemplateUIItem> mTemplateUIList = new ArrayList<>(TEMPLATE_ITEM_NUM);
    /**
     * Null until initTemplate finds items or updateTemplateModel gets a non-empty list.
     * canNotStopRecord in template mode and onTimelineChanged read it without a null check.
     */
    private ArrayList<Float> mTemplateItemTimes;

    private boolean isTemplateMode = false;
    private ICBUTemplateModel mTemplateDataModel;
    private ICBUTemplateInterface mRecordApi;

    private View mTemplateRoot;
    private TextView mTemplateTip;
    private TextView mTemplateIcon;

    private Context mContext;
    private String mTemplateName;

    /**
     * getInstance overwrites this with the creation time in milliseconds.
     */
    private String mSession = "123456";


    public static ICBUTemplateManager getInstance() {
        if (mInstance == null) {
            // Locks and checks again so that two threads racing past the first null check create
            // only one instance.
            synchronized (ICBUTemplateManager.class) {
                if (mInstance == null) {
                    mInstance = new ICBUTemplateManager();
                    mInstance.mSession = String.valueOf(System.currentTimeMillis());
                }
            }
        }
        return mInstance;
    }


    /**
     * Layout weights equal segment durations, so durations 3, 6 and 3 give widths of 25%, 50% and
     * 25%. Slots without a segment get weight 0 and no label.
     */
    private void initTemplateView(View view) {
        LinearLayout[] lens = new LinearLayout[3];
        lens[0] = (LinearLayout)view.findViewById(R.id.ll_template_1);
        lens[1] = (LinearLayout)view.findViewById(R.id.ll_template_2);
        lens[2] = (LinearLayout)view.findViewById(R.id.ll_template_3);
        int[] colorId = {
                R.drawable.taopai_social_template_item_first_selector,
                R.drawable.taopai_social_template_item_mid_selector,
                R.drawable.taopai_social_template_item_last_selector
        };
        ArrayList<ICBUTemplateBean> modelData;
        if (isDataEmpty()) {
            modelData = null;
        } else {
            modelData = mTemplateDataModel.getItemList();
        }
        // Cleared so that initializing again replaces the items instead of appending three more.
        mTemplateUIList.clear();
        for (int i = 0; i < TEMPLATE_ITEM_NUM; i++) {
            // Segments beyond the end of the item list get a duration of 0.
            int data = (modelData == null || i >= modelData.size()) ? 0 : mTemplateDataModel.getTemplateItemDuration(modelData.get(i));


            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)lens[i].getLayoutParams();
            layoutParams.weight = data;
            lens[i].setLayoutParams(layoutParams);
            lens[i].setBackgroundResource(colorId[i]);

            TemplateUIItem item = new TemplateUIItem(lens[i], mRecordApi);
            if (modelData != null && i < modelData.size()) {
                item.updateData(modelData.get(i).getAnchorName(), data);
            }
            mTemplateUIList.add(item);
        }

        if (!isDataEmpty() && modelData.get(0) != null) {
            mTemplateTip.setText(modelData.get(0).getAnchorTip());
        }
    }

    /**
     * Returns true when time lies strictly less than offset before a cumulative segment end. With
     * times 5, 5, 5 the ends are 5, 10 and 15, and time 9.5 with offset 1 gives true. Exactly at
     * an end gives false. Only the ends of the segments present, at most three, are checked.
     */
    public boolean canNotStopRecord(float time, int offset) {
        // Outside template mode the answer is always false.
        if (isTemplateMode) {
            float end = 0;
            for (int i = 0; i < TEMPLATE_ITEM_NUM && i < mTemplateItemTimes.size(); i++) {
                end += mTemplateItemTimes.get(i);
                if (end > time && end - time<offset) {
                    return true;
                }
            }
        }
        return false;
    }

    public void hideTemplateTip(boolean hideTemplateTip) {
        if (mTemplateTip != null) {
            mTemplateTip.setVisibility(hideTemplateTip ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * If view, tip or icon is null, it returns without touching any state, so the previous
     * template stays in place.
     */
    public void initTemplate(Context context, ICBUTemplateInterface api, View view, TextView templateTipView, TextView templateIcon, RelativeLayout  timelineText, String templateModel, final String templateName) {
        if (view == null || templateTipView == null || templateIcon==null) {
            return;
        }
        mTemplateName = templateName;
        mContext = context;
        mRecordApi = api;

        mTemplateTip = templateTipView;
        mTemplateRoot = view;
        mTemplateIcon = templateIcon;
        mTemplateDataModel = new ICBUTemplateModel(templateModel);
        // With an empty item list, mTemplateItemTimes keeps whatever it held before, possibly
        // null.
        if (mTemplateDataModel.getItemList().size()>0) {
            mTemplateItemTimes = mTemplateDataModel.getItemsRecordTime();
        }

        initTemplateView(mTemplateRoot);
        // The starting state has the first segment recording and the other two waiting.
        updateTemplateView(new TemplateState[]{TemplateState.RECORDING,TemplateState.PREPARE,TemplateState.PREPARE});
    }

    public boolean isDataEmpty() {
        return mTemplateDataModel==null || mTemplateDataModel.getItemList().size() <= 0 ;
    }

    public void onDestroy() {
        if (mTemplateUIList != null && mTemplateUIList.size() > 0) {
            for (TemplateUIItem item : mTemplateUIList) {
                if (item != null) {
                    item.onDestroy();
                }
            }
            mTemplateUIList.clear();
            // After this, updateTemplateView and updateTemplateModel on this same object would hit
            // a null list. Only a new instance from getInstance starts clean.
            mTemplateUIList = null;
        }
        mInstance = null;
        mContext = null;
        mTemplateIcon = null;
        mTemplateRoot = null;
        mTemplateTip = null;
        mRecordApi = null;
        if (mTemplateDataModel != null) {
            mTemplateDataModel.onDestroy();
            mTemplateDataModel = null;
        }

    }

    /**
     * Checks the later boundaries first. With times 5, 5, 5 and maxTime 15, a duration of 7 fails
     * 7 >= 10 but passes 7 >= 5, giving RECORDED, RECORDING, PREPARE and the second segment's tip.
     */
    public void onTimelineChanged(float duration, float maxTime) {
        if (duration >= maxTime) {
            updateTemplateView(new TemplateState[]{TemplateState.RECORDED,TemplateState.RECORDED,TemplateState.RECORDED});
        } else if (mTemplateItemTimes.size() > 2 && duration >= mTemplateItemTimes.get(0) + mTemplateItemTimes.get(1)) {
            updateTemplateView(new TemplateState[]{TemplateState.RECORDED,TemplateState.RECORDED,TemplateState.RECORDING});
            mTemplateTip.setText(mTemplateDataModel.getItemList().get(2).getAnchorTip());
        } else if (mTemplateItemTimes.size() > 1 && duration >= mTemplateItemTimes.get(0)) {
            updateTemplateView(new TemplateState[]{TemplateState.RECORDED,TemplateState.RECORDING,TemplateState.PREPARE});
            mTemplateTip.setText(mTemplateDataModel.getItemList().get(1).getAnchorTip());
        } else if (duration>0 && duration < mTemplateItemTimes.get(0)) {
            updateTemplateView(new TemplateState[]{TemplateState.RECORDING,TemplateState.PREPARE,TemplateState.PREPARE});
            mTemplateTip.setText(mTemplateDataModel.getItemList().get(0).getAnchorTip());
        } else {
            updateTemplateView(new TemplateState[]{TemplateState.RECORDING,TemplateState.PREPARE,TemplateState.PREPARE});
        }
    }

    public void templateModeOff(){
        isTemplateMode = false;
        mTemplateIcon.setVisibility(View.INVISIBLE);
        mTemplateRoot.setVisibility(View.INVISIBLE);
        mTemplateTip.setVisibility(View.INVISIBLE);
        // Restores the icon's default label in place of the template name.
        mTemplateIcon.setText(mContext.getText(R.string.taopai_template));
    }

    public void templateModeOn() {
        isTemplateMode = true;
        mTemplateIcon.setVisibility(View.VISIBLE);
        mTemplateIcon.setActivated(true);
        mTemplateIcon.setEnabled(true);
        mTemplateRoot.setVisibility(View.VISIBLE);
        mTemplateTip.setVisibility(View.VISIBLE);
        // The icon shows mTemplateName only when StringUtils.f(mTemplateName) is false; otherwise
        // it keeps its current text.
        if (!StringUtils.f(mTemplateName)) {
            mTemplateIcon.setText(mTemplateName);
        }

    }

    /**
     * 用户切换模板的处理
     * @param datas 模板的段落数据
     * @param templateName 模板名称， 为空时不更新
     */
    public void updateTemplateModel(ArrayList<ICBUTemplateBean> datas,String templateName) {
        // A null or empty list is ignored completely, keeping the current model, times and UI.
        if (datas != null && datas.size() > 0) {
            //1.model数据更新
            mTemplateDataModel.resetItemList(datas);
            //2.计算模板的录制时间
            mTemplateItemTimes = mTemplateDataModel.getItemsRecordTime();

            //3.更新UI,只要替换数据即可，不需要切换模板UI
            int data;
            TemplateUIItem item;
            // Bounded by both lists: more than three segments are not shown, and slots beyond a
            // shorter new list keep their old weight and label.
            for (int i = 0; i < mTemplateUIList.size() && i < mTemplateItemTimes.size(); i++) {
                item = mTemplateUIList.get(i);
                // intValue truncates, so a time of 2.7 becomes weight and label value 2.
                data = mTemplateItemTimes.get(i).intValue();

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)item.getRootView().getLayoutParams();
                layoutParams.weight = data;
                item.getRootView().setLayoutParams(layoutParams);
                item.updateData(mTemplateDataModel.getItemList().get(i).getAnchorName(), data);
            }
            // The tip goes back to the first segment, since the new template starts over.
            mTemplateTip.setText(mTemplateDataModel.getItemList().get(0).getAnchorTip());

            if (!StringUtils.f(templateName)) {
                mTemplateName = templateName;
                mTemplateIcon.setText(mTemplateName);
            }
            // Selecting a template while template mode is off asks the recorder to turn the switch
            // on. mRecordApi is null after onDestroy, hence the check.
            if (!isTemplateMode()) {
                if(mRecordApi != null){
                    mRecordApi.modifySwitch(true);
                }
            }
        }
    }

    public String getSession() {
        return mSession;
    }

    public boolean isTemplateMode() {
        return isTemplateMode;
    }

    public String getTemplateName() {
        return mTemplateName;
    }

    public void updateTemplateView(TemplateState[] state) {
        // A shorter state array updates only the leading items; the rest keep their current state.
        for (int i = 0; i < state.length && i < TEMPLATE_ITEM_NUM && i < mTemplateUIList.size(); i++) {
            mTemplateUIList.get(i).updateItemState(mContext,state[i]);
        }
    }
}
