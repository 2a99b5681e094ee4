/*
 * Declares the nine remote calls of the config service that the stub and proxy marshal; each
 * method can throw RemoteException when the binder call to the service fails.
 */
package com.taobao.wswitch.api.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IConfigCenterService extends IInterface{
	void init(String appKey, String authCode, String env, boolean debugMode, String[] groupName) throws RemoteException;
	/**
	 * Arguments travel by position, not by name, so the first string here is the first string
	 * written by the proxy and read by the stub.
	 */
	void addExtraGroup(String actionName, String groupName, boolean enable) throws RemoteException;
	String getConfigRecommend(String configName, String key, String product, String location) throws RemoteException;
	String getConfig(String platform, String appName, String key) throws RemoteException;
	String getConfigContent(String key) throws RemoteException;
	String getConfigContentRecommand(String key, String defaultValue) throws RemoteException;
	void addIntentActionGroupNames(String[] groupNames) throws RemoteException;
	String getIntentActionNameByGroupName(String groupName) throws RemoteException;
	void reportLocalConfig() throws RemoteException;
}
