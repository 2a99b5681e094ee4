/*
 * Runs a stack of page fragments inside one hosting FragmentActivity and launches new hosting
 * activities for page records. The static start method picks the activity class and packs the
 * record into intent extras with newStartPageArguments. When that activity is created,
 * onActivityCreate builds the page stack and registers it with QAPAppPageStackManager.
 * processPageIntent then either restores saved state or passes the extras to startPage, which
 * pushes the record or reuses an earlier one. Back, touch, key, result and trim-memory events are
 * handed to the activity's current fragments, and the activity is finished when its stack runs
 * empty.
 */
package com.alibaba.icbu.iwb.extension.stack;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.container.DefaultQAPFragment;
import com.alibaba.icbu.iwb.extension.container.IQAPFragment;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.QAPBluetoothManager;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * QAP栈管理器
 *
 */
public class QAPStackInstance {

    /**
     * Callback run at the start of every start call, before the activity class is chosen; anything
     * it throws is caught and dropped, so it cannot stop the launch.
     */
    public interface QAPStackRecorder {
        void onStartPage(QAPAppPageRecord record);
    }

    private static QAPStackRecorder sStackRecorder;


    private static final String S_TAG = "QAPStackInstance";
    /**
     * Soft reference to the hosting activity; every method that uses it checks get() for null
     * first and skips its work when the activity is gone.
     */
    private SoftReference<FragmentActivity> mActivityRef;
    /**
     * Maps an activity's hashCode to the instance built for it, so getInstanceHolder can find the
     * instance from the activity alone; the values are soft references.
     */
    private static Map<Integer, SoftReference<QAPStackInstance>> softReferenceMap = new HashMap<>();
    protected IWB qap;
    protected QAPAppPageStackManager qapAppPageStackManager;
    protected QAPAppPageStack qapAppPageStack;
    /**
     * Set in onActivityCreate, then read again from the activity in most event handlers, so those
     * handlers always work on the activity's current FragmentManager.
     */
    private FragmentManager fragmentManager;
    private static boolean isPushPage=false;
    /**
     * The stack last registered with QAPAppPageStackManager by any instance; onActivityDestroy
     * compares against it so that only the latest registrant clears the global stack.
     */
    private static QAPAppPageStack sRegisteredStack;
    /**
     * Zero means no container view was given; getContainerId then uses the activity's content
     * view.
     */
    private int mContainerViewId = 0;


    public static QAPStackInstance getInstanceHolder(Activity instance) {
        if (instance == null) {
            return null;
        }
        // A hit can still yield null, because the soft reference may already have been cleared.
        if(softReferenceMap.containsKey(instance.hashCode())){
            return softReferenceMap.get(instance.hashCode()).get();
        }else{
            return null;
        }
    }

    private void saveInstance(int key,QAPStackInstance instance){
        softReferenceMap.put(key,new SoftReference<>(instance));
    }

    public QAPStackInstance(FragmentActivity activity) {
        mActivityRef = new SoftReference<>(activity);
        saveInstance(activity.hashCode(), this);
    }

    public QAPStackInstance(FragmentActivity activity,int landing_container) {
        mActivityRef = new SoftReference<>(activity);
        mContainerViewId = landing_container;
        saveInstance(activity.hashCode(),this);
    }

