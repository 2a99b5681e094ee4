/*
 * Chooses which visible-ratio calculator to build for a page, and names the algorithm of one
 * already built. createCalculator first checks the page name against the per-algorithm page lists
 * in PageList, then falls back to DynamicConstants.defaultAlgorithm. createSpecifiedCalculator
 * skips the lists and builds the requested algorithm directly. Every path builds an algorithm only
 * while its DynamicConstants switch is on, and returns null when nothing matches.
 */
package com.taobao.monitor.impl.data.calculator;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.PageVisibleAlgorithm;
import com.taobao.monitor.impl.processor.custom.Page;
import com.taobao.monitor.impl.processor.launcher.PageList;

public class CalculatorFactory implements ICalculatorFactory {

    @Override
    public ICalculator createCalculator(Page page, String pageName, View container, View rootView) {
        // Stays null if the name is empty or no list claims the page, which sends control to the
        // default-algorithm fallback below.
        ICalculator calculator = null;
        if(!TextUtils.isEmpty(pageName)) {
            // When a page is in several lists, the branch order gives specific view area
            // precedence over shadow, and shadow precedence over canvas. A listed page whose
            // switch is off falls through to the next check.
            if (DynamicConstants.needSpecificViewAreaAlgorithm && PageList.inSpecificViewAreaPage(pageName)) {
                calculator = new SpecificViewAreaCalculator(page, container, rootView);
            } else if (DynamicConstants.needShadowAlgorithm && PageList.inShadowPage(pageName)) {
                boolean isShadowPageMinusInvalid = PageList.isShadowPageMinusInvalid(pageName);
                calculator = new ShadowCalculator(page, container, rootView, isShadowPageMinusInvalid);
            } else if (DynamicConstants.needCanvasAlgorithm && PageList.inCanvasPage(pageName)) {
                calculator = new CanvasCalculator(page, container, rootView);
            }
        }

        if(calculator == null){
            if (DynamicConstants.needSpecificViewAreaAlgorithm && DynamicConstants.defaultAlgorithm == PageVisibleAlgorithm.SPECIFIC_VIEW_AREA) {
                calculator = new SpecificViewAreaCalculator(page, container, rootView);
            } else if (DynamicConstants.needShadowAlgorithm && DynamicConstants.defaultAlgorithm == PageVisibleAlgorithm.SHADOW) {
                // A page missing from the shadow list gets subtraction enabled (true); a listed
                // page uses its own listed setting.
                boolean isShadowPageMinusInvalid = !PageList.inShadowPage(pageName) || PageList.isShadowPageMinusInvalid(pageName);
                calculator = new ShadowCalculator(page, container, rootView, isShadowPageMinusInvalid);
            } else if (DynamicConstants.needCanvasAlgorithm && DynamicConstants.defaultAlgorithm == PageVisibleAlgorithm.CANVAS) {
                calculator = new CanvasCalculator(page, container, rootView);
            }
        }

        // Null when the default algorithm's switch is off, or when the default is none of the
        // three algorithms.
        return calculator;
    }

    @Override
    public ICalculator createSpecifiedCalculator(Page page, @NonNull PageVisibleAlgorithm algorithm, @NonNull String pageName, View container, View rootView) {
        if(DynamicConstants.needSpecificViewAreaAlgorithm && algorithm == PageVisibleAlgorithm.SPECIFIC_VIEW_AREA){
            return new SpecificViewAreaCalculator(page, container, rootView);
        }else if(DynamicConstants.needShadowAlgorithm && algorithm == PageVisibleAlgorithm.SHADOW){
            boolean isShadowPageMinusInvalid = !PageList.inShadowPage(pageName) || PageList.isShadowPageMinusInvalid(pageName);
            return new ShadowCalculator(page, container, rootView, isShadowPageMinusInvalid);
        }else if(DynamicConstants.needCanvasAlgorithm && algorithm == PageVisibleAlgorithm.CANVAS){
            return new CanvasCalculator(page, container, rootView);
        }else{
            // Also reached when the requested algorithm is one of the three but its switch is off.
            return null;
        }
    }

    /**
     * 返回计算器对应的可见比例算法名
     * @param calculator：算法实现类
     * @return 对应的算法
     */
    public static String getAlgorithmType(ICalculator calculator) {
        if(calculator instanceof SpecificViewAreaCalculator){
            return "ViewArea";
        }else if(calculator instanceof ShadowCalculator){
            return "Shadow";
        }else if(calculator instanceof CanvasCalculator){
            return "Canvas";
        }else{
            return "";
        }
    }

}
