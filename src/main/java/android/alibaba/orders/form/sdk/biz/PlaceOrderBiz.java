/*
 * Runs the buy-now order flow for the logged-in member. createTadOrder fetches the first order
 * form for one offer, refreshTadOrder fetches it again after the user picks a seller, address,
 * dispatch location, express or coupon, and placeTadOrder turns a returned form into the JSON
 * strings that submitOrder expects. Each call reads the current account's access token, takes wua
 * tokens when WuaUtil returns any, and builds a nonce from the aliId and the current time. It then
 * calls the PlaceOderApi_ApiWorker held by a lazily created singleton. Each response is checked
 * the same way: null throws a RuntimeException, a responseCode other than 200 throws a
 * ServerStatusException, and otherwise the body is read as the expected class.
 */
package android.alibaba.orders.form.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.alibaba.orders.form.sdk.api.PlaceOderApi;
import android.alibaba.orders.form.sdk.api.PlaceOderApi_ApiWorker;
import android.alibaba.orders.form.sdk.model.TadOrderRequest;
import android.alibaba.orders.form.sdk.model.TadOrderSubjectMatter;
import android.alibaba.orders.form.sdk.pojo.TadOrderFormInfo;
import android.alibaba.orders.form.sdk.pojo.TadOrderResponse;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.Context;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceOrderBiz {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PlaceOrderBiz sInstance;

    /**
     * Set once in the private constructor; every request goes through this worker.
     */
    private PlaceOderApi mPlaceOderApi;

    /**
     * The business code sent with every request here: create and refresh take it through a local,
     * and place passes it directly.
     */
    private static final String BIZ_CODE_TAD = "1010305";

    /**
     * Synchronized so that two threads making the first call at the same time still share one
     * instance.
     */
    public synchronized static PlaceOrderBiz getInstance() {
        if (sInstance == null) {
            sInstance = new PlaceOrderBiz();
        }

        return sInstance;
    }

    private PlaceOrderBiz() {
        mPlaceOderApi = new PlaceOderApi_ApiWorker();
    }

    /**
     * quantities and skuIds are paired by index to build the subject matter. The login check must
     * come first, because the account info read below is used without a null check.
     */
    public TadOrderFormInfo createTadOrder(String offerId,List<Integer> quantities, List<Long> skuIds) throws Exception {
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            throw new RuntimeException("need login");
        }

        AccountInfo currentAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();

        String bizCode = BIZ_CODE_TAD;

        String accessToken = currentAccountInfo.accessToken;

        // These default to empty strings, so when WuaUtil returns null the request still carries
        // all three keys, with empty values.
        String umidToken = "";
        String uaToken = "";
        String actionTimeStamp = "";

        WuaUtil.Wua wua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
        if (wua != null) {
            umidToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            actionTimeStamp = String.valueOf(wua.getActionTime());
        }

        // A new nonce is made per call from the member's aliId and the current millisecond time.
        String aopNonce = RandomUtil.getAopNonce(currentAccountInfo.aliId, System.currentTimeMillis());
        // This is null when either list is null; see getSubjectMatter for the other cases.
        String subjectMatterJson = getSubjectMatter(offerId, quantities, skuIds);

        // Trade-assurance use is always requested as true from this flow.
        OceanServerResponse<TadOrderFormInfo> response = mPlaceOderApi.createTadOrder(accessToken, bizCode, true, subjectMatterJson, umidToken, uaToken, actionTimeStamp, aopNonce);

        if (response == null) {
            throw new RuntimeException();
        } else if (response.responseCode != 200) {
            throw new ServerStatusException(response.responseCode, response.errorMsg);
        }
        TadOrderFormInfo tadOrderFormInfo = response.getBody(TadOrderFormInfo.class);
        return tadOrderFormInfo;
    }

    /**
     * Takes the same offer and list pairing as createTadOrder, plus the user's current choices.
     * Any of seller, address or express may be null.
     */
    public TadOrderFormInfo refreshTadOrder(String offerId,TadOrderFormInfo.Role selectedSeller, List<Integer> quantities, List<Long> skuIds, ShippingAddressInfo shippingAddressInfo,
                                            String dispatchLocation,
                                            String dispatchLocationName,
                                            TadOrderFormInfo.Express selectedExpress,
                                            String selectedCouponIdByUser) throws Exception {
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            throw new RuntimeException("need login");
        }
        AccountInfo currentAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();

        String bizCode = BIZ_CODE_TAD;

        String accessToken = currentAccountInfo.accessToken;
        String umidToken = "";
        String uaToken = "";
        String actionTimeStamp = "";

        WuaUtil.Wua wua = getWuaToken(SourcingBase.getInstance().getApplicationContext());

        if (wua != null) {
            umidToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            actionTimeStamp = String.valueOf(wua.getActionTime());
        }

        String aopNonce = RandomUtil.getAopNonce(currentAccountInfo.aliId, System.currentTimeMillis());
        String subjectMatterJson = getSubjectMatter(offerId, quantities, skuIds);

        // A null seller, address or express becomes an empty string for each field taken from it.
        // dispatchLocation, dispatchLocationName and the coupon id are passed exactly as given,
        // nulls included.
        OceanServerResponse<TadOrderFormInfo> response = mPlaceOderApi.refreshTadOrder(accessToken,
                bizCode,
                subjectMatterJson,
                selectedSeller == null ? "" : selectedSeller.companyName,
                shippingAddressInfo == null ? "" : shippingAddressInfo.addressId,
                shippingAddressInfo == null ? "" : shippingAddressInfo.country,
                shippingAddressInfo == null ? "" : shippingAddressInfo.countryCode,
                dispatchLocation,
                dispatchLocationName,
                selectedExpress == null ? "" : selectedExpress.logisticCompanyName,
                selectedCouponIdByUser,
                true,
                umidToken, uaToken, actionTimeStamp, aopNonce);


        if (response == null) {
            throw new RuntimeException();
        } else if (response.responseCode != 200) {
            throw new ServerStatusException(response.responseCode, response.errorMsg);
        }
        TadOrderFormInfo tadOrderFormInfo = response.getBody(TadOrderFormInfo.class);
        return tadOrderFormInfo;
    }

    /**
     * Submits an order built from a form returned by create or refresh, with the buyer's remark.
     * The form must be non-null, and its payment must be non-null too, because payment.totalAmount
     * is read directly.
     */
    public TadOrderResponse placeTadOrder(TadOrderFormInfo tadOrderFormInfo, String remark) throws Exception {
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            throw new RuntimeException("need login");
        }

        if (tadOrderFormInfo == null) {
            throw new RuntimeException("tadOrderFormInfo is null");
        }
        AccountInfo currentAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();

        String accessToken = currentAccountInfo.accessToken;

        String umidToken = "";
        String uaToken = "";
        String actionTimeStamp = "";

        WuaUtil.Wua wua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
        if (wua != null) {
            umidToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            actionTimeStamp = String.valueOf(wua.getActionTime());
        }

        String aopNonce = RandomUtil.getAopNonce(currentAccountInfo.aliId, System.currentTimeMillis());

        // Participants are built from the form's seller only, then serialized to the JSON array
        // string that the API takes.
        String participants = JsonMapper.getJsonString(TadOrderRequest.getParticipants(tadOrderFormInfo.seller));

        TadOrderRequest.TradeTerms tradeTerms = new TadOrderRequest.TradeTerms();
        tradeTerms.subjectMatter = TadOrderRequest.createSubjectMatter(tadOrderFormInfo.subjectMatter);
        tradeTerms.payment = TadOrderRequest.createPayment(tadOrderFormInfo.payment);
        tradeTerms.logistics = TadOrderRequest.createLogistics(tadOrderFormInfo.logistics);
        // The assurance term is computed from the payment total alone, not from any assurance data
        // on the form.
        tradeTerms.assurance = TadOrderRequest.createAssurance(tadOrderFormInfo.payment.totalAmount);

        String tradeTermsJson = JsonMapper.getJsonString(tradeTerms);
        // The extension properties combine the shop coupon, the subject matter and the logistics
        // taken from the same form.
        String propertiesJson = JsonMapper.getJsonString(TadOrderRequest.getProperties(tadOrderFormInfo.shopCouponDto, tadOrderFormInfo.subjectMatter, tadOrderFormInfo.logistics));

        // Order type, status, source, business type, channel, operator role, trace log and
        // platform are fixed to the buy-now values, with web always false.
        OceanServerResponse<TadOrderResponse> response = mPlaceOderApi.placeTadOrder(accessToken,
                "ONLINE", "buyer_intention", "wholesale", "trade_assurance", "TAD_BUY_NOW", BIZ_CODE_TAD, "buyer", "androidBuyNow", "APP", false,
                remark, participants, tradeTermsJson, propertiesJson,
                umidToken, uaToken, actionTimeStamp, aopNonce);

        if (response == null) {
            throw new RuntimeException();
        } else if (response.responseCode != 200) {
            throw new ServerStatusException(response.responseCode, response.errorMsg);
        }

        TadOrderResponse tadOrderResponse = response.getBody(TadOrderResponse.class);
        return tadOrderResponse;
    }

    /**
     * Returns one entry per quantity, all using the same offerId. For example, quantities [2, 5]
     * with skuIds [11] give (offerId, 11, 2) and (offerId, null, 5). SkuIds past the length of
     * quantities are ignored. An empty quantities list gives a single entry with a null sku and
     * quantity 0, and a null list gives null.
     */
    @Nullable
    private String getSubjectMatter(String offerId, List<Integer> quantities, List<Long> skuIds) throws Exception {
        String subjectMatterJson = null;

        if (quantities != null && skuIds != null) {
            int length = quantities.size();

            if (length > 0) {
                List<TadOrderSubjectMatter> tadOrderSubjectDTOS = new ArrayList<>(length);

                for (int i = 0; i < length; i++) {
                    Long specId = null;
                    // skuIds may be shorter than quantities; the missing positions get a null spec
                    // id instead of throwing.
                    if (i < skuIds.size()) {
                        specId = skuIds.get(i);
                    }
                    TadOrderSubjectMatter tadOrderSubjectMatter = new TadOrderSubjectMatter(offerId, specId, quantities.get(i).intValue());
                    tadOrderSubjectDTOS.add(tadOrderSubjectMatter);
                }

                subjectMatterJson = JsonMapper.getJsonString(tadOrderSubjectDTOS);
            } else {
                // A one-element collection holding the bare offer with quantity 0, serialized in
                // the same JSON form as the list above.
                subjectMatterJson = JsonMapper.getJsonString(Collections.singleton(new TadOrderSubjectMatter(offerId,null, 0)));
            }
        }
        return subjectMatterJson;
    }



    /**
     * Fetches wua tokens for the application context, keyed by the mtop app key from the runtime
     * context; callers accept a null result.
     */
    private WuaUtil.Wua getWuaToken(Context context) {
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        return WuaUtil.getWua(context.getApplicationContext(), runtimeContext.getMtopAppkey());
    }
}
