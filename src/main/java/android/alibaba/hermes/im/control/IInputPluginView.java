/*
 * Abstract base for input-panel plugins that act on the hosting chat input through the
 * OnChildInputViewAction passed to the public constructor. Subclasses read it back with
 * getInputViewContext and call it to edit the text box, show or hide panels, send content and read
 * chat details. It also listens for auto-translate state changes, with an empty default that
 * plugins may override.
 */
package android.alibaba.hermes.im.control;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.alibaba.im.common.base.IInputPluginBaseView;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框plugin 基类，这个加了一个context，点击按钮后需要调用输入框的方法
 */
public abstract class IInputPluginView extends IInputPluginBaseView implements PresenterTranslate.OnTranslateConfigChangeListener {

    private OnChildInputViewAction mAction;

    private IInputPluginView(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * The action is stored only after the whole constructor chain, base class included, has
     * finished, so any code run during that construction sees getInputViewContext() return null.
     */
    public IInputPluginView(Context context, OnChildInputViewAction onChildInputViewAction) {
        this(context, (AttributeSet) null);
        setInputViewContext(onChildInputViewAction);
    }

    private IInputPluginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private IInputPluginView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    /**
     * Subclasses that call this constructor directly get no action unless they call
     * setInputViewContext themselves.
     */
    protected IInputPluginView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void setInputViewContext(OnChildInputViewAction action) {
        this.mAction = action;
    }

    protected OnChildInputViewAction getInputViewContext() {
        return this.mAction;
    }

    // 输入插件要能接收自动翻译状态变化，所以在这里添加一个方法。
    @Override
    public void onReceiveAutoTranslateStateChanged(boolean changedState) {

    }

    /**
     * Callbacks the host input view implements, so a plugin can drive the input and its panels
     * without a direct reference to that view.
     */
    public interface OnChildInputViewAction {

        void appendTextToInputText(CharSequence text);

        void setTextToInputText(CharSequence text);

        void setInputTextEnabled(boolean enable);

        void dispatchEditTextKeyEvent();

        String getCompanyId();

        String getTargetLoginId();

        PresenterChat getPresenterChat();

        void hideAllControl();

        void hideBusinessCardView();

        EditText getDefaultEditText();

        void displayTranslateSettingPanel(boolean isDisplay);

        void displayAddressChooser(boolean isDisplay);

        void setHint(boolean b, String str);

        /**
         * 展示地址选择器view
         * @param cardType 消息卡片类型 (msgType)
         * @param qaType enalibaba://qaCard?targetType=quotation 对应targetType
         * @param scene scene_1 (enalibaba://qaCard?targetType=quotation&scene=scene_1)
         */
        void displayAddressChooser(int cardType, String qaType, String scene);

        void replyMessage(ImMessage imMessage);

        void displayQuickReplyLayout();

        PageTrackInfo getPageInfo();

        Context getContext();

        String getFromPage();

        /**
         * Sends a recorded voice clip from its file path, with its length, size and voiceMsg
         * passed along.
         */
        void sendVoice(String voicePath,int voiceLength,long voiceSize, String voiceMsg);
    }
}