    public static void start(Context context, Fragment fragment, QAPAppPageRecord qapAppPageRecord) {
        // The try block holds the caller's callback so that a failure in it cannot stop the page
        // from opening.
        if(sStackRecorder != null ){
            //crash guard
            try {
                sStackRecorder.onStartPage(qapAppPageRecord);
            } catch (Throwable ignored) {}
        }

        Log.d("qap-app", "com.alibaba.icbu.iwb.extension.stack.QAPStackInstance.start");
        Class cls = null;
        // Order of choice: the SDK-wide container activity, then the class named in the page
        // intent, which wins if it loads, then QAPActivity as the fallback. A name that fails to
        // load is only printed, and the earlier choice is kept.
        Class<?> containerActivityClass = QAPSDKManager.getInstance().getContainerActivityClass();
        if(containerActivityClass != null){
            cls = containerActivityClass;
        }
        //提供指定私有容器的接口
        if(!TextUtils.isEmpty(qapAppPageRecord.getQAPAppPageIntent().getActivityClass())){
            try {
                cls = Class.forName(qapAppPageRecord.getQAPAppPageIntent().getActivityClass());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(cls==null){
            cls = QAPActivity.class;
        }

        Intent intent = new Intent(context, cls);
        //最基础的需要加载的参数是必须传入的
        Bundle arguments = newStartPageArguments(qapAppPageRecord);
        // Launch time from elapsedRealtime, added after the page arguments so it overwrites any
        // "time" key that came from them.
        arguments.putLong("time", SystemClock.elapsedRealtime());
        intent.putExtras(arguments);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Log.d("qap-app", "发起intent！com.alibaba.icbu.iwb.extension.stack.QAPStackInstance.start");
        // A request id of 0 or more asks for a result, delivered to the fragment if one is given,
        // else to the calling activity. For example, id -1 always takes the plain startActivity
        // path, even when a fragment is passed. So does a non-negative id with neither a fragment
        // nor an Activity context.
        if (qapAppPageRecord.getCallerRequestId() >= 0 && fragment != null) {
            fragment.startActivityForResult(intent, qapAppPageRecord.getCallerRequestId());
        } else if (qapAppPageRecord.getCallerRequestId() >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, qapAppPageRecord.getCallerRequestId());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 处理一些create逻辑
     * 1、初始化堆栈
     * 2、处理初始化的页面跳转逻辑
     * @param savedInstanceState
     */
    public void onActivityCreate(Bundle savedInstanceState) {
        //项目主要的fragmentManager
        if(mActivityRef != null && mActivityRef.get() != null) {
            // If the activity is already gone, fragmentManager stays null. processPageIntent then
            // does nothing, so no page is shown.
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }
        qap = IWB.getInstance();
        qapAppPageStackManager = QAPAppPageStackManager.getInstance();
        qapAppPageStack = QAPAppPageStack.forContainer(mActivityRef.get(), fragmentManager, getContainerId(),
            new QAPAppPageStack.FragmentStackCallback() {
                @Override
                public void onStackChanged(int backStackCount) {
                    IWBLogUtils.d(S_TAG, "---> onStackChanged:" + backStackCount);
                    // A back stack of zero entries means the last page was removed, so the hosting
                    // activity is finished.
                    if (backStackCount < 1) {
                        QAPStackInstance.this.finish();
                    }
                }
            });

        // The stack is registered globally for this activity and cleared again in
        // onActivityDestroy if no later activity has registered its own.
        qapAppPageStackManager.setQAPAppPageStack(qapAppPageStack);
        sRegisteredStack = qapAppPageStack;
        processPageIntent(true, savedInstanceState);
    }

    public void finish() {
        if(mActivityRef!=null&&mActivityRef.get()!=null){
            Activity activity = mActivityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 此处边界值判断
     */
    protected int getContainerId() {
        // For example, an instance built with the one-argument constructor has id 0 and gets
        // android.R.id.content; a given layout id is returned as is.
        int id = this.mContainerViewId == 0 ? android.R.id.content : this.mContainerViewId;

        return id;
    }

    public void onActivityNewIntent(Intent intent) {
        if (mActivityRef != null && mActivityRef.get() != null) {
            // The new intent is stored on the activity first, because processPageIntent reads its
            // extras from getIntent().
            mActivityRef.get().setIntent(intent);
        }
        processPageIntent(false, null);
    }

    public void onActivityPause() {
    }


    public void onActivityResume() {
    }

    public boolean onActivityBack() {
        try {
            // Returns true only when a visible page fragment consumes back. An exception while
            // asking is logged and counts as not consumed, so the activity can run its own back
            // handling.
            if (hasFragmentProcOnBackPressed()) {
                // fragment proc back event
                return true;
            }

        } catch (Exception e) {
            IWBLogUtils.e(S_TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * 释放部分内存
     * @param trimMemoryLevel
     */
    public void onActivityTrimMemory(int trimMemoryLevel) {
        try {
            if (mActivityRef != null && mActivityRef.get() != null) {
                // Every fragment that implements ComponentCallbacks2 gets the level, whether or
                // not it is visible; any failure is logged and never thrown to the activity.
                fragmentManager = mActivityRef.get().getSupportFragmentManager();
            }

            if (fragmentManager == null) {
                return;
            }
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (fragmentList == null || fragmentList.isEmpty()) {
                return;
            }
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof ComponentCallbacks2) {
                    ((ComponentCallbacks2) fragment).onTrimMemory(trimMemoryLevel);
                }
            }
        } catch (Throwable t) {
            IWBLogUtils.e(S_TAG, "onTrimMemory() failed!", t);
        }
    }

    public void onActivityStop() {

    }

    public void onActivityDestroy() {
        // Clears the global stack only if it still belongs to this instance. For example, activity
        // A registers, then activity B registers, then A is destroyed: B's stack stays registered.
        if (sRegisteredStack == qapAppPageStack) {
            QAPAppPageStackManager.getInstance().setQAPAppPageStack(null);
            sRegisteredStack = null;
        }
    }

    public void reload() {
        processPageIntent(false, null);
    }

    protected void processPageIntent(boolean isCreate, Bundle savedInstanceState) {
        if (mActivityRef != null && mActivityRef.get() != null && fragmentManager != null) {
            int containerId = mContainerViewId;
            if (isCreate){
                // On first creation, saved state takes priority, and the intent extras are not
                // read at all. On a new intent or a reload, the current extras are always started
                // as a page.
                if (savedInstanceState != null) {
                        restorePageStack(savedInstanceState);
                } else if (mActivityRef.get().getIntent() != null && mActivityRef.get().getIntent().getExtras() != null) {
                        startPage(mActivityRef.get().getIntent().getExtras());
                    }
            }else {
                if (mActivityRef.get().getIntent() != null && mActivityRef.get().getIntent().getExtras() != null) {
                    startPage(mActivityRef.get().getIntent().getExtras());
                }
            }
        }
    }

    /**
     * 事件能否被消费
     */
    protected boolean hasFragmentProcOnBackPressed() {
        if(mActivityRef != null && mActivityRef.get() != null) {
            // The first visible IQAPFragment that returns true ends the loop, so fragments later
            // in the FragmentManager's list are not asked.
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null || fragmentList.isEmpty()) {
            return false;
        }
        for (Fragment fragment : fragmentList) {
            if (fragment != null && fragment.isVisible() && fragment instanceof IQAPFragment) {
                if (((IQAPFragment) fragment).onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mActivityRef != null && mActivityRef.get() != null) {
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return;
        }
        // Unlike the back, touch and key handlers, results go to every non-null fragment, visible
        // or not, and there is no early stop.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(mActivityRef != null && mActivityRef.get() != null) {
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null || fragmentList.isEmpty()) {
            return false;
        }
        for (Fragment fragment : fragmentList) {
            // Same dispatch rule as back handling: only visible IQAPFragment instances are asked,
            // and the first to return true consumes the touch.
            if (fragment != null && fragment.isVisible() && fragment instanceof IQAPFragment) {
                if (((IQAPFragment) fragment).dispatchTouchEvent(ev)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(mActivityRef != null && mActivityRef.get() != null) {
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null || fragmentList.isEmpty()) {
            return false;
        }
        for (Fragment fragment : fragmentList) {
            // Only visible IQAPFragment instances are asked; the first one that returns true
            // consumes the key, and false tells the activity nothing handled it.
            if (fragment != null && fragment.isVisible() && fragment instanceof IQAPFragment) {
                if (((IQAPFragment) fragment).onKeyUp(keyCode, event)) {
                    return true;
                }
            }
        }
        return false;
    }


    public void startPage(Bundle bundle) {
        // Reads the key written by newStartPageArguments; a bundle without a record starts
        // nothing.
        QAPAppPageRecord qapAppPageRecord = bundle.getParcelable("qapAppPageRecord");
        if (qapAppPageRecord != null) {
            //首先根据launchmode确定是否需要解决路由重复问题
            if("singleTask".equals(qapAppPageRecord.getQAPAppPage().getLaunchMode())){
                //需要脚判断当前页面是否出现了这个页面
                List<QAPAppPageRecord> qapAppPageRecords = qapAppPageStack.findPageRecordsByPageName(qapAppPageRecord.getName());
                if(!qapAppPageRecords.isEmpty()){
                    //需要将此条先关闭，然后打开最新的
                    QAPAppPageRecord qapAppPageRecordTemp = qapAppPageRecords.get(0);
                    // With singleTask, the first record found under the same name is reused. Its
                    // token moves to the new record, and the stack is reset to it rather than
                    // given a second copy.
                    qapAppPageRecord.setToken(qapAppPageRecordTemp.getToken());
                    showPageAndPopAbove(qapAppPageRecord);
                    return;
                }
            }
            //不需要去重
            startNewPage(qapAppPageRecord);
        }
    }

    protected void startNewPage(final QAPAppPageRecord qapAppPageRecord) {
        Class<? extends Fragment> fragmentClass = getFragmentClass(qapAppPageRecord);
        IWBLogUtils.d(S_TAG, "start new page,name:"+qapAppPageRecord.getName()+" , token:"+qapAppPageRecord.getToken() + "qapAppPageRecord:"+qapAppPageRecord);
        // The fragment class name is saved on the record before the push, so the stack knows which
        // fragment type to build for this page.
        qapAppPageRecord.setPageClassName(fragmentClass.getName());
        qapAppPageStack.push(qapAppPageRecord);
        qapAppPageStack.commit();
    }

    protected void showPageAndPopAbove(final QAPAppPageRecord qapAppPageRecord) {
        IWBLogUtils.d(S_TAG, "start new page,name:"+qapAppPageRecord.getName()+" , token:"+qapAppPageRecord.getToken() + "qapAppPageRecord:"+qapAppPageRecord);
        // Changes to the stack take effect only through commit, which is why every edit here is
        // followed by it.
        qapAppPageStack.popToAndReset(qapAppPageRecord);
        qapAppPageStack.commit();
    }

    protected void restorePageStack(Bundle savedInstanceState) {
        // Rebuilds the stack from the saved bundle and commits it, in place of starting a page
        // from the intent.
        qapAppPageStack.restoreState(savedInstanceState);
        qapAppPageStack.commit();
    }

    public static Bundle newStartPageArguments(QAPAppPageRecord qapAppPageRecord) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("qapAppPageRecord", qapAppPageRecord);
        // Bundle.putAll copies the page's own arguments over the record, so a duplicate key in
        // them replaces the earlier value.
        if (qapAppPageRecord.getQAPAppPageIntent().getArgumentsBundle() != null) {
            arguments.putAll(qapAppPageRecord.getQAPAppPageIntent().getArgumentsBundle());
        }
        // Static flag set each time arguments are built; nothing in this class reads it.
        isPushPage = true;
        return arguments;
    }

    public void closePage(final QAPAppPageRecord qapAppPageRecord) {
        // With one page or none left, closing means finishing the activity and releasing the app's
        // Bluetooth use. If the activity is already gone, the code falls through and pops the
        // record when a stack exists.
        if(qapAppPageStack == null || qapAppPageStack.size() <= 1){
            if(mActivityRef != null&&mActivityRef.get()!=null){
                QAPBluetoothManager.getInstance().onDestroy(mActivityRef.get(), qapAppPageRecord.getQAPAppPage().getAppId());
                finish();
                return;
            }
        }
        if(qapAppPageStack != null){
            qapAppPageStack.pop(qapAppPageRecord);
            qapAppPageStack.commit();
        }
    }

    /**
     * @param beforeCount
     * @param qapAppPageRecord 为了蓝牙关闭
     */
    public void pop(final int beforeCount, final QAPAppPageRecord qapAppPageRecord) {
        // When the requested count equals the stack size, the whole activity is finished instead
        // of popping. For example, a count of 3 on a stack of 3 finishes it, and a count of 1 on a
        // stack of 3 is passed to the stack's pop.
        if (qapAppPageStack.size() == beforeCount) {
            if(mActivityRef != null&&mActivityRef.get()!=null){
                QAPBluetoothManager.getInstance().onDestroy(mActivityRef.get(), qapAppPageRecord.getQAPAppPage().getAppId());
                finish();
                return;
            }
        }
        qapAppPageStack.pop(beforeCount);
        qapAppPageStack.commit();
    }

    public int popTo(final String beforeUrl) {
        Stack<QAPAppPageRecord> qapAppPageRecord = qapAppPageStack.findPageRecordByUrl(beforeUrl);
        // Returns -1 when no page has that URL. Otherwise it pops to the first match found and
        // returns 0.
        if (qapAppPageRecord.size() == 0) {
            return -1;
        }
        qapAppPageStack.popTo(qapAppPageRecord.elementAt(0));
        qapAppPageStack.commit();
        return 0;
    }

    public void closePlugin(final QAPAppPageRecord qapAppPageRecord) {
        // Does nothing when the activity is gone. Otherwise Bluetooth cleanup for the plugin's app
        // id always runs before any page is closed.
        if(mActivityRef != null&&mActivityRef.get()!=null){
            QAPBluetoothManager.getInstance().onDestroy(mActivityRef.get(), qapAppPageRecord.getQAPAppPage().getAppId());
            if (qapAppPageStack.size() <=1){
                finish();
            }else {
                //走关闭逻辑
                qapAppPageStack.close(qapAppPageRecord);
                // Closing the plugin can remove more than one page, so the size is checked again:
                // an empty stack finishes the activity, and anything else is committed.
                if (qapAppPageStack.size() ==0) {
                    finish();
                } else {
                    qapAppPageStack.commit();
                }
            }
        }
    }

    public static Class<? extends Fragment> getFragmentClass(QAPAppPageRecord qapAppPageRecord) {
        // The SDK's configured fragment class is used whenever one is set; it is cast unchecked to
        // a Fragment type. Otherwise DefaultQAPFragment is used.
        Class<?> containerFragmentClass = QAPSDKManager.getInstance().getContainerFragmentClass();
        if(containerFragmentClass != null){
            return (Class<? extends Fragment>) containerFragmentClass;
        }
        return DefaultQAPFragment.class;
    }

    public QAPAppPageStack getQAPAppPageStack() {
        return qapAppPageStack;
    }

    public static void setStackRecorder(QAPStackRecorder stackRecorder) {
        // Static, so a recorder set here applies to every later start call from any instance.
        QAPStackInstance.sStackRecorder = stackRecorder;
    }
}
