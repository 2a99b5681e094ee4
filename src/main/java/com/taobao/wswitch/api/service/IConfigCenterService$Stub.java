/*
 * Server side of the binder link: a concrete service extends this class and implements the
 * interface methods, and the system delivers incoming calls to onTransact. onTransact checks the
 * interface token, reads the arguments in the order the proxy wrote them, calls the matching
 * method on this object, then writes an exception status followed by any result. asInterface gives
 * a client this object directly when it is attached in the caller's process, and otherwise a proxy
 * that turns method calls into transactions.
 */
package com.taobao.wswitch.api.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import pnf.this_.object.does.not.Exist;

public abstract class IConfigCenterService$Stub extends Binder implements
		IConfigCenterService {

	/**
	 * Cast an IBinder object into an IConfigCenterService
	 * interface, generating a proxy if needed.
	 */
	public static IConfigCenterService asInterface(IBinder obj) {
		Exist.b(Exist.a() ? 1 : 0);
		if (obj == null) {
			return null;
		}
		// queryLocalInterface finds an object only when the binder was attached in this process,
		// as the constructor does with attachInterface.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof com.taobao.wswitch.api.service.IConfigCenterService))) {
			return ((com.taobao.wswitch.api.service.IConfigCenterService) iin);
		}
		// The binder belongs to another process, so it is wrapped and each method call becomes a
		// transaction.
		return new com.taobao.wswitch.api.service.IConfigCenterService$Stub$Proxy(obj);
	}

	/**
	 * Codes start at FIRST_CALL_TRANSACTION, which is 1, so init is 1 and reportLocalConfig is 9;
	 * the proxy uses these same constants, so renumbering affects both sides together.
	 */
	static final int TRANSACTION_init = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_addExtraGroup = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_getConfigRecommend = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_getConfig = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_getConfigContent = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_getConfigContentRecommand = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_addIntentActionGroupNames = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_getIntentActionNameByGroupName = IBinder.FIRST_CALL_TRANSACTION + 7;
	static final int TRANSACTION_reportLocalConfig = IBinder.FIRST_CALL_TRANSACTION + 8;

	private static final String DESCRIPTOR = "com.taobao.wswitch.api.service.IConfigCenterService";

	/**
	 * Construct the stub at attach it to the interface.
	 */
	public IConfigCenterService$Stub() {
		// Registers this object under DESCRIPTOR so that queryLocalInterface can return it to
		// callers in the same process.
		this.attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		Exist.b(Exist.a() ? 1 : 0);
		switch (code) {
		// Answers the system's descriptor query with the interface name.
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_init:
			// Throws if the token in the parcel is not DESCRIPTOR, which rejects parcels built for
			// a different interface.
			data.enforceInterface(DESCRIPTOR);
			String appKey = data.readString();
			String authCode = data.readString();
			String env = data.readString();
			boolean debugMode = (0 != data.readInt());
			String[] groupName = data.createStringArray();
			this.init(appKey, authCode, env, debugMode, groupName);
			reply.writeNoException();
			return true;
		case TRANSACTION_getConfigRecommend:
			data.enforceInterface(DESCRIPTOR);
			String configName = data.readString();
			String defaulValue = data.readString();
			String product = data.readString();
			String platform = data.readString();
			String configRecommand = getConfigRecommend(configName, defaulValue, product, platform);
			// writeNoException has to come before the result because the proxy calls readException
			// before it reads the returned string.
			reply.writeNoException();
			reply.writeString(configRecommand);
			return true;
		case TRANSACTION_getConfig:
			data.enforceInterface(DESCRIPTOR);
			String platform1 = data.readString();
			String appName = data.readString();
			String defaultValue = data.readString();
			String config = this.getConfig(platform1, appName, defaultValue);
			reply.writeNoException();
			reply.writeString(config);
			return true;
		case TRANSACTION_getConfigContent:
			data.enforceInterface(DESCRIPTOR);
			String key = data.readString();
			String configContent = this.getConfigContent(key);
			reply.writeNoException();
			reply.writeString(configContent);
			return true;
		case TRANSACTION_getConfigContentRecommand:
			data.enforceInterface(DESCRIPTOR);
			String key1 = data.readString();
			String defaultValule = data.readString();
			String configContent1 = this.getConfigContentRecommand(key1,
					defaultValule);
			reply.writeNoException();
			reply.writeString(configContent1);
			return true;
		case TRANSACTION_addExtraGroup:
			data.enforceInterface(DESCRIPTOR);
			String actionName = data.readString();
			String groupName1 = data.readString();
			boolean enable = (0 != data.readInt());
			this.addExtraGroup(actionName, groupName1, enable);
			reply.writeNoException();
			return true;
		case TRANSACTION_addIntentActionGroupNames:
			data.enforceInterface(DESCRIPTOR);
			String[] groupNames = data.createStringArray();
			this.addIntentActionGroupNames(groupNames);
			reply.writeNoException();
			return true;
		case TRANSACTION_getIntentActionNameByGroupName:
			data.enforceInterface(DESCRIPTOR);
			String groupName2 = data.readString();
			String intentActionName = this
					.getIntentActionNameByGroupName(groupName2);
			reply.writeNoException();
			reply.writeString(intentActionName);
			return true;
		case TRANSACTION_reportLocalConfig:
			data.enforceInterface(DESCRIPTOR);
			this.reportLocalConfig();
			reply.writeNoException();
			return true;
		}
		// Codes not handled above fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
