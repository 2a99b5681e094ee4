/*
 * Singleton that shows a sales popup for an activity using the avatar and name of the first entry
 * in the "persons" array of a home module's JSON data. showLeadsDialog extracts these two values
 * and hands them to showLeadsPopupWindow. That method builds and shows the window, sends a
 * visibility tracking event and records the window against the activity. Each entry point first
 * calls checkValidate, which uses that record to skip a new popup while the previous one for the
 * same activity is still showing. The window's dismiss action clears the record and notifies the
 * caller's callback.
 */
package com.daldafen.workbench.business.rcmd;

import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.language.LanguageCode;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.daldafen.workbench.business.adapter.HomeModule;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class SalesPoplayerWidgetHelper {

    /**
     * Weak keys let a destroyed activity's entry drop out, and weak values keep the map from
     * holding the window alive. An entry is added only after a successful show and removed by the
     * window's dismiss action.
     */
    private WeakHashMap<Activity, WeakReference<SalesPopUpWindow>> mPopWindowMap = new WeakHashMap();

    /**
     * Returns false for a null or finishing activity, and also when the popup recorded for it is
     * still showing. A missing entry or a cleared reference counts as free.
     */
    private boolean checkValidate(Activity activity) {
        //1.检测是否销毁，finishing 时不处理
        if (activity == null || activity.isFinishing()) {
            return Boolean.FALSE;
        }

        //2.检测是否在展示，正在展示时不处理
        return mPopWindowMap.get(activity) == null
                || mPopWindowMap.get(activity).get() == null || !mPopWindowMap.get(activity).get().isShowing();
    }

    /**
     * Parses the module data on each call and reads "avatar" from the first element of "persons".
     * Returns null when the data does not parse to an object or the array is missing or empty.
     */
    private String getHeader(HomeModule homeModule){
        String header  = null;
        JSONObject jsonObject = JSON.parseObject(homeModule.getData());
        if(jsonObject != null){
            JSONArray jsonArray = jsonObject.getJSONArray("persons");
            if(jsonArray != null && jsonArray.size() > 0){
                header = ((JSONObject)jsonArray.get(0)).getString("avatar");
            }
        }
        return header;
    }

    /**
     * Follows the same path as getHeader but reads "name", so the data is parsed a second time.
     */
    private String getName(HomeModule homeModule){
        String name  = null;
        JSONObject jsonObject = JSON.parseObject(homeModule.getData());
        if(jsonObject != null){
            JSONArray jsonArray = jsonObject.getJSONArray("persons");
            if(jsonArray != null && jsonArray.size() > 0){
                name = ((JSONObject)jsonArray.get(0)).getString("name");
            }
        }
        return name;
    }

    /***
     * 显示leads 弹框
     *
     * 接口没数据时，不处理
     *
     * @param activity
     */
    public void showLeadsDialog(@Nullable Activity activity, HomeModule homeModule, ILeadsPopWindowCallback callback, boolean refreshModule) {
        if (!checkValidate(activity)) {
            return;
        }

        if(homeModule != null){
            String header = getHeader(homeModule);
            String name = getName(homeModule);
            // Nothing is shown unless both avatar and name are non-empty; refreshModule is not
            // read anywhere in this method.
            if(!TextUtils.isEmpty(header) && !TextUtils.isEmpty(name)){
                showLeadsPopupWindow(activity, callback, header, name);
            }
        }
    }


    /***
     * 显示leads 弹框
     *
     * @param activity
     */
    public void showLeadsPopupWindow(@Nullable Activity activity, ILeadsPopWindowCallback callback, String header, String name) {
        // Checked again because this public method can also be called directly, not only through
        // showLeadsDialog.
        if (!checkValidate(activity)) {
            return;
        }

        // The dismiss action removes the activity's entry so the next checkValidate lets a new
        // popup through, then calls the callback.
        final SalesPopUpWindow popupWindow = new SalesPopUpWindow(activity, header, name, () -> {
            mPopWindowMap.remove(activity);
            callback.dismiss();
        });

        popupWindow.show();
        // If show() did not make the window visible, nothing is tracked or recorded, so a later
        // call can try again.
        if (!popupWindow.isShowing()) {
            return;
        }


        // Sends the window's own track map with Action=visible added.
        BusinessTrackInterface.getInstance().onCustomEvent("GuestHomePage", "guestTip", popupWindow.getTrackMap().addMap("Action", "visible"));
        mPopWindowMap.put(activity, new WeakReference(popupWindow));
    }


    public void dismissLeadsDialog(@Nullable Activity activity, ILeadsPopWindowCallback callback, boolean refreshModule) {
        // Only looks the window up. When there is no entry or the window was collected, nothing
        // happens, and the map entry is not removed here.
        WeakReference<SalesPopUpWindow>  weakPopupWindow =  mPopWindowMap.get(activity);
        if(weakPopupWindow != null){
            SalesPopUpWindow popUpWindow = weakPopupWindow.get();
            if(popUpWindow != null){
                popUpWindow.dismiss();
            }
        }
    }


    private SalesPoplayerWidgetHelper() {
    }


    /**
     * The instance is created when this holder class is first initialised by getInstance, which
     * the JVM does once and thread-safely.
     */
    public static class SingletonHolder {
        private static final SalesPoplayerWidgetHelper sInstance = new SalesPoplayerWidgetHelper();

        private SingletonHolder() {
        }
    }

    public static SalesPoplayerWidgetHelper getInstance() {
        return SingletonHolder.sInstance;
    }


    /***
     * leads 弹框回调
     */
    public interface ILeadsPopWindowCallback {
        void dismiss();
    }



    /***
     * 是否为中文地区
     * @return
     */
    public static boolean isChinese() {
        // True when the default language matches either the ZH or the ZT code.
        return LanguageCode.ZH.equalLang(LanguageHelper.getInstance().getDefaultLang()) || LanguageCode.ZT.equalLang(LanguageHelper.getInstance().getDefaultLang());
    }
}
