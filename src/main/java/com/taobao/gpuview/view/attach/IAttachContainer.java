/*
 * Lets GPU views and native Android views be placed into and taken out of one layer, each kind
 * with its own layout params. The GPUViewGroup and NativeView behind the layer are supplied
 * through the two setters.
 */
package com.taobao.gpuview.view.attach;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.gpuview.view.GPUView;
import com.taobao.gpuview.view.GPUViewGroup;
import com.taobao.gpuview.view.nativeview.NativeView;

/**
 * A layer that GPU views and native views are added to and removed from.
 */
public interface IAttachContainer {

    void addGPUView(GPUView view, GPUViewGroup.LayoutParameter layoutParameter);

    void addGPUView(GPUView view);

    void addNativeView(View view, ViewGroup.LayoutParams layoutParams);

    void addNativeView(View view);

    void removeGPUView(GPUView view);

    void removeNativeView(View view);

    NativeView getNativeView();

    void setGPUView(GPUViewGroup view);

    void setNativeView(NativeView view);
}
