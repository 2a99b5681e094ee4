package com.alibaba.icbu.app.boot.router;

import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.nirvana.core.bus.route.Router;

import com.taobao.orange.OrangeConfig;

public class MetaPageBefore implements Before {
    @Override
    public void before(InvokeHandler invokeHandler, ActionContext actionContext) {
        if (actionContext == null || invokeHandler == null) {
            return;
        }
        String schema = actionContext.getSchema();
        if (("enalibaba://topicSelect".equals(schema)) && isMetaPageEnable()) {
            String toToURL = "enalibaba://metaPage?pageId=383001&page=supplier_video_topic_list";
            Router.getInstance().getRouteApi().jumpPage(actionContext.getContext(), toToURL);
            return;
        }
        invokeHandler.invokeNext(actionContext);
    }

    private boolean isMetaPageEnable() {
        // The switch defaults to "true", so the redirect stays on unless the config returns a
        // value that parseBoolean does not read as true.
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("MetaPage", "enable", "true"));
    }
}
