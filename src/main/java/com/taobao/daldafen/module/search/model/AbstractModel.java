/*
 * Base for the search models: it keeps the callback, keyword, page counter and next-page flag,
 * runs the subclass loading code as ThreadManager background tasks and delivers the results
 * through a Handler. Subclasses post MSG_SEND_DATA or MSG_SEND_NEXT_DATA messages; ModelHandler
 * routes them to doSendData or doSendNextData, which advance the page count and call the callback.
 * The account and user id are read from the current foreground account on every call.
 */
package com.taobao.daldafen.module.search.model;

import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.taobao.android.qthread.ThreadManager;

import java.lang.ref.WeakReference;

public abstract class AbstractModel implements IModel {

    //第一页数据发送what
    public static final int MSG_SEND_DATA = 1000;
    //下一页数据发送what
    public static final int MSG_SEND_NEXT_DATA = 1001;

    /**
     * 回调
     */
    protected IModelDataCallback mCallback;
    /**
     * 搜索参数
     */
    protected String mkey;
    /**
     * model唯一ID
     */
    protected String uniqueId = getClass().getSimpleName() + " " + Utils.getUUID();

    /**
     * 页码
     */
    protected int mPage = 0;
    /**
     * 是否正在加载下一页数据
     */
    protected boolean mIsLoadingNextPage;
    /**
     * 消息处理
     */
    protected ModelHandler mHandler = new ModelHandler(this);

    /**
     * 数据管理
     */
    protected SearchDataController mDataController;

    /**
     * The handler field is created with the object, and an Android Handler built without a Looper
     * binds to the constructing thread's Looper, so callbacks run on the thread that created the
     * model.
     */
    public AbstractModel() {
        mDataController = new SearchDataController();
    }

    /**
     * 获取当前的userId
     */
    protected long getUserId() {
        // Returns -1 when there is no foreground account, so keys built from it end in "_-1".
        IAccount iAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        if (iAccount != null) {
            return iAccount.getUserId();
        } else {
            return -1;
        }
    }

    /**
     * 获取当前的account
     */
    protected Account getAccount() {
        IAccount iAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        // Null when there is no foreground account.
        return (Account) iAccount;
    }

    /**
     * 业务 type
     */
    protected abstract String getBizType();

    @Override
    public void loadData(IModelDataCallback callback, String key) {
        // A fresh load replaces the callback and keyword and resets the page to 1 before
        // loadBizData runs on a background task.
        mCallback = callback;
        mkey = key;
        mPage = 1;
        ThreadManager.getInstance().submitTask("searchPage", true, true, new Runnable() {
            @Override
            public void run() {
                loadBizData();
            }
        });
    }

    /**
     * model请求业务接口获取数据, 交给子类实现
     */
    protected abstract void loadBizData();


    @Override
    public void loadNextPage(IModelDataCallback callback, String key) {
        mCallback = callback;
        mkey = key;
        // Only one next-page load runs at a time; the flag is cleared only in doSendNextData, so
        // until a MSG_SEND_NEXT_DATA arrives, later calls just update the callback and keyword.
        if (mIsLoadingNextPage) {
            return;
        }
        mIsLoadingNextPage = true;
        //加载下一页数据
        ThreadManager.getInstance().submitTask("searchNextPage", true, true, new Runnable() {
            @Override
            public void run() {
                loadNextPageImp();
            }
        });
    }

    @Override
    public void clearData(final int valueType) {
        // Runs the subclass clearing hook off the calling thread.
        ThreadManager.getInstance().submitTask("clearData", true, true, new Runnable() {
            @Override
            public void run() {
                clearDataImp(valueType);
            }
        });
    }

    /**
     * Default hooks do nothing; subclasses override them.
     */
    protected void loadNextPageImp() {
    }

    protected void clearDataImp(int dataType){
    }


    private void doSendData(Message msg) {
        // Every delivered first-page message advances the page, e.g. loadData sets 1 and the first
        // delivery makes it 2; a model posting several messages advances it once per message.
        mPage++;
        if (mCallback != null) {
            mCallback.onSuccess(msg.arg1, msg.obj);
        } else {
            // With no callback the result is lost, and a failure is reported to monitoring.
            IcbuTrack.icbuMonitorTrack("loadData",
                    new TrackMap().addMap("status", "fail").addMap("error", "callback is null"));
        }
    }

    private void doSendNextData(Message msg) {
        // The flag is cleared before the callback, so the callback can request another page.
        mIsLoadingNextPage = false;
        mPage++;
        if (mCallback != null) {
            mCallback.onNextPage(msg.arg1, msg.obj);
        }
    }

    protected static class ModelHandler extends Handler {
        /**
         * A weak reference keeps pending messages from holding the model; once it is collected,
         * messages are dropped.
         */
        private WeakReference<AbstractModel> model;

        public ModelHandler(AbstractModel model) {
            this.model = new WeakReference(model);
        }

        @Override
        public void handleMessage(Message msg) {
            if (model == null || model.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SEND_DATA:
                    model.get().doSendData(msg);
                    break;
                case MSG_SEND_NEXT_DATA:
                    model.get().doSendNextData(msg);
                    break;
                default:
                    break;
            }

        }
    }
}
