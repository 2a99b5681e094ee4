package com.alibaba.icbu.alisupplier.alivepush.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.alivepush.model.RoomInfoModel;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * Each request is built by parsing a JSON descriptor and replacing its empty param string with an
 * object. It is sent as the foreground account.
 */
public class AliveNetApi {


    /**
     * 开始直播接口
     */
    private static final String API_ALIVE_START = "{\"api\":\"mtop.alibaba.intl.live.publishLive\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";

    /**
     * 停止直播接口
     */
    private static final String API_ALIVE_END = "{\"api\":\"mtop.alibaba.intl.live.endLive\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";

    /**
     * 文件存储确认
     */
    private static final String API_ALIVE_SYNC_FILE_URL = "{\"api\":\"mtop.alibaba.intl.common.file.confirmStorage\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";

    /**
     * 获取直播信息
     */
    private static final String API_ALIVE_ROOM_INFO = "{\"api\":\"mtop.alibaba.intl.live.getLive\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";


    /**
     * Blocks until the reply arrives. Returns true only when a response exists and reports API
     * success.
     */
    public static boolean endAlivePush2Server(String uuid) {
        JSONObject request = null;
        try {
            JSONObject param = new JSONObject();
            param.put("uuid", uuid);
            request = new JSONObject(API_ALIVE_END);
            request.put("param", param);
        } catch (Exception e) {
        }
        MtopResponse response = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount(), request, true, true);
        if (response != null) {
            if (response.isApiSuccess()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks until the reply arrives. Returns null on a missing or failed response, or when the
     * value entry is absent or cannot be parsed.
     */
    public static RoomInfoModel getAliveRoomInfor(String uuid, boolean useAliyun) {
        JSONObject request = null;
        try {
            JSONObject param = new JSONObject();
            param.put("uuid", uuid);
            param.put("useAliyun", useAliyun);
            request = new JSONObject(API_ALIVE_ROOM_INFO);
            request.put("param", param);
        } catch (Exception e) {
        }
        MtopResponse response = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount(), request, true, true);

        if (response != null) {
            if (response.isApiSuccess()) {
                try {
                    // The room data lies under the "value" key of the data object. It is turned
                    // back into text and parsed by fastjson.
                    return JSON.parseObject(response.getDataJsonObject().get("value").toString(), RoomInfoModel.class);
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * 开始推流，附加参数会合并到请求参数中
     */
    public static MtopResponse startAlivePush2Server(String uuid, com.alibaba.fastjson.JSONObject jsonObject) {
        JSONObject request = null;
        try {
            JSONObject param = new JSONObject();
            param.put("uuid", uuid);
            // Extra entries are written after uuid, so a "uuid" key among them replaces it. Empty
            // keys and null values are skipped.
            if (jsonObject != null && !jsonObject.isEmpty()) {
                Map<String, Object> innermap = jsonObject.getInnerMap();
                for (Map.Entry<String, Object> entry : innermap.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                        param.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            request = new JSONObject(API_ALIVE_START);
            request.put("param", param);
        } catch (Exception e) {
        }

        // The raw response is returned unchecked, so the caller decides what counts as success.
        return MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount(), request, true, true);
    }

    public static void syncUrl2FileServer(final String fileName) {
        JSONObject request = null;
        try {
            JSONObject param = new JSONObject();
            param.put("fileName", fileName);
            request = new JSONObject(API_ALIVE_SYNC_FILE_URL);
            request.put("param", param);
        } catch (Exception e) {
        }
        // No callback is passed, so the caller never learns whether the storage confirm succeeded.
        MtopWrapper.asyncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount(), request, true, null, true);
    }


}
