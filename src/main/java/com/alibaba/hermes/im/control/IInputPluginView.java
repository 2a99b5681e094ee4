/*
 * Input plugin view that holds its InputPluginViewHost and listens for translate setting changes.
 * The public constructor that takes a host stores it only after the base constructor chain,
 * including initView, has finished. The host is therefore null while initView runs.
 */
package com.alibaba.hermes.im.control;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.presenter.PresenterTranslate;

public abstract class IInputPluginView extends IInputPluginBaseView implements PresenterTranslate.OnTranslateConfigChangeListener{

    private InputPluginViewHost mHost;

    private IInputPluginView(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public IInputPluginView(@NonNull Context context, InputPluginViewHost inputViewContext) {
        this(context, null, 0);
        setInputViewContext(inputViewContext);
    }

    private IInputPluginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private IInputPluginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Views built through this constructor have no host until setInputViewContext is called.
     */
    public IInputPluginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 供子View获取宿主
     */
    public InputPluginViewHost getInputViewContext() {
        return mHost;
    }

    public void setInputViewContext(@NonNull InputPluginViewHost host){
        mHost = host;
    }

    /**
     * PresenterTranslate.OnTranslateConfigChangeListener 接口的回调
     */
    @Override
    public void onReceiveAutoTranslateStateChanged(boolean isHideEntry) {
    }
}
