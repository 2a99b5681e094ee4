/*
 * Client side of the IConfigCenterService binder link: each method packs its arguments into a
 * pooled Parcel, sends it through the remote IBinder under a fixed transaction code and unpacks
 * the reply. Parcels carry values by position only, so the order of writes after the interface
 * token must match the order in which IConfigCenterService$Stub.onTransact reads them. Each call
 * passes flags 0, so the calling thread blocks until the service returns.
 * IConfigCenterService$Stub.asInterface creates instances when the binder is not a local object.
 */
package com.taobao.wswitch.api.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import pnf.this_.object.does.not.Exist;

class IConfigCenterService$Stub$Proxy implements IConfigCenterService {
	/**
	 * The binder handle to the service; every transaction goes through it, and asBinder returns
	 * it.
	 */
	private IBinder mRemote;

	IConfigCenterService$Stub$Proxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		Exist.b(Exist.a() ? 1 : 0);
		return mRemote;
	}

	public String getInterfaceDescriptor() {
		Exist.b(Exist.a() ? 1 : 0);
		// This is the same descriptor that each method writes as the interface token and that the
		// stub checks with enforceInterface.
		return "com.taobao.wswitch.api.service.IConfigCenterService";
	}

	@Override
	public void init(String appKey, String authCode, String env,
			boolean debugMode, String[] groupName) throws RemoteException {
		Exist.b(Exist.a() ? 1 : 0);
		// Both parcels come from the system pool and go back to it in the finally block, even when
		// transact or readException throws.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.taobao.wswitch.api.service.IConfigCenterService");
			_data.writeString(appKey);
			_data.writeString(authCode);
			_data.writeString(env);
			// Booleans travel as int 1 or 0, and the stub treats any nonzero value as true.
			_data.writeInt(debugMode ? 1 : 0);
			// The array is written together with its length, so the stub can rebuild it with
			// createStringArray.
			_data.writeStringArray(groupName);
			mRemote.transact(IConfigCenterService$Stub.TRANSACTION_init, _data, _reply, 0);
			// Rethrows in this thread any exception the service recorded in the reply; the status
			// comes first in the reply, so this must run before any result is read.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void addExtraGroup(String groupName, String actionName,
			boolean enable) throws RemoteException {
		Exist.b(Exist.a() ? 1 : 0);
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.taobao.wswitch.api.service.IConfigCenterService");
			// Arguments go by position: the stub reads these two strings in the same order and
			// passes them to its own addExtraGroup in that order.
			_data.writeString(groupName);
			_data.writeString(actionName);
			_data.writeInt(enable ? 1 : 0);
			mRemote.transact(IConfigCenterService$Stub.TRANSACTION_addExtraGroup, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public String getConfigRecommend(String configName, String defaulValue,
			String product, String location) throws RemoteException {
		Exist.b(Exist.a() ? 1 : 0);
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.taobao.wswitch.api.service.IConfigCenterService");
			_data.writeString(configName);
			_data.writeString(defaulValue);
			_data.writeString(product);
			_data.writeString(location);
			mRemote.transact(IConfigCenterService$Stub.TRANSACTION_getConfigRecommend, _data,
					_reply, 0);
			_reply.readException();
			// The reply holds the status header followed by one string, and the string is read
			// only after readException has returned normally.
			return _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public String getConfig(String platform, String appName, String key)
			throws RemoteException {
		Exist.b(Exist.a() ? 1 : 0);
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.taobao.wswitch.api.service.IConfigCenterService");
			_data.writeString(platform);
			_data.writeString(appName);
			_data.writeString(key);
			mRemote.transact(IConfigCenterService$Stub.TRANSACTION_getConfig, _data, _reply, 0);
			_reply.readException();
			return _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public String getConfigContent(String key) throws RemoteException {
		Exist.b(Exist.a() ? 1 : 0);
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.taobao.wswitch.api.service.IConfigCenterService");
			_data.writeString(key);
			mRemote.transact(IConfigCenterService$Stub.TRANSACTION_getConfigContent, _data, _reply,
					0);
			_reply.readException();
			return _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public String getConfigContentRecommand(String key, String defaultValue)
			throws RemoteException {
		Exist.b(Exist.a() ? 1 : 0);
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.taobao.wswitch.api.service.IConfigCenterService");
			_data.writeString(key);
			_data.writeString(defaultValue);
			mRemote.transact(IConfigCenterService$Stub.TRANSACTION_getConfigContentRecommand, _data,
					_reply, 0);
			_reply.readException();
			return _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void addIntentActionGroupNames(String[] groupNames)
			throws RemoteException {
		Exist.b(Exist.a() ? 1 : 0);
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.taobao.wswitch.api.service.IConfigCenterService");
			_data.writeStringArray(groupNames);
			mRemote.transact(IConfigCenterService$Stub.TRANSACTION_addIntentActionGroupNames, _data,
					_reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public String getIntentActionNameByGroupName(String groupName)
			throws RemoteException {
		Exist.b(Exist.a() ? 1 : 0);
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.taobao.wswitch.api.service.IConfigCenterService");
			_data.writeString(groupName);
			mRemote.transact(IConfigCenterService$Stub.TRANSACTION_getIntentActionNameByGroupName,
					_data, _reply, 0);
			_reply.readException();
			return _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void reportLocalConfig() throws RemoteException {
		Exist.b(Exist.a() ? 1 : 0);
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.taobao.wswitch.api.service.IConfigCenterService");
			// Only the interface token is sent, and the reply carries nothing but the exception
			// status.
			mRemote.transact(IConfigCenterService$Stub.TRANSACTION_reportLocalConfig, _data, _reply,
					0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
