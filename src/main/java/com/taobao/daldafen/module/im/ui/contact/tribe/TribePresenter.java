/*
 * Loads all of the IM account's tribes from the tribe service and sorts them into two reusable
 * TribeGroup buckets: managed, with group id 1, and joined, with group id 2. The constructor
 * creates both groups once, and every request first clears their rows and then refills them.
 * Results go either to the callback passed to requestWWTribe, called directly from the service
 * callback, or, when none is passed, through a main-looper handler to the callback stored by
 * setDataCallBack. A caller that goes away should call clear to drop queued messages and the
 * stored callback.
 */
package com.taobao.daldafen.module.im.ui.contact.tribe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.tribeinfo.ui.contact.TribeAndRoomList;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.daldafen.module.im.ui.contact.bean.MergeTribeInfo;
import com.taobao.daldafen.module.im.ui.contact.bean.TribeGroup;

import java.util.List;

public class TribePresenter {
    private static final String TAG = "TribePresenter";

    /**
     * Callback stored by setDataCallBack for requests made without one; the main-thread handler
     * reads it when it delivers results or failures.
     */
    private IWxCallback mIWxCallback;
    private UserContext userContext;

    private static final int LOAD_GROUP_SUCCESS = 5;

    private static final int LOAD_TB_GROUP_FAILED = 3;
    private static final int LOAD_WW_GROUP_FAILED = 4;

    public static final String G = "G";
    public static final String V = "V";
    private static final String ALL = "";

    private YWIMKit mIMKit;

    public TribePresenter(YWIMKit mIMKit, UserContext userContext) {
        this.mIMKit = mIMKit;
        this.userContext = userContext;
        // The groups are built here once, so every later request and every caller shares these two
        // objects and their row lists.
        mManageTribeGroup = getManageTribeGroup();
        mAddTribeGroup = getAddTribeGroup();
    }

    /**
     * Runs on the main looper, so results sent through LOAD_GROUP_SUCCESS reach the stored
     * callback on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOAD_GROUP_SUCCESS) {
                // requestTribeData issues a single request, so its one message delivers both
                // groups.
                if (mIWxCallback != null) {
                    mIWxCallback.onSuccess(mManageTribeGroup,mAddTribeGroup);
                }
            }
        }
    };

    public void requestTribeData(IWxCallback callback) {
        setDataCallBack(callback);
        // A null callback routes both success and failure through mHandler to mIWxCallback.
        requestWWTribe(null);
    }
    private TribeGroup mManageTribeGroup;

    private TribeGroup mAddTribeGroup;

    /**
     * Empties both groups' rows in place; callers holding these groups see the lists emptied at
     * once, before any new data arrives.
     */
    private void revert(){
        if (mManageTribeGroup != null && mManageTribeGroup.getMergeTribeInfos() != null) {
            mManageTribeGroup.getMergeTribeInfos().clear();
        }
        if(mAddTribeGroup != null && mAddTribeGroup.getMergeTribeInfos() != null){
            mAddTribeGroup.getMergeTribeInfos().clear();
        }
    }

    /**
     * Nothing happens, and no callback fires, when the IM core or its tribe service is missing.
     * Failures are reported on the main thread to wxCallback, or without one to the callback set
     * by setDataCallBack.
     */
    public void requestWWTribe(final IWxCallback wxCallback) {
        // Clearing happens even when the IM core or tribe service is missing, so in that case the
        // groups end up empty.
        revert();
        if (mIMKit != null && mIMKit.getIMCore() != null && mIMKit.getIMCore().getTribeService() != null) {
            mIMKit.getIMCore().getTribeService().getAllTribesFromServer(new IWxCallback() {

                @Override
                public void onSuccess(Object... values) {
                    // A null result returns without notifying either callback.
                    if (values == null) {
                        return;
                    }
                    loadWWGroupSuccess(wxCallback, (List<YWTribe>) values[0]);
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(int errCode, String description) {
                    loadWWGroupFailed(wxCallback);
                }
            });
        }
    }

    public void setDataCallBack(IWxCallback mIWxCallback) {
        this.mIWxCallback = mIWxCallback;
    }

    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
        // With no stored callback, any later handler message has nobody to deliver to.
        mIWxCallback = null;
    }

