/*
 * Reports the outcome of handling a config back to the server. Both doReceipt overloads ask
 * EntityHelper.isReceiptedNeeded about the entry's status. When a receipt is needed, they build a
 * ReceiptInfo with group name, version, current time, id and an error string (null on success) and
 * pass it to configReceiptRequest. That method sends the receipt asynchronously with the current
 * config token and hands the reply to a ReceiptRequestListener.
 */
package com.taobao.wswitch.net.request;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ConfigFile;
import com.taobao.wswitch.model.ConfigReceiptInputDO;
import com.taobao.wswitch.model.ReceiptInfo;
import com.taobao.wswitch.model.XcmdGroupEntity;
import com.taobao.wswitch.util.EntityHelper;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * request to return receipt info to server side.
 */
public class ConfigReceiptRequest {
		
	public synchronized static void configReceiptRequest(ReceiptInfo receiptInfo){
		ConfigReceiptInputDO configReceiptEntity = null;
		// Version and id are sent as strings or as null when absent, and the token is null when
		// ConfigTokenManager holds none.
		configReceiptEntity = new ConfigReceiptInputDO(receiptInfo.getG(),
				receiptInfo.getV() == null ? null : String.valueOf(receiptInfo.getV())
				,ConfigTokenManager.getInstance().getTokenValue(),
				receiptInfo.getI() == null ? null : String.valueOf(receiptInfo.getI())
				,receiptInfo.getE());				

		ReceiptRequestListener ll = new ReceiptRequestListener(receiptInfo);
		
		Mtop.instance(ConfigContainer.getInstance().mGlobalContext)
			.build(configReceiptEntity, null)
			.addListener(ll)
			.reqMethod(MethodEnum.POST)
			.setBizId(4097)
			.asyncRequest();
	}
	
	public static void doReceipt(ConfigFile cfgFile,String errorString){
		if(EntityHelper.isReceiptedNeeded(cfgFile.getStatus())){							
			ReceiptInfo receiptInfo = new ReceiptInfo(cfgFile.getName(),Long.valueOf(cfgFile.getVersion()),Long.valueOf(System.currentTimeMillis()),cfgFile.getId(),errorString);
			ConfigReceiptRequest.configReceiptRequest(receiptInfo);
		}
	}
	
	public static void doReceipt(XcmdGroupEntity cfgFile,String errorString){
		if(EntityHelper.isReceiptedNeeded(cfgFile.getS())){							
			// Unlike the ConfigFile overload, the version string is converted through
			// EntityHelper.toLong with null as its second argument instead of Long.valueOf.
			ReceiptInfo receiptInfo = new ReceiptInfo(cfgFile.getG(),EntityHelper.toLong(cfgFile.getV(), null),Long.valueOf(System.currentTimeMillis()),Long.valueOf(cfgFile.getI()),errorString);
			ConfigReceiptRequest.configReceiptRequest(receiptInfo);
		}
	}
}
