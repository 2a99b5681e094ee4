/*
 * Wraps the transfer requests for the signed-in member: each public method reads the current
 * account's access token, sends the matching ApiTransfer request and turns the OceanServerResponse
 * into a result object, a list or null. sendShortMessage and transferSubmit also attach a nonce
 * from getAopNonce and three device values from getWuaToken. The read methods return null when
 * nobody is signed in or the response is missing or not 200. transferSubmit instead hands back the
 * server's code and message, and getSettlementCheck maps failures to string resource ids. Network
 * and server-status exceptions pass straight through to the caller, and one shared instance comes
 * from getInstance.
 */
package android.alibaba.onetouch.funds.transfer.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.transfer.sdk.api.ApiTransfer;
import android.alibaba.onetouch.funds.transfer.sdk.api.ApiTransfer_ApiWorker;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.AccountBalanceInfo;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.ListPayee;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.ListPayeeType;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.ListSubsidiary;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.PayeeCheckData;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.SMSResult;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.SettlementCheckData;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferOptionsBaseData;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferSubmitResult;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

public class BizTransfer {
	/**
	 * Created on first use; only getInstance writes it.
	 */
	private static BizTransfer sSingltone;
	/**
	 * Every request method on this instance sends through this one worker.
	 */
	private ApiTransfer mApiTransfer = new ApiTransfer_ApiWorker();
	
	/**
	 * Synchronized so two threads calling at the same moment cannot each create an instance; after
	 * the first call the same object is returned.
	 */
	public static synchronized BizTransfer getInstance(){
		if(sSingltone == null){
			sSingltone = new BizTransfer();
		}
		
		return sSingltone;
	}
	
	/**
	 * 这里用请求原因来表示你是需要展示用户的可用余额，还是可以提现余额
	 */
    public AccountBalanceInfo getAccountBalanceInfo(String purposeCode, String currency, String accountType) throws ServerStatusException, InvokeException{
        // Stays null when no account is signed in, when the response is null, or when its code is
        // anything but 200. Otherwise the body is parsed as AccountBalanceInfo, and purposeCode,
        // currency and accountType are passed through unchanged.
        AccountBalanceInfo infoBean = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo != null){
            String token = accountInfo.accessToken;
            OceanServerResponse response = mApiTransfer.getAccountBalanceInfo(token, purposeCode, currency, accountType);
            if (response != null) {
                if (response.responseCode == 200) {
                	infoBean = (AccountBalanceInfo) response.getBody(AccountBalanceInfo.class);
                }
            }
        }

