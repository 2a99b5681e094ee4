/*
 * Connects OpenIM contact-avatar loading to a list adapter of either BaseAdapter or
 * RecyclerView.Adapter type. The constructor takes the account's UserContext from OpenIMManager,
 * creates the head load helper and parser with this object as their callback, and registers for
 * profile updates. Profile updates and notifyDataSetChangedWithAsyncLoad refresh the adapter on
 * the main thread, and the latter also schedules a delayed avatar load. removeListeners must be
 * called to unregister and drop pending work.
 */
package com.taobao.daldafen.module.im.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

public class OpenImAvatarLoadProxy implements IContactProfileUpdateListener ,IWwAsyncBaseAdapter{

    protected OpenIMManager mOpenIMManager;

    private YWContactHeadLoadHelper mHelper;
    private ContactHeadParser mContactHeadParser;

    private Handler uiHander;

    private String accountId;

    /**
     * Kept as Object so either adapter type fits; any other type makes notifyDataSetChanged a
     * no-op.
     */
    private Object adapter;

    public OpenImAvatarLoadProxy(Activity activity,
                                 String accountId,Object adapter) {
        // Bound to the main looper, so posted refreshes and loads run on the UI thread whatever
        // thread posts them.
        uiHander = new Handler(Looper.getMainLooper());
        mOpenIMManager = OpenIMManager.getInstance();
        this.accountId=accountId;
        this.adapter=adapter;
        UserContext userContext = mOpenIMManager.getKit(accountId).getUserContext();
        mHelper = new YWContactHeadLoadHelper(activity, this, userContext);
        mContactHeadParser=new ContactHeadParser(activity,this, userContext);
        addListeners();
    }

    public ContactHeadParser getmContactHeadParser() {
        return mContactHeadParser;
    }

    public ContactHeadLoadHelper getHelper() {
        return mHelper;
    }

    @Override
    public void onProfileUpdate(String userId, String appKey) {
        // Each update posts its own refresh; successive updates are not merged.
        uiHander.post(updateRunnable);
    }

    /**
     * Field initializers run before the constructor body, so this runnable exists before
     * addListeners registers the listener.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    @Override
    public void loadAsyncTask() {
        mHelper.loadAyncHead();
    }

    @Override
    public void notifyDataSetChanged() {
        if(adapter!=null){
            if(adapter instanceof BaseAdapter){
                BaseAdapter baseAdapter=(BaseAdapter)adapter;
                baseAdapter.notifyDataSetChanged();
            }else if(adapter instanceof RecyclerView.Adapter){
                RecyclerView.Adapter ra=(RecyclerView.Adapter)adapter;
                ra.notifyDataSetChanged();
            }
        }

    }

    private Runnable loadTaskRunable = new Runnable() {
        @Override
        public void run() {
            loadAsyncTask();
        }
    };

    @Override
    public void notifyDataSetChangedWithAsyncLoad() {
        notifyDataSetChanged();
        // Debounces the load: calls at 0, 50 and 80 ms leave one pending load, which runs at 180
        // ms.
        uiHander.removeCallbacks(loadTaskRunable);
        uiHander.postDelayed(loadTaskRunable, 100);
    }

    public void addListeners() {
        mOpenIMManager.getIYWContactService(accountId).addProfileUpdateListener(this);
    }


    public void removeListeners() {
        mOpenIMManager.getIYWContactService(accountId).removeProfileUpdateListener(this);
        uiHander.removeCallbacksAndMessages(null);
    }
}
