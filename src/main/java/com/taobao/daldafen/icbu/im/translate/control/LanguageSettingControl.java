/*
 * Builds and drives a translation settings panel. createView inflates the layout and reads the
 * current send-assistant and receive-translation states for the target account from the default
 * translate manager. It then wires the two switches, the target-language row and a touch-and-hold
 * tip. The panel starts hidden and is toggled with show and dismiss. User toggles go to the send
 * and receive switch callbacks, and taps on the target language go to the select callback; these
 * fields are read at event time, so they may be set before or after createView. Most other methods
 * touch views created by createView, so it must run first.
 */
package com.taobao.daldafen.icbu.im.translate.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.icbu.im.translate.TranslateManager;
import com.taobao.daldafen.icbu.im.translate.TranslateManagerFactory;
import com.taobao.daldafen.icbu.im.translate.control.callback.ISelectTargetCallback;
import com.taobao.daldafen.icbu.im.translate.control.callback.ITransSwitchCallback;
import com.taobao.daldafen.icbu.im.translate.model.LanguageModel;

public class LanguageSettingControl {


    private Context mContext;
    private View mRootView;
    private TextView mFootTV;
    private ImageView mSendSettingTipIV ;
    private Switch mAssistantSwitch ;
    private AppCompatTextView mSourceLanguage ;
    private AppCompatTextView mSelectTargetLanguage ;
    private AppCompatTextView mSelectTargetLanguageTip ;
    private Switch mReceiveSwitch ;
    /**
     * Pixel width passed to TipsUtils as the popup's maximum width; it stays 0 until setSreenWidth
     * is called, and at 0 or below showTips does nothing.
     */
    private int mScreenWidth;
    /**
     * Last popup returned by TipsUtils, kept so that lifting the finger can dismiss it; it may be
     * null if TipsUtils returned nothing.
     */
    private PopupWindow mPopupTips;


    private TranslateManager.AssistantManager mAssistantManager;
    private ISelectTargetCallback mISelectTargetCallback;
    private ITransSwitchCallback mITransReceiveSwitchCallback;
    private ITransSwitchCallback mITransSendSwitchCallback;
    private TranslateManager.ReceiveTranslateManager mReceiveManager;
    private View mTranslateSettingsTips;
    private View mTranslateSettingsTipsText;

    public static LanguageSettingControl newInstance(Context context) {
        return new LanguageSettingControl(context);
    }

    public LanguageSettingControl(Context context) {
        this.mContext = context;
    }