        return infoBean;
    }
    
    /**
     * Asks the server to send a verification message for bizType and returns the channel it
     * reports in SMSResult.sentChannel. Returns null when signed out, on a missing or non-200
     * response, or when the body does not parse.
     */
    public String sendShortMessage(String bizType) throws ServerStatusException, InvokeException{

        String sendChannel = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            String token = accountInfo.accessToken;
            // A fresh nonce for each request; it is empty when the account has no aliId.
            String nonce = getAopNonce();

	        // The device values default to empty strings, so the request still goes out when
	        // getWuaToken returns null, as it does when no Mtop app key is configured.
	        String umidToken = "";
	        String deviceToken = "";
	        String actionTime = "";
	        WuaUtil.Wua wua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
	        if(wua != null){
	        	umidToken = wua.getUmidToken();
	        	deviceToken = wua.getUaToken();
	        	actionTime = String.valueOf(wua.getActionTime());
	        }
	        
            OceanServerResponse response = mApiTransfer.sendShortMessage(token, bizType, nonce, umidToken, deviceToken, actionTime);
            if (response != null && response.responseCode == 200){
                SMSResult result = (SMSResult) response.getBody(SMSResult.class);
                sendChannel = result == null ? null : result.sentChannel;
            }
        }

        return sendChannel;
    }

    /**
     * Submits a transfer. Unlike the read methods it does not check for 200, so the caller must
     * inspect responseCode and errorMsg on the result. A null return means either no signed-in
     * account or no response at all.
     */
    public TransferSubmitResult transferSubmit(long subsidiaryCode, String payeeId, String bankId,
                                               String receiptAccountNo, String currencyCode, String paymentAmount,
                                               String paymentAccountNo, String IsSettlement, String verifyCode, String purpose)
            throws ServerStatusException, InvokeException{
        // Created up front so the response branch only fills in two fields; the other branches
        // replace it with null.
        TransferSubmitResult infoBean = new TransferSubmitResult();
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo == null){
            infoBean = null;
        }else {
            String token = accountInfo.accessToken;
            String nonce = getAopNonce();

	        // Same fallback as in sendShortMessage: the device values stay empty when there is no
	        // token object.
	        String umidToken = "";
	        String deviceToken = "";
	        String actionTime = "";
	        WuaUtil.Wua wua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
	        if(wua != null){
	        	umidToken = wua.getUmidToken();
	        	deviceToken = wua.getUaToken();
	        	actionTime = String.valueOf(wua.getActionTime());
	        }

            // Many of these arguments are Strings, so the order must match
            // ApiTransfer.transferSubmit exactly, with the nonce and the three device values after
            // the business fields.
            OceanServerResponse response = mApiTransfer.transferSubmit(token, subsidiaryCode, payeeId, bankId,
                    receiptAccountNo, currencyCode, paymentAmount, paymentAccountNo, IsSettlement, verifyCode, purpose
                    , nonce, umidToken, deviceToken, actionTime);
            if (response == null) {
                infoBean = null;
            } else {
                infoBean.errorMsg = response.errorMsg;
                infoBean.responseCode = response.responseCode;
            }
        }

        return infoBean;
    }
    
    /**
     * @param responseCode  1.ListPayeeType 2.ListPayee 3.ListPayee .4 ListSubsidiary
     */
    public ArrayList<TransferOptionsBaseData> getListPayeeType(int responseCode, String keywords, String name) throws ServerStatusException, InvokeException{
        // responseCode here selects a list, not an HTTP status. 1 loads payee types, 2 loads
        // payees matching keywords, 3 loads that same payee list and keeps only the accounts of
        // the payee named name, and 4 loads subsidiaries. Any other value returns an empty,
        // non-null list, because no case matches and data keeps the list created below.
        ArrayList<TransferOptionsBaseData> data = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo == null){
            data = null;
        } else {
            String token = accountInfo.accessToken;
            data = new ArrayList<TransferOptionsBaseData>();
            OceanServerResponse response;
            ArrayList<ListSubsidiary> list;
            ArrayList<ListPayee> payeeList;
            ArrayList<ListPayeeType> payeeType;
            switch (responseCode){
                case 1:
                    response = mApiTransfer.getListPayeeType(token);
                    if(response == null || response.responseCode != 200){
                        data = null;
                    } else {
                        payeeType = response.getListBody(ListPayeeType.class);
                        data = new TransferOptionsDataHandler().handlerListPayeeTypeData(payeeType);
                    }

                    break;
                case 2:
                    response = mApiTransfer.getListPayee(token, keywords);
                    if(response == null || response.responseCode != 200){
                        data = null;
                    } else {
                        payeeList = response.getListBody(ListPayee.class);
                        data = new TransferOptionsDataHandler().handlerListPayeeData(payeeList);
                    }

                    break;
                case 3:

                    // Same request as case 2; only the conversion differs, which lists one payee's
                    // bank accounts instead of the payees.
                    response = mApiTransfer.getListPayee(token, keywords);
                    if(response == null || response.responseCode != 200){
                        data = null;
                    } else {
                        ArrayList<ListPayee> accounts = response.getListBody(ListPayee.class);
                        data = new TransferOptionsDataHandler().handlerListAccountsData(name, accounts);
                    }

                    break;
                case 4:
                    response = mApiTransfer.getListSubsidiary(token);
                    if(response == null || response.responseCode != 200){
                        data = null;
                    } else {
                        list = response.getListBody(ListSubsidiary.class);
                        data = new TransferOptionsDataHandler().handlerListCompanyData(list);
                    }
                    break;
            }
        }

        return data;
    }
    
    /**
     * The result is never null. success is true only for a 200 response; otherwise resultStr and
     * resultDetail carry string resource ids for the alert to show.
     */
    public SettlementCheckData getSettlementCheck() throws InvokeException, ServerStatusException {
    	SettlementCheckData mSettlementCheckData = new SettlementCheckData();
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo == null){
        	// Signed out gives a title only; a resultDetail of 0 means there is no detail text.
        	mSettlementCheckData.resultStr = R.string.otp_transfer_submit_fail_title;
        	mSettlementCheckData.resultDetail = 0;
        	mSettlementCheckData.success= false;
        } else {
            String token = accountInfo.accessToken;

            OceanServerResponse response = mApiTransfer.transferCommit(token);
            
            if(response == null || response.responseCode != 200){
            	int resultDetail = 0;
            	int resultStr = 0;
            	// A null response is mapped to 0 so that it falls into default. For example, 1603
            	// gives the unsigned-alert title and content, while 404 or a null response gives
            	// only the generic submit-failure title, with resultDetail left at 0.
            	switch (response == null ? 0 : response.responseCode) {
				case 250:
				case 400:
				case 401:
				case 500:
				case 1601:
				case 1602:
					resultStr = R.string.otp_transfer_failed;
					resultDetail = R.string.otp_transfer_submit_fail_unknow_tip;
					break;
				case 1603:
					resultStr = R.string.otp_transfer_unsigned_alert_title;
					resultDetail = R.string.otp_transfer_unsigned_alert_content;
					break;
				case 1604:
					resultStr = R.string.otp_transfer_settlementContact_alert_title;
					resultDetail = R.string.otp_transfer_settlementContact_alert_content;
					break;
				case 1605:
					resultStr = R.string.otp_transfer_overduePayment_alert_title;
					resultDetail = R.string.otp_transfer_overduePayment_alert_content;
					break;
				case 1606:
					resultStr = R.string.otp_transfer_suspendAccount_alert_title;
					resultDetail = R.string.otp_transfer_suspendAccount_alert_content;
					break;
				default:
					resultStr = R.string.otp_transfer_submit_fail_title;
					break;
				}
            	mSettlementCheckData.success = false;
            	mSettlementCheckData.resultStr = resultStr;
            	mSettlementCheckData.resultDetail = resultDetail;
            	
            } else {
            	// Both ids are zeroed on success, so callers should branch on success rather than
            	// on the ids.
            	mSettlementCheckData.resultStr = 0;
            	mSettlementCheckData.resultDetail = 0;
            	mSettlementCheckData.success = true;
            }
        }
        
        return mSettlementCheckData;
    }

    
    /**
     * Returns the parsed PayeeCheckData for this payee name, bank and account number. Returns null
     * when signed out or when the response is missing or not 200.
     */
    public PayeeCheckData getPayeeCheck(String payeeName, String bankId, String receiptAccountNo) throws InvokeException, ServerStatusException {
    	PayeeCheckData mPayeeCheckData = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo != null){
            String token = accountInfo.accessToken;

            OceanServerResponse response = mApiTransfer.getPayeeCheck(token, payeeName, bankId, receiptAccountNo);
            if(response != null && response.responseCode == 200){
            	mPayeeCheckData = (PayeeCheckData) response.getBody(PayeeCheckData.class);
            } 
        }

        return mPayeeCheckData;
    }
    
    /**
     * Reuses the payee-list request with the receipt account number in the keyword slot. It
     * returns the raw ListPayee entries rather than wrapped option rows, and null under the same
     * conditions as the other read methods.
     */
    public ArrayList<ListPayee> getPayeeList(String receiptAccountNo) throws InvokeException, ServerStatusException{
    	ArrayList<ListPayee> list = null;
    	 AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
         if(accountInfo != null){
             String token = accountInfo.accessToken;

             OceanServerResponse response = mApiTransfer.getListPayee(token, receiptAccountNo);
             if(response != null && response.responseCode == 200){
            	 list = response.getListBody(ListPayee.class);
             } 
         }

    	return list;
    }
    
    /**
     * Returns null without calling WuaUtil when the runtime context has no Mtop app key; otherwise
     * WuaUtil gets the application context of the given context.
     */
    public WuaUtil.Wua getWuaToken(Context context){
        String appKey = SourcingBase.getInstance().getRuntimeContext().getMtopAppkey();
        return TextUtils.isEmpty(appKey) ? null : WuaUtil.getWua(context.getApplicationContext(), appKey);
    }

    /**
     * 目前aop 每次请求的nonce 都是唯一的
     */
    public String getAopNonce(){
        // Starts empty and stays empty when MemberInterface has no instance or aliId is empty.
        // Otherwise RandomUtil builds the nonce from aliId and the current time in milliseconds.
        String nonce = "";
        if(MemberInterface.getInstance() != null) {
            String aliId = MemberInterface.getInstance().getCurrentAccountInfo().aliId;
            if(TextUtils.isEmpty(aliId)){
                nonce = "";
            } else {
                nonce = RandomUtil.getAopNonce(aliId, System.currentTimeMillis());
            }
        }

        return nonce;
    }

}
