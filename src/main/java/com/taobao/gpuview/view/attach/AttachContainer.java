/*
 * Routes views into a pair of containers: GPUView children go to a GPUViewGroup, and Android views
 * go into the first child of a NativeView. Each add or remove does nothing while its container is
 * null, so an instance built with the empty constructor ignores calls until the setters supply
 * containers. The one-argument adders request WRAP_CONTENT on both axes.
 */
package com.taobao.gpuview.view.attach;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.gpuview.view.GPUView;
import com.taobao.gpuview.view.GPUViewGroup;
import com.taobao.gpuview.view.nativeview.NativeView;

public class AttachContainer implements IAttachContainer{

    private NativeView mNativeViewContainer;
    private GPUViewGroup mGPUViewContainer;

    public AttachContainer() {

    }

    public AttachContainer(NativeView nativeViewContainer, GPUViewGroup GPUViewContainer) {
        mNativeViewContainer = nativeViewContainer;
        mGPUViewContainer = GPUViewContainer;
    }

    public void addGPUView(GPUView view,GPUViewGroup.LayoutParameter layoutParameter) {
        if (mGPUViewContainer != null) {
            mGPUViewContainer.addView(view,layoutParameter);
        }
    }

    // 绑定一个GPUView，以默认size WRAP_CONTENT 为标准
    public void addGPUView(GPUView view) {
        GPUViewGroup.LayoutParameter layoutParameter = new GPUViewGroup.LayoutParameter(GPUViewGroup.LayoutParameter.WRAP_CONTENT, GPUViewGroup.LayoutParameter.WRAP_CONTENT);
        addGPUView(view, layoutParameter);
    }

    public void addNativeView(View view,ViewGroup.LayoutParams layoutParams) {
        if (mNativeViewContainer != null) {
            // Child 0 of the NativeView is the real parent for native views. The call fails if the
            // NativeView has no children or its first child is not a ViewGroup.
            ViewGroup contentView = (ViewGroup) mNativeViewContainer.getChildAt(0);
            contentView.addView(view,layoutParams);
        }
    }

    // 绑定一个NativeView，以默认size WRAP_CONTENT 为标准
    public void addNativeView(View view) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addNativeView(view, layoutParams);
    }

    public void removeGPUView(GPUView view) {
        if (mGPUViewContainer != null) {
            mGPUViewContainer.removeView(view);
        }
    }

    public void removeNativeView(View view) {
        if (mNativeViewContainer != null) {
            // Removal uses the same first child as addNativeView, so it only finds views that went
            // in through that path.
            ViewGroup contentView = (ViewGroup) mNativeViewContainer.getChildAt(0);
            contentView.removeView(view);
        }
    }

    public NativeView getNativeView() {
        return mNativeViewContainer;
    }

    public void setGPUView(GPUViewGroup view) {
        mGPUViewContainer = view;
    }

    public void setNativeView(NativeView view) {
        mNativeViewContainer = view;
    }

}
