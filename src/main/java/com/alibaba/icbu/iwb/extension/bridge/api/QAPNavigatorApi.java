/*
 * Exposes page navigation and navigation-bar control to script pages as bridge calls, each taking
 * a JSON string and answering through a CallbackContext. push and open check the url, decide
 * whether it is a Weex page or should first be offered to the web view adapter, and otherwise hand
 * it to QAPAppPageStackManager. When forResult is set, push does not answer at once; the reply
 * comes later from onActivityResult under the "push" action. pop and popTo store the call's JSON
 * as the page result and then finish pages through the page context. The bar, button and menu
 * calls either forward to the page's INavigatorSetter, failing when it is absent or declines, or
 * fail outright.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.container.INavigatorSetter;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageStackManager;
import com.alibaba.icbu.iwb.extension.util.ArgumentsUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.weex.utils.WXLogUtils;

public class QAPNavigatorApi extends ApiPlugin {
    @Override
    public void initialize(Context context, IPageContext pageContext) {
        super.initialize(context, pageContext);
    }

    @IWBPluginAnno
    public void push(String params, CallbackContext callback) {
        // push requires the page context to be a PageContextImpl; any other IPageContext
        // implementation makes this cast throw ClassCastException.
        PageContextImpl contextImpl = (PageContextImpl) mPageContext;
        QAPAppPageRecord record = contextImpl.getPageRecord();
        if (record == null) {
            // A missing caller record is only logged. The push still goes ahead and passes a null
            // record to the stack manager.
            IWBLogUtils.w(mPageContext.getPluginId(), "push() can not find caller QAPAppPageRecord!");
        }
        JSONObject jsonParams = JSONObject.parseObject(params);
        String originUrl = jsonParams == null ? null : jsonParams.getString("url");
        // When parsing yields null, or the url is missing or empty, the call fails with
        // QAP_FAILURE and "url is empty" before anything is pushed.
        if (TextUtils.isEmpty(originUrl)) {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            result.setErrorMsg("url is empty");
            callback.fail(result);
            return;
        }

        Uri originUri = Uri.parse(originUrl);
        String scheme = originUri.getScheme();
        // realUrl is the given url rebuilt through Uri, without the "param" entries. Those entries
        // are merged only into testUri below, which is used only for the web view adapter check.
        String realUrl = originUri.buildUpon().build().toString();
        // With forResult true, this method never reports success itself. The answer arrives
        // through onActivityResult for the "push" action, the same name passed to saveRequest.
        boolean forResult = jsonParams.getBooleanValue("forResult");
        String testUrl = originUri.buildUpon().build().toString();
        Uri testUri = ArgumentsUtils.appendFromJSON(Uri.parse(testUrl), jsonParams.getJSONObject("param"));
        boolean handleSuccess = false;
        boolean shouldOverride = false;

        boolean isWeexUrl = false;
        try {
            if (realUrl.startsWith("qap://") || originUri.getBooleanQueryParameter("wh_weex", false) || !TextUtils.isEmpty(originUri.getQueryParameter("_wx_tpl"))) {
                isWeexUrl = true;
            }
        } catch (Exception e) {
            WXLogUtils.w("filter fail", e);
        }

        if (isWeexUrl == false) {
            // Non-Weex urls, with "param" appended as query parameters, are offered to the web
            // view adapter first, with a null WebView argument.
            shouldOverride = QAPSDKManager.getInstance().getWebViewAdapter().shouldOverrideUrlLoading(null, testUri.toString());
        }

        // When the web view adapter takes over the url, no page is pushed and no success is reported
        if (shouldOverride == false) {
            // The stack manager gets the caller record, the url, the raw params string and the
            // request handle from saveRequest("push"). Its boolean result decides whether success
            // can be reported.
            handleSuccess = QAPAppPageStackManager.getInstance().push(record, realUrl, params, saveRequest("push"));
        }

        // Success is sent only for a push that is not forResult and that the stack manager
        // accepted. A rejected push leaves the callback unanswered.
        if (!forResult && handleSuccess) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        }
    }

    @IWBPluginAnno
    public void open(String params, CallbackContext callback) {
        // open is an alias that behaves exactly like push with the same params and callback.
        push(params, callback);
    }

    @IWBPluginAnno
    public void pop(String params, CallbackContext callback) {
        JSONObject jo = null;

        try {
            // The whole params object, including its "pages" key, becomes the RESULT_OK result
            // bundle. It is set before the page is finished, so the result is in place when the
            // page closes.
            jo = JSONObject.parseObject(params);
            Bundle bundle = ArgumentsUtils.jsonObjectToBundle(jo);
            mPageContext.setResult(Activity.RESULT_OK, bundle);
        } catch (Exception e) {
            // Malformed JSON is only printed. jo stays null, no result is set, and exactly one
            // page is finished.
            e.printStackTrace();
        }

        Integer pop = 1;

        if (jo != null) {
            // A missing "pages" key yields null, which falls through to a single-page finish
            // below.
            pop = jo.getInteger("pages");
        }

        // Example: {"pages":3} calls finishPage(3), while {"pages":1}, {"pages":0} or no key call
        // finishPage() for the current page.
        if (pop != null && pop > 1) {
            mPageContext.finishPage(pop);
        } else {
            mPageContext.finishPage();
        }

        BridgeResult result = new BridgeResult();
        // Success is reported unconditionally once the finish has been requested.
        callback.success(result);
    }

    @IWBPluginAnno
    public void popTo(String params, CallbackContext callback) {
        JSONObject jo = null;
        try {
            // As in pop, the full params object becomes the RESULT_OK result before navigation,
            // and a parse failure only prints and leaves jo null.
            jo = JSONObject.parseObject(params);
            Bundle bundle = ArgumentsUtils.jsonObjectToBundle(jo);
            mPageContext.setResult(Activity.RESULT_OK, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Integer index = -1;
        String url = null;
        if (jo != null) {
            index = jo.getInteger("index");
            url = jo.getString("url");
        }

        // A missing, null or negative index collapses to -1, while the url is passed through in
        // every case. Example: {"index":2,"url":"u"} calls popTo(2, "u"), and {"url":"u"} calls
        // popTo(-1, "u").
        if (index != null && index >= 0) {
            mPageContext.popTo(index, url);
        } else {
            mPageContext.popTo(-1, url);
        }

        BridgeResult result = new BridgeResult();
        // Success is reported whatever popTo did.
        callback.success(result);
    }

    /* ------ Not supported: these always report failure ------*/

    @IWBPluginAnno
    public void setNavBarRightItem(String params, CallbackContext callback) {
        BridgeResult result = new BridgeResult();
        result.setErrorCode("QAP_FAILURE");
        callback.fail(result);
    }

    @IWBPluginAnno
    public void clearNavBarRightItem(String params, CallbackContext callback) {
        BridgeResult result = new BridgeResult();
        result.setErrorCode("QAP_FAILURE");
        callback.fail(result);
    }

    @IWBPluginAnno
    public void setNavBarLeftItem(String params, CallbackContext callback) {
        BridgeResult result = new BridgeResult();
        result.setErrorCode("QAP_FAILURE");
        callback.fail(result);
    }

    /**
     * The setter-backed calls here and below share one pattern. They succeed only when the page
     * has an INavigatorSetter and it returns true; otherwise they fail with QAP_FAILURE and no
     * message.
     */
    @IWBPluginAnno
    public void addButton(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.addButton(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void removeButton(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.removeButton(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void clearButtons(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.clearButtons(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void addMenuItem(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.addMenuItem(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void removeMenuItem(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.removeMenuItem(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void clearMenuItems(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.clearMenuItems(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }


    @IWBPluginAnno
    public void clearNavBarLeftItem(String params, CallbackContext callback) {
        BridgeResult result = new BridgeResult();
        result.setErrorCode("QAP_FAILURE");
        callback.fail(result);
    }


    @IWBPluginAnno
    public void setNavBarMoreItem(String params, CallbackContext callback) {
        BridgeResult result = new BridgeResult();
        result.setErrorCode("QAP_FAILURE");
        callback.fail(result);
    }

    @IWBPluginAnno
    public void clearNavBarMoreItem(String params, CallbackContext callback) {
        BridgeResult result = new BridgeResult();
        result.setErrorCode("QAP_FAILURE");
        callback.fail(result);
    }

    @IWBPluginAnno
    public void setNavBarTitle(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.setNavBarTitle(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void setTitle(String params, CallbackContext callback) {
        // setTitle is an alias that behaves exactly like setNavBarTitle.
        setNavBarTitle(params, callback);
    }

    @IWBPluginAnno
    public void setNavBarShow(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        // params is ignored here because the setter's show call takes no arguments; setNavBarHide
        // behaves the same way.
        if (setter != null && setter.setNavBarShow()) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void hideBack(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.hideBack(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void showBack(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.showBack(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void hideClose(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.hideClose(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void showClose(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.showClose(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void hideMenu(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.hideMenu(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void showMenu(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.showMenu(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void setNavBarHide(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.setNavBarHide()) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void close(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.close(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void reload(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.reload(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void back(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.back(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @IWBPluginAnno
    public void setBackground(String params, CallbackContext callback) {
        INavigatorSetter setter = mPageContext.getNavigatorSetter();

        if (setter != null && setter.setBackground(params)) {
            BridgeResult result = new BridgeResult();
            callback.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callback.fail(result);
        }
    }

    @Override
    public void onActivityResult(CallbackContext callback, String action, int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(callback, action, requestCode, resultCode, intent);
        // Only results for the "push" action are handled here; other actions get only the base
        // class handling.
        if ("push".equals(action)) {
            JSONObject jo = null;
            if (intent != null) {
                // The "RESPONSE" extra is parsed as JSON, and an empty or missing value becomes an
                // empty object. A null intent leaves jo null.
                String response = intent.getStringExtra("RESPONSE");
                if (!TextUtils.isEmpty(response)) {
                    jo = JSONObject.parseObject(response);
                } else {
                    jo = new JSONObject();
                }
            }
            BridgeResult result = new BridgeResult();
            // Data is attached only when the response holds at least one key, so an empty or
            // absent response sends a result with no data.
            if (jo != null && !jo.isEmpty()) {
                result.setData(jo);
            }
            // Any result code other than RESULT_OK, not just an explicit cancel, is reported as
            // CANCELED_BY_USER with QAP_FAILURE.
            if (resultCode == Activity.RESULT_OK) {
                callback.success(result);
            } else {
                result.setErrorMsg("CANCELED_BY_USER");
                result.setErrorCode("QAP_FAILURE");

                callback.fail(result);
            }
        }
    }
}
