package com.alibaba.intl.android.picture.widget;

/**
 * A view that image results are delivered to, which can tell whether a late result still belongs
 * to what it shows now.
 */
public interface IImageTargetView {

    /**
     * @param tag what the result was requested for, usually its url
     * @return whether the result may be shown
     */
    boolean isTargetViewMatched(Object tag);
}
