/*
 * Wraps the trade-order network API behind one lazily created shared instance. Each public method
 * reads the current member's session from MemberInterface, builds request arguments, calls the
 * single ApiTradeAssurance client and turns the OceanServerResponse into a model object. Most
 * methods treat a missing account, a null response or a code other than 200 as no result and
 * return null or false. tradeAction and postCreatePIorPO throw ServerStatusException for those
 * cases instead. Several calls that create or act on orders also gather device tokens from WuaUtil
 * and a nonce built by RandomUtil.getAopNonce from the account id and the current time.
 */
package android.alibaba.orders.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.orders.sdk.api.ApiTradeAssurance;
import android.alibaba.orders.sdk.api.ApiTradeAssurance_ApiWorker;
import android.alibaba.orders.sdk.pojo.BuyingRequestQuantityUnit;
import android.alibaba.orders.sdk.pojo.CreateParticipants;
import android.alibaba.orders.sdk.pojo.CreateTradeTerms;
import android.alibaba.orders.sdk.pojo.OrderAlipaySignature;
import android.alibaba.orders.sdk.pojo.PIorPICreateResult;
import android.alibaba.orders.sdk.pojo.POResult;
import android.alibaba.orders.sdk.pojo.SubjectMatterDetail;
import android.alibaba.orders.sdk.pojo.TASupplierInfo;
import android.alibaba.orders.sdk.pojo.TermView;
import android.alibaba.orders.sdk.pojo.TradeActionResult;
import android.alibaba.orders.sdk.pojo.TradeAssuranceListModel;
import android.alibaba.orders.sdk.pojo.TradeAssuranceOrderDetailModel;
import android.alibaba.orders.sdk.pojo.ViewPaymentDetail;
import android.alibaba.orders.sdk.pojo.WholesaleOrderDetail;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BizTradeAssurance {

    /**
     * Created on the first getInstance call and reused for the life of the process; nothing ever
     * resets it to null.
     */
    private static BizTradeAssurance sSingltone;

    /**
     * The only network client; every public method except getWuaToken sends its request through
     * it. It is assigned once in the private constructor and never replaced.
     */
    private ApiTradeAssurance mApiTradeAssurance;

    private BizTradeAssurance() {
        mApiTradeAssurance = new ApiTradeAssurance_ApiWorker();
    }

    /**
     * The synchronized modifier makes the null check and the creation one atomic step, so threads
     * racing on the first call still share a single instance.
     */
    public synchronized static BizTradeAssurance getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizTradeAssurance();
        }

        return sSingltone;
    }

    /**
     * 拼接号码：只在第一个非空片段之后追加 "-"，全部为空时返回 null
     */
    private String buildNumbers(StringBuilder numberBuilder, String... numbers) {
        // Worked example: pieces "010", "1234", "56" give "010-123456", because the dash is added
        // only right after the first nonempty piece. Null or empty pieces are skipped and add no
        // dash. A null or empty varargs array, or pieces that are all empty, give null.
        boolean hasNumber = false;
        if (numbers != null && numbers.length > 0) {
            // Clears whatever the caller's builder already held, so the result contains only the
            // pieces passed in this call.
            numberBuilder.setLength(0);
            for (String number :
                    numbers) {
                if (!TextUtils.isEmpty(number)) {
                    numberBuilder.append(number);
                    if (!hasNumber) {
                        numberBuilder.append("-");
                    }

                    hasNumber = true;
                }
            }

            if (!hasNumber) {
                return null;
            } else {
                return numberBuilder.toString();
            }
        }

        return null;
    }

    /**
     * 申请DN单/下PI单
     */
    public PIorPICreateResult postCreatePIorPO(boolean specific,
                                               @Nullable String mainLinkMan,
                                               @Nullable String mainLinkPhoneCountryCode,
                                               @Nullable String mainLinkPhoneAreaCode,
                                               @Nullable String mainLinkPhoneNumber,
                                               @Nullable String mainLinkExtension,
                                               @Nullable String mainLinkFaxAreaCode,
                                               @Nullable String mainLinkFaxNumber,
                                               @Nullable String mainLinkEmail,
                                               @NonNull String country,
                                               @NonNull String address,
                                               @NonNull List<SubjectMatterDetail> purposeProducts,
                                               @Nullable String remark,
                                               @NonNull String totalCurrency,
                                               @Nullable String shippingTerms,
                                               @Nullable String portOfDeparture,
                                               boolean includingTaxPrice,
                                               @NonNull String paymentTerm) throws InvokeException, ServerStatusException {

        // Stays null unless the body is parsed, so an unexpected exception below ends in a null
        // return rather than a partial result.
        PIorPICreateResult resultItem = null;

        try {
            // An empty remark is passed on as null rather than as an empty string.
            if (TextUtils.isEmpty(remark)) {
                remark = null;
            }

            // The phone is joined from area code, number and extension, and the fax from area code
            // and number, each through buildNumbers with its own builder. The resulting
            // participant map is serialized to the trader JSON argument.
            HashMap<String, Object> purposeTraders = CreateParticipants.createParticipant(mainLinkMan,
                    mainLinkPhoneCountryCode,
                    buildNumbers(new StringBuilder(), mainLinkPhoneAreaCode, mainLinkPhoneNumber, mainLinkExtension),
                    buildNumbers(new StringBuilder(), mainLinkFaxAreaCode, mainLinkFaxNumber),
                    mainLinkEmail,
                    country,
                    address);
            String purposeTradersJsonString = JsonMapper.getJsonString(purposeTraders);

            // The caller's products and price options are turned into a term map with the literal
            // true as a fixed flag, then serialized to the product JSON argument.
            HashMap<String, CreateTradeTerms> purposeProductList = CreateTradeTerms.buildTradeTerms(purposeProducts,
                    remark,
                    totalCurrency,
                    shippingTerms,
                    portOfDeparture,
                    true,
                    includingTaxPrice,
                    paymentTerm);
            String purposeProductListJsonString = JsonMapper.getJsonString(purposeProductList);

            // The specific flag selects one consistent set of values. When true: OFFLINE, business
            // type 1010103 and buyer_confirmed. When false: ONLINE, 1010102 and buyer_intention.
            String channel = specific ? "OFFLINE" : "ONLINE";
            String businessType = specific ? "1010103" : "1010102";
            String action;
            if (specific) {
                action = "buyer_confirmed";
            } else {
                action = "buyer_intention";
            }

            // Defaults sent when WuaUtil gives no token object: empty token strings and an action
            // time of zero.
            String cna = "";
            String ua = "";
            long actionTime = 0;

            WuaUtil.Wua wua = WuaUtil.getWua(SourcingBase.getInstance().getApplicationContext(),
                    SourcingBase.getInstance().getRuntimeContext().getMtopAppkey());
            if (wua != null) {
                cna = wua.getUmidToken();
                ua = wua.getUaToken();
                actionTime = wua.getActionTime();
            }

            // The nonce is derived from the current account id and the current time in
            // milliseconds, so each call gets a fresh value.
            String nonce2 = RandomUtil.getAopNonce(MemberInterface.getInstance().getCurrentAccountAlid(), System.currentTimeMillis());

            OceanServerResponse response = mApiTradeAssurance.createPIorPOOrder(
                    MemberInterface.getInstance().getCurrentAccountAccessToken(),
                    false,
                    channel,
                    action, purposeTradersJsonString,
                    purposeProductListJsonString,
                    "sourcing",
                    "trade_assurance",
                    "ORIGINAL",
                    businessType,
                    "androidPiOrder",
                    "trade_platform",
                    cna,
                    ua,
                    actionTime,
                    nonce2);

            // A missing response is reported as status -1 with no message, so the caller gets an
            // exception instead of a null result.
            if (response == null) {
                throw new ServerStatusException(-1, null);
            }

            // This exception is thrown inside the try and the catch below passes it on to the caller.
            // Other failures give null.
            if (response.responseCode != 200) {
                throw new ServerStatusException(response.responseCode, response.errorMsg);
            }

            resultItem = (PIorPICreateResult) response.getBody(PIorPICreateResult.class);
        } catch (InvokeException | ServerStatusException e) {
            throw e;
        } catch (Exception e) {
            // Only the stack trace is kept for these exceptions; nothing reaches the caller, which
            // sees only the null result.
            e.printStackTrace();
        }

        return resultItem;
    }

    /**
     * 发布交易需求
     */
    public OceanServerResponse<POResult> postPurposeOrder(String contactName, String telephone, String email, String country,
                                                          String address, String city, String postCode, String productId, String productName, String countNum,
                                                          String countUnit, String moneyNum, String moneyUnit, String portOfDeparture,
                                                          String shippingTerms, String portOfDestination, String paymentTerm, String description,
                                                          String sellerContactName, String sellerTelephone, String sellerEmail,
                                                          String remark, long deliveryTime, String extraParam) throws InvokeException, ServerStatusException {

        OceanServerResponse<POResult> response = null;

        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        // Without a logged-in account the method returns null before any request is made.
        if (accountInfo == null) {
            return response;
        }

        // No device tokens are gathered here, unlike postCreatePIorPO; only the nonce built from
        // the account's aliId and the current time is added.
        String nonce2 = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());
        // The literal 1 is inserted as a fixed argument after postCode. The raw response is
        // returned with its code unchecked, so callers must inspect responseCode themselves.
        response = mApiTradeAssurance.postPurposeOrder(contactName, telephone, email, country, address, city, postCode, 1, productId, productName, countNum,
                countUnit, moneyNum, moneyUnit, portOfDeparture, shippingTerms, portOfDestination, paymentTerm, description,
                sellerContactName, sellerTelephone, sellerEmail,
                remark, deliveryTime, nonce2, extraParam);
        return response;
    }


    /**
     * 是否拥有平台优惠券资格
     */
    public Boolean calculatePlatformCouponPromotion(String productId) throws InvokeException, ServerStatusException {
        // An empty product id or a missing login answers false without any network call.
        if (TextUtils.isEmpty(productId)) {
            return false;
        }

        if (!MemberInterface.getInstance().hasAccountLogin()) {
            return false;
        }

        String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();
        Boolean result = false;
        // Only the hasCoupon field of a 200 body is read. A null response or any other code leaves
        // the answer false.
        OceanServerResponse response = mApiTradeAssurance.calculatePlatformCouponPromotion(accessToken, productId);
        if (response != null && response.responseCode == 200) {
            result = (Boolean) response.getBody(Boolean.class, "hasCoupon");
        }

        return result;
    }

    /**
     * 获取我的单据列表
     *
     * @param pageIndex 分页参数
     * @param pageSize  每页显示的个数
     * @param keywords  查询关键字
     * @return TradeAssuranceListModel 我的单据列表 TradeAssuranceListModel
     */
    public TradeAssuranceListModel listTaOrder(int pageIndex, int pageSize, String keywords, String listType)
            throws InvokeException, ServerStatusException {
        // Same request as listTaOrderByTargetLoginId with targetLoginId null; pageIndex is
        // zero-based there as well.
        return listTaOrderByTargetLoginId(pageIndex, pageSize, null, keywords, listType);
    }


    /**
     * 获取TA订单列表
     */
    public TradeAssuranceListModel listTaOrderByTargetLoginId(int pageIndex, int pageSize, String targetLoginId, String keywords, String listType)
            throws InvokeException, ServerStatusException {

        TradeAssuranceListModel tradeAssuranceListModel = null;
        String status = null;
        String sellerTodo = null;
        String buyerTodo = null;

        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        // A missing account or an empty access token both stop the call and return null before any
        // request.
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.accessToken)) {
            return null;
        }

        // listType routes keywords into exactly one of the three filters. Any other value,
        // including null, ignores keywords and asks for status "all". Example: listType
        // "sellerTodo" with keywords "x" sends status null, sellerTodo "x" and buyerTodo null.
        if (TextUtils.equals(listType, "status")) {
            status = keywords;
        } else if (TextUtils.equals(listType, "sellerTodo")) {
            sellerTodo = keywords;
        } else if (TextUtils.equals(listType, "buyerTodo")) {
            buyerTodo = keywords;
        } else {
            status = "all";
        }

        // Callers pass a zero-based index while the request uses a one-based page number:
        // pageIndex 0 requests page 1, pageIndex 2 requests page 3.
        int pageNum = pageIndex + 1;
        String scope = "all";
        // Seller-style app builds narrow the scope from "all" to "trade_assurance".
        if (AppTypeHelper.isSellerAppStyle()) {
            scope = "trade_assurance";
        }

        OceanServerResponse response = mApiTradeAssurance.listTradeAssurance(accountInfo.accessToken,
                scope,
                targetLoginId, pageSize, pageNum, status, sellerTodo, buyerTodo);
        // A null or non-200 response gives a null model rather than an exception.
        if (response != null && response.responseCode == 200) {
            tradeAssuranceListModel = (TradeAssuranceListModel) response.getBody(TradeAssuranceListModel.class);
        }

        return tradeAssuranceListModel;
    }

    /**
     * 获取订单详情
     *
     * @return TradeAssuranceOrderDetailModel
     */
    public TradeAssuranceOrderDetailModel getTradeAssuranceOrderDetail(String orderId, String shopId)
            throws InvokeException, ServerStatusException {

        TradeAssuranceOrderDetailModel orderDetail = null;
        // A null shopId is sent as an empty string.
        if (shopId == null) {
            shopId = "";
        }

        final AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        // Without a current account no request is made and null is returned. Unlike the list call,
        // an empty access token is not checked here.
        if (accountInfo != null) {
            OceanServerResponse response = mApiTradeAssurance.getOrderDetail(
                    accountInfo.accessToken,
                    orderId, shopId, "trade_assurance");
            if (response != null && response.responseCode == 200) {
                orderDetail = (TradeAssuranceOrderDetailModel) response.getBody(TradeAssuranceOrderDetailModel.class);
            }
        }

        return orderDetail;
    }

    public ArrayList<BuyingRequestQuantityUnit> purposeOrderQuantityUnits() throws ServerStatusException, InvokeException {
        ArrayList<BuyingRequestQuantityUnit> buyingRequestQuantityUnits = null;
        String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();
        // The access token is read without a login check, and the fixed argument "wireless" is
        // sent. The result is a parsed list from a 200 body, otherwise null.
        OceanServerResponse oceanServerResponse = mApiTradeAssurance.getTradeAssuranceQuantityUnit(accessToken, "wireless");
        if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
            buyingRequestQuantityUnits = oceanServerResponse.getListBody(BuyingRequestQuantityUnit.class);
        }
        return buyingRequestQuantityUnits;
    }

    /**
     * 定制单的物流
     */
    public List<String> purposeOrderShippingMethodTradTermsUnits() throws ServerStatusException, InvokeException {
        List<String> list = null;
        String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();
        // Same pattern as the quantity units: a list of strings from a 200 body, otherwise null.
        OceanServerResponse oceanServerResponse = mApiTradeAssurance.getTradeAssuranceShippingMehtodTradeTerms(accessToken);
        if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
            list = oceanServerResponse.getListBody(String.class);
        }
        return list;
    }

    /**
     * 获取供应商信息
     */
    public TASupplierInfo purposeOrderSupplierInfo(String companyId, String memberId, String sellerLoginId, String region) throws ServerStatusException, InvokeException {
        TASupplierInfo taSupplierInfo = null;
        // No access token is passed; the lookup depends only on the four identifiers given.
        OceanServerResponse response = mApiTradeAssurance.getTASupplierInfo(companyId, memberId, sellerLoginId, region);
        if (response != null && response.responseCode == 200) {
            taSupplierInfo = (TASupplierInfo) response.getBody(TASupplierInfo.class);
        }
        return taSupplierInfo;
    }

    /**
     * 获取批发订单详情
     *
     * @return 批发订单详情实体
     */
    public WholesaleOrderDetail getWholesaleOrderDetail(String tradeId, String orderFlag)
            throws InvokeException, ServerStatusException {

        WholesaleOrderDetail orderDetail = null;

        final AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            // tradeId is sent with an empty string and the fixed number 74147 as the remaining
            // arguments.
            OceanServerResponse response = mApiTradeAssurance.getWholesaleOrderDetail(
                    accountInfo.accessToken, tradeId, "", 74147);
            if (response != null && response.responseCode == 200) {
                orderDetail = (WholesaleOrderDetail) response.getBody(WholesaleOrderDetail.class);
            }
        }

        return orderDetail;
    }

    /**
     * 确认订单
     *
     * @param orderNewStatusValue 订单期望新状态
     * @return 是否服务器已经确认变更订单了状态
     */
    public Boolean confirmWholesaleOrder(String orderId, String orderNewStatusValue)
            throws InvokeException, ServerStatusException {
        boolean accepted = false;

        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return accepted;
        }

        OceanServerResponse response = mApiTradeAssurance.confirmWholesaleOrder(accountInfo.accessToken,
                orderId, orderNewStatusValue, 74147);
        // Success is judged by the response code alone. The body is never read, so any 200
        // response counts as confirmed.
        if (response != null && response.responseCode == 200) {
            accepted = true;
        }

        return accepted;
    }


    public Boolean readTradeAssuranceMessage(String businessId) throws InvokeException, ServerStatusException {
        Boolean read = false;

        //登录后的信息
        final AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return read;
        }

        OceanServerResponse response = mApiTradeAssurance.readTradeAssuranceMessage(accountInfo.accessToken, businessId, 74147);
        if (response != null && response.responseCode == 200) {
            // A null or non-200 response leaves false. A 200 whose entity cannot be read as a
            // Boolean becomes InvokeException 1003 carrying the parse message.
            try {
                read = JsonMapper.json2pojo(response.entity, Boolean.class);
            } catch (Exception e) {
                throw new InvokeException(1003, e.getMessage());
            }
        }
        return read;
    }

    /**
     * 获取线上支付的签名信息
     *
     * @return 线上支付的签名信息
     */
    public OrderAlipaySignature getAlipaySignature(String orderId) throws InvokeException, ServerStatusException {
        OrderAlipaySignature orderAlipaySignature = null;
        //登录后的信息
        final AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        // Returns null without a request when no account is logged in. Returns null afterwards
        // when the response is missing or not 200.
        if (accountInfo == null) {
            return orderAlipaySignature;
        }
        OceanServerResponse response = mApiTradeAssurance.getAliPaySignature(accountInfo.accessToken, orderId);
        if (response != null && response.responseCode == 200) {
            orderAlipaySignature = (OrderAlipaySignature) response.getBody(OrderAlipaySignature.class);
        }
        return orderAlipaySignature;
    }

    /**
     * 获取查看付款明细（整单 结算单）
     *
     * @return 查看付款明细实体
     */
    public ArrayList<TermView> getViewPaymentDetail(String orderId) throws InvokeException, ServerStatusException {
        ArrayList<TermView> termView = null;
        final AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            OceanServerResponse response = mApiTradeAssurance.getViewPaymentDetail(accountInfo.accessToken, orderId, 74147);
            if (response != null && response.responseCode == 200) {
                // Only the termsView list of the parsed detail is returned; a null detail leaves
                // the result null.
                ViewPaymentDetail viewPaymentDetail = (ViewPaymentDetail) response.getBody(ViewPaymentDetail.class);
                if (viewPaymentDetail != null) {
                    termView = viewPaymentDetail.termsView;
                }
            }
        }
        return termView;
    }


    /**
     * @param bizTypeCode 业务类型
     * @param objectId    业务对象id
     * @param action      业务动作
     * @param version     版本号
     */
    @NonNull
    public TradeActionResult tradeAction(@NonNull String bizTypeCode,
                                         @NonNull String objectId,
                                         @NonNull String action,
                                         @NonNull String version) throws InvokeException, ServerStatusException {
        String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();

        // Same token defaults as postCreatePIorPO: empty strings and time zero when WuaUtil gives
        // nothing.
        String cna = "";
        String ua = "";
        long actionTime = 0;

        WuaUtil.Wua wua = WuaUtil.getWua(SourcingBase.getInstance().getApplicationContext(),
                SourcingBase.getInstance().getRuntimeContext().getMtopAppkey());
        if (wua != null) {
            cna = wua.getUmidToken();
            ua = wua.getUaToken();
            actionTime = wua.getActionTime();
        }

        String nonce2 = RandomUtil.getAopNonce(MemberInterface.getInstance().getCurrentAccountAlid(), System.currentTimeMillis());

        TradeActionResult tradeActionResult = null;
        // The version is wrapped as a one-field JSON object; for example, version "3" is sent as
        // {"version":"3"}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", version);
        OceanServerResponse response = mApiTradeAssurance.tradeActionInvoke(accessToken,
                bizTypeCode,
                objectId,
                action,
                cna,
                ua,
                actionTime,
                nonce2,
                jsonObject.toJSONString());

        // Unlike most methods here, this one never returns null. A missing response, a non-200
        // code and an empty body each throw ServerStatusException; the last two cases use code -1.
        if (response == null) {
            throw new ServerStatusException(-1, null);
        }

        if (response.responseCode != 200) {
            throw new ServerStatusException(response.responseCode, response.errorMsg);
        }

        tradeActionResult = (TradeActionResult) response.getBody(TradeActionResult.class);
        if (tradeActionResult == null) {
            throw new ServerStatusException(-1, "");
        }
        return tradeActionResult;
    }

    /**
     * 确认至大客户底层已确认订单
     */
    public Pair<Boolean, String> getTradeAssuranceActionProcess(Context context, String orderId,
                                                                String flowId,
                                                                String bizCode,
                                                                String version,
                                                                String action) throws InvokeException, ServerStatusException {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            // A missing account is answered as the pair (false, null) without a request.
            return new Pair<Boolean, String>(false, null);
        }

        String cna = "";
        String ua = "";
        // The action time is sent as a string here, so the default when no token is available is
        // an empty string rather than zero.
        String actionTimeStr = "";

        // Tokens come from the caller's Context through getWuaToken, not from the SourcingBase
        // application context.
        WuaUtil.Wua wua = getWuaToken(context);
        if (wua != null) {
            cna = wua.getUmidToken();
            ua = wua.getUaToken();
            actionTimeStr = String.valueOf(wua.getActionTime());
        }

        String nonce2 = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());

        // A null flowId is sent as an empty string.
        if (flowId == null) {
            flowId = "";
        }

        OceanServerResponse response = mApiTradeAssurance.getTradeAssuranceActionProcess(orderId,
                flowId, bizCode, version, action, accountInfo.accessToken, nonce2, cna, ua, actionTimeStr);
        // The pair holds the confirmResult flag first and an error message second. The cases are
        // (false, null) for a missing response, (false, errorMsg) for a non-200 code and
        // (confirmResult, null) on 200.
        if (response == null) {
            return new Pair<Boolean, String>(false, null);
        } else {
            if (response.responseCode != 200) {
                return new Pair<Boolean, String>(false, response.errorMsg);
            } else {
                boolean result = false;

                // Any exception while reading confirmResult into the boolean becomes
                // InvokeException 1003 with the original message.
                try {
                    result = JsonMapper.json2pojo(response.entity, Boolean.class, "confirmResult");
                } catch (Exception e) {
                    throw new InvokeException(1003, e.getMessage());
                }

                return new Pair<Boolean, String>(result, null);
            }
        }
    }

    /**
     * Uses the application context of the given Context and the runtime's Mtop app key; passing a
     * null context throws NullPointerException on the first call.
     */
    public WuaUtil.Wua getWuaToken(Context context) {
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        WuaUtil.Wua wua = WuaUtil.getWua(context.getApplicationContext(), runtimeContext.getMtopAppkey());
        return wua;
    }


    /***
     * 发布购买意向
     */
    public OceanServerResponse postPurposeOrderIdentity(String nick, String telephone, String email, String country,
                                                        String address, String city, String postCode, String remark) throws InvokeException, ServerStatusException {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return null;
        }

        WuaUtil.Wua wua = WuaUtil.getWua(SourcingBase.getInstance().getApplicationContext(),
                SourcingBase.getInstance().getRuntimeContext().getMtopAppkey());
        // Unlike the other token users, a missing token object aborts the call with null instead
        // of sending empty defaults.
        if (wua == null) {
            return null;
        }

        String nonce2 = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());

        // The access token goes last, and the raw response is returned with its code unchecked.
        OceanServerResponse response = mApiTradeAssurance.postPurposeOrderIdentity(nick, telephone, email, country, address, city, postCode,
                remark,
                wua.getUmidToken(),
                wua.getUaToken(),
                wua.getActionTime(),
                nonce2,
                accountInfo.accessToken);


        return response;
    }

    public ContactInfo getAccountInfoByRelation(String targetOwnerLoginId) throws ServerStatusException, InvokeException {
        ContactInfo contactInfo = null;
        // The proxy app key constant from AppApiConfig is sent together with the target login id
        // and the current access token.
        OceanServerResponse response = mApiTradeAssurance.onMemberAskRelatedAccountInfoNew(targetOwnerLoginId,
                MemberInterface.getInstance().getCurrentAccountAccessToken(),
                AppApiConfig._APP_KEY_PROXY_SET);
        if (response != null && response.responseCode == 200) {
            // A body that fails to parse is treated as no contact and gives null. Network and
            // status exceptions from the call above still reach the caller.
            try {
                contactInfo = (ContactInfo) response.getBody(ContactInfo.class);
            } catch (Exception e) {
                contactInfo = null;
            }
        }

        return contactInfo;
    }
}
