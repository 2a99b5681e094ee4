/*
 * Sends the live room's server requests over mtop for the foreground account that CoreApiImpl
 * reports. Each call parses a fresh copy of a JSON descriptor constant, sets its "param" field to
 * an object holding the uuid and any call-specific values, and hands it to MtopWrapper. Every call
 * except syncUrl2FileServer uses the synchronous request, and its answer is reduced to a success
 * flag, returned raw, or parsed with fastjson from the "value" entry of the response data, with
 * null standing for any failure.
 */
package com.alibaba.icbu.alisupplier.alivepush.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.alivepush.model.LiveCommentModel;
import com.alibaba.icbu.alisupplier.alivepush.model.ProductListModel;
import com.alibaba.icbu.alisupplier.alivepush.model.RoomInfoModel;
import com.alibaba.icbu.alisupplier.alivepush.model.RoomInforModel;
import com.alibaba.icbu.alisupplier.alivepush.model.TopProductModel;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * Each descriptor constant is JSON text naming the api and version with an empty param; methods
 * only parse new copies of it, so the constants stay unchanged and params from one call never
 * carry into another.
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
     * 获取直播间评论
     */
    private static final String API_ALIVE_COMMENT = "{\"api\":\"mtop.alibaba.intl.live.getLiveComment\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";

    /**
     * 获取直播间商品列表
     */
    private static final String API_ALIVE_PRODUCT_LIST = "{\"api\":\"mtop.alibaba.intl.live.getProductList\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";

    /**
     * 获取直播间置顶商品
     */
    private static final String API_ALIVE_TOP_PRODUCT = "{\"api\":\"mtop.alibaba.intl.live.getTopProduct\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";

    /**
     * 置顶商品
     */
    private static final String API_ALIVE_SET_PRODUCT_TOP = "{\"api\":\"mtop.alibaba.intl.live.setProductTop\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";


    /**
     * True only when a response arrives and isApiSuccess holds; a null response and a business
     * error both give false, with no detail kept.
     */
    public static boolean endAlivePush2Server(String uuid) {
        JSONObject request = null;
        try {
            JSONObject param = new JSONObject();
            param.put("uuid", uuid);
            request = new JSONObject(API_ALIVE_END);
            // put replaces the empty "param" text of the copy with the nested object, so the
            // request carries the uuid object under param.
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
     * useAliyun is sent as a boolean next to the uuid; the answer is parsed into RoomInfoModel,
     * the type carrying bell settings and the anchor's aliId.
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
                    // The payload sits under data.value and is turned back into text before
                    // fastjson parses it; a missing value entry makes toString throw, which is
                    // caught, so the method returns null.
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
            // Extras are written after uuid, so an extra "uuid" key replaces the passed-in one;
            // entries with an empty key or a null value are skipped.
            if (jsonObject != null && !jsonObject.isEmpty()) {
                // getInnerMap gives the fastjson object's backing map, whose entries are copied
                // one by one into the org.json param.
                Map<String, Object> innermap = jsonObject.getInnerMap();
                for (Map.Entry<String, Object> entry : innermap.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                        // E.g. extras {"bitrate": 800, "note": null, "": 1} add only bitrate to
                        // the param next to uuid.
                        param.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            request = new JSONObject(API_ALIVE_START);
            request.put("param", param);
        } catch (Exception e) {
        }

        // The raw response, possibly null, goes back to the caller so it can read more than
        // success; the one-argument overload reduces it to a Boolean.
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
        // The asynchronous request is used here, so the method returns without waiting and gives
        // the caller no result, unlike the other calls in this class.
        MtopWrapper.asyncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount(), request, true, null, true);
    }

    /**
     * 开始推流，只带房间uuid
     */
    public static Boolean startAlivePush2Server(String uuid) {
        // Passing null extras sends only the uuid; the Boolean is never null, true only for a
        // non-null successful response.
        MtopResponse response = startAlivePush2Server(uuid, null);
        return response != null && response.isApiSuccess();
    }

    /**
     * 获取直播信息，不带推流引擎参数
     */
    public static RoomInforModel getAliveRoomInfor(String uuid) {
        // Same endpoint as the two-argument getAliveRoomInfor but without useAliyun, and parsed
        // into RoomInforModel, not RoomInfoModel.
        JSONObject param = new JSONObject();
        try {
            param.put("uuid", uuid);
        } catch (Exception e) {
        }
        return requestValue(API_ALIVE_ROOM_INFO, param, RoomInforModel.class);
    }

    /**
     * 获取直播间评论
     */
    public static LiveCommentModel getLiveComment(String uuid) {
        JSONObject param = new JSONObject();
        try {
            param.put("uuid", uuid);
        } catch (Exception e) {
        }
        // Null means the call or the parse failed, not that the room has no comments.
        return requestValue(API_ALIVE_COMMENT, param, LiveCommentModel.class);
    }

    /**
     * 获取商品列表，version为空时取第一页的最新列表
     */
    public static ProductListModel getProductList(String uuid, String pageNum, String version) {
        JSONObject param = new JSONObject();
        try {
            param.put("uuid", uuid);
            param.put("pageNum", pageNum);
            // version is sent only when non-empty, so null and the empty string both omit the key;
            // pageNum is passed as given.
            if (!TextUtils.isEmpty(version)) {
                param.put("version", version);
            }
        } catch (Exception e) {
        }
        return requestValue(API_ALIVE_PRODUCT_LIST, param, ProductListModel.class);
    }

    /**
     * 获取置顶商品
     */
    public static TopProductModel getTopProduct(String uuid) {
        JSONObject param = new JSONObject();
        try {
            param.put("uuid", uuid);
        } catch (Exception e) {
        }
        return requestValue(API_ALIVE_TOP_PRODUCT, param, TopProductModel.class);
    }

    /**
     * 置顶商品，成功时返回true
     */
    public static boolean setProduct2Top(String uuid, long productId) {
        JSONObject request = null;
        try {
            JSONObject param = new JSONObject();
            param.put("uuid", uuid);
            // productId goes out as a number; the method reports only whether a non-null response
            // succeeded.
            param.put("productId", productId);
            request = new JSONObject(API_ALIVE_SET_PRODUCT_TOP);
            request.put("param", param);
        } catch (Exception e) {
        }
        MtopResponse response = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount(), request, true, true);
        return response != null && response.isApiSuccess();
    }

    /**
     * Sends the request and parses the "value" entry of the data object, as getAliveRoomInfor
     * does. Returns null on a missing or failed response.
     */
    private static <T> T requestValue(String api, JSONObject param, Class<T> clazz) {
        JSONObject request = null;
        try {
            // Callers build only the param; this copies the descriptor and attaches it, so the
            // four read calls share one send-and-parse path.
            request = new JSONObject(api);
            request.put("param", param);
        } catch (Exception e) {
        }
        MtopResponse response = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount(), request, true, true);
        if (response != null && response.isApiSuccess()) {
            try {
                // clazz picks the model type; any exception while reading or parsing value is
                // caught, so callers see only a model or null.
                return JSON.parseObject(response.getDataJsonObject().get("value").toString(), clazz);
            } catch (Exception e) {
            }
        }
        return null;
    }

}
