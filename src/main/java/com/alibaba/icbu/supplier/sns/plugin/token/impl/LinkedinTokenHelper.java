/*
 * Gets a LinkedIn authorization result by opening a web login screen with an OAuth authorization
 * URL, then turns the returned activity result into SNSTokenResult JSON on a Flutter result.
 */
package com.alibaba.icbu.supplier.sns.plugin.token.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.icbu.supplier.sns.plugin.token.ISNSTokenHelper;
import com.alibaba.icbu.supplier.sns.plugin.token.SNSTokenResult;

import io.flutter.plugin.common.MethodChannel;

public class LinkedinTokenHelper implements ISNSTokenHelper {

    /**
     * Holds at most one pending caller and is cleared once that caller is answered.
     */
    private MethodChannel.Result mResultCallback;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results that carry the request code used by requestToken.
        if (requestCode == 123) {
            SNSTokenResult result;
            if (resultCode == Activity.RESULT_CANCELED) {
                result = SNSTokenResult.createFailed(SNSTokenResult.CODE_CANCEL, null);
            } else {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    result = bundle.getParcelable("sns_login_result");
                } else {
                    result = null;
                }
                // A missing extras bundle and a missing parcel both become an error result.
                if (result == null) {
                    result = SNSTokenResult.createFailed(SNSTokenResult.CODE_ERROR, "SystemError");
                }
            }

            // Answers the caller once. With no pending caller it returns false, even for a
            // matching code.
            if (mResultCallback != null) {
                mResultCallback.success(result.toData());
                mResultCallback = null;
                return true;
            }
        }
        return false;
    }

    @Override
    public void requestToken(Activity activity, MethodChannel.Result resultCallback) {
        // A newer request replaces an unanswered one, which is first answered with an error so its
        // caller is not left waiting.
        if (mResultCallback != null) {
            mResultCallback.success(SNSTokenResult.createFailed(SNSTokenResult.CODE_ERROR, "操作过期了")
                                                  .toData());
        }

        mResultCallback = resultCallback;

        String url = "https://www.linkedin.com/oauth/v2/authorization?";
        url += "response_type=code&";
        url += "client_id=YOUR_LINKEDIN_CLIENT_ID&";
        url += "redirect_uri=";
        // Encoded so that the redirect address's own ':' and '/' characters stay inside a single
        // query value.
        url += Uri.encode("https://www.shop.example/linked_in/authorize");
        url += "&state=SHOP";
        url += "&scope=w_member_social%20r_liteprofile";

        Intent intent = new Intent(activity, SNSLoginWebActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, 123);
    }
}
