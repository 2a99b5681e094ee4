/*
 * Adapts the container's navigation bar for app pages. It wires the title bar's back, close and
 * menu buttons to the page handler and logs each click with the page's app key, URL and version.
 * It also builds a popup menu of refresh, page-added items, feedback, an optional share entry and
 * debug entries. The page record given at construction supplies the app key, version, URL, space
 * and app IDs used for tracking, feedback and the about dialog. setViewStub must run before init,
 * because init builds the search bar handler from the stored stub, and the search and touch
 * methods all use that handler. An optional listener is told of closes, and of backs made when the
 * handler can no longer go back.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap.proxy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginPackageManager;
import com.alibaba.icbu.alisupplier.coreplugin.controller.QAPController;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPInternationalization;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.SearchBarHandler;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.container.INavigatorHandler;
import com.alibaba.icbu.iwb.extension.container.NavigatorBar;
import com.alibaba.icbu.iwb.extension.monitor.AppMonitorH5;
import com.alibaba.icbu.iwb.extension.stack.DefaultCallbackConext;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QNNavigatorBar extends NavigatorBar {

    /**
     * Host callback: onClose runs on the close button and on close(params); onBack runs when the
     * handler reports it cannot go back any further.
     */
    public interface INavigatorListener {
        void onClose();

        void onBack();
    }

    /**
     * Kept between calls so showAboutDialog can reuse one instance; it is set to null only when
     * dismissed while visible.
     */
    private AboutDialogFragment aboutDialog;
    /**
     * Read from the "a_h_b" fragment argument in init. When true, the back button is hidden,
     * showBack requests are ignored, and the search bar's back closes the page at once.
     */
    private boolean alwaysHideAndSkipBackBtn = false;
    /**
     * Read from the "a_h_m" fragment argument in init; when true, addMenuAction returns before
     * adding any menu button.
     */
    private boolean alwaysHideMenuBtn = false;

    private PluginPackageManager pluginPackageManageLazy = PluginPackageManager.getInstance();
    private ConfigManager configManager = ConfigManager.getInstance();

    private QAPController qapController = new QAPController();

    /**
     * searchBar处理类、
     */
    private SearchBarHandler searchBarHandler;
    /**
     * 存根、
     */
    private ViewStub searchStub;
    /**
     * 判断是否V页面、
     */
    private boolean vpage;
    /**
     * 当前是否英文、
     */
    private boolean isEnglish = false;

    /**
     * Source of app and page identity for the getters below; when it is null those getters return
     * null.
     */
    protected QAPAppPageRecord mAppPageRecord;
    private INavigatorListener mNavigatorListener;

    /**
     * 构造函数、
     *
     * @param fragment
     * @param navigatorHandler
     * @param appPageRecord
     */
    protected QNNavigatorBar(Fragment fragment, INavigatorHandler navigatorHandler, QAPAppPageRecord appPageRecord) {
        super(fragment, navigatorHandler);
        // The record is stored after super returns, so anything the superclass constructor calls
        // sees it still null.
        mAppPageRecord = appPageRecord;
    }

    /**
     * 设置监听、
     *
     * @param listener
     */
    protected void setNavigatorListener(INavigatorListener listener) {
        mNavigatorListener = listener;
    }

    @Override
    protected boolean onBack() {
        // Steps: ask the handler to consume back; if it does not and this is a vpage, close;
        // otherwise try history goBack. Then refresh the close button and notify the listener once
        // no history is left.
        IpcTrackUtilWrapper.ctrlClickWithParamMap("Page_QAPContainer", "a21ah.8285257", "button-back",
                "Appkey", this.getAppKey(), "url", this.getNakeValue(), "qapAppVersion", this.getAppVersion());

        boolean isOnBack = mNavigatorHandler.onBack();
        if (isOnBack) {
            if (mCloseAction != null && !closeBeHide) {
                // Posted to the title bar's queue, so the close action is shown after the current
                // back handling finishes.
                mActionBar.post(new Runnable() {
                    @Override
                    public void run() {
                        mActionBar.showAction(mCloseAction);
                    }
                });
            }
        }

        // vpage comes from setNavBarTitle; such pages close instead of stepping back through
        // history.
        if (!isOnBack && vpage) {
            // v页面不需要调用到回退的逻辑、
            mNavigatorHandler.close();
            isOnBack = true;
        }

        if (!isOnBack) {
            // An exception from goBack is reported to monitoring and leaves isOnBack false, so the
            // caller treats the back as unhandled.
            try {
                isOnBack = mNavigatorHandler.goBack();
            } catch (Exception ex) {
                IcbuTrack.icbuMonitorTrack("Native_WXRuntimeException", new TrackMap("Exception", ex.toString()));
            }
        }
        // Checked after goBack, so the close button is shown whenever history is still left after
        // this back step.
        if (mNavigatorHandler.canGoBack()) {
            if (mCloseAction != null && !closeBeHide) {
                mActionBar.post(new Runnable() {
                    @Override
                    public void run() {
                        mActionBar.showAction(mCloseAction);
                    }
                });
            }
        }
        // Runs whether or not the back was handled here, for example right after a vpage was
        // closed.
        if (!mNavigatorHandler.canGoBack()) {
            if (mNavigatorListener != null) {
                mNavigatorListener.onBack();
            }
        }
        return isOnBack;
    }

    /**
     * Set in onViewCreated; until then dispatchTouchEvent skips its keyboard check.
     */
    private View mCreateView;

    /**
     * 视图构建完毕
     *
     * @param contentView
     */
    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        this.mCreateView = contentView;
    }

    @Override
    public void init() {
        super.init();
        // Uses the stub stored by setViewStub, so that call must come first; the handler then
        // reads its settings from the page URL.
        searchBarHandler = new SearchBarHandler(this.mFragment.getActivity(), searchStub);
        searchBarHandler.checkBridgeParam(mAppPageRecord.getQAPAppPage().getValue());
        Bundle bundle = this.mFragment.getArguments();
        // The title bar is hidden when the "extraShowActionBar" argument is false (default true)
        // or the search handler needs no title bar.
        if (!bundle.getBoolean("extraShowActionBar", true) || !searchBarHandler.needActionBar()) {
            mActionBar.setVisibility(View.GONE);
        }
        // A native search bar replaces the title bar, so the bar is hidden even if the previous
        // check kept it.
        if (searchBarHandler.isNeedNativeSearchBar()) {
            searchBarHandler.shownNativeSearchBar();
            mActionBar.setVisibility(View.GONE);
        }
        alwaysHideAndSkipBackBtn = bundle.getBoolean("a_h_b");
        alwaysHideMenuBtn = bundle.getBoolean("a_h_m");
        mActionBar.setBackActionVisible(!alwaysHideAndSkipBackBtn);
        addOkButton();
    }

    /**
     * 处理确认按钮、
     */
    private void addOkButton() {
        // The "key_button_ok" argument holds a script; when it is non-empty, a confirm button is
        // added whose click runs that script through the handler.
        final String exeJs = this.mFragment.getArguments().getString("key_button_ok");
        if (!TextUtils.isEmpty(exeJs)) {
            // The inherited menuBeHide flag is raised whenever the confirm button is added.
            this.menuBeHide = true;
            final TextAction okButtonAction = new TextAction(this.mFragment.getResources().getString(R.string.aliyw_common_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mNavigatorHandler.executeScript(exeJs);
                }
            });
            mActionBar.addRightAction(okButtonAction);
        }
    }

    @Override
    public boolean reset(String params) {
        // The confirm button is added again after every reset, from the same fragment arguments
        // that init used.
        boolean res = super.reset(params);
        addOkButton();
        return res;
    }

    @Override
    protected void onClose() {
        // The click is logged before the superclass closes the page, and the listener is told
        // last.
        IpcTrackUtilWrapper.ctrlClickWithParamMap("Page_QAPContainer", "a21ah.8285257", "button-close",
                "Appkey", this.getAppKey(), "url", this.getNakeValue(), "qapAppVersion", this.getAppVersion());
        super.onClose();
        if (mNavigatorListener != null) {
            mNavigatorListener.onClose();
        }
    }

    @Override
    protected void onMenuActionClick() {
        super.onMenuActionClick();
        // The click is logged after the superclass has handled the menu press.
        IpcTrackUtilWrapper.ctrlClickWithParamMap("Page_QAPContainer", "a21ah.8285257", "button-more",
                "Appkey", this.getAppKey(), "url", this.getNakeValue(), "qapAppVersion", this.getAppVersion());
    }

    @Override
    protected List<String> getMenuItem() {
        // Order is refresh, then page-added labels in menuMap key order, then feedback, then share
        // when the page enables it; onSelectMenu matches these by label.
        String refreshStr = mFragment.getResources().getString(R.string.refresh);
        String saveLinkStr = mFragment.getResources().getString(R.string.h5_plugin_activity_title_feedback);
        List<String> items = new ArrayList<String>();
        items.add(refreshStr);
        items.addAll(menuMap.keySet());
        items.add(saveLinkStr);
        // 分享渠道
        if (isShowShareButton()) {
            String shareStr = mFragment.getResources().getString(R.string.share);
            items.add(shareStr);
        }

        return items;
    }


    @Override
    public boolean hideBack(String params) {
        boolean ret = super.hideBack(params);
        return ret;
    }

    @Override
    public boolean showBack(String params) {
        // Returns true as if handled, so the page sees success while the button stays hidden.
        if (this.alwaysHideAndSkipBackBtn) {
            return true;
        }
        return super.showBack(params);
    }

    @Override
    protected void onSelectMenu(int index, String menu) {
        // Labels are compared in this order, so a page-added item whose text equals the refresh
        // label triggers reload and not its own event.
        String shareStr = mFragment.getResources().getString(R.string.share);
        String refreshStr = mFragment.getResources().getString(R.string.refresh);
        String feedbackStr = mFragment.getResources().getString(R.string.h5_plugin_activity_title_feedback);

        if (TextUtils.equals(menu, shareStr)) {
            IpcTrackUtilWrapper.ctrlClickWithParamMap("Page_QAPContainer", "a21ah.8285257", "button-share",
                    "Appkey", this.getAppKey(), "url", this.getNakeValue(), "qapAppVersion", this.getAppVersion());
            doShareBySystem(mFragment.getActivity());
        } else if (TextUtils.equals(menu, refreshStr)) {
            IpcTrackUtilWrapper.ctrlClickWithParamMap("Page_QAPContainer", "a21ah.8285257", "button-refresh",
                    "Appkey", this.getAppKey(), "url", this.getNakeValue(), "qapAppVersion", this.getAppVersion());
            mNavigatorHandler.onReload();
        } else if (TextUtils.equals(menu, feedbackStr)) {
            IpcTrackUtilWrapper.ctrlClickWithParamMap("Page_QAPContainer", "a21ah.8285257", "button-feedback",
                    "Appkey", this.getAppKey(), "url", this.getNakeValue(), "qapAppVersion", this.getAppVersion());
            qapController.feedBackOnClick(mFragment.getActivity(), getSpaceId(), getAppKey(), getNakeValue(),
                    getAppVersion(), getAppId());
        } else if (TextUtils.equals(menu, AppContext.getInstance().getContext().getString(R.string.qapcontainer_page_enable_analysis))) {
            mNavigatorHandler.startDebug();
        } else if (index == R.id.plugin_about_menu) {
            showAboutDialog();
        } else if (TextUtils.equals("发送更换语言", menu)) {
            if (AppContext.getInstance().isDebug()) {
                if (isEnglish) {
                    QAPInternationalization.sendLocaleChangeEvent(this.mFragment.getActivity(), "zh_CN");
                    ToastUtils.showShort(mFragment.getActivity(), "已发送切换中文事件");
                    isEnglish = false;
                } else {
                    QAPInternationalization.sendLocaleChangeEvent(this.mFragment.getActivity(), "en_US");
                    ToastUtils.showShort(mFragment.getActivity(), "已发送切换英文事件");
                    isEnglish = true;
                }
            }
        } else {
            // 菜单事件、
            String eventName = menuMap.get(menu);
            if (!TextUtils.isEmpty(eventName)) {
                JSONObject obj = new JSONObject();
                mNavigatorHandler.fireEvent("QAPPageEventCenter", eventName, obj, new DefaultCallbackConext());
            }
        }
    }

    /**
     * 获取应用key、
     *
     * @return
     */
    public final String getAppKey() {
        // Prefers the loaded app info and falls back to the key carried by the page intent when no
        // app info is present.
        String appKey = null;
        if (mAppPageRecord != null) {
            if (mAppPageRecord.getQAPApp() != null) {
                appKey = mAppPageRecord.getQAPApp().getAppKey();
            } else {
                // 没有应用信息时从intent中取、
                appKey = mAppPageRecord.getQAPAppPageIntent().getAppKey();
            }
        }
        return appKey;
    }

    /**
     * 获取应用页面的naked值、
     *
     * @return
     */
    public final String getNakeValue() {
        // Used as the "url" value in every click log; null without a page record.
        String naked = null;
        if (mAppPageRecord != null) {
            naked = mAppPageRecord.getQAPAppPage().getNakedValue();
        }
        return naked;
    }

    /**
     * 获取应用版本号、
     *
     * @return
     */
    public final String getAppVersion() {
        String version = null;
        // Version exists only when the app info is loaded; otherwise null.
        if (mAppPageRecord != null && mAppPageRecord.getQAPApp() != null) {
            version = mAppPageRecord.getQAPApp().getVersionName();
        }
        return version;
    }

    /**
     * 获取当前页面的URL、
     *
     * @return
     */
    public final String getValue() {
        String value = null;
        if (mAppPageRecord != null) {
            value = mAppPageRecord.getQAPAppPage().getValue();
        }
        return value;
    }

    /**
     * 获取当前页面的spaceId、
     *
     * @return
     */
    public final String getSpaceId() {
        String spaceId = null;
        if (mAppPageRecord != null) {
            spaceId = mAppPageRecord.getQAPAppPage().getSpaceId();
        }
        return spaceId;
    }

    /**
     * 获取当前应用的ID、
     *
     * @return
     */
    public final String getAppId() {
        String appId = null;
        if (mAppPageRecord != null) {
            appId = mAppPageRecord.getQAPAppPage().getAppId();
        }
        return appId;
    }

    @Override
    public boolean showSearchBar(String params) {
        // params carries a subEvent array that picks which of four search events are forwarded,
        // and a listenerId used as the event name when firing back.
        JSONObject object = JSONObject.parseObject(params);
        JSONArray subEvent = object.getJSONArray("subEvent");
        final String listenerId = object.getString("listenerId");
        // 0:onSearchWordChanged;1:onSearchBarFocus;2:onSearchBarUnfocus;3:onSearchBarClickEnter
        final boolean[] flags;
        // A missing or empty subEvent enables all four flags. Example: ["onSearchBarFocus"] gives
        // {false, true, false, false}, so only focus gains are sent; unknown names are skipped.
        if (subEvent != null && subEvent.size() > 0) {
            flags = new boolean[]{false, false, false, false};
            for (int i = 0, il = subEvent.size(); i < il; i++) {
                String event = subEvent.getString(i);
                if (event != null) {
                    switch (event) {
                        case "onSearchWordChanged":
                            flags[0] = true;
                            break;
                        case "onSearchBarFocus":
                            flags[1] = true;
                            break;
                        case "onSearchBarUnfocus":
                            flags[2] = true;
                            break;
                        case "onSearchBarClickEnter":
                            flags[3] = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            flags = new boolean[]{true, true, true, true};
        }
        // One map is reused by every callback and cleared before each fill, so old keys never leak
        // between events.
        searchBarHandler.registerNativeSearchBarEvent(new SearchBarHandler.NativeSearchBarListener() {
            Map<String, String> reuseMap = new HashMap<String, String>(2);


            @Override
            public void onClickEditText(String text) {
                if (flags[3]) {
                    reuseMap.clear();
                    reuseMap.put("newKey", text);
                    callback("onSearchBarClickEnter", reuseMap);
                }
            }

            @Override
            public void onFocusChanged(boolean focus, String text) {
                // The map is filled before the flag check, so it is rebuilt even when neither
                // focus event is forwarded.
                reuseMap.clear();
                reuseMap.put("newKey", text);
                if (focus && flags[1]) {
                    callback("onSearchBarFocus", reuseMap);
                } else if (!focus && flags[2]) {
                    callback("onSearchBarUnfocus", reuseMap);
                }
            }

            @Override
            public void onTextChanged(String pre, String aft) {
                if (flags[0]) {
                    reuseMap.clear();
                    reuseMap.put("newKey", aft);
                    reuseMap.put("oldKey", pre);
                    callback("onSearchWordChanged", reuseMap);
                }
            }

            @Override
            public void performBack() {
                // The page closes unless the handler's onBack or goBack returns true. goBack
                // is only tried after onBack returned false. With the back button forced hidden,
                // the page always closes.
                if (alwaysHideAndSkipBackBtn || (!mNavigatorHandler.onBack() && !mNavigatorHandler.goBack())) {
                    mNavigatorHandler.close();
                }
            }


            // Builds {"subEvent": name, "parameter": {...}}; for a text change from "a" to "ab"
            // the parameter is {"newKey": "ab", "oldKey": "a"}.
            private void callback(String eventName, Map<String, String> paramsMap) {
                JSONObject obj = new JSONObject();
                obj.put("subEvent", eventName);
                if (paramsMap != null && paramsMap.size() > 0) {
                    JSONObject parameterObj = new JSONObject();
                    for (String key : paramsMap.keySet()) {
                        parameterObj.put(key, paramsMap.get(key));
                    }
                    obj.put("parameter", parameterObj);
                }
                // Every search event goes out under the same listenerId, with the sub-event name
                // inside the payload.
                mNavigatorHandler.fireEvent("QAPPageEventCenter", listenerId, obj, new DefaultCallbackConext());
            }
        });
        return true;
    }

    @Override
    public boolean setNavBarTitle(String params) {
        // getBooleanValue yields false when "vpage" is absent; if parsing throws, the previous
        // vpage value stays and the title is still passed to the superclass.
        try {
            boolean flag = JSONObject.parseObject(params).getBooleanValue("vpage");
            vpage = flag;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.setNavBarTitle(params);
    }

    @Override
    public boolean hideSearchBar(String params) {
        // The title bar is shown again regardless of needActionBar, unlike setNavBarShow.
        searchBarHandler.hideNativeSearchBar();
        mActionBar.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean setNavBarShow() {
        // Shows the title bar only if the search handler says it is needed; otherwise it stays
        // hidden.
        mActionBar.setVisibility(searchBarHandler.needActionBar() ? View.VISIBLE : View.GONE);
        return true;
    }

    @Override
    public boolean close(String params) {
        // The listener is told before the superclass closes the page.
        if (mNavigatorListener != null) {
            mNavigatorListener.onClose();
        }
        return super.close(params);
    }

    @Override
    public boolean back(String params) {
        // The listener hears about a back only when the handler has no history left, and is told
        // before the superclass handles it.
        if (!mNavigatorHandler.canGoBack()) {
            if (mNavigatorListener != null) {
                mNavigatorListener.onBack();
            }
        }
        return super.back(params);
    }

    @Override
    public boolean addMenuItem(String params) {
        // params holds "text" (the label) and "tapEvent" (the event fired on selection). A label
        // that is already present is ignored, so its first event is kept.
        JSONObject param = JSONObject.parseObject(params);
        String text = param.getString("text");
        String tapEvent = param.getString("tapEvent");
        if (!menuMap.containsKey(text)) {
            // While a menu exists, feedback is removed and re-added after the new item so it stays
            // last. It is skipped when the page URL starts with the configured feedback URL.
            if (mMenuAction != null) {
                String feedbackStr = mFragment.getResources().getString(R.string.h5_plugin_activity_title_feedback);
                mPopupMenu.removeMenu(feedbackStr);
                mPopupMenu.addMenu(R.string.text_with_bracket, text);

                if (!mAppPageRecord.getQAPAppPage().getValue().startsWith(configManager.getString("URL_FEEDBACK"))) {
                    mPopupMenu.addMenu(R.string.h5_plugin_activity_title_feedback, feedbackStr);
                }
            }

            // Stored even when no menu exists yet, so getMenuItem and onSelectMenu still see the
            // item later.
            menuMap.put(text, tapEvent);
        }
        return true;
    }

    private void showAboutDialog() {
        // A visible copy is closed first, so at most one about dialog shows at a time.
        dismissAboutDialog();

        if (aboutDialog == null)
            aboutDialog = new AboutDialogFragment();
        aboutDialog.setQAPContainerInstance(mAppPageRecord);
        FragmentManager fm = mFragment.getFragmentManager();
        // Showing is skipped without a fragment manager or after its state is saved, since a
        // fragment transaction committed after a state save throws.
        if (fm != null && !fm.isStateSaved()) {
            aboutDialog.show(fm, "about_frag");
        }
    }


    /**
     * Dialog whose title is the about label plus the app name, and whose message is the formatted
     * version; with no record set, it has no message.
     */
    public static class AboutDialogFragment extends DialogFragment {
        private QAPAppPageRecord qapContainerInstance;

        void setQAPContainerInstance(QAPAppPageRecord qapContainerInstance) {
            this.qapContainerInstance = qapContainerInstance;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getString(R.string.about);

            String content = null;

            if (this.qapContainerInstance != null) {
                // A missing app info throws here and is swallowed; the version then falls back to
                // the "nothing" string.
                try {
                    title += " " + this.qapContainerInstance.getQAPApp().getName();
                    content = this.qapContainerInstance.getQAPApp().getVersionName();
                } catch (NullPointerException e) {
                }

                String countString = (content != null) ? content : getString(R.string.nothing);
                content = getString(R.string.about_plugin_version, countString);
            }

            return new AlertDialog.Builder(getContext())
                    .setNegativeButton(R.string.base_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    })
                    .setTitle(title)
                    .setMessage(content)
                    .setCancelable(true)
                    .create();
        }
    }

    /**
     * 判断分享渠道是否打开、
     *
     * @return
     */
    public boolean isShowShareButton() {
        // Enabled only when the page params hold "showShareButton"; a missing or unreadable value
        // gives false.
        JSONObject pageParams = mAppPageRecord.getQAPAppPageIntent().getPageParams();
        boolean shareButton = false;
        if (pageParams != null && pageParams.containsKey("showShareButton")) {
            try {
                shareButton = pageParams.getBoolean("showShareButton");
            } catch (Exception ex) {

            }
        }
        return shareButton;
    }

    /**
     * 分享渠道、
     *
     * @param context
     */
    public void doShareBySystem(Context context) {
        // Title and link default to empty strings and are read from the "shareOps" object in page
        // params; read errors leave those defaults.
        String shareLink = "";
        String shareTitle = "";

        JSONObject pageParams = mAppPageRecord.getQAPAppPageIntent().getPageParams();
        if (pageParams != null && pageParams.containsKey("shareOps")) {
            try {
                JSONObject shareOps = pageParams.getJSONObject("shareOps");
                if (shareOps != null) {
                    if (shareOps.containsKey("title")) {
                        shareTitle = shareOps.getString("title");
                    }
                    if (shareOps.containsKey("link")) {
                        shareLink = shareOps.getString("link");
                    }
                }
            } catch (Exception ex) {
            }
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // A new-task flag lets the share start even when the given context is not an activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");

        // A non-empty link is attached both as the originating URI and as the shared text.
        if (!TextUtils.isEmpty(shareLink)) {
            Uri uri = Uri.parse(shareLink);
            shareIntent.putExtra(Intent.EXTRA_ORIGINATING_URI, uri);
        }

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);

        Intent secondIntent = Intent.createChooser(shareIntent, context.getResources().getString(R.string.share));
        if (secondIntent != null) {
            try {
                // If no app can handle the chooser, a toast shows the share label instead.
                context.startActivity(secondIntent);
            } catch (ActivityNotFoundException ex) {
                ToastUtils.showInCenterShort(context, mFragment.getResources().getString(R.string.share));
            }
        }
    }

    private void dismissAboutDialog() {
        // The reference is cleared only when the dialog was visible; a hidden instance is kept for
        // reuse.
        if (aboutDialog != null) {
            if (aboutDialog.isVisible()) {
                aboutDialog.dismissAllowingStateLoss();
                aboutDialog = null;
            }
        }
    }

    public void onDestroy() {
        // With a native search bar in use, its back keyword is dispatched before the about dialog
        // is dismissed.
        if (searchBarHandler != null) {
            if (searchBarHandler.isNeedNativeSearchBar()) {
                searchBarHandler.dispatchBackKeyword();
            }
        }
        dismissAboutDialog();
    }

    @Override
    protected void addMenuAction() {
        // Any existing menu action is removed first, so repeated calls never add a second button.
        if (mMenuAction != null) {
            mActionBar.removeAction(mMenuAction);
        }
        // The check follows the removal, so a hidden-menu page also loses any button added
        // earlier.
        if (this.alwaysHideMenuBtn) {
            return;
        }
        // 反馈页面不显示菜单
        if (TextUtils.equals(String.valueOf(11146L), this.getAppId())
                || this.getNakeValue().startsWith(AppMonitorH5.toNakeUrl(configManager.getString("URL_FEEDBACK")))) {
            return;
        }

        // Debug entries are added only after the superclass builds the menu.
        super.addMenuAction();

        // With the debug key on, both the analysis and about entries are added; otherwise about
        // appears only for developer or debug configs.
        if (DebugController.isEnable(DebugKey.QAP_DEBUG)) {
            mPopupMenu.addMenu(R.string.home_block_analyze, AppContext.getInstance().getContext().getString(R.string.qapcontainer_page_enable_analysis));
            mPopupMenu.addMenu(R.id.plugin_about_menu, mFragment.getString(R.string.about));
        } else {
            if (AppContext.getInstance().isDeveloper() || ConfigManager.isDebug(mFragment.getContext())) {
                mPopupMenu.addMenu(R.id.plugin_about_menu, mFragment.getString(R.string.about));
            }
        }
    }

    /**
     * 设置存根、
     *
     * @param searchStub
     */
    public void setViewStub(ViewStub searchStub) {
        // Must be called before init, which passes this stub to the search bar handler.
        this.searchStub = searchStub;
    }

    /**
     * 获取根视图、
     *
     * @return
     */
    public ViewGroup getRootView() {
        // Returns the page container inherited from the superclass.
        return this.mPageContainer;
    }

    /**
     * 获取标题栏、
     *
     * @return
     */
    public CoTitleBar getActionBar() {
        return mActionBar;
    }

    /**
     * 点击内容区域时隐藏搜索框的软键盘
     *
     * @param event
     * @return
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a press-down inside the content view's visible rect, while the native search input
        // is active, hides the keyboard. It always returns false, so the touch is never consumed.
        if (searchBarHandler.isNeedNativeSearchBar() && event.getAction() == MotionEvent.ACTION_DOWN && mCreateView != null) {
            Rect frameGlobal = new Rect();
            mCreateView.getGlobalVisibleRect(frameGlobal);
            if (frameGlobal.contains((int) event.getX(), (int) event.getY())) {
                if (this.searchBarHandler.isSearchInputMethodActive()) {
                    searchBarHandler.hideSoftInput();
                }
            }
        }
        return false;
    }
}
