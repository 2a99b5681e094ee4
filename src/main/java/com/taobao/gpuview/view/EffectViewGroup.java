package com.taobao.gpuview.view;

/**
 * 专门承载“特效”效果的的容器
 *
 */
public class EffectViewGroup extends GPUViewGroup {

}
