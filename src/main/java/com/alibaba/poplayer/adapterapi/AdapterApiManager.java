/*
 * Keeps one optional adapter of each of six kinds in a single shared manager, which callers
 * install with the setters and read back with the getters. Each field stays null until its setter
 * runs. isTableEnable joins the table adapter's own switch and its brand and model blacklists with
 * a main-process check.
 */
package com.alibaba.poplayer.adapterapi;

import android.os.Build;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IABTestAdapter;
import com.alibaba.poplayer.norm.IConfigUpdateAdapter;
import com.alibaba.poplayer.norm.IModuleSwitchAdapter;
import com.alibaba.poplayer.norm.IMultiProcessAdapter;
import com.alibaba.poplayer.norm.IReopenAdapter;
import com.alibaba.poplayer.norm.ITableAdapter;

public class AdapterApiManager {

    /**
     * Every adapter field may be null, so callers of the getters must handle a missing adapter.
     */
    private IABTestAdapter mABTestAdapter;

    private IConfigUpdateAdapter mConfigUpdateAdapter;

    private IModuleSwitchAdapter mModuleSwitchAdapter;

    private IMultiProcessAdapter mMultiProcessAdapter;

    private IReopenAdapter mReopenAdapter;

    private ITableAdapter mTableAdapter;

    /**
     * Returns true only when all five conditions hold; for example, a device whose model is in the
     * model blacklist gets false even when the adapter reports enabled.
     */
    public boolean isTableEnable() {

        // Model and brand are matched with contains, so a match must be exact, case included.
        String model = Build.MODEL;
        String brand = Build.BRAND;
        // Keep the null check first: short-circuiting stops later calls on a missing adapter. A
        // null blacklist filters nothing. The brand list is matched against Build.BRAND.
        return getTableAdapter() != null
                && getTableAdapter().isTableEnable()
                && (getTableAdapter().getTableBlackBrands() == null || !getTableAdapter().getTableBlackBrands().contains(brand))
                && (getTableAdapter().getTableBlackModels() == null || !getTableAdapter().getTableBlackModels().contains(model))
                && PopLayer.getReference().isMainProcess();

    }

    /**
     * The instance is built when SingletonHolder is first initialized, which the JVM does once and
     * thread-safely on the first call here.
     */
    public static AdapterApiManager instance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        private static AdapterApiManager instance = new AdapterApiManager();

        private SingletonHolder () {
        }
    }

    public IABTestAdapter getABTestAdapter() {
        return mABTestAdapter;
    }

    public IConfigUpdateAdapter getConfigUpdateAdapter() {
        return mConfigUpdateAdapter;
    }

    public IModuleSwitchAdapter getModuleSwitchAdapter() {
        return mModuleSwitchAdapter;
    }

    public IMultiProcessAdapter getMultiProcessAdapter() {
        return mMultiProcessAdapter;
    }

    public IReopenAdapter getReopenAdapter() {
        return mReopenAdapter;
    }

    public ITableAdapter getTableAdapter() {
        return mTableAdapter;
    }

    public void setABTestAdapter(IABTestAdapter ABTestAdapter) {
        mABTestAdapter = ABTestAdapter;
    }

    public void setConfigUpdateAdapter(IConfigUpdateAdapter configUpdateAdapter) {
        mConfigUpdateAdapter = configUpdateAdapter;
    }

    public void setModuleSwitchAdapter(IModuleSwitchAdapter moduleSwitchAdapter) {
        mModuleSwitchAdapter = moduleSwitchAdapter;
    }

    public void setMultiProcessAdapter(IMultiProcessAdapter multiProcessAdapter) {
        mMultiProcessAdapter = multiProcessAdapter;
    }

    public void setReopenAdapter(IReopenAdapter reopenAdapter) {
        mReopenAdapter = reopenAdapter;
    }

    /**
     * Passing null removes the table adapter, which makes isTableEnable return false.
     */
    public void setTableAdapter(ITableAdapter tableAdapter) {
        mTableAdapter = tableAdapter;
    }
}
