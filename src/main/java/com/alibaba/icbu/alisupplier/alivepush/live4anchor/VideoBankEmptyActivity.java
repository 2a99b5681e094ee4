/*
 * Opens a video picker route for a result and forwards the chosen video's cover URL, id, file
 * size, width and duration to the live-push plugin as a JSON object. It shows nothing itself. It
 * finishes on a cancelled result, on a missing router response and after reporting.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.alivepush.export.AlivePushPlugin;

import java.util.Map;

public class VideoBankEmptyActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String router = "enalibaba://videoSelect?scene=4";
        // Request code 9216 is the one onActivityResult checks for.
        Router.getInstance().getRouteApi().jumpPageForResult(this, router, null, 9216);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result finishes without a plugin callback, so the caller hears nothing back.
        if(resultCode != RESULT_OK) {
            finish();
            return;
        }
        if(requestCode == 9216) {
            FlutterRouterResponse response = FlutterInterface.getInstance().getFlutterRouterResponse(data);
            if(response == null) {
                finish();
                return;
            }
            Map<String, Object> result = response.result;
            // Each field is cast to String. A key absent from the result map yields null, which is
            // put into the JSON as it is.
            String coverUrl = (String) result.get("coverUrl");
            String videoId = (String) result.get("videoId");
            String fileSize = (String) result.get("fileSize");
            String videoWidth = (String) result.get("videoWidth");
            String duration = (String) result.get("duration");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("coverUrl",coverUrl);
            jsonObject.put("videoId",videoId);
            jsonObject.put("fileSize",fileSize);
            jsonObject.put("videoWidth",videoWidth);
            jsonObject.put("duration",duration);

            AlivePushPlugin.alivePushPluginVideoBankCallback(jsonObject);

            finish();

        }
    }
}
