/*
 * Turns a network response into a list of NumberInfo records, one for each element of the
 * multi_resource_numbers_my_get_get_response array. parse pulls that array and hands it to
 * parseNumberInfos, which copies the top-level flags and indexes and then the nested number_desc
 * fields. It also tags each record by its field name as one of two kinds. Every record gets the
 * userId given to the constructor and the parse time as its last-modify time.
 */
package com.daldafen.workbench.business.widget.block.number;

import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfo;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据类响应解析处理器
 */

/**
 * @Description 从服务器获取的聚合数据进行解析并赋值
 */
public class NumberInfoApiParser implements NetProvider.ApiResponseParser<List<NumberInfo>> {

    /**
     * Owner id stamped on every record this parser produces.
     */
    private long userId;

    static {
        ReportUtil.by(853741362);
        ReportUtil.by(-1807443882);
    }

    public NumberInfoApiParser(long userId) {
        this.userId = userId;
    }

    /**
     * Compares fieldType, ignoring case, against the toString of six ShopHintType constants. A
     * null fieldType matches none of them because equalsIgnoreCase returns false for null.
     */
    public boolean isShopHintType(String fieldType) {
        if (ShopHintType.PV.toString().equalsIgnoreCase(fieldType)) {
            return true;
        } else if (ShopHintType.UV.toString().equalsIgnoreCase(fieldType)) {
            return true;
        } else if (ShopHintType.ALIPAY_TRADE_AMT.toString().equalsIgnoreCase(fieldType)) {
            return true;
        } else if (ShopHintType.ALIPAY_CONVERT.toString().equalsIgnoreCase(fieldType)) {
            return true;
        } else if (ShopHintType.SERVICE_SCORE.toString().equalsIgnoreCase(fieldType)) {
            return true;
        } else if (ShopHintType.AVG_USER_ALIPAY.toString().equalsIgnoreCase(fieldType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Case-sensitive substring test, so any field name containing "alipaynum" counts; null returns
     * false.
     */
    public boolean isAlipayNumField(String fieldType) {
        if (fieldType != null && fieldType.contains("alipaynum")) {
            return true;
        }
        return false;
    }

    public List<NumberInfo> parseNumberInfos(JSONArray number_get_response) throws JSONException {
        List<NumberInfo> list = new ArrayList<>();
        // A missing array yields an empty list rather than null. An element that is not an object
        // makes getJSONObject throw, which fails the whole parse.
        if (number_get_response != null) {
            for (int idx = 0; idx < number_get_response.length(); idx++) {
                JSONObject number_data = number_get_response.getJSONObject(idx);
                NumberInfo number = new NumberInfo();
                number.setUserId(userId);
                // The opt getters turn missing numbers into 0, so absent visible, owned, index and
                // type fields read as 0.
                number.setVisible(number_data.optInt("visible"));
                number.setNumberId(number_data.optLong("res_id"));
                number.setOwned(number_data.optInt("owned"));
                // permit defaults to true, so a record without the flag is stored with permission
                // 1.
                number.setHasPermission(number_data.optBoolean("permit", true) ? 1 : 0);
                number.setSortIndex(number_data.optInt("sort_index"));
                number.setType(number_data.optInt("type"));
                number.setDefaultSortIndex(number_data.optInt("default_sort_index"));
                JSONObject number_desc = number_data.optJSONObject("number_desc");
                if (number_desc != null) {
                    number.setName(number_desc.optString("name"));
                    number.setJsonKey(number_desc.optString("field_name"));
                    number.setAction(number_desc.optString("action"));
                    JSONObject protocolAction = number_desc.optJSONObject("protocol_action");
                    // Stored as the object's JSON text, or null when protocol_action is absent or
                    // is not an object.
                    number.setProtocolAction(protocolAction == null ? null : protocolAction.toString());
                    String fieldType = number_desc.optString("field_name");
                    // The shop-hint match is tried first, so a name that fits both checks is
                    // marked only by setLiangZi. A missing field_name reads as an empty string and
                    // fits neither check.
                    if (isShopHintType(fieldType)) {
                        number.setLiangZi();
                    } else if (isAlipayNumField(fieldType)) {
                        number.setTodayNum();
                    }
                    number.setInParam(number_desc.optString("param_field"));
                    number.setApi(number_desc.optString("api"));
                    number.setTagType(number_desc.optInt("tag_type"));
                    JSONObject resource_category = number_desc.optJSONObject("resource_category");
                    if (resource_category != null) {
                        number.setCategoryName(resource_category.optString("name"));
                        number.setCategoryIndex(resource_category.optInt("sort_index"));
                    }
                    JSONObject extend_param = number_desc.optJSONObject("extend_params");
                    if (extend_param != null) {
                        number.setTrendParams(extend_param.optString("trend_param"));
                        number.setTrendResultPath(extend_param.optString("trend_result_path"));
                    }
                } else {
                    // A record without number_desc keeps only its top-level fields but is still
                    // added to the list.
                    LogUtil.w("NumberInfoApiParser", "number_desc is null.");
                }
                number.setLastModifyTime(System.currentTimeMillis());
                list.add(number);
            }
        } else {
            LogUtil.w("NumberInfoApiParser", "number_get_response is null.");
        }
        return list;
    }

    @Override
    public List<NumberInfo> parse(JSONObject jsonObject) throws JSONException {
        JSONArray number_get_response = jsonObject.optJSONArray("multi_resource_numbers_my_get_get_response");
        return parseNumberInfos(number_get_response);
    }
}
