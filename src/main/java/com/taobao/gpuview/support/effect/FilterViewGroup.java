/*
 * Renders by handing the canvas straight to renderChild, adding no drawing of its own.
 */
package com.taobao.gpuview.support.effect;

import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.view.EffectViewGroup;

public class FilterViewGroup extends EffectViewGroup {
    @Override
    public void onRender(GLCanvas canvas) {
        renderChild(canvas);
    }
}
