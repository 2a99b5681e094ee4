/*
 * Collects security tokens for Flutter's "getSecurityAndUaToken" call and returns them as one JSON
 * string. It combines the umid and UA tokens from WuaUtil with their action time, the current
 * account's access token, and a nonce built from the account alid and the current time.
 */
package com.alibaba.android.darkportal.info;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.Intent;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class SecurityInfoPlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    public SecurityInfoPlugin(DarkPortalPlugin darkPortalPlugin) {
        super(darkPortalPlugin);
    }

    @Override
    public boolean onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getSecurityAndUaToken")) {
            final String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();

            // getWua may return null. In that case both tokens are empty strings and the timestamp
            // is 0.
            WuaUtil.Wua wua = WuaUtil.getWua(SourcingBase.getInstance().getApplicationContext(), SourcingBase.getInstance().getRuntimeContext().getMtopAppkey());
            String umidToken = wua == null ? "" : wua.getUmidToken();
            String uaToken = wua == null ? "" : wua.getUaToken();
            long timeStamp = wua == null ? 0 : wua.getActionTime();
            // The nonce is derived from the current account alid and System.currentTimeMillis() at
            // the moment of the call.
            String aopsNonce = RandomUtil.getAopNonce(MemberInterface.getInstance().getCurrentAccountAlid(), System.currentTimeMillis());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("umidToken", umidToken);
            jsonObject.put("uaToken", uaToken);
            // The timestamp is sent as text, for example 0 becomes "0".
            jsonObject.put("actionTimeStamp", Long.toString(timeStamp));
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("aop_nonce", aopsNonce);

            // The reply is the serialized JSON text, not a map, so Dart must decode it.
            result.success(jsonObject.toJSONString());
            return true;
        }

        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
