/*
 * Lets Weex JS open the Android share chooser with text and a subject, and open SNSWebviewActivity
 * at a given URL. Both start activities from the Weex instance's context, and a null argument does
 * nothing.
 */
package com.alibaba.icbu.app.seller.weexmodule;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.icbu.sns.adapter.SNSWebviewActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class SNSWxModule extends WXModule {

    @JSMethod
    public void systemShare(HashMap<String,String> paramsMap){
        if(paramsMap != null){
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the Weex context is not an
            // Activity.
            Intent intent = new Intent(Intent.ACTION_SEND);
            //action为SEND  
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");

            String uri = paramsMap.get("uri");
            // The originating URI is attached only when "uri" is non-empty.
            if(!TextUtils.isEmpty(uri)){
                intent.putExtra(Intent.EXTRA_ORIGINATING_URI, Uri.parse(uri));
            }


            intent.putExtra(Intent.EXTRA_SUBJECT, paramsMap.get("subject"));
            intent.putExtra(Intent.EXTRA_TEXT, paramsMap.get("text"));
            // The send intent is wrapped in a chooser titled with the show_all_sns string. If no
            // activity can handle it, the catch below shows the no_sns_installed toast.
            intent = Intent.createChooser(intent,
                    mWXSDKInstance.getContext().getResources().getString(R.string.show_all_sns));

            if (intent != null) {
                try {
                    mWXSDKInstance.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mWXSDKInstance.getContext(), R.string.no_sns_installed,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * weex js端回调 
     * @param url OAuth页面地址
     */
    @JSMethod
    public void openOAuth(String url){
        if(url != null){
            // The URL is passed to SNSWebviewActivity in the "url" extra.
            Intent intent = new Intent(mWXSDKInstance.getContext(), SNSWebviewActivity.class);
            intent.putExtra("url", url);
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }
}
