/*
 * Starts a share from ability data along one of two paths chosen by whether scene is present. With
 * a scene, onNewShareAction builds a systemShare route URI carrying scene, fixed entrance and
 * shareType values, and a JSON extraParams of targetId and contentUrl, and hands it to the router.
 * Without one, onShowShareChooserAction builds a SocialShareContent from the content URL on the
 * network queue and, if the host activity is still alive, shows a SocialShareChooser dialog.
 * Neither path calls the callback, and execution always returns null.
 */
package com.alibaba.intl.android.metapage.dx;

import android.alibaba.share.SocialShareChooser;
import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

public class AliShareAbility extends AKBaseAbility {

    public static final long ALISHARE = 1163833071708956721L;

    private static final String TAG = "AliShareAbility";

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData data, AKAbilityRuntimeContext context, AKIAbilityCallback callback) {
        // A null callback is accepted here.
        if (data == null || context == null || context.getContext() == null) {
            return null;
        }

        final String contentUrl = data.getString("content");

        final String scene = data.getString("scene");
        final String targetId = data.getString("targetId");

        // A null or empty scene selects the chooser path; targetId is only used on the scene path.
        if (false == TextUtils.isEmpty(scene)) {
            // NEW SHARE
            onNewShareAction(context.getContext(), scene, targetId, contentUrl);
        } else {
            // DEPRECATED SHARE
            onShowShareChooserAction(context.getContext(), null, null, contentUrl, callback);
        }
        return null;
    }

    private void onNewShareAction(Context context, String bizCode, String targetId, String content) {
        // Query values are percent-encoded by Uri.Builder, while the path is appended as already
        // encoded.
        Uri.Builder paramsBuilder = new Uri.Builder()
                .scheme("enalibaba")
                .appendEncodedPath("/systemShare")
                .appendQueryParameter("scene", bizCode)
                .appendQueryParameter("entrance", "static")
                .appendQueryParameter("shareType", "text");

        JSONObject extraParams = new JSONObject();
        extraParams.put("targetId", targetId);
        extraParams.put("contentUrl", content);

        // If JSON conversion fails the page is still opened, only without extraParams.
        try {
            paramsBuilder.appendQueryParameter("extraParams", JsonMapper.getJsonString(extraParams));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri uri = paramsBuilder.build();

        Router.getInstance().getRouteApi().jumpPage(context, uri.toString());
    }

    private void onShowShareChooserAction(Context context, String imageUrl, String title, String content, AKIAbilityCallback callback) {
        // Missing content ends the action with just a log line.
        if (TextUtils.isEmpty(content)) {
            LogUtil.e(TAG, "TextUtils.isEmpty(contentUrl)");
            return;
        }

        // The chooser needs a ParentBaseActivity for its page info and fragment manager; any other
        // context is skipped silently.
        if (false == (context instanceof ParentBaseActivity)) {
            return;
        }

        final ParentBaseActivity activity = (ParentBaseActivity) context;

        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        Job<SocialShareContent> job = () -> new SocialShareContent.Builder()
                .setImageUrl(imageUrl)
                .setContentTitle(title)
                .setContentUrl(content)
                .build();

        Success<SocialShareContent> success = content1 -> {
            // Checked again because the activity may have been closed while the job was running.
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            if (content1 != null) {
                showShareSNSChooser(activity, content1);
            }
        };

        // The content is built on the network queue from Queues, and success is bound to the
        // activity through Async.on.
        Async.on(activity, job).success(success).fire(Queues.obtainNetworkQueue());
    }

    private void showShareSNSChooser(ParentBaseActivity activity, SocialShareContent socialShareContent) {
        // The chooser is created with the activity's page info and shown under the tag
        // "overviewShare" in its support fragment manager.
        SocialShareChooser chooser = SocialShareChooser.newInstance(activity.getPageInfo());
        chooser.setShareContent(socialShareContent);
        chooser.show(activity.getSupportFragmentManager(), "overviewShare");
    }

    public static class Builder implements AKIBuilderAbility {

        @Override
        public AliShareAbility build(Object o) {
            return new AliShareAbility();
        }
    }
}
