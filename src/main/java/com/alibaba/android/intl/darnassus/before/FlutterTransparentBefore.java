/*
 * Route pre-handler with two rewrites. A send_inquiry schema with style=present opens the
 * transparent Flutter activity directly, with the schema as its data. A similarProductSearch
 * schema is turned into an imageSearch schema and jumped to. Every other schema, and either case
 * when it doesn't apply, goes to the next handler.
 */
package com.alibaba.android.intl.darnassus.before;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import com.alibaba.android.intl.darnassus.activity.DarnassusTransparentActivity;

public class FlutterTransparentBefore implements Before {

    public static String rewriteSimilarProductSearchSchema(Uri uri) {
        if (uri == null) {
            return "";
        }

        String productId = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(productId)) {
            return "";
        }
        String finalSchema = "enalibaba://imageSearch?product_id=" + Uri.encode(productId);
        String recommendScene = uri.getQueryParameter("recommendScene");
        String recommendUrl = uri.getQueryParameter("url");
        if (!TextUtils.isEmpty(recommendScene)) {
            finalSchema += "&visit_from=" + Uri.encode(recommendScene);
        }
        if (!TextUtils.isEmpty(recommendUrl)) {
            finalSchema += "&url=" + Uri.encode(recommendUrl);
        }
        return finalSchema;
    }

    private boolean isSimilarProductOpt() {
        // Always true, so the rewrite is taken whenever it yields a schema.
        return true;
    }

    @Override
    public void before(InvokeHandler handler, ActionContext context) {
        Uri uri = Uri.parse(context.getSchema());
        if (TextUtils.equals(uri.getHost(), "send_inquiry") && context.getContext() != null) {
            if (TextUtils.equals(uri.getQueryParameter("style"), "present")) {
                Intent intent = new Intent(context.getContext(), DarnassusTransparentActivity.class);
                intent.setData(uri);
                if (!(context.getContext() instanceof Activity)) {
                    // Starting an activity from a non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.getContext().startActivity(intent);
                return;
            }
        } else if (TextUtils.equals("similarProductSearch", uri.getHost())) {
            String imageSearchSchema = rewriteSimilarProductSearchSchema(uri);
            if (!TextUtils.isEmpty(imageSearchSchema) && isSimilarProductOpt()) {
                Router.getInstance().getRouteApi().jumpPage(context.getContext(), imageSearchSchema);
                return;
            }
        }

        handler.invokeNext(context);
    }
}
