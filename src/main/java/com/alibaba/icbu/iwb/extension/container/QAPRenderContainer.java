/*
 * Hosts a QAP page inside a fragment by delegating lifecycle, navigation, bridge and getter calls
 * to an AbstractQAPContainerInstance built by QAPContainerInstanceFactory. It also turns global
 * layout changes into keyboard events for the page. Back, close and reload are first offered to
 * the page as bridge events, and the native action runs only when the page's callback reports
 * fail. For type 2 instances, render errors drive recovery: a package-hit report, removal and
 * re-download of the offline package, or replacing the instance with a downgrade instance.
 * onFragmentCreate must run first, because most methods use mQapContainerInstance without a null
 * check; only getQAPPageRecord and onActivityResult create it lazily.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.download.QAPPackageDownloader;
import com.alibaba.icbu.iwb.extension.plugin.download.UpdateCallback;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;
import com.alibaba.icbu.iwb.extension.stack.DefaultCallbackConext;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.component.CoProgressDialog;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.weex.common.WXErrorCode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QAPRenderContainer implements IQAPRenderListener, INavigatorHandler {

    /**
     * Last measured keyboard height in pixels, with the bottom bar subtracted. It keeps its value
     * across layout passes where no keyboard is seen.
     */
    private int keyboardHeight;

    /**
     * Gap below the visible frame taken as the navigation bar. It is set from the first gap
     * smaller than a third of the screen while it is still zero, and is subtracted from every
     * later keyboard gap.
     */
    private int bottomBarHeight;

    /**
     * Whether the previous layout pass judged the keyboard shown. It selects which pair of
     * keyboard events the next pass sends.
     */
    private boolean isShowKeyboard;

    private Fragment mFragment;

    private View mContainerView;

    /**
     * Delegate for nearly every call. onError can replace it with a downgrade instance, and the
     * factory's result is stored even when it is null.
     */
    private AbstractQAPContainerInstance mQapContainerInstance;

    /**
     * Record handed to the factory. It stays null when the two-argument constructor is used.
     */
    private QAPAppPageRecord mQAPPageRecord;

    private CoStatusLayout mStatusLayout;

    /**
     * Status code mapped to an (image id, string id) pair filled by setStatus. onError only reads
     * key 3, the failure status.
     */
    private SparseArray<Pair<Integer, Integer>> statusMap = new SparseArray<Pair<Integer, Integer>>();

    /**
     * Progress dialog created lazily by dialogRunnable and reused by later downloads of this
     * container.
     */
    private CoProgressDialog dialog;

    /**
     * Becomes true once the "packageHit" alarm has been sent, so onViewCreated and onError report
     * at most one hit per container.
     */
    private boolean packageHit;

    /**
     * Set by the first type-2 error that onError handles in the foreground. After that, any
     * further error takes the downgrade branch, and hit reports use type "downloadPackage" instead
     * of "local".
     */
    private volatile boolean shouldDegrade;

    /**
     * With this constructor mQAPPageRecord stays null, so the factory receives a null record.
     */
    public QAPRenderContainer(Fragment qapRenderFragment, IQAPRenderListener loadQAPPageListener) {
        this.mFragment = qapRenderFragment;
        this.mLoadQAPWeexPageListener = loadQAPPageListener;
    }

    public QAPRenderContainer(Fragment qapRenderFragment, QAPAppPageRecord pageRecord, IQAPRenderListener loadQAPWeexPageListener) {
        this.mFragment = qapRenderFragment;
        this.mQAPPageRecord = pageRecord;
        this.mLoadQAPWeexPageListener = loadQAPWeexPageListener;
    }

    /**
     * Must be called before the other lifecycle and delegating methods, since they dereference the
     * instance this creates.
     */
    public void onFragmentCreate(Bundle savedInstanceState) {
        mQapContainerInstance = QAPContainerInstanceFactory.create(mFragment, mQAPPageRecord, this);
        mQapContainerInstance.onFragmentCreate(savedInstanceState);
    }

    /**
     * The layout listener is registered before the instance builds its view, so the first layout
     * of the page's content is also measured.
     */
    public void onFragmentCreateView(ViewGroup mContentView, Bundle savedInstanceState) {
        // Runs on every layout pass of the content view. It compares the window's visible frame
        // with the root view height to infer the keyboard state, then sends event pairs only when
        // the state changes or the keyboard stays up.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mFragment.isVisible()) {
                    return;
                }
                Activity activity = mFragment.getActivity();
                if (activity == null) {
                    return;
                }
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // Example: screen height 2400 gives a threshold of 800. A first pass with r.bottom
                // 2280 gives a gap of 120, which is recorded as bottomBarHeight. A pass with
                // r.bottom 1300 gives a gap of 1100, so keyboardHeight becomes 1100 - 120 = 980.
                int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
                int heightDiff = screenHeight - r.bottom; // 软键盘或者底部bar
                int threshold = screenHeight / 3; // 当软键盘或者底部bar很小的时候，
                if (bottomBarHeight == 0 && heightDiff < threshold) { // 第一次，不是软键盘，而是bottomBar
                    bottomBarHeight = heightDiff;
                }
                if (heightDiff > threshold) { // 大于某一个值，可以认为已经弹出键盘
                    keyboardHeight = heightDiff - bottomBarHeight;
                }
                // When the gap is at or below the threshold, keyboardHeight keeps its old value.
                // That value is used only in the show and change branches, which need a gap above
                // the threshold; hide events send 0.
                int result = keyboardHeight;
                int width = mFragment.getResources().getDisplayMetrics().widthPixels;
                // Converts pixels to a 750-unit-wide page scale. Multiplying before dividing keeps
                // integer precision: 980 * 750 / 1080 truncates to 680.
                result = result * 750 / width;
                // Transitions: hidden to shown sends the Show pair, shown to hidden sends the Hide
                // pair with height 0, and shown to shown sends the ChangeFrame pair on every pass
                // even if the height is unchanged. Hidden to hidden sends nothing.
                if (isShowKeyboard) {  // 键盘已经弹出
                    if (heightDiff <= threshold) { //本来是弹出来了，但是后来隐藏了，可以认为隐藏了
                        isShowKeyboard = false;
                        sendKeyboardEvent("KeyboardWillHide", 0);
                        sendKeyboardEvent("KeyboardDidHide", 0);
                    } else {  // 本来是弹出了，后来还是弹出来了，而且高度很可能变化了，比如原来是数字的，现在又切换成了中文的
                        sendKeyboardEvent("KeyboardWillChangeFrame", result);
                        sendKeyboardEvent("KeyboardDidChangeFrame", result);
                    }
                } else { // 键盘没有弹出来
                    if (heightDiff > threshold) { // 键盘弹出
                        isShowKeyboard = true;
                        sendKeyboardEvent("KeyboardWillShow", result);
                        sendKeyboardEvent("KeyboardDidShow", result);
                    }
                }

            }
        });
        mQapContainerInstance.onFragmentCreateView(mContentView, savedInstanceState);
    }

    /**
     * Payload is {height, duration: 0} sent to QAPGlobalEventCenter. The default callback context
     * means no native action follows whether the page handles the event or not.
     */
    public void sendKeyboardEvent(String eventName, int height) {
        JSONObject object = new JSONObject();
        object.put("height", height);
        object.put("duration", 0);
        fireEvent("QAPGlobalEventCenter", eventName, object, new DefaultCallbackConext());
    }

    @Override
    public boolean onBack() {
        boolean result = false;
        if (mQapContainerInstance.getContainer().proxyBack()) {
            fireEvent("QAPPageEventCenter", "back", null, new CallbackContext() {
                @Override
                public void notify(BridgeResult result) {

                }

                @Override
                public void success(BridgeResult result) {
                }

                @Override
                public void fail(BridgeResult result) {
                    mQapContainerInstance.goBack();
                }
            });
            result = true;
        }
        return result;
    }

    @Override
    public boolean goBack() {
        return mQapContainerInstance.goBack();
    }

    @Override
    public void onClose() {
        fireEvent("QAPPageEventCenter", "close", null, new CallbackContext() {
            @Override
            public void notify(BridgeResult result) {

            }

            @Override
            public void success(BridgeResult result) {
            }

            @Override
            public void fail(BridgeResult result) {
                mQapContainerInstance.closePlugin();
            }
        });
    }

    @Override
    public void close() {
        mQapContainerInstance.closePlugin();
    }

    /**
     * The caller argument is not used; the result code passed on is always RESULT_OK.
     */
    public void setResult(int caller, Bundle bundle) {
        mQapContainerInstance.setResult(Activity.RESULT_OK, bundle);
    }

    public void pop() {
        mQapContainerInstance.finishPage();
    }

    @Override
    public void onReload() {
        fireEvent("QAPPageEventCenter", "reload", null, new CallbackContext() {
            @Override
            public void notify(BridgeResult result) {

            }

            @Override
            public void success(BridgeResult result) {
            }

            @Override
            public void fail(BridgeResult result) {
                reload();
            }
        });
    }

    @Override
    public boolean canGoBack() {
        return mQapContainerInstance.canGoBack();
    }

    @Override
    public void fireEvent(String className, String eventName, JSONObject object, CallbackContext callbackContext) {
        fireEvent(className, eventName, object, false, callbackContext);
    }

    /**
     * Uses the bridge method name "fireEvent"; broadcast is carried to the page as the "sticky"
     * flag.
     */
    public void fireEvent(String className, String eventName, JSONObject object, boolean broadcast, CallbackContext callbackContext) {
        fireEvent(className, "fireEvent", eventName, object, broadcast, callbackContext);
    }

    /**
     * Wraps the event as a bridge request whose params JSON is {"event", "info", "sticky"}, sent
     * through the instance's current page context. Because the context is looked up at call time,
     * a replaced instance receives later events.
     */
    public void fireEvent(String className, String method, String eventName, JSONObject object, boolean broadcast, CallbackContext callbackContext) {
        RequestContext requestContext = new RequestContext();
        requestContext.className = className;
        requestContext.methodName = method;
        JSONObject params = new JSONObject();
        params.put("event", eventName);
        params.put("info", object);
        params.put("sticky", broadcast);
        requestContext.params = params.toJSONString();
        IPageContext container = mQapContainerInstance.getContainer();
        container.call(requestContext, callbackContext);
    }

    @Override
    public void removeEvent(String eventName) {
        IPageContext container = mQapContainerInstance.getContainer();
        RequestContext requestContext = new RequestContext();
        requestContext.className = "QAPPageEventCenter";
        requestContext.methodName = "removeListener";
        JSONObject params = new JSONObject();
        params.put("event", eventName);
        requestContext.params = params.toJSONString();
        CallbackContext callbackContext = new CallbackContext() {
            @Override
            public void notify(BridgeResult result) {

            }

            @Override
            public void success(BridgeResult result) {

            }

            @Override
            public void fail(BridgeResult result) {

            }
        };
        container.call(requestContext, callbackContext);
    }

    public void onFragmentStart() {
        mQapContainerInstance.onFragmentStart();
    }

    public void onFragmentResume() {
        mQapContainerInstance.onFragmentResume();
    }

    /**
     * A result can arrive before onFragmentCreate, so the instance is created here on demand. An
     * instance created this way has not been through onFragmentCreate.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mQapContainerInstance == null) {
            mQapContainerInstance = QAPContainerInstanceFactory.create(mFragment, mQAPPageRecord, this);
        }
        mQapContainerInstance.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads directly when the record has no app or the app has no offline package URL. Otherwise
     * download() fetches and unzips the package and loads the page afterwards, on both success and
     * failure. getQAPPageRecord may create the instance if it does not exist yet.
     */
    public void loadPage() {
        // 准备检查app

        QAPApp app = getQAPPageRecord().getQAPApp();

        if (app == null) {
            mQapContainerInstance.loadPage();
            return;
        }

        // 存在有些应用没有下发离线包地址的
        if (TextUtils.isEmpty(app.getPackageUrl())) {
            mQapContainerInstance.loadPage();
            return;
        }
        download();
    }

    @Override
    public void reload() {
        mQapContainerInstance.reload();
    }

    public void onFragmentHiddenChanged(boolean hidden) {
        mQapContainerInstance.onFragmentHiddenChanged(hidden);
    }

    public void onFragmentPause() {
        mQapContainerInstance.onFragmentPause();
    }

    public void onFragmentSaveInstanceState(Bundle outState) {
        mQapContainerInstance.onFragmentSaveInstanceState(outState);
    }

    public void onFragmentStop() {
        mQapContainerInstance.onFragmentStop();
    }


    public void onFragmentDestroy() {
        mQapContainerInstance.onFragmentDestroy();
    }

    public void onNewIntent() {
        mQapContainerInstance.onNewIntent();
    }

    @Override
    public void onViewCreated(View view, String url) {
        if (mQapContainerInstance.getType() == 2 && !packageHit && !TextUtils.equals(getCallerAppKey(), getAppKey())) {
            JSONObject arg = new JSONObject();
            arg.put("appKey", getAppKey());
            arg.put("qapAppVersion", getAppVersion());
            if (!shouldDegrade) { // 没降级才上报这个
                arg.put("type", "local");
            }else{
                arg.put("type", "downloadPackage");
            }
            JSONObject result = new JSONObject();
            result.put("isSuccess", true);
            result.put("arg", arg);
            QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "packageHit", result);
            packageHit = true;
        }
        if (mLoadQAPWeexPageListener != null) {
            mLoadQAPWeexPageListener.onViewCreated(view, url);
        }
    }

    @Override
    public void onError(String errCode, String msg) {
        if(mLoadQAPWeexPageListener != null){
            mLoadQAPWeexPageListener.onError(errCode, msg);
        }
        // Only type 2 instances get recovery or downgrade; any other type just reports a
        // trouble-shooting record.
        if (getType() == 2) {
            // FILE_NOT_FOUND means the local package was missing, so it is not reported as a
            // successful hit.
            if (!packageHit && !TextUtils.equals(getCallerAppKey(), getAppKey()) && !TextUtils.equals(errCode, "FILE_NOT_FOUND")) {
                JSONObject result = new JSONObject();
                JSONObject arg = new JSONObject();
                arg.put("appKey", getAppKey());
                arg.put("qapAppVersion", getAppVersion());
                if (!shouldDegrade) { // 没降级才上报这个
                    arg.put("type", "local");
                }else{
                    arg.put("type", "downloadPackage");
                }
                result.put("isSuccess", true);
                result.put("arg", arg);
                QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "packageHit", result);
                packageHit = true;
            }
            // 判断是否为需要降级的错误
            boolean degrade = false;
            // An error code of the form "x|..." degrades only when the part before the first "|"
            // is "1": "1|abc" degrades and "0|abc" does not. Any other code degrades only if it
            // equals one of the four Weex degrade codes.
            if(!TextUtils.isEmpty(errCode) && errCode.contains("|")){
                degrade = TextUtils.equals("1", errCode.substring(0, errCode.indexOf("|")));
            }else{
                degrade = TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR.getErrorCode()) ||
                        TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getErrorCode()) ||
                        TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR.getErrorCode()) ||
                        TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_OTHER_CAUSE_DEGRADTOH5.getErrorCode());
            }
            // 当前页面在前台时才进行处理
            if (mFragment.isDetached() || !mFragment.isVisible() || mFragment.getActivity().isFinishing()) {
                return;
            }
            // First-chance recovery for an error that is not a degrade error. Each branch sets
            // shouldDegrade, so the next error goes to the downgrade branch below instead of
            // retrying again.
            if (!degrade && !shouldDegrade) {
                if(!shouldDegrade){
                    // The local package is missing or broken. The failure is reported, this
                    // package's directory (keyed by space id, app id and package MD5) is removed,
                    // and it is downloaded again. download() then loads the page once unzipping
                    // ends.
                    if (TextUtils.equals(errCode, "FILE_NOT_FOUND")) {
                        shouldDegrade = true;
                        BridgeResult result = new BridgeResult();
                        result.setErrorCode("QAP_FILE_NOT_FOUND");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_failed_to_load_local_resource));
                        JSONObject error = new JSONObject();
                        error.put("errorCode", errCode);
                        error.put("errorMsg", msg);
                        result.setData(error);
                        QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(
                                getUuid(), IWB.getApplication().getString(R.string.home_controller_page_open), false, result.getResult());
                        QAPPackageManager.getInstance().removePackageDir(getQAPPageRecord().getQAPApp().getSpaceId(),
                                getQAPPageRecord().getQAPApp().getId(), getQAPPageRecord().getQAPApp().getPackageMD5());
                        download();
                    }else if(TextUtils.equals(errCode,"ERR_INSECURITY")){
                        //JS签名检查算法未通过
                        shouldDegrade = true;
                        QAPPackageManager.getInstance().cleanAppDir(getSpaceId(),getAppId());
                        BridgeResult result = new BridgeResult();
                        result.setErrorCode("QAP_INSECURITY");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_page_security_verification_failed));
                        JSONObject error = new JSONObject();
                        error.put("errorCode", errCode);
                        error.put("errorMsg", msg);
                        result.setData(error);
                        QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(
                                getUuid(), IWB.getApplication().getString(R.string.home_controller_page_open), false, result.getResult());
                        QAPPackageManager.getInstance().removePackageDir(getQAPPageRecord().getQAPApp().getSpaceId(),
                                getQAPPageRecord().getQAPApp().getId(), getQAPPageRecord().getQAPApp().getPackageMD5());
                        download();
                    } else {
                        shouldDegrade = true;
                        BridgeResult result = new BridgeResult();
                        result.setErrorCode("QAP_RENDER_FAIL");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_failed_to_render_with_weex_container));
                        if (TextUtils.equals(errCode, "ERR_RENDER_FAIL") ||
                                TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getErrorCode()) ||
                                TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_NETWORK_CHECK_CONTENT_LENGTH_FAILED.getErrorCode())) {
                            result.setErrorCode("QAP_RENDER_FAIL");
                            result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_failed_to_render_with_weex_container));
                        } else {
                            result.setErrorCode("QAP_EXCEPTION");
                            result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_exception_in_weex_page_execution));
                        }
                        JSONObject error = new JSONObject();
                        error.put("errorCode", errCode);
                        error.put("errorMsg", msg);
                        error.put("url", getNakeValue());
                        result.setData(error);
                        QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(
                                getUuid(), IWB.getApplication().getString(R.string.qapcontainer_page_page_rendering), false, result.getResult());
                        // When both a status layout and a container view were supplied, the
                        // failure status is shown (with the custom image and text from
                        // setStatus(3, ...) if given), the page is hidden, and no retry happens.
                        // Otherwise the same instance simply loads the page again.
                        if (mStatusLayout != null && mContainerView != null) {
                            // 3: 失败状态
                            Pair<Integer, Integer> pair = statusMap.get(3);
                            if (pair != null) {
                                mStatusLayout.setStatus(3, pair.first, pair.second);
                            }
                            mStatusLayout.setStatus(3);
                            mStatusLayout.setVisibility(View.VISIBLE);
                            mContainerView.setVisibility(View.GONE);
                            return;
                        }
                        mQapContainerInstance.loadPage();
                        return;
                    }
                }
            } else {
                // Reached when the error code itself asks for a downgrade, or when an earlier
                // error already set shouldDegrade. Every path here reports
                // QAP_DOWNGRADE_EXCEPTION; only the message differs.
                BridgeResult result = new BridgeResult();
                if (degrade) {
                    result.setErrorCode("QAP_DOWNGRADE_EXCEPTION");
                    result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_page_rendering_exception));
                } else {
                    if(TextUtils.equals(errCode,"FILE_NOT_FOUND")){
                        result.setErrorCode("QAP_DOWNGRADE_EXCEPTION");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_plugin_page_triggers_downgrade_not_found));
                    }else if(TextUtils.equals(errCode,"ERR_RENDER_FAIL")){
                        result.setErrorCode("QAP_DOWNGRADE_EXCEPTION");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_page_rendering_exception));
                    }else{
                        result.setErrorCode("QAP_DOWNGRADE_EXCEPTION");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_package_safety_verification_triggers_degradation));
                    }
                }
                JSONObject error = new JSONObject();
                error.put("url", getNakeValue());
                result.setData(error);
                QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(
                        getUuid(), IWB.getApplication().getString(R.string.circles_video_downgrade_judgment), false, result.getResult());
                // 走降级的流程
                IWBLogUtilsExt.w(mQapContainerInstance.getQAPPageRecord(), "air发布页面触发降级逻辑");
                mQapContainerInstance.onFragmentPause();
                mQapContainerInstance.onFragmentStop();
                mQapContainerInstance.onFragmentDestroy();
                INavigatorSetter setter = mQapContainerInstance.getNavigatorSetter();
                ViewGroup mContentView = mQapContainerInstance.getContainerView();
                mQapContainerInstance = QAPContainerInstanceFactory.createDowngrade(mFragment, mQapContainerInstance.getQAPPageRecord(), errCode, this);
                // The new instance goes through create, create-view, start, resume and load with
                // no saved state, just like a fresh fragment would. All of these steps are skipped
                // if the factory returns null.
                if (mQapContainerInstance != null) {
                    mQapContainerInstance.setNavigatorSetter(setter);
                    mQapContainerInstance.onFragmentCreate(null);
                    mQapContainerInstance.onFragmentCreateView(mContentView, null);
                    mQapContainerInstance.onFragmentStart();
                    mQapContainerInstance.onFragmentResume();
                    mQapContainerInstance.loadPage();
                }
                // An "openApp" alarm with isSuccess false is sent for every downgrade, carrying
                // client, JS SDK and system versions and the app key.
                JSONObject properties = new JSONObject();
                String clientVersion = QAPSDKManager.getInstance().getEnvironmentInfo().getAppVersion();
                String systemVersion = Build.VERSION.RELEASE;
                String jssdkVersion = JSServiceManager.getVersion();
                properties.put("clientVersion", clientVersion);
                properties.put("jssdkVersion", jssdkVersion);
                properties.put("systemVersion", systemVersion);
                properties.put("appKey",getAppKey());
                JSONObject alarmResult = new JSONObject();
                alarmResult.put("arg", properties);
                alarmResult.put("isSuccess", false);
                alarmResult.put("errorCode", "DOWNGRADE_EXCEPTION");
                alarmResult.put("errorMsg", msg);
                QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "openApp", alarmResult);
            }
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_RENDER_FAIL");
            result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_failed_to_render_with_h_container));
            JSONObject error = new JSONObject();
            error.put("errorCode", errCode);
            error.put("errorMsg", msg);
            error.put("url", getNakeValue());
            result.setData(error);
            QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(
                    getUuid(), IWB.getApplication().getString(R.string.qapcontainer_page_page_rendering), false, result.getResult());
        }
    }

    /**
     * Bound to the main looper, so dialog updates and page loads from download callbacks run on
     * the main thread whatever thread the downloader calls back on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted with a 100 ms delay and removed on unzip success or any failure, so a download that
     * finishes in time never shows a dialog.
     */
    private Runnable dialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (dialog == null) {
                dialog = new CoProgressDialog(mFragment.getActivity());
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    };

    /**
     * Does nothing if the fragment is no longer in the foreground when the posted task runs; in
     * that case no download starts and no page is loaded.
     */
    private void download() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFragment.isDetached() || !mFragment.isVisible() || mFragment.getActivity().isFinishing()) {
                    return;
                }
                // 这里暂定可以显示一个弹窗
                mHandler.postDelayed(dialogRunnable, 100);
                QAPPackageDownloader.getInstance().downloadPackage(getUuid(), getQAPPageRecord().getQAPApp(), new UpdateCallback() {
                    @Override
                    public void onDownloadStart() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mFragment.isDetached() || !mFragment.isVisible() || mFragment.getActivity().isFinishing()) {
                                    return;
                                }
                                if (dialog != null) {
                                    dialog.setMessage(mFragment.getResources().getString(R.string.qap_loading_downloading));
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadSuccess(File unZipFile) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                IWBLogUtils.d(getAppId(), "重新下载离线包成功");
                                iwbTrackSuccess("IWBDownload");
                                if (mFragment.isDetached() || !mFragment.isVisible() || mFragment.getActivity().isFinishing()) {
                                    return;
                                }
                                if (dialog != null) {
                                    dialog.setMessage(mFragment.getResources().getString(R.string.qap_loading_unpack_pkg));
                                }
                            }
                        });
                    }

                    @Override
                    public void onUnzipSuccess(final File unZipFile) {
                        HashMap<String, String> downgradeParams = new HashMap<>();
                        downgradeParams.put("isDowngraded", String.valueOf(false));
                        QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "IWBDowngrade", 0, downgradeParams);
                        iwbTrackSuccess("IWBUnzip");
                        mHandler.removeCallbacks(dialogRunnable);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                IWBLogUtils.d(getAppId(), "重新解压离线包成功：" + unZipFile.getAbsolutePath());
                                // When the page has left, an open dialog is dismissed but the page
                                // is not loaded.
                                if (mFragment.isDetached() || !mFragment.isVisible() || mFragment.getActivity() == null || mFragment.getActivity().isFinishing()) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    return;
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                mQapContainerInstance.loadPage();
                            }
                        });
                    }

                    @Override
                    public void onDownloadFail(String errCode, String errMsg) {
                        // Download and unzip failures share fail(), differing only in their log
                        // text and span name.
                        IWBLogUtils.d(getAppId(), "重新下离线包失败：" + errCode);
                        iwbTrackFail("IWBDownload", errCode, errMsg);
                        fail(errCode, errMsg);
                    }

                    @Override
                    public void onUnzipFail(String errCode, String errMsg) {
                        IWBLogUtils.d(getAppId(), "重新解压离线包失败：" + errCode);
                        iwbTrackFail("IWBUnzip", errCode, errMsg);
                        fail(errCode, errMsg);
                    }

                    // Marks the attempt as downgraded. After the foreground check, it reports a
                    // failed package hit when the caller app differs, and swaps the page value for
                    // the air URL from IWBRenderConfig when one is found. Any exception there
                    // leaves the value unchanged. The page is then loaded either way.
                    private void fail(final String errCode, final String errMsg) {
                        HashMap<String, String> downgradeParams = new HashMap<>();
                        downgradeParams.put("isDowngraded", String.valueOf(true));
                        QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "IWBDowngrade", 0, downgradeParams);
                        mHandler.removeCallbacks(dialogRunnable);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mFragment.isDetached() || !mFragment.isVisible() || mFragment.getActivity() == null || mFragment.getActivity().isFinishing()) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    return;
                                }
                                if (!TextUtils.equals(getCallerAppKey(), getAppKey())) {
                                    JSONObject arg = new JSONObject();
                                    arg.put("appKey", getAppKey());
                                    arg.put("qapAppVersion", getAppVersion());
                                    arg.put("type", "downloadPackage");
                                    JSONObject result = new JSONObject();
                                    result.put("arg", arg);
                                    result.put("isSuccess", false);
                                    result.put("errorCode", errCode);
                                    result.put("errorMsg", errMsg);
                                    QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "packageHit", result);
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                try {
                                    String url = IWBRenderConfig.getAirUrl(getAppKey(), getQAPPageRecord().getQAPAppPage().getValue());
                                    if (!TextUtils.isEmpty(url)) {
                                        getQAPPageRecord().getQAPAppPage().setValue(url);
                                    }
                                } catch (Exception ex) {

                                }
                                mQapContainerInstance.loadPage();
                            }
                        });

                    }
                });
            }
        });
    }

    @Override
    public void onProgress(int progress) {
        if (mLoadQAPWeexPageListener != null) {
            mLoadQAPWeexPageListener.onProgress(progress);
        }
    }

    /**
     * Optional outer listener; every forwarded callback checks it for null first.
     */
    private IQAPRenderListener mLoadQAPWeexPageListener;

    public final String getNakeValue() {
        return mQapContainerInstance.getNakeValue();
    }

    @Override
    public void onViewRefreshed(String url) {
        if (mLoadQAPWeexPageListener != null) {
            mLoadQAPWeexPageListener.onViewRefreshed(url);
        }
    }

    @Override
    public void onRenderSuccess() {
        if (mLoadQAPWeexPageListener != null) {
            mLoadQAPWeexPageListener.onRenderSuccess();
        }
    }

    /**
     * These getters read the current instance, so after a downgrade they return the values of the
     * downgrade instance.
     */
    public final String getValue() {
        return mQapContainerInstance.getValue();
    }

    public final String getSpaceId() {
        return mQapContainerInstance.getSpaceId();
    }

    public final String getAppId() {
        return mQapContainerInstance.getAppId();
    }

    public final String getAppKey() {
        return mQapContainerInstance.getAppKey();
    }

    public String getAppName() {
        return mQapContainerInstance.getQAPPageRecord().getQAPApp().getName();
    }

    public final String getAppVersion() {
        return mQapContainerInstance.getAppVersion();
    }

    public final String getCallerAppKey() {
        return mQapContainerInstance.getCallerAppKey();
    }

    /**
     * Always returns false, so the caller never treats the touch as consumed here.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mQapContainerInstance.dispatchTouchEvent(ev);
        return false;
    }

    public JSONObject getPageParams() {
        return mQapContainerInstance.getPageParams();
    }

    /**
     * Merges into the instance's own params object, replacing existing keys; a null map is
     * ignored.
     */
    public void addPageParams(JSONObject params) {
        if (params == null) {
            return;
        }
        mQapContainerInstance.getPageParams().putAll(params);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mQapContainerInstance.onKeyUp(keyCode, event);
    }

    @Override
    public void executeScript(String script) {
        mQapContainerInstance.executeScript(script);
    }

    public void setNavigatorBarSetter(INavigatorSetter setter) {
        mQapContainerInstance.setNavigatorSetter(setter);
    }

    public INavigatorSetter getNavigatorSetter() {
        return mQapContainerInstance.getNavigatorSetter();
    }

    @Override
    public void fireGlobalEvent(String eventName, Map<String, Object> params) {
        if (mQapContainerInstance != null) {
            mQapContainerInstance.fireGlobalEvent(eventName, params);
        }
    }

    @Override
    public void changeActivity(Activity activity) {
        if (mQapContainerInstance != null) {
            mQapContainerInstance.changeActivity(activity);
        }
    }

    @Override
    public void renderView(String url, JSONObject options, IQAPRenderListener listener) {
        mQapContainerInstance.renderView(url, options, listener);
    }

    /**
     * Together with setContainerView, this enables the failure-status display used in onError;
     * both must be set for it to appear.
     */
    public void setStatusLayout(CoStatusLayout statusLayout) {
        this.mStatusLayout = statusLayout;
    }

    /**
     * A later call for the same status replaces the earlier pair.
     */
    public void setStatus(int status, int imageId, int stringId) {
        statusMap.put(status, new Pair<Integer, Integer>(imageId, stringId));
    }

    public void setContainerView(View mContainerView) {
        this.mContainerView = mContainerView;
    }

    @Override
    public void startDebug() {
        mQapContainerInstance.startDebug();
    }

    /**
     * Reads through the current instance's record; it is used to key downloads and
     * trouble-shooting reports.
     */
    public String getUuid() {
        return mQapContainerInstance.getQAPPageRecord().getQAPAppPageIntent().getUuid();
    }

    public int getType() {
        return mQapContainerInstance.getType();
    }

    public QAPAppPageIntent getQAPAppPageIntent() {
        return mQapContainerInstance.getQAPPageRecord().getQAPAppPageIntent();
    }

    /**
     * Creates the instance on demand, so loadPage and tracking can run before onFragmentCreate.
     * Returns null if the factory yields no instance.
     */
    public QAPAppPageRecord getQAPPageRecord() {
        if (mQapContainerInstance == null) {
            mQapContainerInstance = QAPContainerInstanceFactory.create(mFragment, mQAPPageRecord, this);
        }
        if (mQapContainerInstance == null) {
            return null;
        }
        return mQapContainerInstance.getQAPPageRecord();
    }

    /**
     * Sends a "businessCommitEvent" with the span as businessName, plus app version, key and the
     * page's full and naked values.
     */
    public void iwbTrackSuccess(String span) {
        HashMap<String, String> successParams = new HashMap<String, String>();
        successParams.put("businessName", span);
        successParams.put("isSuccess", "true");
        successParams.put("version", getAppVersion());
        successParams.put("appKey", getAppKey());
        successParams.put("url", getQAPPageRecord().getQAPAppPage().getValue());
        successParams.put("nakedUrl", getQAPPageRecord().getQAPAppPage().getNakedValue());
        QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0, successParams);
    }

    /**
     * Same event as iwbTrackSuccess with isSuccess "false" and the download or unzip error code
     * and message added.
     */
    public void iwbTrackFail(String span, String errorCode, String errorMsg) {
        HashMap<String, String> errorParams = new HashMap<String, String>();
        errorParams.put("businessName", span);
        errorParams.put("isSuccess", "false");
        errorParams.put("errorCode", errorCode);
        errorParams.put("errorMsg", errorMsg);
        errorParams.put("appKey", getAppKey());
        errorParams.put("version", getAppVersion());
        errorParams.put("url", getQAPPageRecord().getQAPAppPage().getValue());
        errorParams.put("nakedUrl", getQAPPageRecord().getQAPAppPage().getNakedValue());
        QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0, errorParams);
    }
}
