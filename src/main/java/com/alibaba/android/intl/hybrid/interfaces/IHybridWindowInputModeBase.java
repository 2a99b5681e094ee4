package com.alibaba.android.intl.hybrid.interfaces;

/**
 * A hybrid screen whose page can choose how the keyboard affects it: resize the page above the
 * keyboard (true) or leave it as it is (false).
 */
public interface IHybridWindowInputModeBase {

    void setFitSystemWindowBottom(boolean isNeedFit);
}
