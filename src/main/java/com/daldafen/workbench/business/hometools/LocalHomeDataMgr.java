/*
 * Loads a cached home page for an account on a background job and hands it to a single waiting
 * receiver. doLoad reads the account's stored page string, parses it, then stores the account id
 * and result and calls notifyListener. receiveData records the receiver and starts a load only
 * when no page is held and none is running; otherwise it tries to deliver at once. notifyListener
 * fires only when both a receiver and a page are present, then clears all three fields, so each
 * loaded page is delivered once.
 */
package com.daldafen.workbench.business.hometools;

import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.daldafen.workbench.LazyValue;
import com.daldafen.workbench.business.adapter.HomePageInfo;
import com.daldafen.workbench.business.home.HomeDataFragment;

public class LocalHomeDataMgr {

    public interface DataReceiver{
        void onReceive(String aliId, HomePageInfo pageInfo);
    }

    /**
     * Set at the start of doLoad and cleared in both the success and error callbacks; while set,
     * receiveData does not start a second load.
     */
    private boolean loading = false;

    private String aliId;
    private HomePageInfo pageInfo;
    private DataReceiver receiver;

    /**
     * Either order works: if the receiver arrives first, the load's success path delivers; if the
     * page arrives first, the next receiveData delivers. After delivery the fields are empty, so
     * the next receiveData starts a fresh load.
     */
    private void notifyListener(){
        if(receiver != null && pageInfo != null){
            receiver.onReceive(aliId, pageInfo);
            receiver = null;
            aliId = null;
            pageInfo = null;
        }
    }

    public void doLoad(final String aliId){
        loading = true;

        final JSONObject report = new JSONObject();
        report.put("type", "localDataLoad");
        report.put("subType", HomeDataFragment.getCurrentType());
        Async.on(() -> {
            try {
                // A missing key gives an empty string and null; a parse failure is reported and
                // also gives null. Success then stores a null page, so notifyListener delivers
                // nothing and the receiver keeps waiting.
                String cache = PriviVel.account(aliId).getString("page_home_data", "");
                if(!TextUtils.isEmpty(cache)){
                    return JSON.parseObject(cache, HomePageInfo.class);
                }
            }catch (Exception e){
                AppMonitor.Alarm.commitFail("ASHomepage", "Homepage",
                        report.toJSONString(), "-1", e.getMessage());
            }
            return null;
        }).success(info -> {
            LocalHomeDataMgr.this.aliId = aliId;
            LocalHomeDataMgr.this.pageInfo = (HomePageInfo) info;
            loading = false;
            notifyListener();
        }).error(e -> {
            loading = false;
        }).fireAsync();
    }

    public void receiveData(DataReceiver receiver, Fragment fragment, LazyValue<String> aliId){
        this.receiver = receiver;
        // A second call before delivery replaces the earlier receiver. While a load is running,
        // notifyListener has no page and does nothing, so the receiver waits for that load.
        if(this.pageInfo == null && !loading){
            doLoad(aliId.get());
        }else{
            notifyListener();
        }
    }

    private LocalHomeDataMgr(){}

    public static LocalHomeDataMgr getInstance(){
        return LocalHomeDataMgr.Holder.sInstance;
    }

    public static class Holder{
        private static final LocalHomeDataMgr sInstance = new LocalHomeDataMgr();

        private Holder(){}
    }
}
