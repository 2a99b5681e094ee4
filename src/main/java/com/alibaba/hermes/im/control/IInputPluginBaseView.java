/*
 * Base frame layout for the child views of the chat input area. Construction calls initView to add
 * the child controls. Subclasses return a class key that a view factory uses to store them. The
 * host forwards activity lifecycle events through the empty default hooks.
 */
package com.alibaba.hermes.im.control;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 输入框的子View的基础父类
 */
public abstract class IInputPluginBaseView extends FrameLayout {

    /**
     * The shorter constructors are private, so subclasses must call the public four-argument one.
     */
    private IInputPluginBaseView(@NonNull Context context) {
        this(context, null);
    }

    private IInputPluginBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private IInputPluginBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public IInputPluginBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        // initView runs from this base constructor, before the subclass's field initializers and
        // constructor body. It must not depend on state they set.
        initView();
    }

    /**
     * 将子控件加载添加到布局中
     */
    public abstract void initView();

    /**
     * 子View的key，使用子View的class(Class<?> field)
     */
    public abstract Class<?> getViewKey();

    /**
     * 刷新view中的控件，可供外部刷新view使用，需要注意对应的文案多语言支持
     */
    public abstract void notifyDataChanged();

    /**
     * 显示或隐藏子view
     * Only Use after initView()
     */
    public abstract void displayView(boolean show);

    /**
     * 子view是否在显示中，默认不显示
     */
    public boolean isPluginViewVisible(){
        // Default answer; subclasses that can show content override it.
        return false;
    }

    /**
     * 【生命周期】当Activity执行了onDestroy()的时候，将会触发该方法
     */
    public void onDestroy(){}

    /**
     * 【生命周期】当Activity执行了onActivityResult()的时候，将会触发该方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){}

    /**
     * 【生命周期】当Activity执行了onRequestPermissionsResult()的时候，将会触发该方法
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){}
}
