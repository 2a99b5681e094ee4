/*
 * Binds one template row view to a recording phase. It shows the segment text, with its length in
 * seconds appended until recorded, and restyles the row for each TemplateState. The constructor
 * finds the checkbox and content views in the given layout and keeps the recording interface.
 * updateData and updateItemState then drive the text and look, and onDestroy drops the views and
 * interface. Reaching RECORDED while the interface reports an active recording marks the row done
 * and asks the interface to stop recording.
 */
package com.taobao.taopai.business.icbutemplate.template;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.icbutemplate.manager.ICBUTemplateInterface;

public class TemplateUIItem {
    private LinearLayout mLlArea;
    private ICBUTemplateInterface mRecordApi;
    private TextView mTvTip, mTvContent;
    private ImageView mCheckbox;
    private int mItemTime = 0;
    private String mItemStr;

    private TemplateState mState = TemplateState.UNINIT;

    public TemplateUIItem(LinearLayout llTemplateItems, ICBUTemplateInterface recordApi){
        if (llTemplateItems != null){
            mLlArea = llTemplateItems;
            mRecordApi = recordApi;
            mCheckbox = llTemplateItems.findViewById(R.id.iv_checkbox);
            mTvContent = mLlArea.findViewById(R.id.template_content);
        }
    }

    public void onDestroy(){
        mRecordApi = null;
        mTvContent = null;
        mCheckbox = null;
        mLlArea = null;
    }

    /**
     * Stores the name and seconds, then redraws through updateTextview so the suffix matches the
     * current state.
     */
    public void updateData(String name, int itemTime){
        mItemStr = name;
        mTvContent.setText(name);
        mItemTime = itemTime;
        updateTextview();
    }

    /**
     * Repeating the current state does nothing, so the stop request at RECORDED fires once per
     * transition into that state. The text is refreshed first so the seconds suffix is already
     * gone when the row shows as recorded.
     */
    public void updateItemState(Context context, TemplateState state){
        if (mState != state){
            mState = state;
            if (mTvContent != null){
                updateTextview();
            }

            if (mState == TemplateState.RECORDED){
                // Done styling and the stop request apply only while the interface reports
                // recording; otherwise the state still changes but the row keeps its previous
                // look.
                if (mRecordApi != null && mRecordApi.isRecording()){
                    //设置为可用状态
                    mLlArea.setActivated(true);
                    mLlArea.setEnabled(true);
                    mTvContent.setTextColor(context.getResources().getColor(R.color.taopai_template_txt_done));
                    mCheckbox.setVisibility(View.VISIBLE);
                    if (mRecordApi != null){
                        mRecordApi.triggerStopRecord();
                    }
                }
            }else if (mState == TemplateState.RECORDING){
                // Recording look: enabled but not activated, in-progress text colour, checkbox
                // hidden.
                mLlArea.setEnabled(true);
                mLlArea.setActivated(false);
                mTvContent.setTextColor(context.getResources().getColor(R.color.taopai_template_txt_doing));
                mCheckbox.setVisibility(View.GONE);
            }else if (mState == TemplateState.PREPARE){
                mLlArea.setActivated(true);
                mLlArea.setEnabled(false);
                mLlArea.setActivated(false);
                // Prepare look ends disabled and not activated, with the inactive text colour and
                // no checkbox.
                mTvContent.setTextColor(context.getResources().getColor(R.color.taopai_template_txt_unactive));
                mCheckbox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: name "Intro" with 5 seconds shows "Intro 5s" in every state but RECORDED, which
     * shows just "Intro". Before updateData the name is null, so the concatenation shows "null
     * 0s".
     */
    public void updateTextview(){
        String showStr;
        if (mState == TemplateState.RECORDED){
            showStr = mItemStr;
        }else {
            showStr = mItemStr + " " + mItemTime + "s";
        }

        mTvContent.setText(showStr);
    }

    public LinearLayout getRootView(){
        return this.mLlArea;
    }

}
