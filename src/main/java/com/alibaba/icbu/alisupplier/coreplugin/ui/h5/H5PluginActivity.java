/*
 * Hosts a web plugin page inside an activity. Static launchers pack the url, plugin, account, SSO
 * flag and caller app key into an Intent and start it from a fragment, an activity or the
 * application context. On creation the activity sets its layout and attaches the keyboard resize
 * helper. It then picks an orientation from the url query, resolves the user id and builds the
 * embedded fragment on a background thread; the fragment returns through a message bus event and
 * is swapped into the placeholder. Back presses, touches, key-ups and activity results go to that
 * fragment first. One lazily made IPC client is shared with the mtop, login and tracking wrappers,
 * connected in onStart and closed in onStop, and routes incoming messages to them by api index.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.com.fastipc.client.Client;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginCallerBuilder;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.remote.ipc.MainProcessService;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPContainerFragment;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.mtop.QAPLoginWrapper;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.mtop.QAPMtopWrapper;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.track.Constans;
import com.alibaba.icbu.alisupplier.track.IpcTrackCallbackIns;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtil;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.container.base.IContainerNavigator;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.taobao.android.qthread.ThreadManager;

public class H5PluginActivity extends BaseFragmentActivity implements IContainerNavigator {

    protected static final String sTAG = "H5PluginActivity";

    /**
     * Tag under which the embedded fragment replaces whatever is in the placeholder container.
     */
    public static final String FRAGMENT_TAG = "h5_container";
    /**
     * Read from the "key_account" extra in init; may be null, in which case userId falls back to
     * the foreground account.
     */
    protected Account account;

    /**
     * 内嵌的 QAP 容器 Fragment，转发返回键、触摸、按键和页面结果 <br>
     */
    private QAPContainerFragment mFragment;

    /** IPC 连接 */
    Client mClient = null;



    /**
     * 启动插件
     *
     * @param url
     * @param plugin
     */
    public static void startActivity(String url, Plugin plugin, IAccount account) {
        // Resolves to the Activity overload with a null activity and request code 0, so
        // startActivityForIntent takes the application-context branch and no result comes back.
        startActivityForResult(null, 0, url, plugin, account, false);
    }

    /**
     * 启动插件
     *
     * @param url
     * @param plugin
     */
    public static void startActivity(String url, Plugin plugin, IAccount account, boolean needSsoLogin) {
        startActivityForResult(null, 0, url, plugin, account, needSsoLogin);
    }

    /**
     * 启动插件
     *  @param activity
     * @param requestCode
     * @param url
     * @param plugin
     */
    public static void startActivityForResult(Activity activity, int requestCode, String url, Plugin plugin, IAccount account, boolean needSsoLogin) {
        // The caller app key is null here, so the "callerAppKey" extra holds null.
        startActivityForResult(activity, null, requestCode, url, plugin, account, needSsoLogin);
    }

    /**
     * 启动插件
     *
     * @param fragment
     * @param requestCode
     * @param url
     * @param plugin
     */
    public static void startActivityForResult(int requestCode, Fragment fragment, String url, Plugin plugin, IAccount account) {
        // This overload defaults needSsoLogin to true, unlike startActivity(url, plugin, account),
        // which passes false.
        startActivityForResult(fragment, null, requestCode, url, plugin, account, true);
    }

    /**
     * 启动插件
     *
     * @param fragment
     * @param requestCode
     * @param url
     * @param plugin
     */
    public static void startActivityForResult(int requestCode, Fragment fragment, String url, Plugin plugin, IAccount account, boolean needSsoLogin) {
        startActivityForResult(fragment, null, requestCode, url, plugin, account, needSsoLogin);
    }

    /**
     * 启动插件
     *
     * @param fragment
     * @param requestCode
     * @param url
     * @param plugin
     */
    public static void startActivityForResult(Fragment fragment, String callerAppKey, int requestCode, String url, Plugin plugin, IAccount account, boolean needSsoLogin) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), H5PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("plugin", plugin);
        // The cast throws ClassCastException if account is some other IAccount type; null passes
        // through as a null extra.
        intent.putExtra("key_account", (Account) account);
        intent.putExtra("need_sso", needSsoLogin);
        intent.putExtra("callerAppKey", callerAppKey);
        // With a null fragment, startActivityForIntent falls through to the application context
        // and no result is delivered.
        startActivityForIntent(intent, null, fragment, null, requestCode);
    }

    /**
     * 启动插件
     *
     * @param activity
     * @param requestCode
     * @param url
     * @param plugin
     */
    public static void startActivityForResult(Activity activity, String callerAppKey, int requestCode, String url, Plugin plugin, IAccount account, boolean needSsoLogin) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), H5PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("plugin", plugin);
        intent.putExtra("key_account", (Account) account);
        intent.putExtra("need_sso", needSsoLogin);
        intent.putExtra("callerAppKey", callerAppKey);
        // Same as the fragment variant, but the result goes back to the activity, or nowhere if
        // activity is null.
        startActivityForIntent(intent, activity, null, null, requestCode);
    }

    /**
     * 启动插件
     *
     * @param url
     */
    public static void startActivity(String url, UniformCallerOrigin origin, long userId) {
        // No "plugin" extra is set on this path, so submitGetFragment builds a placeholder Plugin
        // from the url.
        Intent intent = new Intent(AppContext.getInstance().getContext(), H5PluginActivity.class);
        intent.putExtra("url", url);
        // The account is looked up by userId; the Account cast applies as in the other launchers.
        intent.putExtra("key_account", (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId));
        if(origin!=null) {
            intent.putExtra("CALLER_ORIGIN", origin);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForIntent(intent, null, null, null, 0);
    }

    /**
     * Branches are tried in order: bundle, then fragment, then activity, then application context.
     * Every caller here passes a null bundle.
     */
    private static void startActivityForIntent(Intent intent, Activity activity, Fragment fragment, Bundle bundle, int requestCode) {
        if (bundle != null) {
            ActivityCompat.startActivity(activity, intent, bundle);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, and such a start
            // cannot return a result.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContent must run before the resize helper, which reads the first child of
        // android.R.id.content and would get null before setContentView.
        setContent();
        AndroidBug5497Workaround.assistActivity(this);
        init();
    }

    /**
     * An overriding layout must still contain lyt_qap_container_placeholder, since the fragment
     * transaction replaces into that id.
     */
    protected void setContent() {
        setContentView(R.layout.frag_qn_qap_container_placeholder);
    }


    private void init() {
        initScreenOrientation(getIntent().getStringExtra("url"));
        account = (Account) getIntent().getSerializableExtra("key_account");
        // userId must be set before submitGetFragment, because the background task reads it when
        // building the caller.
        if (account != null) {
            userId = account.getUserId();
        } else {
            userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
        }
        // The fragment arrives later, so mFragment stays null for a while; every forwarding method
        // below checks for null.
        submitGetFragment();

        // Only hands the client to the wrappers; the actual connection is made in onStart.
        initIpcClient();

    }

    /**
     * getIpcClient returns the same instance after its first call, so all four receivers share one
     * client.
     */
    void initIpcClient(){
        IpcTrackUtil.setClient(getIpcClient());
        QAPMtopWrapper.getInstance().setClient(getIpcClient());
        QAPLoginWrapper.getInstance().setClient(getIpcClient());
        IpcTrackCallbackIns.getInstance().setClient(getIpcClient());
    }

    protected void submitGetFragment() {

        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Plugin plugin = (Plugin) getIntent().getSerializableExtra("plugin");
                String url = getIntent().getStringExtra("url");
                String callerAppKey = getIntent().getStringExtra("callerAppKey");
                JSONObject pageParams = new JSONObject();

                // The url reaches the container as the "directUrl" page parameter.
                pageParams.put("directUrl", url);

                PluginCallerBuilder pluginCallerBuilder = new PluginCallerBuilder();
                pluginCallerBuilder
                        .setUserId(H5PluginActivity.this.userId)
                        .setApiName("")
                        .setPageParams(pageParams)
                        .setCallerAppKey(callerAppKey)
                        .setArgumentsBundle(getIntent().getExtras());

                if (plugin != null) {
                    // The feedback name and app key are set only when a real plugin was passed in.
                    mFeedbackPluginName = plugin.getName();
                    mFeedbackPluginAppkey = plugin.getAppKey();
                    pluginCallerBuilder.setPlugin(plugin);
                } else {
                    plugin = new Plugin();
                    plugin.setCallbackUrl(url);
                    plugin.setDevType(0);
                    plugin.setPluginId(-1);
                    pluginCallerBuilder.setPlugin(plugin);
                }

                Fragment fragment = pluginCallerBuilder.build().obtainEmbedFragment();

                // The event carries this activity so that only the instance that asked for the
                // fragment installs it.
                MsgBus.postMsg(new GetFragmentEvent(fragment, H5PluginActivity.this));

            }
        }, "qap", false);
    }

    @Override
    public void pushNative(JSONObject param, ResultCallback callback) {

    }


    @Override
    public void push(JSONObject param, ResultCallback callback) {
        // Opens the "url" from param through the container router, starting from this activity.
        ContainerRouter.getsInstance().router(this, param.getString("url"));
    }

    @Override
    public void pop(JSONObject param, ResultCallback callback) {
        // Finishes before reporting success; the callback gets an empty JSON success result. close
        // behaves the same way.
        finish();
        callback.sendResult(Result.setResultSuccess(new JSONObject()));
    }

    @Override
    public void close(JSONObject param, ResultCallback callback) {
        finish();
        callback.sendResult(Result.setResultSuccess(new JSONObject()));
    }

    @Override
    public void setTitle(JSONObject param, ResultCallback callback) {
        // Uses the "title" field of param as the activity title.
        setTitle(param.getString("title"));
        callback.sendResult(Result.setResultSuccess(new JSONObject()));
    }

    @Override
    public void reload(JSONObject param, ResultCallback callback) {

    }


    public void onEventMainThread(final GetFragmentEvent getFragmentEvent) {
        // Events go out on a shared bus, so other instances of this activity ignore fragments that
        // were not built for them.
        if (!equals(getFragmentEvent.activity)) {
            return;
        }
        // The fragment must be a QAPContainerFragment, or this cast throws ClassCastException.
        mFragment = (QAPContainerFragment) getFragmentEvent.fragment;

        // commitAllowingStateLoss lets the commit go through even if the event lands after the
        // activity state was saved, where commit() would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.lyt_qap_container_placeholder, getFragmentEvent.fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Handles the user-switch close event by logging the current and new user ids.
     */
    public void onEventMainThread(final QAPContainerFragment.CloseH5pluginActivityEvent event) {
        LogUtil.d(sTAG, "切换用户时关闭其他用户的插件：" + "从用户userId:" + this.userId
                + " 切换到用户userId:" + event.userId);
        if (this.userId > 0 && event.userId > 0 && event.userId != this.userId) {
            //不是同一个用户
        }
    }

    @Override
    protected void openConsole(UIConsole uiConsole) {
        super.openConsole(uiConsole);
        uiConsole.openMsgBus();
    }

    /**
     * Every path returns false; the only effects are the requested orientation and, on a bad url,
     * a toast.
     */
    protected boolean initScreenOrientation(String url) {
        if (StringUtils.isBlank(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        try {
            // Uri.getQueryParameter throws UnsupportedOperationException on non-hierarchical URIs
            // such as "mailto:a", which the catch turns into the url_error toast.
            String orientation = uri.getQueryParameter("orientation");
            if (StringUtils.isBlank(orientation)) {

                return false;
            }
            if (orientation.contains("landscape") && orientation.contains("portrait")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (orientation.equals("landscape")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // Portrait is requested only when the SDK level is not 26; on level 26 the
                // orientation is left as is.
                if (orientation.equals("portrait") && android.os.Build.VERSION.SDK_INT != 26) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (UnsupportedOperationException exception) {
            ToastUtils.showLong(H5PluginActivity.this, getString(R.string.url_error));
        }
        return false;
    }

    @Override
    protected void pendingTransition() {
        // The "pending_transition" extra defaults to true; none of the launchers here set it, so
        // the base transition runs unless a caller adds false.
        if (getIntent().getBooleanExtra("pending_transition", true)) {
            super.pendingTransition();
        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets first say; default back handling runs only when there is no fragment
        // yet or it did not consume the press. Any exception from it is logged and swallowed.
        if (mFragment == null || !mFragment.onBackPressed()) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                Log.w(sTAG, e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If intercepProxy claims the result, the fragment never sees it.
        if (intercepProxy(requestCode, data)) {
            return;
        }
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment may consume touches before normal view dispatch.
        if (mFragment!=null && mFragment.dispatchTouchEvent(ev)){
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The fragment may consume key-ups before the default handling.
        if (mFragment!=null && mFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Carries the built fragment and the activity that requested it, so the receiver can check
     * ownership.
     */
    public static class GetFragmentEvent extends MsgRoot {
        public GetFragmentEvent(Fragment fragment, Activity activity) {
            this.fragment = fragment;
            this.activity = activity;
        }

        public Fragment fragment;
        public Activity activity;
    }

    /**
     * 软键盘弹出时调整内容区高度
     */
    public static class AndroidBug5497Workaround {
        /**
         * The helper is kept alive only by the layout listener its constructor registers.
         */
        public static void assistActivity(Activity activity) {
            new AndroidBug5497Workaround(activity);
        }

        private View mChildOfContent;
        private int usableHeightPrevious;
        private ViewGroup.LayoutParams frameLayoutParams;

        private AndroidBug5497Workaround(Activity activity) {
            FrameLayout content =  activity.findViewById(android.R.id.content);
            // getChildAt(0) is the view inflated by setContentView; it would be null if called
            // earlier.
            mChildOfContent = content.getChildAt(0);
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
            // The params object is kept and its height changed in place on later layouts.
            frameLayoutParams = mChildOfContent.getLayoutParams();
        }

        /**
         * Example: root height 2000 and visible bottom 1200 give a difference of 800, above 2000/4
         * = 500, so height becomes 1200; a visible bottom of 1900 gives 100, so height goes back
         * to 2000.
         */
        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            // Runs only when the visible bottom changed; usableHeightPrevious starts at 0, so the
            // first layout pass always applies a height.
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // 键盘出现，缩小容器显示高度，以使输入框显示在键盘上方。
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard;
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }

        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            // Uses the bottom edge of the visible frame rather than its height, so space above it,
            // such as a status bar, still counts as usable.
            return (r.bottom);
        }
    }

    /**************************************IPC机制******************************************/
    /**
     * 获取IPC连接
     */
    public Client getIpcClient() {
        // Created on first call and then reused by init, onStart and onStop.
        if (mClient == null) {
            mClient = new Client() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    super.onServiceConnected(name, service);
                }

                @Override
                public void handleMessage(Message msg) {
                    // Messages without a data bundle or without an "api" key are dropped.
                    if (msg == null || msg.getData() == null || !msg.getData().containsKey("api")) {
                        return;
                    }
                    int api = msg.getData().getInt("api");
                    // Api indices are matched against mtop, tracking and login; any other value is
                    // ignored.
                    if (api == Constans.API.MTOP.getIndex()) {/*Mtop*/
                        QAPMtopWrapper.getInstance().handleMessage(msg);
                    } else if (api == Constans.API.UTTrack.getIndex()) {/*统计*/
                        IpcTrackCallbackIns.getInstance().handleMessage(msg);
                    }else if (api == Constans.API.LOGIN.getIndex()){
                        QAPLoginWrapper.getInstance().handleMessage(msg);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    super.onServiceDisconnected(name);
                }

            };
        }
        return mClient;
    }

    /**
     * 建立IPC连接
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Connects to MainProcessService on every start, pairing with the disconnect in onStop.
        getIpcClient().connect(H5PluginActivity.this, MainProcessService.class);
    }

    /**
     * 断开IPC连接
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only when the client reports it is connected.
        if (getIpcClient().isConnected()) {
            getIpcClient().disconnect(H5PluginActivity.this);
        }

    }

}
