/*
 * Builds per-channel tracking parameters for one event: the caller's map is copied once for the
 * google channel and once for the facebook channel, and each copy has its keys renamed for the
 * server. The google copy is sent as JSON to `getTagId`, with a site string chosen by `bizType`.
 * The server's `jsonConfig` for each channel is then laid over that channel's local copy, and each
 * channel's `eventName` is taken from the merged map. Failures reach the caller as
 * `ServerStatusException` with code -1 (no response), -2 (any other error) or the server's own
 * code. One instance is created eagerly and shared through `getSingletone`.
 */
package android.alibaba.support.analytics.biz;

import android.alibaba.support.analytics.api.ApiFireBase;
import android.alibaba.support.analytics.api.ApiFireBase_ApiWorker;
import android.alibaba.support.analytics.pojo.ChannelTrackParams;
import android.alibaba.support.analytics.pojo.ChannelsTrackParams;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.HashMap;

/**
 * Stateless apart from the API worker, so the shared singleton can serve any caller.
 */
public class BizFirebase{
	//需要和服务端识别
    public static final String _SERVER_CATEGORY_ID = "categoryId";
    public static final String _SERVER_EVENT_NAME = "eventName";
    public static final String _SERVER_PRODUCT_ID = "productId";
    
    public static final String _HARD_CODE_SITE = "icbuapp";
    public static final String _HARD_CODE_SITE_TRADE = "icbuapp-trade";
    
	/**
	 * Created in the constructor and never replaced; every request goes through it.
	 */
	private ApiFireBase mApiFireBase;
	//construct
	public BizFirebase(){
		mApiFireBase = new ApiFireBase_ApiWorker();
	}
	/**
	 * Built when the class loads, so the API worker exists before the first `getSingletone` call.
	 */
	private static BizFirebase sSingltone = new BizFirebase();
	public static BizFirebase getSingletone(){
		return sSingltone;
	}
	
	/**
	 * 将某些key从 channel 关键字转换为 server 端可以识别的字符串
	 * @param destMap
	 */
	private void rewriteMapFromChannelToServer(@NonNull HashMap<String,String> destMap,@NonNull String eventName){
		// Guards against null despite the annotation; with a null map nothing is rewritten.
		if(destMap == null){
			return;
		}
		//event name 为每个事件必有的元素
		destMap.put(_SERVER_EVENT_NAME, eventName);
		
		//检测productId  - > server key 使用
		if(destMap.containsKey("item_id")){
			// `remove` returns the old value, so the key is renamed in one step, e.g.
			// {item_id=123} becomes {productId=123}; a null value moves the same way.
			destMap.put(_SERVER_PRODUCT_ID, destMap.remove("item_id"));
		}
		
		//检测category - > server key 使用
		if(destMap.containsKey("item_category")){
			destMap.put(_SERVER_CATEGORY_ID, destMap.remove("item_category"));
		}
	}
	
	/**
	 * 获取google/facebook 获取相关的参数
	 * @param bizType
	 * @param eventName
	 * @param paramsMap
	 * @return
	 * @throws ServerStatusException 
	 */
	public ChannelsTrackParams getGoogleAndFacebook(String  bizType,String eventName, HashMap<String, String> paramsMap) throws ServerStatusException {
		HashMap<String, String> googleMap;
		HashMap<String, String> facebookMap;
		// A null input still yields two maps that, after rewriting, hold `eventName`, so the
		// server always receives the event name.
		if (paramsMap == null) {
			googleMap = new HashMap<String, String>();
			facebookMap = new HashMap<String, String>();
		} else {
			// Separate copies are needed because each one later becomes its own channel's
			// `jsonConfig` and is merged on its own.
			googleMap = new HashMap<String, String>(paramsMap);
			facebookMap = new HashMap<String, String>(paramsMap);
		}
		
		//rewrite key to server
		rewriteMapFromChannelToServer(googleMap, eventName);
		// Both copies hold the same entries after this, so sending only the google copy below
		// carries all the caller's keys.
		rewriteMapFromChannelToServer(facebookMap, eventName);
		
        ChannelsTrackParams channelsRes = null;
        ChannelTrackParams google = null;
        ChannelTrackParams facebook = null;

        try {
            // Only the google copy is serialized; the facebook copy is kept for the merge below.
            String json = JsonMapper.getJsonString(googleMap);
            MtopResponseWrapper response = null;
            // `TextUtils.equals` handles a null `bizType`, which falls through to the default
            // site.
            if(TextUtils.equals(bizType, "trade")){
            	response = mApiFireBase.getTagId(_HARD_CODE_SITE_TRADE, bizType, json, "");
            }else{
            	response = mApiFireBase.getTagId(_HARD_CODE_SITE, bizType, json, "");
            }
            // A parse that returns null leaves `channelsRes` null, and that null is returned
            // without error.
            if (response != null && response.isApiSuccess()) {
                channelsRes = response.parseResponseDataAsObject(ChannelsTrackParams.class);
                if (channelsRes != null) {
                    google = channelsRes.google;
                    facebook = channelsRes.facebook;
                }
            } else {
                if (response != null) {
                    // Passes the server's code and message through unchanged.
                    throw new ServerStatusException(response.getResponseCode(), response.getRetMsg());
                } else {
                    throw new ServerStatusException(-1," response null");
                }
            }

        } catch (ServerStatusException e) {
        	// Rethrown as is, so server and null-response errors are not rewrapped as -2.
        	throw e;
        } catch (Exception e) {
        	// Any other failure, such as a JSON or parse error, becomes code -2 and the original
        	// cause is dropped.
        	throw new ServerStatusException(-2," invoke error");
        }

        // `putAll` runs after the local entries, so server values win on a shared key: a local
        // eventName=search with a server eventName=view_item becomes view_item. The merged local
        // map then replaces `jsonConfig`.
        if (google != null) {
			HashMap<String, String> jsonConfig = google.jsonConfig;
			if (jsonConfig != null) {
				googleMap.putAll(jsonConfig);
				google.jsonConfig = googleMap;
			}
		}
		if (facebook != null) {
			HashMap<String, String> jsonConfig = facebook.jsonConfig;
			if (jsonConfig != null) {
				facebookMap.putAll(jsonConfig);
				facebook.jsonConfig = facebookMap;
			}
		}
		// Whenever `jsonConfig` was merged it holds `eventName`, set by the rewrite, so the
		// channel's `eventName` becomes the server's value or else the caller's.
		if (google != null) {
			HashMap<String, String> jsonConfig = google.jsonConfig;
			if (jsonConfig != null && jsonConfig.containsKey("eventName")) {
				google.eventName = google.jsonConfig.get("eventName");
			}
		}
		if (facebook != null) {
			HashMap<String, String> jsonConfig = facebook.jsonConfig;
			if (jsonConfig != null && jsonConfig.containsKey("eventName")) {
				facebook.eventName = facebook.jsonConfig.get("eventName");
			}
		}
        // Returns the parsed object, whose channel entries were changed in place above.
        return channelsRes;
    }
}