    public void initAmp() {
    }

    private void loadWWGroupSuccess(IWxCallback callback, List<YWTribe> ywTribes) {
        // These locals are the same objects as the fields, because the constructor already created
        // them, so rows are appended to the shared groups.
        TribeGroup mManageTribeGroup = getManageTribeGroup();
        TribeGroup mAddTribeGroup = getAddTribeGroup();
        if (ywTribes != null) {
            // TribeAndRoomList splits the raw tribes into managed and joined lists; each item
            // becomes a MergeTribeInfo of type 2, the type the fragment's click handler opens.
            TribeAndRoomList tribeAndRoomList = new TribeAndRoomList((List) ywTribes);
            List<IXTribeItem> manageTribe = tribeAndRoomList.getAllManageTribeList();
            List<IXTribeItem> joinTribe = tribeAndRoomList.getAllJoinTribeList();
            if(manageTribe!=null&&manageTribe.size()>0){
                for(int i =  0 ;  i< manageTribe.size(); i++){
                    IXTribeItem val = manageTribe.get(i);
                    MergeTribeInfo mergeTribeInfo = new MergeTribeInfo();
                    mergeTribeInfo.setIXTribeItem(val);
                    mergeTribeInfo.setType(2);
                    mManageTribeGroup.getMergeTribeInfos().add(mergeTribeInfo);
                }
            }
            if(joinTribe!=null){
                for (int i = 0; i < joinTribe.size(); i++) {
                    IXTribeItem val = joinTribe.get(i);
                    MergeTribeInfo mergeTribeInfo = new MergeTribeInfo();
                    mergeTribeInfo.setIXTribeItem(val);
                    mergeTribeInfo.setType(2);
                    mAddTribeGroup.getMergeTribeInfos().add(mergeTribeInfo);
                }
            }
        }
        if (callback != null) {
            // A direct callback runs on whatever thread the tribe service used for onSuccess; only
            // the handler path guarantees the main thread.
            callback.onSuccess(mManageTribeGroup,mAddTribeGroup);
        } else {
            mHandler.sendEmptyMessage(LOAD_GROUP_SUCCESS);
        }
    }

    private void loadWWGroupFailed(final IWxCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The target is chosen when the runnable runs, so a change to the stored callback
                // made in between takes effect when no explicit callback was given.
                IWxCallback target = callback != null ? callback : mIWxCallback;
                if (target != null) {
                    // Error code -1 is reported for every failure; the service's own code and
                    // description are not passed on.
                    target.onError(-1, ALL);
                }
            }
        });
    }

    /**
     * Creates the managed group with id 1 on first use, naming it from a string resource through
     * the application context, and returns the same instance after that.
     */
    private TribeGroup getManageTribeGroup() {
        if (mManageTribeGroup == null) {
            mManageTribeGroup = new TribeGroup();
            mManageTribeGroup.setGroupId(1L);
            mManageTribeGroup.setGroupName(SysUtil.getApplication().getString(R.string.aliwx_tribe_my_managed_tribes));
        }
        return mManageTribeGroup;
    }
    /**
     * Same pattern for the joined group, with id 2.
     */
    private TribeGroup getAddTribeGroup(){
        if(mAddTribeGroup == null){
            mAddTribeGroup = new TribeGroup();
            mAddTribeGroup.setGroupId(2L);
            mAddTribeGroup.setGroupName(SysUtil.getApplication().getString(R.string.aliwx_tribe_my_joined_tribes));
        }
        return mAddTribeGroup;
    }
}
