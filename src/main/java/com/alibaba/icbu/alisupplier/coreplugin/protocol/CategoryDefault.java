/*
 * Handles protocols whose code names a category of plugins. It loads the category's ProtocolTree
 * for the user and fails at once if there is none. If the tree names a default plugin that the
 * repository can find, that plugin is called directly. Otherwise the "set_def_plugin" page is
 * opened with the tree, the protocol and its arguments, and success then means only that the page
 * was started.
 */
package com.alibaba.icbu.alisupplier.coreplugin.protocol;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import org.json.JSONObject;

public class CategoryDefault extends DefaultCallPluginProcessor {
    @Override
    public BizResult<Void> process(Protocol protocol,ProtocolParams protocolParams) {

        String eventName = protocol.getCode();
        ProtocolTree protocolTree = PluginRepository.getInstance().queryProtocolTreeByCode(protocolParams.metaData.userId, eventName);
        // Without a tree, no plugin is known for this code; the error message appends the event
        // name to a localized text.
        if (protocolTree == null) {
            BizResult<Void> bizResult = new BizResult<Void>();
            bizResult.setSuccess(false);
            bizResult.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.category_default_operation_failed_and_suitable_plugins_not) + eventName);
            LogUtil.e("CategoryDefault", eventName + " protocolTree is null");
            IWBLogUtils.e(AppContext.getInstance().getContext().getString(R.string.category_default_operation_failed_and_suitable_plugins_not) + eventName);
            return bizResult;
        }

        if (protocolTree.getDefaultPlugin() != null) {
            // The default plugin is looked up by the string form of its id through queryPlugin,
            // not by appkey.
            Plugin plugin = PluginRepository.getInstance().queryPlugin(protocolParams.metaData.userId, String.valueOf(protocolTree.getDefaultPlugin()));
            if(plugin!=null) {
                IWBLogUtils.v("找到categary协议");
                // The appkey is null because callPlugin uses it only when the plugin is null, and
                // that cannot happen on this path.
                return callPlugin(protocol, protocolParams, plugin, null);
            }
        }
        // A default plugin missing from the repository also ends up here, exactly as if no default
        // were set; the arguments travel to the page as JSON text.
        JSONObject paramsJson = new JSONObject(protocolParams.args);

        Bundle bundle = new Bundle();
        bundle.putSerializable("protocol_tree", protocolTree);
        bundle.putSerializable("protocol_", protocol);
        bundle.putString("params_json", paramsJson.toString());
        bundle.putLong("key_user_id",protocolParams.metaData.userId);
        // The long nick resolved from the user id is passed as the account id.
        bundle.putString("account_id", CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(protocolParams.metaData.userId));
        try {
            // If the page fails to start, the caller gets a failed result carrying the exception
            // message instead of an exception.
            UIPageRouter.startActivity(AppContext.getInstance().getContext(), "set_def_plugin", bundle);
        } catch (Exception e) {
            LogUtil.e("CategoryDefault", e.getMessage(), e);
            BizResult<Void> failResult = new BizResult<Void>();
            failResult.setSuccess(false);
            failResult.setErrorMsg(e.getMessage());
            return failResult;
        }

        BizResult<Void> bizResult = new BizResult<Void>();
        bizResult.setSuccess(true);
        return bizResult;
    }
}
