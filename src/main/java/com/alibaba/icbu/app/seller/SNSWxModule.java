/*
 * Gives Weex pages two actions. One shares plain text through the system chooser, showing a toast
 * when no app can take it. The other opens an OAuth URL in the SNS web view activity.
 */
package com.alibaba.icbu.app.seller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.icbu.sns.adapter.SNSWebviewActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class SNSWxModule extends WXModule {
    static {
        ReportUtil.by(-1091594780);
    }

    @JSMethod
    public void systemShare(HashMap<String, String> params) {
        // A null map does nothing at all, and no error reaches the page.
        if (params != null) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            String uri = params.get("uri");
            if (!TextUtils.isEmpty(uri)) {
                // The originating URI is attached only when a non-empty uri is given. Subject and
                // text are put even when null.
                intent.putExtra(Intent.EXTRA_ORIGINATING_URI, Uri.parse(uri));
            }
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, params.get("subject"));
            intent.putExtra(Intent.EXTRA_TEXT, params.get("text"));
            intent = Intent.createChooser(intent, mWXSDKInstance.getContext().getResources().getString(R.string.share_title));
            if (intent != null) {
                try {
                    mWXSDKInstance.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mWXSDKInstance.getContext(), R.string.share_failed_no_activity, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @JSMethod
    public void openOAuth(String url) {
        // A null url is ignored. Otherwise the URL is passed to the activity as the "url" extra.
        if (url != null) {
            Intent intent = new Intent(mWXSDKInstance.getContext(), SNSWebviewActivity.class);
            intent.putExtra("url", url);
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }
}
