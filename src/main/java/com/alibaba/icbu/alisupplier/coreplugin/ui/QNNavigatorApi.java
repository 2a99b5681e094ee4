/*
 * Extends the navigator bridge's push. URLs in the uniform module, plugin or protocol format are
 * run by UniformUriExecutor instead of being pushed as pages. Any other URL, or a missing one,
 * goes to the inherited push.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.bridge.api.QAPNavigatorApi;
import com.alibaba.icbu.iwb.extension.container.IPageContext;

public class QNNavigatorApi extends QAPNavigatorApi {
    UniformUriExecutor uniformUriExecuteHelperLazy = UniformUriExecutor.create();
    private IAccountBehalf mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    @Override
    public void initialize(Context context, IPageContext pageContext) {
        super.initialize(context, pageContext);
    }

    @Override
    @IWBPluginAnno
    public void push(String param, CallbackContext context) {
        JSONObject paramJson = JSONObject.parseObject(param);
        String urlStr = paramJson.getString("url");

        Uri uri = null;
        if (!TextUtils.isEmpty(urlStr)) {
            uri = Uri.parse(urlStr);
        }
        if (uri != null && (UniformUri.isModuleUri(uri) || UniformUri.isPluginUri(uri) || UniformUri.isProtocolUri(uri))) {
            // 可以从插件内容跳转统一协议
            callUniform(uri, UniformCallerOrigin.QN);
            // The callback succeeds as soon as the URI is handed to the executor, without waiting
            // for its outcome. The return then skips the inherited push.
            context.success(new BridgeResult());
            return;
        }
        super.push(param, context);
    }

    private void callUniform(Uri uri, UniformCallerOrigin uniformCallerOrigin) {
        // A null origin falls back to QN. The user id comes from the account tied to the page's
        // space id.
        if (uniformCallerOrigin == null) {
            uniformCallerOrigin = UniformCallerOrigin.QN;
        }
        uniformUriExecuteHelperLazy.execute(uri, uniformCallerOrigin, mAccountManager.getAccount(mPageContext.getSpaceId()).getUserId(), null);
    }
}
