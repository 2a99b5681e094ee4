package android.alibaba.orders.form.sdk.api;

import android.alibaba.orders.form.sdk.pojo.TadOrderFormInfo;
import android.alibaba.orders.form.sdk.pojo.TadOrderResponse;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http.RpcRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface PlaceOderApi {

    /**
     * build trade buy now
     * @param accessToken accessToken of user login
     * @param bizCode 业务类型（类目走单code）
     * @param canTaService 是否能使用交易保障服务
     * @param subjectMatters 商品信息（json数组字符串）
     * <p/>
     * format : <code>
     * [
     *   {subjectId:"",quantity:10,termIds:[]},
     *   {subjectId:"",quantity:10,termIds:[]}
     * ]
     * </code>
     * @param umidToken wua token
     * @param uaToken wua token
     * @param timestamp wua action time
     * @param nonce aop nonce
     * @return order form
     * @throws InvokeException Invoke exception
     * @throws ServerStatusException Server status exception
     */
    @RpcRequestAnno(apiName = "buildTradeCreateView", namespace = "trade", needAuth = true, isQuake = true)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TadOrderFormInfo> createTadOrder(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("bizCode") String bizCode,
            @_HTTP_PARAM("canTaService") boolean canTaService,
            @_HTTP_PARAM("subjectMatters") String subjectMatters,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String timestamp,
            @_HTTP_PARAM("_aop_nonce") String nonce)
            throws InvokeException, ServerStatusException;

    /**
     * trade place order by buy now
     * @param accessToken accessToken of user login
     * @param type 订单类型（订单归属地,ONLINE\AGENT\OFFLINE ）（即订单是通过哪一端生成的(服务端)）
     * @param status 订单初始状态（buyer_intention）（服务端）
     * @param source 订单来源（wholesale）（服务端）
     * @param businessType 营销场景类型（trade_assurance）（服务端）
     * @param channelType 下单动作:TAD_BUY_NOW(buyNow), TAD_ORDERLINK(订单链接), TAD_INDOOR_INQUIRY(站内信询盘), TAD_OFFLINE_INQUIRY（线下沟通询盘）, ...
     * @param bizCode 业务类型（类目走单code）（服务端）
     * @param operatorRole 操作者角色（buyer seller）（服务端）
     * @param tracelog 追踪参数 （android::buyNow::*****）
     * @param platformType 平台类型:中文站（ALI）、国际站（INTL_ALI）、客户端（APP）
     * @param web PC/APP标识（false）（服务端）
     * @param remark 备注(买家留言)
     * @param participants 参与方（json数组字符串） MemberInfo
     * <p/>
     * format : <code>
     * <pre>
     * [
     *   {
     *       "memberId": "buyer_mc",
     *       "role": "buyer",
     *       "memberInfo": {
     *           "appKey": "<app-key>",
     *           "state": "VALID",
     *           "nick": "member_M",
     *           "manageNo": "mc"
     *       }
     *   },
     *   {
     *       "memberId": "seller_mc",
     *       "role": "seller",
     *       "memberInfo": {
     *           "appKey": "<app-key>",
     *           "state": "VALID",
     *           "nick": "member_Z",
     *           "manageNo": "mb"
     *       }
     *   }
     * ]
     * </pre>
     * </code>
     * @param tradeTerms 交易条款（json字符串，对应TradeTermsDTO, 必填）
     * <p/>
     * format : <code>
     * <pre>
     * {
     *   "subjectMatter": "[{"offerId":"","skuInfoDTO":{"skuId":0,"specId":""},"quantity":1,"termIds":[]}]",
     *   "payment": "................",
     *   "logistics": "................",
     *   "assurance": "................",
     * }
     * </pre>
     * </code>
     * @param properties 其它扩展属性（json字符串）
     * @param umidToken wua token
     * @param uaToken wua token
     * @param timestamp wua action time
     * @param nonce aop nonce
     * @return place oder response, which is business extension
     * @throws InvokeException Invoke exception
     * @throws ServerStatusException Server status exception
     */
    @RpcRequestAnno(apiName = "submitOrder", namespace = "trade", needAuth = true, isQuake = true)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TadOrderResponse> placeTadOrder(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("type") String type,
            @_HTTP_PARAM("status") String status,
            @_HTTP_PARAM("source") String source,
            @_HTTP_PARAM("businessType") String businessType,
            @_HTTP_PARAM("channelType") String channelType,
            @_HTTP_PARAM("bizCode") String bizCode,
            @_HTTP_PARAM("operatorRole") String operatorRole,
            @_HTTP_PARAM("tracelog") String tracelog,
            @_HTTP_PARAM("platformType") String platformType,
            @_HTTP_PARAM("web") boolean web,
            @_HTTP_PARAM("remark") String remark,
            @_HTTP_PARAM("participants") String participants,
            @_HTTP_PARAM("tradeTerms") String tradeTerms,
            @_HTTP_PARAM("properties") String properties,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String timestamp,
            @_HTTP_PARAM("_aop_nonce") String nonce)
            throws InvokeException, ServerStatusException;

    /**
     * refresh trade buy now
     * @param accessToken accessToken of user login
     * @param bizCode tadOrder创建时的bizCode
     * @param subjectMatters 商品 （json数组字符串）
     * <p/>
     * format : <code>
     * [
     *   {subjectId:"",quantity:10,termIds:[]},
     *   {subjectId:"",quantity:10,termIds:[]}
     * ]
     * </code>
     * @param sellerCompanyName 卖家的公司名字
     * @param addressId  可以从地址api拿到
     * @param country  可以地址api拿到
     * @param countryCode  可以地址api拿到
     * @param dispatchLocation  可以地址api拿到，请保持三字的location
     * @param dispatchLocationName  可以地址api拿到，请保持三字的location名字
     * @param selectedExpress 用户在展示列表中选择的物流公司的名字
     * @param selectedCouponIdByUser   为前端返回的 优惠券ID，前端展示优惠券的列表
     * @param canBuyTA  是否可以使用ta
     * @param umidToken wua token
     * @param uaToken wua token
     * @param timestamp wua action time
     * @param nonce aop nonce
     * @return order form
     * @throws InvokeException Invoke exception
     * @throws ServerStatusException Server status exception
     */
    @RpcRequestAnno(apiName = "refreshTradeCreateView", namespace = "trade", needAuth = true, isQuake = true)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TadOrderFormInfo> refreshTadOrder(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("bizCode") String bizCode,
            @_HTTP_PARAM("subjectMatters") String subjectMatters,
            @_HTTP_PARAM("sellerCompanyName") String sellerCompanyName,
            @_HTTP_PARAM("addressId") String addressId,
            @_HTTP_PARAM("country") String country,
            @_HTTP_PARAM("countryAbbreviation") String countryCode,
            @_HTTP_PARAM("dispatchLocation") String dispatchLocation,
            @_HTTP_PARAM("dispatchLocationName") String dispatchLocationName,
            @_HTTP_PARAM("selectedExpress") String selectedExpress,
            @_HTTP_PARAM("selectedCouponIdByUser") String selectedCouponIdByUser,
            @_HTTP_PARAM("canTaService") boolean canBuyTA,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String timestamp,
            @_HTTP_PARAM("_aop_nonce") String nonce)
            throws InvokeException, ServerStatusException;
}
