package com.alibaba.icbu.iwb.extension.bridge.we;

import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.taobao.weex.WXSDKInstance;

/**
 * Lets Weex modules call the api plugins of the page their instance renders, the way the page's
 * own script does.
 */
public class WXContainerManager {

    private WXContainerManager() {
    }

    /**
     * Calls method of the api plugin className with the JSON params, without a callback, and
     * returns what the plugin returns; null when the instance renders no plugin page.
     */
    public static Object callApiPlugin(WXSDKInstance instance, String className, String method, String params) {
        if (!(instance instanceof QAPWXSDKInstance)) {
            return null;
        }
        IPageContext pageContext = ((QAPWXSDKInstance) instance).getPageContext();
        if (pageContext == null) {
            return null;
        }
        RequestContext requestContext = new RequestContext();
        requestContext.className = className;
        requestContext.methodName = method;
        requestContext.params = params;
        return pageContext.call(requestContext, null);
    }

    /**
     * The same call from a script that names its page (id, url and name); the page is the one the
     * instance renders.
     */
    public static Object callApiPlugin(WXSDKInstance instance, String className, String method, String params,
                                       String pageId, String pageUrl, String pageName) {
        return callApiPlugin(instance, className, method, params);
    }
}
