/*
 * Base fragment that tracks a user id, timing and visibility for its page and ties background work
 * to its own unique id. The user id comes first from saved state, then from arguments, then from
 * the host activity's intent. onCreate records a start time and posts a runnable to the main
 * looper, which measures the entry time. onPause sends that entry time and the time spent since
 * onResume to AppMonitorActivity. Showing or resuming the fragment resends page-appear tracking
 * and resumes or registers a dynamic group module proxy, and onDestroyView tells the proxy it is
 * destroyed. onBackPressed passes the back press on to child fragments.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsGroupModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.DefaultFragmentGroupModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppMonitorActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.FragmentOnBackPressListener;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIInfo;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.android.qthread.uicontroll.UIController;
import com.taobao.top.android.TrackConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QAPBaseFragment extends Fragment implements FragmentOnBackPressListener {

    private static final String sTAG = "BaseFragment";
    protected boolean mNeedReuse;
    protected boolean mHaveCreated;
    /**
     * Made once per instance and used as the console id (through getIdentifier), the UIController
     * key and the ThreadManager group for submitted jobs.
     */
    protected String uniqueId = sTAG + "-" + UUidUtils.getUUID();

    TrackHelper trackHelper;

    protected UIConsole console = new UIConsole();

    private long mStartTime;//进入fragment进行页面性能统计

    /**
     * Time from onCreate until the posted runnable runs on the main looper. It stays 0 until then,
     * and onPause reports whatever value it holds.
     */
    private long mEnterTime;

    private long mInPageStartTime; //启动下startTime

    /**
     * 0 means not yet known; it is filled from saved state, then arguments, or lazily in
     * getUserId.
     */
    private long userId = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Restores the value written by onSaveInstanceState, so the arguments are read only when
        // this yields 0.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("key_user_id");
        }

        // The start time must be taken before the post, because the runnable subtracts it once the
        // main looper runs it.
        mStartTime = SystemClock.elapsedRealtime();
        mHandler.post(mGetCreateTimeRunnable);

        // Subclass openConsole overrides run here, before super.onCreate.
        init();
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();

        /** 埋点页面属性，在这里调用埋点接口统一设置userid */
        if (getArguments() != null) {
            // Reads key "userId", not "key_user_id". A missing key gives 0, so "0" is sent as
            // user_id.
            long usrId = getArguments().getLong("userId");
            java.util.Map<String, String> pros = new java.util.HashMap<String, String>();
            pros.put("user_id", "" + usrId);

            IpcTrackUtilWrapper.updatePageProperties(this, pros);
        }

        if (b != null && userId == 0) {//第一次从参数中取出user_id
            userId = b.getLong("key_user_id");
        }
    }

    /**
     * 设置所属userId
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }


    /**
     * 获取所属userId
     */
    public long getUserId() {
        // Tries the arguments first and then the activity intent, caching the result. For example,
        // arguments without the key give 0, an intent extra of 42 is then used, and later calls
        // return 42 directly.
        if (this.userId == 0 && getArguments() != null) {
            this.userId = getArguments().getLong("key_user_id");
        }

        if (userId <= 0 && this.getActivity() != null) {
            userId = this.getActivity().getIntent().getLongExtra("key_user_id", 0);

        }
        return userId;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * onSaveInstanceState中只存储用户id
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the user id is kept across recreation.
        outState.putLong("key_user_id", userId);
        super.onSaveInstanceState(outState);
    }

    private void init() {
        initUIConsole();
    }

    private void initUIConsole() {
        trackHelper = new TrackHelper();
        // The id is set before openConsole so overrides can see it. The console is then stored
        // under the same identifier, and cleanUp looks it up there.
        console.setID(getIdentifier());
        openConsole(console);
        UIInfo.INSTANCE.addUIConsole(getIdentifier(), console);

    }

    private void initMsgBus() {
        if (console.getMsgBusSwitch()) {
            // Unregistering first keeps a recreated view from registering this fragment twice.
            MsgBus.unregister(this);
            MsgBus.register(this);
        }
    }

    /**
     * 打开需要对UI属性进行配置的地方
     * 
     * @param console
     */
    protected void openConsole(UIConsole console) {
    };

    protected void trackLogs(AppModule appModule, String action) {
        TrackHelper.trackLogs(appModule, action);
    }

    @Override
    public void onResume() {
        super.onResume();
        mInPageStartTime = SystemClock.elapsedRealtime();

        trackLogs(getAppModule(), TrackConstants.ACTION_APPEAR);

        // Disappear is sent before appear so that each resume records a fresh appearance. This
        // only happens when this fragment and its BaseFragment parents are visible.
        if (isVisibleWithParent()) {
            IpcTrackUtilWrapper.pageDisAppear(this);
            IpcTrackUtilWrapper.pageAppearDonotSkip(this);
        }
        // Runs on every resume, so the proxy is either resumed or registered the first time.
        registerGroupModuleProxy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 获取当前的系统时间
        long endTime = SystemClock.elapsedRealtime();
        // If onPause runs without a prior onResume, mInPageStartTime is 0 and this is the full
        // elapsed-realtime value.
        long stayTime = endTime - mInPageStartTime;
        java.util.Map<String, String> dimenValue = new java.util.HashMap<String, String>();
        dimenValue.put("page", this.getClass().getSimpleName());
        java.util.Map<String, Double> measureValue = new java.util.HashMap<String, Double>();
        measureValue.put("stay_time", (double)stayTime);
        // Still 0 if the create-time runnable has not run yet.
        measureValue.put("enter_time", (double)mEnterTime);
        AppMonitorActivity.commit(dimenValue, measureValue);
        mInPageStartTime = 0;
    }


    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming shown repeats the onResume work. Both directions are passed on to the children.
        if (!hidden) {

            //重新派发
            registerGroupModuleProxy();

            if (isVisibleWithParent()) {
                IpcTrackUtilWrapper.pageDisAppear(this);
                IpcTrackUtilWrapper.pageAppearDonotSkip(this);
            }
        }
        onChildHiddendChange(hidden);
    }

    /**
     * Walks up the parent chain while each parent is a BaseFragment; a parent of any other type
     * ends the check at this fragment.
     */
    public boolean isVisibleWithParent() {
        Fragment parentFragment = getParentFragment();

        if (parentFragment instanceof BaseFragment) {
            return isVisible() && getUserVisibleHint() && ((BaseFragment) parentFragment).isVisibleWithParent();
        } else {
            return isVisible() && getUserVisibleHint();
        }

    }

    /**
     * Forwards only to child BaseFragments that are visible and have the user-visible hint set.
     */
    public void onChildHiddendChange(boolean hidden) {
        FragmentManager fm = getChildFragmentManager();
        if (fm != null) {
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f instanceof BaseFragment && f.getUserVisibleHint() && f.isVisible()) {
                        f.onHiddenChanged(hidden);
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view, so subclasses build one. They must call super so that MsgBus
        // registration and DB access tracing still happen.
        setHasOptionsMenu(true);
        initMsgBus();
        if (DBManager.instance() != null) {
            DBManager.instance()
                .registerAccessTrace(getClass().getSimpleName());
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // A reused fragment skips all teardown: MsgBus stays registered, UIController is not
        // destroyed and the group module proxy is not notified.
        if (mNeedReuse) {
            super.onDestroyView();
            return;
        }

        UIController.onDestroy(String.valueOf(getUniqueId()));
        cleanUp();
        if (DBManager.instance() != null) {
            DBManager.instance()
                .unregisterPrintAccessTrace(getClass().getSimpleName());
        }
        super.onDestroyView();
        ///通知动态模块代理destroied
        dispatchOnGroupModuleDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void cleanUp() {
        // Looks up the console registered in initUIConsole under the same identifier.
        if (UIInfo.INSTANCE.getUIConsole(getIdentifier())
            .getMsgBusSwitch()) {
            MsgBus.unregister(this);
        }
    }

    protected String getIdentifier() {
        return getUniqueId();
    }

    @Override
    public void onStart() {
        super.onStart();
        // UIController for this id is resumed on start, paused on stop and destroyed in
        // onDestroyView.
        UIController.onResume(String.valueOf(getUniqueId()));
    }

    @Override
    public void onStop() {
        super.onStop();
        UIController.onPause(String.valueOf(getUniqueId()));
    }

    @Override
    public void onDestroy() {
        IpcTrackUtilWrapper.clearSkipFragmentTracker(this);
        super.onDestroy();
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    /* ************** thread manager actions begin ************* */
    protected void submitJob(String key, Runnable job) {
        // Jobs are grouped under this fragment's unique id. The last argument is true here and
        // false in the NoCancel variants.
        ThreadManager.getInstance()

            .submit(job, key, getUniqueId(), true);
    }

    protected void submitJob(Runnable job) {
        ThreadManager.getInstance()

            .submit(job, getUniqueId(), true);
    }

    protected void submitJobNoCancel(String key, Runnable job) {
        ThreadManager.getInstance()

            .submit(job, key, getUniqueId(), false);
    }

    protected void submitJobNoCancel(Runnable job) {
        ThreadManager.getInstance()

            .submit(job, getUniqueId(), false);
    }

    protected boolean cancel(String key) {
        ThreadManager.getInstance()

            .cancel(key, getUniqueId());
        // Returns true whether or not a job was found.
        return true;
    }

    /* ************** thread manager actions end ************* */

    public boolean isResumeAndVisible() {
        // Unlike isVisibleWithParent, this ignores the user-visible hint and the parents.
        return isResumed() && !isHidden();
    }

    @Override
    public boolean onBackPressed() {
        try {
            // If any child exists, the first child that consumes the press ends the search. If
            // none does, the result is false and this fragment's own back stack is not popped. The
            // back stack is popped only when there are no children. Any exception is logged and
            // the result is false.
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment f : fragments) {
                    if (f instanceof FragmentOnBackPressListener && ((FragmentOnBackPressListener) f).onBackPressed()) {
                        return true;
                    }
                }
            } else if (getFragmentManager().getBackStackEntryCount() > 0) {
                return getFragmentManager().popBackStackImmediate();
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, "onBackPressed() exception !", e);
        }
        return false;
    }

    /**
     * Bound to the main looper so the create-time runnable runs after the current main-thread
     * work.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mGetCreateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            long stopTime = SystemClock.elapsedRealtime();
            mEnterTime = stopTime - mStartTime;
            LogUtil.d(sTAG,"switch time:"+mEnterTime);
        }
    };


    protected AppModule getAppModule() {
        // Null by default, so trackLogs gets no module unless overridden.
        return null;
    }

    /**
     * 默认为空实现 ，需要进行动态模块管理的界面 需要实现此接口
     */
    public ModuleCodeInfo getGroupModuleInfo() {
        return null;
    }

    /**
     * 通知动态模块代理onResume
     */
    private void registerGroupModuleProxy() {
        ModuleCodeInfo info = getGroupModuleInfo();
        DynamicModuleProxy proxy = DynamicModuleProxy.getInstance();
        // Does nothing unless a module info and a proxy singleton both exist.
        if (info != null && proxy != null) {

            if (proxy.hasGroupModuleProxy(getGroupModuleInfo())) {
                proxy.onGroupModuleResume(getGroupModuleInfo());
            } else {
                //注册代理
                proxy.registerGroupModuleProxy(getGroupModuleProxy());
            }
        }

    }

    /**
     * 通知动态模块代理destroied
     */
    private void dispatchOnGroupModuleDestroy() {
        ModuleCodeInfo info = getGroupModuleInfo();
        DynamicModuleProxy.getInstance()
            .dispatchOnGroupModuleDestroy(info);
    }

    protected AbsGroupModuleProxy getGroupModuleProxy() {
        ModuleCodeInfo info = getGroupModuleInfo();
        if (info != null) {
            // Wraps this fragment together with its module info; returns null when there is no
            // module info.
            return new DefaultFragmentGroupModuleProxy(info, this);
        }

        return null;
    }

}