    public View createView(ViewGroup parentView) {
        // Inflated without attaching to the parent, so the caller must add the returned view
        // itself.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_input_translate_settings_old, parentView, false);
        // The managers are fetched before initBindData runs, because it reads their enabled
        // states.
        mAssistantManager = TranslateManagerFactory.defaultManager().getAssistantTranslateManager();
        mReceiveManager = TranslateManagerFactory.defaultManager().getReceiveTranslateManager();

        mFootTV = (TextView) mRootView.findViewById(R.id.id_translate_settings_foot);
        mSendSettingTipIV = (ImageView) mRootView.findViewById(R.id.id_assit_translate_settings_tips_iv);
        mAssistantSwitch = (Switch) mRootView.findViewById(R.id.id_translate_settings_assistant_switch);
        mSourceLanguage = (AppCompatTextView) mRootView.findViewById(R.id.id_from_tips_translate_single_settings);
        mSelectTargetLanguage = (AppCompatTextView) mRootView.findViewById(R.id.id_to_lang_input_translate_single_settings);
        mSelectTargetLanguageTip = (AppCompatTextView) mRootView.findViewById(R.id.id_to_tips_translate_single_settings);
        mReceiveSwitch = (Switch) mRootView.findViewById(R.id.id_translate_settings_receive_switch);
        // Hidden until show() is called.
        mRootView.setVisibility(View.GONE);

        String powerArray = mContext.getString(R.string.im_trans_powerby_info);
        // The power-by string carries a {{}} placeholder that is filled with the agent string.
        String replace = powerArray.replace("{{}}", mContext.getString(R.string.im_trans_power_agent));
        mFootTV.setText(replace);

        // Runs only after every view above has been looked up, because it sets the switch states
        // and the target-language row colour.
        initBindData();
        mSelectTargetLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mISelectTargetCallback != null){
                    mISelectTargetCallback.onSelectClick();
                }
            }
        });

        // The tip icon and its text share one touch listener, so touching either shows the same
        // popup.
        mTranslateSettingsTips = mRootView.findViewById(R.id.id_translate_settings_tips_iv);
        mTranslateSettingsTipsText = mRootView.findViewById(R.id.id_info_input_translate_single_settings);
        setTransTips();

        return mRootView;
    }

    private void setTransTips() {
        // Returning true on ACTION_DOWN is what makes the matching UP or CANCEL reach this
        // listener, so the tip stays visible only while the finger is held down.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showTips(mTranslateSettingsTips, mScreenWidth);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dismissTips();
                        return true;
                }
                return false;
            }
        };

        mTranslateSettingsTips.setOnTouchListener(listener);
        mTranslateSettingsTipsText.setOnTouchListener(listener);

    }

    /**
     * The parameter shadows the field of the same name; a width of 0, the value before
     * setSreenWidth, skips the popup entirely.
     */
    private void showTips(View anchorView, int mScreenWidth) {
        if (mScreenWidth <= 0) {
            return;
        }
        mPopupTips = TipsUtils.showTips(anchorView, mContext.getString(R.string.im_trans_receving_promote), mScreenWidth);
    }

    /**
     * Only the popup stored by the latest showTips is closed; a null result from TipsUtils leaves
     * nothing to close.
     */
    private void dismissTips() {
        if (mPopupTips != null) {
            mPopupTips.dismiss();
        }

    }

    public void setSelectTargetCallback(ISelectTargetCallback iSelectTargetCallback) {
        this.mISelectTargetCallback = iSelectTargetCallback;
    }

    /**
     * A null model, or one missing a language code or short name, is ignored and the previous text
     * stays; otherwise the language name is shown and the extra tip is hidden only when the code
     * is "en".
     */
    public void setSelectTargetLanguageDisplay(LanguageModel model) {
        if(model != null && model.getLanguageCode() != null && model.getLangShortName() != null){
            mSelectTargetLanguage.setText(model.getLanguage());
            if("en".equals(model.getLanguageCode())){
                mSelectTargetLanguageTip.setVisibility(View.GONE);
            }else {
                mSelectTargetLanguageTip.setVisibility(View.VISIBLE);
            }
        }
    }

    public void show() {
        if(mRootView.getVisibility() == View.GONE){
            mRootView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Applies the same rule as initBindData and the receive switch listener: enabled means black
     * text, disabled means grey.
     */
    public void setSelectLangEnable(boolean isEnable) {
        mSelectTargetLanguage.setEnabled(isEnable);
        mSelectTargetLanguage.setTextColor(isEnable ? mContext.getResources().getColor(R.color.black) : mContext.getResources().getColor(R.color.color_value_9));
    }

    /**
     * Returns null rather than false when createView has not run yet.
     */
    public Boolean isShowing(){
        if(mRootView == null){
            return null;
        }else{
            return mRootView.getVisibility() == View.VISIBLE ? true : false;
        }

    }

    /**
     * Does nothing before createView has run.
     */
    public void dismiss(){
        if(mRootView == null){
            return;
        }
        if(mRootView.getVisibility() == View.VISIBLE){
            mRootView.setVisibility(View.GONE);
        }
    }

    private void initBindData() {
        // Both switch states are read for this one account, as reported by the default manager at
        // the moment createView runs.
        Account account = TranslateManagerFactory.defaultManager().getTargetAccountInfo();

        // The initial state is set before the listener is attached, so this call triggers no
        // callback.
        mAssistantSwitch.setChecked(mAssistantManager.isAssistantEnable(account));
        mAssistantSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                /* 只处理用户点击，忽略代码调用setChecked触发的回调 */
                if(!buttonView.isPressed()){
                    return;
                }
                if(mITransSendSwitchCallback != null){
                    mITransSendSwitchCallback.onSwitchClick(isChecked);
                }
            }
        });

        // The target-language row is enabled and black only when receive translation is on;
        // otherwise it is disabled and greyed.
        boolean isEnable = mReceiveManager.isReceiveTranslationEnable(account);
        mReceiveSwitch.setChecked(isEnable);
        mSelectTargetLanguage.setEnabled(isEnable);
        if(!isEnable){
            mSelectTargetLanguage.setTextColor(mContext.getResources().getColor(R.color.color_value_9));
        }else{
            mSelectTargetLanguage.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        mReceiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                /* 只处理用户点击，忽略代码调用setChecked触发的回调 */
                if(!buttonView.isPressed()){
                    return;
                }
                // The callback is told first, then the row is re-enabled or greyed; the row
                // follows the switch even when no callback is set.
                if(mITransReceiveSwitchCallback != null){
                    mITransReceiveSwitchCallback.onSwitchClick(isChecked);
                }
                mSelectTargetLanguage.setEnabled(isChecked);
                if(isChecked){
                    mSelectTargetLanguage.setTextColor(mContext.getResources().getColor(R.color.black));
                }else{
                    mSelectTargetLanguage.setTextColor(mContext.getResources().getColor(R.color.color_value_9));
                }

            }
        });
    }

    public void setReceiveTransSwitchCallback(ITransSwitchCallback iReceiveSingleTransCallback) {
        this.mITransReceiveSwitchCallback = iReceiveSingleTransCallback;
    }

    public void setSendTransSwitchCallback(ITransSwitchCallback iSendTransSwitchCallback) {
        this.mITransSendSwitchCallback = iSendTransSwitchCallback;

    }

    /**
     * A positive value is needed for the tip to appear; the field is read on each touch, so a
     * later call takes effect on the next press.
     */
    public void setSreenWidth(int screenWidth) {
        this.mScreenWidth = screenWidth;

    }

    /**
     * Changes only the switch: the listener stops at the isPressed check, so the send callback is
     * not called.
     */
    public void setAssistantSwitch(boolean checked) {
        mAssistantSwitch.setChecked(checked);
    }

    /**
     * Changes only the switch: the listener returns before the callback and before updating the
     * target-language row, so setSelectLangEnable is needed to keep the row in step.
     */
    public void setReceiveSwitch(boolean checked) {
        mReceiveSwitch.setChecked(checked);
    }
}
