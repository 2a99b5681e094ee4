/*
 * Copies the chat page's launch parameters from an intent into ChattingActivityV2 fields. init
 * passes the intent's extras and data URI to registerParams. For each field, registerParams first
 * resets it, then reads one or more keys through getParam, in which a non-empty URI query value
 * wins over the bundle value. When several keys feed one field, the last non-empty one wins. The
 * ChattingConverter steps for product id, content id and from-page map run after their raw keys,
 * and any non-empty result they return overrides the raw value.
 */
package com.alibaba.hermes.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

public final class ChattingActivityV2ParamWorker{

    // uri参数优先，uri中为空时取bundle中的值
    private static final Object getParam(Bundle bundle, Uri data, String key){
        Object result = null;
        if(data != null){
            result = data.getQueryParameter(key);
        }
        if (bundle != null && bundle.containsKey(key)) {
            if(result == null || "".equals(result)){
                result = bundle.get(key);
            }
        }
        return result;
    }

    public static final void registerParams(ChattingActivityV2 activity, Bundle bundle, Uri data){
        // Each field is reset before it is read, so a value from an earlier intent is not kept
        // when the new one lacks the key.
        activity.mTargetDisplayName = null;
        Object targetDisplayName = getParam(bundle, data, "targetName");
        if(targetDisplayName != null && !"".equals(targetDisplayName)){
            activity.mTargetDisplayName = String.valueOf(targetDisplayName);
        }

        activity.mConversationId = null;
        Object conversationId = getParam(bundle, data, "conversationId");
        if(conversationId != null && !"".equals(conversationId)){
            activity.mConversationId = String.valueOf(conversationId);
        }

        activity.mTargetLoginId = null;
        Object targetLoginId = getParam(bundle, data, "_target_loginId");
        if(targetLoginId != null && !"".equals(targetLoginId)){
            activity.mTargetLoginId = String.valueOf(targetLoginId);
        }

        // The login-id keys are read in this order: _target_loginId, _member_id, userId, memberId,
        // targetLoginId. With userId=a and targetLoginId=b the result is b.
        targetLoginId = getParam(bundle, data, "_member_id");
        if(targetLoginId != null && !"".equals(targetLoginId)){
            activity.mTargetLoginId = String.valueOf(targetLoginId);
        }

        targetLoginId = getParam(bundle, data, "userId");
        if(targetLoginId != null && !"".equals(targetLoginId)){
            activity.mTargetLoginId = String.valueOf(targetLoginId);
        }

        targetLoginId = getParam(bundle, data, "memberId");
        if(targetLoginId != null && !"".equals(targetLoginId)){
            activity.mTargetLoginId = String.valueOf(targetLoginId);
        }

        targetLoginId = getParam(bundle, data, "targetLoginId");
        if(targetLoginId != null && !"".equals(targetLoginId)){
            activity.mTargetLoginId = String.valueOf(targetLoginId);
        }

        activity.mTargetAliId = null;
        Object buyerAliId = getParam(bundle, data, "targetAliId");
        if(buyerAliId != null && !"".equals(buyerAliId)){
            activity.mTargetAliId = String.valueOf(buyerAliId);
        }

        // aliId overrides targetAliId when both are non-empty.
        buyerAliId = getParam(bundle, data, "aliId");
        if(buyerAliId != null && !"".equals(buyerAliId)){
            activity.mTargetAliId = String.valueOf(buyerAliId);
        }

        activity.mSelfLoginId = null;
        Object selfLoginId = getParam(bundle, data, "selfLoginId");
        if(selfLoginId != null && !"".equals(selfLoginId)){
            activity.mSelfLoginId = String.valueOf(selfLoginId);
        }

        activity.mSelfAliId = null;
        Object selfAliId = getParam(bundle, data, "selfAliId");
        if(selfAliId != null && !"".equals(selfAliId)){
            activity.mSelfAliId = String.valueOf(selfAliId);
        }

        activity.mFromPage = null;
        Object fromPage = getParam(bundle, data, "fromPage");
        if(fromPage != null && !"".equals(fromPage)){
            activity.mFromPage = String.valueOf(fromPage);
        }

        // The keys fromPage, _from_page and entrance are read in that order, so entrance wins when
        // it is set.
        fromPage = getParam(bundle, data, "_from_page");
        if(fromPage != null && !"".equals(fromPage)){
            activity.mFromPage = String.valueOf(fromPage);
        }

        fromPage = getParam(bundle, data, "entrance");
        if(fromPage != null && !"".equals(fromPage)){
            activity.mFromPage = String.valueOf(fromPage);
        }

        activity.mFromBizType = null;
        Object fromBizType = getParam(bundle, data, "bizType");
        if(fromBizType != null && !"".equals(fromBizType)){
            activity.mFromBizType = String.valueOf(fromBizType);
        }

        // fromBizType overrides bizType when both are non-empty.
        fromBizType = getParam(bundle, data, "fromBizType");
        if(fromBizType != null && !"".equals(fromBizType)){
            activity.mFromBizType = String.valueOf(fromBizType);
        }

        activity.mBucket = null;
        Object bucket = getParam(bundle, data, "bucket");
        if(bucket != null && !"".equals(bucket)){
            activity.mBucket = String.valueOf(bucket);
        }

        activity.mForceByPass = false;
        // A Boolean is used as given, and a String is parsed by Boolean.valueOf, so only "true" in
        // any letter case counts and "1" gives false. An Integer counts as true when it is
        // non-zero; any other type leaves the flag false.
        Object forceByPass = getParam(bundle, data, "needByPass");
        if(forceByPass != null && !"".equals(forceByPass)){
            if(forceByPass instanceof Boolean){
                activity.mForceByPass = (Boolean)forceByPass;
            }else if(forceByPass instanceof String){
                activity.mForceByPass = Boolean.valueOf((String)forceByPass);
            }else if(forceByPass instanceof Integer){
                activity.mForceByPass = ((Integer)forceByPass).intValue() == 0 ? false : true;
            }
        }

        activity.mMsgId = null;
        Object msgId = getParam(bundle, data, "msgId");
        if(msgId != null && !"".equals(msgId)){
            activity.mMsgId = String.valueOf(msgId);
        }

        activity.mMsgTime = 0L;
        // A Long is used directly, a String is parsed with Long.valueOf, and other Number types
        // are converted with longValue. A non-numeric string such as "abc" throws
        // NumberFormatException out of registerParams; "-1" gives -1.
        Object msgTime = getParam(bundle, data, "msgTime");
        if(msgTime != null && !"".equals(msgTime)){
            if(msgTime instanceof Long){
                activity.mMsgTime = (Long)msgTime;
            }else if(msgTime instanceof String){
                activity.mMsgTime = Long.valueOf((String)msgTime);
            }else if(msgTime instanceof Number){
                activity.mMsgTime = ((Number)msgTime).longValue();
            }
        }

        activity.mCompanyId = null;
        Object companyId = getParam(bundle, data, "companyId");
        if(companyId != null && !"".equals(companyId)){
            activity.mCompanyId = String.valueOf(companyId);
        }

        activity.mProductId = null;
        Object productId = getParam(bundle, data, "_product_id");
        if(productId != null && !"".equals(productId)){
            activity.mProductId = String.valueOf(productId);
        }

        productId = getParam(bundle, data, "productId");
        if(productId != null && !"".equals(productId)){
            activity.mProductId = String.valueOf(productId);
        }

        // The converter receives the activity after mProductId has been set from the raw keys, and
        // only a non-empty result replaces it.
        ChattingConverter.ProductIdConverter productIdConverter = new ChattingConverter.ProductIdConverter();
        productId = productIdConverter.convert(activity);
        if(productId != null && !"".equals(productId)){
            activity.mProductId = String.valueOf(productId);
        }

        activity.mAutoShowVideoVoiceDialog = false;
        // Parsed with the same Boolean, String and Integer rules as needByPass.
        Object showVideoChooseDialog = getParam(bundle, data, "showVideoChooseDialog");
        if(showVideoChooseDialog != null && !"".equals(showVideoChooseDialog)){
            if(showVideoChooseDialog instanceof Boolean){
                activity.mAutoShowVideoVoiceDialog = (Boolean)showVideoChooseDialog;
            }else if(showVideoChooseDialog instanceof String){
                activity.mAutoShowVideoVoiceDialog = Boolean.valueOf((String)showVideoChooseDialog);
            }else if(showVideoChooseDialog instanceof Integer){
                activity.mAutoShowVideoVoiceDialog = ((Integer)showVideoChooseDialog).intValue() == 0 ? false : true;
            }
        }


        activity.mTradeId = null;
        Object tradeId = getParam(bundle, data, "tradeId");
        if(tradeId != null && !"".equals(tradeId)){
            activity.mTradeId = String.valueOf(tradeId);
        }

        activity.mVideoVoiceContentId = null;
        Object videoVoiceContentId = getParam(bundle, data, "mVideoVoiceContentId");
        if(videoVoiceContentId != null && !"".equals(videoVoiceContentId)){
            activity.mVideoVoiceContentId = String.valueOf(videoVoiceContentId);
        }

        ChattingConverter.ContentIdConverter contentIdConverter = new ChattingConverter.ContentIdConverter();
        videoVoiceContentId = contentIdConverter.convert(activity);
        if(videoVoiceContentId != null && !"".equals(videoVoiceContentId)){
            activity.mVideoVoiceContentId = String.valueOf(videoVoiceContentId);
        }

        activity.mFromPageMap = null;
        // Only a Map value is stored. A non-empty URI value is a String, so it hides any bundle
        // Map under this key and leaves the field null unless the converter below supplies a Map.
        Object fromPageMap = getParam(bundle, data, "mFromPageMap");
        if(fromPageMap != null && !"".equals(fromPageMap)){
            if(fromPageMap instanceof Map){
                activity.mFromPageMap = (Map)fromPageMap;
            }
        }

        ChattingConverter.FromPageMapConverter fromPageMapConverter = new ChattingConverter.FromPageMapConverter();
        // As with the other converters, this runs after the raw value is read, and a non-empty Map
        // result replaces it.
        fromPageMap = fromPageMapConverter.convert(activity);
        if(fromPageMap != null && !"".equals(fromPageMap)){
            if(fromPageMap instanceof Map){
                activity.mFromPageMap = (Map)fromPageMap;
            }
        }

        activity.mTmPaasShopAliId = null;
        Object tmPaasShopAliId = getParam(bundle, data, "tmPaasShopAliId");
        if(tmPaasShopAliId != null && !"".equals(tmPaasShopAliId)){
            activity.mTmPaasShopAliId = String.valueOf(tmPaasShopAliId);
        }

        activity.mChatToken = null;
        Object chatToken = getParam(bundle, data, "chatToken");
        if(chatToken != null && !"".equals(chatToken)){
            activity.mChatToken = String.valueOf(chatToken);
        }


        // Runs only after every field has been assigned.
        checkRequiredParam(activity);
    }

    public static final void checkRequiredParam(ChattingActivityV2 activity){
    }

    public static final void init(ChattingActivityV2 activity){
        // Either the extras or the data URI may be null; getParam skips whichever source is
        // missing.
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        Uri data = intent.getData();

        registerParams(activity, bundle, data);
    }

}
