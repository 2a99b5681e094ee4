package com.alibaba.android.powermsgbridge.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.AppUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.EnvModeEnum;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The message link's plain HTTP requests, and which server environment the app talks to.
 */
public class NetworkUtils {

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * True when the app is set to the pre-release environment.
     */
    public static boolean isPreDev() {
        return AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode();
    }

    /**
     * Sends the request and returns its JSON body. Throws when the request fails, the status is
     * not 2xx, or the body is no JSON object.
     */
    public JSONObject sendOkHttp3Request(Request request) throws IOException {
        try (Response response = sClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + request.url());
            }
            ResponseBody body = response.body();
            String text = body == null ? null : body.string();
            JSONObject result = text == null ? null : JSON.parseObject(text);
            if (result == null) {
                throw new IOException("empty response for " + request.url());
            }
            return result;
        }
    }
}
