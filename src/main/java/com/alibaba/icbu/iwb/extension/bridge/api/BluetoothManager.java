/*
 * Implements a single-instance Bluetooth Low Energy bridge: plugin-facing methods open the
 * adapter, scan, connect to a scanned device, discover services and read, write or subscribe to
 * characteristics, answering through a CallbackContext with a BridgeResult. Asynchronous answers
 * for connect, disconnect, getServices, read and write are parked in fields and settled later by
 * MyBluetoothGattCallback. That callback posts its work, except the descriptor-write log, onto a
 * main-looper handler and funnels it into the two resolveBLEAction overloads. State changes and
 * discoveries are also pushed as in-process LocalBroadcastManager intents, either on a global
 * action or on one scoped to the owning plugin id. Calls must follow an order: open first, since
 * releaseResource nulls the adapter; connect only accepts devices found by the current scan;
 * characteristic calls search the services of the last discovery.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * All state lives in one shared instance, so every plugin uses the same adapter, scan list and
 * GATT client, and currentPluginId decides whose session it is.
 */
public class BluetoothManager {

    private static final String TAG = "BluetoothManager";

    /**
     * Built eagerly; the private constructor below leaves getInstance as the only way to reach it.
     */
    private static final BluetoothManager      instance                        = new BluetoothManager();
    /**
     * These are the values put into BridgeResult error codes; QAP_FAILED carries the text
     * QAP_FAILURE, so receivers compare against that text.
     */
    public static final String                 QAP_SUCCESS                     = "QAP_SUCCESS";
    public static final String                 QAP_FAILED                      = "QAP_FAILURE";
    public static final String                 OPEN_BLUETOOTH                  = "openBluetooth";
    /**
     * These action strings serve only as internal tags passed to resolveBLEAction to pick a
     * branch; none of them is used as a broadcast action.
     */
    public static final String ACTION_GATT_CONNECTED = "com.qap.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.qap.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED =
            "com.qap.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.qap.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_DATA_WRITE_SUCCESS = "com.qap.bluetooth.le.ACTION_DATA_WRITE_SUCCESS";
    public static final String ACTION_GATT_CHARACTERISTICS_CHANGED =
            "com.qap.bluetooth.le.ACTION_GATT_CHARACTERISTICS_CHANGED";
    public static final String EXTRA_DATA                                   = "com.qap.bluetooth.le.EXTRA_DATA";
    /**
     * Compared with newState in onConnectionStateChange; the values match BluetoothProfile's
     * disconnected, connecting and connected states.
     */
    private static final int                 STATE_DISCONNECTED              = 0;
    private static final int                 STATE_CONNECTING                = 1;
    private static final int                 STATE_CONNECTED                 = 2;
    /**
     * Owner of the current session: open releases everything when a different id arrives, and
     * onDestroy releases only for this id.
     */
    private        String                              currentPluginId;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Devices from the current scan keyed by address. onLeScan keeps the first sighting per
     * address, startDiscovery and releaseResource clear it, and connect only accepts addresses
     * found here.
     */
    private HashMap<String, RSSIBluetoothDevice> mScannedDeviceList  = new HashMap<>();
    /**
     * Holds a BLEScanCallback typed as Object and cast at each use; it is created by
     * startDiscovery, and the same instance must reach stopLeScan to stop that scan.
     */
    private Object                             mBLEScanCallback; // BluetoothAdapter.LeScanCallback
    private BluetoothStateChangedReceiver      mBluetoothStateChangedReceiver;
    /**
     * Every GATT and scan callback posts its work through this main-looper handler, so the fields
     * here are changed on the main thread; the connect retry is also delayed through it.
     */
    private Handler                            mHandler                        = new Handler(Looper.getMainLooper());

    /**
     * Pending connect caller plus its retry count; set by doConnect and cleared on connection
     * success, on final failure or when the connect cannot start.
     */
    private BLECallbackContextWrapper        mConnectCallbackContext;

    /**
     * Parked requests, each set before its asynchronous GATT call and nulled by the callback that
     * answers it; a second request of the same kind replaces the stored caller.
     */
    private CallbackContext                  mGetServiceCallbackContext;
    private CallbackContext                  mDisConnectCallbackContext;
    private CallbackContext                  mReadCharacteristicCallback;
    private CallbackContext                  mWriteCharacteristicCallback;

    /**
     * Created once by doConnect and bound to that call's context and plugin id; releaseResource
     * nulls it so the next session builds a fresh one.
     */
    private BluetoothGattCallback              bluetoothGattCallback;
    /**
     * Device chosen by connect; connection events describe it. It is cleared after the
     * disconnected broadcast, by close, or when connect finds no match.
     */
    private RSSIBluetoothDevice                mConnectBluetoothDevice;
    /**
     * Live GATT client; non-null means a connection was requested or is up, and the service and
     * characteristic methods refuse to work without it.
     */
    private BluetoothGatt                      mBluetoothGatt;

    /**
     * Set only when startLeScan succeeds and cleared by stopDiscovery or releaseResource; it is
     * ORed with the adapter's own isDiscovering when reporting state.
     */
    private boolean                            isDiscovering                   = false;  // 标明扫描状态

    private BluetoothManager() {
    }

    public static BluetoothManager getInstance() {
        return instance;
    }

    /**
     * The plugin that opened Bluetooth last, or null.
     */
    public String getCurrentPluginId() {
        return currentPluginId;
    }

    /**
     * A new plugin id first releases the old session, which also nulls the adapter, so the block
     * below reinitialises for the new owner. While the adapter is still set, repeat calls skip to
     * success. Example: plugin A opens, then B opens; A's scan, client and receiver are torn down,
     * currentPluginId becomes B, the receiver is registered again and an available=true state
     * broadcast goes out.
     */
    public void open(String pluginId, Context mContext, String params, CallbackContext callbackContext) {
        if (!TextUtils.equals(currentPluginId, pluginId)) {
            // 释放上一次的蓝牙资源
            releaseResource(mContext);
            currentPluginId = pluginId;
        }
        if (mBluetoothAdapter == null) {                       // 上一次已经打开过蓝牙，则不需要再次初始化
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); // 检测ble可用状态
            // A device with no Bluetooth hardware gives a null default adapter; the field stays
            // null, so later calls keep failing with the not-available message.
            if (mBluetoothAdapter == null) {
                // 初始化蓝牙失败，接口不可用
                adapterNotAvailableCallback(callbackContext);
                return;
            }
            registerBluetoothStateChangedReceiver(mContext);

            // Sent only on initialisation, not on repeat opens by the same plugin while the
            // adapter is still set.
            JSONObject bundle = new JSONObject();
            bundle.put("available", true);
            bundle.put("discovering", false);
            bundle.put("event", "BluetoothStateChange");
            sendGlobalEventBroadcast(mContext, "BluetoothStateChange", bundle);
        }
        BridgeResult result = new BridgeResult();
        result.setData("");
        result.setErrorMsg("");
        result.setErrorCode(QAP_SUCCESS);
        callbackContext.success(result);
    }

    /**
     * Releases the session but keeps currentPluginId, so a later open from the same plugin skips
     * the release step. callbackContext may be null here. When there is no adapter, the call still
     * answers success, with a note in the message. The caller is answered before any broadcast
     * goes out.
     */
    @IWBPluginAnno
    public void close(Context mContext, String params, CallbackContext callbackContext) {
        if (mBluetoothAdapter != null) {
            // 之前openbluetooth 有效打开蓝牙设备
            releaseResource(mContext);
            if (callbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setData("");
                result.setErrorCode(QAP_SUCCESS);
                callbackContext.success(result);
            }
            JSONObject bundle = new JSONObject();
            bundle.put("available", false);
            bundle.put("discovering", false);
            bundle.put("event", "BluetoothStateChange");
            sendGlobalEventBroadcast(mContext, "BluetoothStateChange", bundle);

            // If a device was selected, the same bundle gains a device entry and is also sent as a
            // connection change, and then the device is forgotten.
            if (mConnectBluetoothDevice != null) {
                JSONObject deviceObject = new JSONObject();
                deviceObject.put("uuid", mConnectBluetoothDevice.bluetoothDevice.getAddress());
                deviceObject.put("name", mConnectBluetoothDevice.bluetoothDevice.getName());
                deviceObject.put("type", "peripheral");
                deviceObject.put("rssi", mConnectBluetoothDevice.rssi);

                bundle.put("device", deviceObject);
                sendGlobalEventBroadcast(mContext, "BluetoothConnectionChange", bundle);

                mConnectBluetoothDevice = null;
            }
        } else {
            if (callbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setData("");
                result.setErrorMsg("bluetooth already closed");
                result.setErrorCode(QAP_SUCCESS);
                callbackContext.success(result);
            }
        }
    }

    /**
     * Tears down the scan, scan list, GATT client and state receiver, and nulls the adapter. After
     * this, every adapter-checking method fails until open runs again. mConnectBluetoothDevice and
     * the parked CallbackContext fields are left untouched.
     */
    private void releaseResource(Context mContext) {
        if (mBluetoothAdapter != null && (mBluetoothAdapter.isDiscovering() || isDiscovering)) {
            //stop discover
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The scan must be stopped before mBLEScanCallback is nulled below, because
                // stopLeScan identifies the scan by the callback instance that started it.
                mBluetoothAdapter.stopLeScan((android.bluetooth.BluetoothAdapter.LeScanCallback) mBLEScanCallback);
            }
        }
        isDiscovering = false;
        mBluetoothAdapter = null;
        mScannedDeviceList.clear();
        // Disconnect and then close release the connection; below API 18 the object is only
        // dropped.
        if (mBluetoothGatt != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
            }
            mBluetoothGatt = null;
        }

        if (mBLEScanCallback != null) {
            mBLEScanCallback = null;
        }

        if (bluetoothGattCallback != null) {
            bluetoothGattCallback = null;
        }

        unregisterBluetoothStateChangedReceiver(mContext);

    }

    /**
     * 反注册蓝牙变更接收器
     *
     * @param mContext
     */
    private void unregisterBluetoothStateChangedReceiver(Context mContext) {
        // unregisterReceiver throws when the receiver is not registered with this context. The
        // error is logged and the field is nulled on both paths, so the next registration creates
        // a new receiver.
        if (mBluetoothStateChangedReceiver != null) {
            try {
                mContext.unregisterReceiver(mBluetoothStateChangedReceiver);
                mBluetoothStateChangedReceiver = null;
            } catch (Exception e) {
                IWBLogUtils.e(TAG, "unregisterBluetoothStateChangedReceiver: ", e);
                mBluetoothStateChangedReceiver = null;
            }
        }
    }

    /**
     * Always answers success; without an adapter it reports both flags as false instead of
     * failing. available reflects whether the adapter is switched on. Example: with Bluetooth on
     * and after a successful startDiscovery, the data is available=true and discovering=true.
     */
    public void getState(String params, CallbackContext callbackContext) {
        if (mBluetoothAdapter != null) {
            JSONObject bundle = new JSONObject();
            bundle.put("available", mBluetoothAdapter.isEnabled());
            bundle.put("discovering", mBluetoothAdapter.isDiscovering() || isDiscovering);

            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_SUCCESS);
            result.setData(bundle);
            result.setErrorMsg("");
            callbackContext.success(result);
        } else {
            JSONObject bundle = new JSONObject();
            bundle.put("available", false);
            bundle.put("discovering", false);

            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_SUCCESS);
            result.setData(bundle);
            result.setErrorMsg("");
            callbackContext.success(result);
        }
    }

    /**
     * Each call clears the scan list, so earlier devices are announced again and connect needs a
     * device seen in this scan. params must be JSON with an optional services array of UUID
     * strings; a malformed UUID makes UUID.fromString throw out of this method. The scan callback
     * is created once per session and keeps its first context and pluginId, so device events go to
     * that plugin until releaseResource.
     */
    @IWBPluginAnno
    public void startDiscovery(Context mContext, String params, CallbackContext callbackContext, String pluginId) {
        if (mBluetoothAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //开始搜索之前,先把列表清空
            mScannedDeviceList.clear();
            JSONObject json = JSONObject.parseObject(params);

            JSONArray args = json.getJSONArray("services");
            if (mBLEScanCallback == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mBLEScanCallback = new BLEScanCallback(mContext, pluginId);
                }
            }

            boolean startDiscoveryResult = false;
            // Example: a services array of two strings builds a two-element UUID array, and the
            // scan only reports devices advertising those services; an absent or empty array scans
            // for every device.
            if (args != null && args.size() > 0) {
                UUID[] uuids = new UUID[args.size()];
                for (int i = 0; i < args.size(); i++) {
                    uuids[i] = UUID.fromString(args.getString(i));
                }
                startDiscoveryResult = mBluetoothAdapter.startLeScan(uuids, (BluetoothAdapter.LeScanCallback) mBLEScanCallback);
            } else {
                startDiscoveryResult = mBluetoothAdapter.startLeScan((BluetoothAdapter.LeScanCallback) mBLEScanCallback);
            }
            // On success the caller is answered before the global discovering=true broadcast goes
            // out; on refusal isDiscovering keeps its old value.
            if (startDiscoveryResult) {
                this.isDiscovering = true;
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_SUCCESS);
                result.setErrorMsg("");
                result.setData("");
                callbackContext.success(result);

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("available", true);
                jsonObj.put("discovering", true);
                jsonObj.put("event", "BluetoothStateChange");
                sendGlobalEventBroadcast(mContext, "BluetoothStateChange", jsonObj);
            } else {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("start discovery failed");
                result.setData("");
                callbackContext.fail(result);
            }
        } else {
            adapterNotAvailableCallback(callbackContext);
        }
    }

    /**
     * Needs both an adapter and a scan callback. The callback check wins: with neither, the caller
     * hears 'call startDiscovery() first', and only with a callback but no adapter does the
     * adapter failure apply. The scan list is kept, so getDevices and connect still see this
     * scan's devices.
     */
    public void stopDiscovery(Context mContext, String params, CallbackContext callbackContext) {

        if (mBluetoothAdapter != null && mBLEScanCallback != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) mBLEScanCallback);
            }
            this.isDiscovering = false;
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_SUCCESS);
            result.setErrorMsg("");
            result.setData("");
            callbackContext.success(result);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("available", true);
            jsonObj.put("discovering", false);
            jsonObj.put("event", "BluetoothStateChange");
            sendGlobalEventBroadcast(mContext, "BluetoothStateChange", jsonObj);

        } else {
            if (mBLEScanCallback == null) {
                // 没有先调用 startDiscovery
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("call startDiscovery() first");
                result.setData("");
                callbackContext.fail(result);
            } else {
                adapterNotAvailableCallback(callbackContext);
            }
        }
    }

    /**
     * Lists devices from the latest scan in HashMap iteration order, which is unspecified. rssi
     * comes from the first sighting, since later sightings of an address are dropped, and
     * advertisData holds the device address. The scan callback must exist, so this fails before
     * the session's first startDiscovery even when an adapter is set.
     */
    @IWBPluginAnno
    public void getDevices(String params, CallbackContext callbackContext) {
        if (mBluetoothAdapter != null && mBLEScanCallback != null) {
            JSONArray devices = new JSONArray();
            for (RSSIBluetoothDevice device : mScannedDeviceList.values()) {
                JSONObject deviceInfo = new JSONObject();
                deviceInfo.put("uuid", device.bluetoothDevice.getAddress());
                deviceInfo.put("name", device.bluetoothDevice.getName());
                deviceInfo.put("type", "peripheral");

                deviceInfo.put("rssi", device.rssi);
                deviceInfo.put("advertisData", device.bluetoothDevice.getAddress());

                devices.add(deviceInfo);
            }
            JSONObject bundle = new JSONObject();
            bundle.put("devices", devices);

            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_SUCCESS);
            result.setErrorMsg("");
            result.setData(bundle);
            callbackContext.success(result);
        }
        else {
            adapterNotAvailableCallback(callbackContext);
        }
    }

    /**
     * The uuid in params is compared with device addresses in the scan list, so only devices found
     * by the current session's scan can be connected. The outcome arrives later through the GATT
     * callback, not from this call.
     */
    public void connect(Context mContext, String params, CallbackContext callbackContext, String pluginId) {
        IWBLogUtils.d(TAG, "connect() called with: mContext = [" + mContext + "], param = [" + params + "], callbackContext = [" + callbackContext + "], pluginId = [" + pluginId + "]");
        if (mBluetoothAdapter != null) {
            String deviceId = JSONObject.parseObject(params).getString("uuid");

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // 安卓版本太低
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("android api not support , current api is " + Build.VERSION.SDK_INT);
                callbackContext.fail(result);
                mConnectBluetoothDevice = null;
                return;
            }
            // 'device not found 1' means the list is empty; 'device not found 2' below means the
            // address is absent from a non-empty list.
            if (mScannedDeviceList == null || mScannedDeviceList.isEmpty()) {
                // 没有发现任何设备
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("device not found 1");
                callbackContext.fail(result);
                mConnectBluetoothDevice = null;
                return;
            }
            for (RSSIBluetoothDevice device : mScannedDeviceList.values()) {
                if (TextUtils.equals(deviceId, device.bluetoothDevice.getAddress())) {

                    // Stored before doConnect so the connected, disconnected and retry paths can
                    // describe the device.
                    mConnectBluetoothDevice = device;
                    doConnect(mContext, callbackContext, mConnectBluetoothDevice, pluginId);
                    return;
                }
            }
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_FAILED);
            result.setErrorMsg("device not found 2");
            callbackContext.fail(result);
            mConnectBluetoothDevice = null;
        } else {
            adapterNotAvailableCallback(callbackContext);
        }
    }

    /**
     * Starts a GATT connection with autoConnect false. The caller is answered here only on
     * immediate failure; otherwise resolveBLEAction answers the stored wrapper. An existing
     * wrapper is reused rather than replaced, which lets retryTimes survive the status-133 retries
     * that call back into this method.
     */
    private void doConnect(Context mContext, CallbackContext callbackContext, RSSIBluetoothDevice bluetoothDevice,
                           String pluginId) {

        IWBLogUtils.d(TAG, "doConnect() called with: mContext = [" + mContext + "], callbackContext = [" + callbackContext + "], bluetoothDevice = [" + bluetoothDevice + "], pluginId = [" + pluginId + "]");

        if (bluetoothGattCallback == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothGattCallback = new MyBluetoothGattCallback(mContext, pluginId);
            }
        }

        // bluetoothGattCallback is only null here below API 18, and in that case the request
        // fails.
        if (bluetoothGattCallback != null) {

            if (mConnectCallbackContext == null) {
                mConnectCallbackContext = new BLECallbackContextWrapper(callbackContext);
            } else {
                mConnectCallbackContext.callbackContext = callbackContext;
            }
            IWBLogUtils.d(TAG, "doConnect: " + bluetoothDevice.bluetoothDevice.getAddress());
            // API 23 and up pass TRANSPORT_LE directly. API 21 and 22 reach the same four-argument
            // connectGatt through reflection and fall back to the three-argument form on
            // reflection errors. API 18 to 20 use the three-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mBluetoothGatt = bluetoothDevice.bluetoothDevice.connectGatt(mContext, false, bluetoothGattCallback,
                        BluetoothDevice.TRANSPORT_LE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // 通过反射调用带 transport 参数的 connectGatt
                Method connectGatt = null;
                try {
                    connectGatt = bluetoothDevice.bluetoothDevice.getClass()
                            .getMethod("connectGatt", Context.class, boolean.class, BluetoothGattCallback.class,
                                    int.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }

                try {
                    mBluetoothGatt = (BluetoothGatt) connectGatt
                            .invoke(bluetoothDevice.bluetoothDevice, mContext, false, bluetoothGattCallback,
                                    BluetoothDevice.TRANSPORT_LE);
                } catch (IllegalAccessException e) {
                    mBluetoothGatt = bluetoothDevice.bluetoothDevice.connectGatt(mContext, false, bluetoothGattCallback);
                    IWBLogUtils.e(TAG, "doConnect: ", e);
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    mBluetoothGatt = bluetoothDevice.bluetoothDevice.connectGatt(mContext, false, bluetoothGattCallback);
                    e.printStackTrace();
                    IWBLogUtils.e(TAG, "doConnect: ", e);
                } catch (InvocationTargetException e) {
                    mBluetoothGatt = bluetoothDevice.bluetoothDevice.connectGatt(mContext, false, bluetoothGattCallback);
                    e.printStackTrace();
                    IWBLogUtils.e(TAG, "doConnect: ", e);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothGatt = bluetoothDevice.bluetoothDevice.connectGatt(mContext, false, bluetoothGattCallback);
            } else {
                mBluetoothGatt = null;
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("connect required api level "
                        + Build.VERSION_CODES.JELLY_BEAN_MR2 + " ,but current is " + Build.VERSION.SDK_INT);
                callbackContext.fail(result);
                mConnectCallbackContext = null;
                return;
            }

            // A null client means the request could not start, so the caller fails now and the
            // wrapper is dropped; no later callback will answer it.
            if (mBluetoothGatt == null) {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("device connect failed");
                callbackContext.fail(result);
                mConnectCallbackContext = null;

            }
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_FAILED);
            result.setErrorMsg("device connect failed");
            callbackContext.fail(result);
            mConnectCallbackContext = null;
        }
    }

    /**
     * 断开和低功耗蓝牙设备的连接，调用这个接口之后，无法再操作设备下的服务、特征值
     *
     * @param context
     * @param params
     * @param callbackContext
     */
    public void disconnect(Context context, String params, CallbackContext callbackContext) {
        // With a client, the call is asynchronous: the caller is parked and answered by the
        // disconnected branch of resolveBLEAction once the stack reports the change. With no
        // selected device, or a device but no client, it succeeds at once. mConnectBluetoothDevice
        // is cleared by the disconnected event, not here.
        IWBLogUtils.d(TAG, "disconnect() called with: context = [" + context + "], param = [" + params + "], callbackContext = [" + callbackContext + "]");
        if (mConnectBluetoothDevice == null) {
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_SUCCESS);
            result.setErrorMsg("already disconnect or  not connected");
            callbackContext.success(result);
        } else {
            if (mBluetoothGatt != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mDisConnectCallbackContext = callbackContext;
                    mBluetoothGatt.disconnect();
                } else {
                    mBluetoothGatt = null;
                }
            } else {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_SUCCESS);
                callbackContext.success(result);
            }
        }
    }

    /**
     * Parks the caller and starts service discovery. onServicesDiscovered answers with the service
     * list and also broadcasts service and characteristic events to the plugin; if
     * discoverServices refuses, the caller fails at once.
     */
    public void getServices(String param, CallbackContext callbackContext) {
        IWBLogUtils.d(TAG, "getServices() called with: param = [" + param + "], callbackContext = [" + callbackContext + "]");
        if (mBluetoothGatt != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            mGetServiceCallbackContext = callbackContext;

            if (!mBluetoothGatt.discoverServices()) {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("getServiceFailed ");
                callbackContext.fail(result);
            }

        } else {
            //未初始化
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_FAILED);
            result.setErrorMsg("cannot get services with no connection ");
            callbackContext.fail(result);

        }
    }

    /**
     * Builds {services:[{uuid, type, isPrimary}]} from the client's cached services. Its only
     * caller is the successful discovery path, which has already checked that mBluetoothGatt is
     * non-null.
     */
    private void onServicesCallback(CallbackContext callbackContext) {
        JSONObject bundle = new JSONObject();
        JSONArray services = new JSONArray();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            List<BluetoothGattService> bluetoothGattServices = mBluetoothGatt.getServices();
            for (BluetoothGattService service : bluetoothGattServices) {
                JSONObject temp = new JSONObject();
                temp.put("uuid", service.getUuid());
                temp.put("type", "service");
                temp.put("isPrimary", service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                services.add(temp);
            }
        }
        bundle.put("services", services);

        BridgeResult result = new BridgeResult();
        result.setErrorCode(QAP_SUCCESS);
        result.setData(bundle);
        callbackContext.success(result);
    }

    /**
     * Answers synchronously from the services the client already holds, so it reflects the last
     * completed discovery and getServices should have finished first. An empty or absent serviceId
     * lists the characteristics of every service, each tagged with its service. A given serviceId
     * must be a valid UUID string, because UUID.fromString throws out of this method otherwise.
     */
    public void getCharacteristics(String param, CallbackContext callbackContext) {
        IWBLogUtils.d(TAG, "getCharacteristics() called with: param = [" + param + "], callbackContext = [" + callbackContext + "]");
        JSONObject paramJson = JSONObject.parseObject(param);
        String serviceId = null;
        if (paramJson.containsKey("serviceId")) {
            serviceId = paramJson.getString("serviceId");
        }
        if (mBluetoothGatt != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            JSONObject bundle = new JSONObject();
            JSONArray characterarray = new JSONArray();
            if (TextUtils.isEmpty(serviceId)) {
                // 遍历所有特征值
                List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
                for (BluetoothGattService gattService : gattServices) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                            .getCharacteristics();
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        JSONObject characteristic = new JSONObject();
                        characteristic.put("uuid", gattCharacteristic.getUuid());
                        characteristic.put("type", "characteristic");
                        // Flags come from property bits; writable accepts either write bit.
                        // Example: properties READ|NOTIFY give readable=true, writable=false,
                        // notifiable=true and broadcast=false.
                        characteristic
                                .put("readable", (gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                        characteristic.put("writable",
                                (gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                                        || (gattCharacteristic
                                        .getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0);
                        characteristic
                                .put("notifiable", (gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                        characteristic
                                .put("broadcast", (gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);
                        JSONObject serviceObj = new JSONObject();
                        serviceObj.put("uuid", gattService.getUuid());
                        serviceObj.put("type", "service");
                        serviceObj
                                .put("isPrimary", gattService.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                        characteristic.put("service", serviceObj);
                        characterarray.add(characteristic);
                    }
                }
            } else {
                // 遍历指定服务下的所有特征值
                if (mBluetoothGatt.getService(UUID.fromString(serviceId)) == null) {
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_FAILED);
                    result.setErrorMsg("can not find service with uuid " + serviceId);
                    callbackContext.fail(result);
                    return;
                }
                List<BluetoothGattCharacteristic> gattCharacteristics = mBluetoothGatt
                        .getService(UUID.fromString(serviceId)).getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    JSONObject characteristic = new JSONObject();
                    characteristic.put("uuid", gattCharacteristic.getUuid());
                    characteristic.put("type", "characteristic");
                    characteristic
                            .put("readable", (gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                    characteristic.put("writable",
                            (gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                                    || (gattCharacteristic
                                    .getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0);
                    characteristic
                            .put("notifiable", (gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                    characteristic
                            .put("broadcast", (gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);
                    JSONObject serviceObj = new JSONObject();
                    serviceObj.put("uuid",
                            mBluetoothGatt.getService(UUID.fromString(serviceId)).getUuid());
                    serviceObj.put("type", "service");
                    serviceObj.put("isPrimary",
                            mBluetoothGatt.getService(UUID.fromString(serviceId))
                                    .getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                    characteristic.put("service", serviceObj);
                    characterarray.add(characteristic);

                }

            }
            bundle.put("characteristics", characterarray);

            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_SUCCESS);
            result.setData(bundle);
            callbackContext.success(result);
            IWBLogUtils.d(TAG, "getCharacteristics: success  " + characterarray);

        } else {
            // 未初始化
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_FAILED);
            result.setErrorMsg("cannot get services with no connection ");
            callbackContext.fail(result);
        }
    }

    /**
     * The value is not returned here. On success the stack later calls onCharacteristicRead, and
     * resolveBLEAction answers the parked callback with {value} decoded as GBK. Every exception,
     * such as a missing characteristic object or a malformed UUID, becomes a failure through the
     * catch below.
     */
    public void readCharacteristic(String param, CallbackContext callbackContext) {
        try {
            JSONObject paramJson = JSONObject.parseObject(param);
            JSONObject characteristicObj = paramJson
                    .getJSONObject("characteristic");
            String characteristicId = characteristicObj.getString("uuid");
            if (mBluetoothGatt != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                if (!TextUtils.isEmpty(characteristicId)) {
                    List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
                    // The first service that contains the characteristic UUID wins; the loop
                    // returns as soon as one matches.
                    for (BluetoothGattService gattService : gattServices) {
                        BluetoothGattCharacteristic gattCharacteristic = gattService
                                .getCharacteristic(UUID.fromString(characteristicId));
                        if (gattCharacteristic != null) {

                            // Set before the request so the posted read result always finds it. It
                            // is restored to any earlier pending callback when the stack refuses
                            // the request.
                            CallbackContext previousReadCallback = mReadCharacteristicCallback;
                            mReadCharacteristicCallback = callbackContext;
                            if (mBluetoothGatt.readCharacteristic(gattCharacteristic)) {

                            } else {
                                mReadCharacteristicCallback = previousReadCallback;
                                BridgeResult result = new BridgeResult();
                                result.setErrorCode(QAP_FAILED);
                                result.setErrorMsg("readCharacteristic failed : " + characteristicId);
                                callbackContext.fail(result);
                            }
                            return;
                        }

                    }
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_FAILED);
                    result.setErrorMsg("can not find characteristic with uuid " + characteristicId);
                    callbackContext.fail(result);

                } else {
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_FAILED);
                    result.setErrorMsg("characteristic uuid is necessary");
                    callbackContext.fail(result);
                }

            } else {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("cannot read characteristic with no connection or low api");
                callbackContext.fail(result);
            }
        } catch (Exception e) {
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_FAILED);
            result.setErrorMsg("cannot read characteristic with exception " + e);
            callbackContext.fail(result);
        }
    }

    /**
     * Success is reported only when onCharacteristicWrite arrives, through resolveBLEAction. A
     * missing uuid or value fails at once, and an unsupported charset or a malformed UUID ends in
     * the catch below as a failure.
     */
    public void writeCharacteristic(String param, CallbackContext callbackContext) {
        IWBLogUtils.d(TAG, "writeCharacteristic() called with: param = [" + param + "], callbackContext = [" + callbackContext + "]");
        // Entry time for the cost logged after the write request.
        long enter = System.currentTimeMillis();
        try {
            JSONObject paramJson = JSONObject.parseObject(param);
            JSONObject characteristicObj = paramJson
                    .getJSONObject("characteristic");
            String characteristicId = characteristicObj.getString("uuid");
            String value = paramJson.getString("value");
            String type = paramJson.getString("type");
            if (TextUtils.isEmpty(characteristicId)
                    || TextUtils.isEmpty(value)) {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("both uuid and value are necessary ");
                callbackContext.fail(result);
            } else {
                if (mBluetoothGatt != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                    List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
                    for (BluetoothGattService gattService : gattServices) {
                        BluetoothGattCharacteristic gattCharacteristic = gattService
                                .getCharacteristic(UUID.fromString(characteristicId));
                        if (gattCharacteristic != null) {
                            // GBK keeps ASCII at one byte per character, so 'AB' becomes the two
                            // bytes 0x41 0x42; setValue replaces the cached value that
                            // writeCharacteristic then sends.
                            gattCharacteristic.setValue(value.getBytes("GBK")); // GBK 字符编码
                            // A refused write restores the earlier parked caller, so a write
                            // already in flight can still be answered.
                            CallbackContext previousWriteCallback = mWriteCharacteristicCallback;
                            mWriteCharacteristicCallback = callbackContext;
                            boolean result = mBluetoothGatt.writeCharacteristic(gattCharacteristic);
                            IWBLogUtils.d("write :" + gattCharacteristic.getUuid() + " time cost" + (System.currentTimeMillis() - enter) + "result = " + result);
                            if (result) {

                            } else {
                                mWriteCharacteristicCallback = previousWriteCallback;
                                BridgeResult bridgeResult = new BridgeResult();
                                bridgeResult.setErrorCode(QAP_FAILED);
                                bridgeResult.setErrorMsg("write failed " + characteristicId);
                                callbackContext.fail(bridgeResult);
                            }
                            return;
                        }

                    }
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_FAILED);
                    result.setErrorMsg("can not find characteristic with uuid " + characteristicId);
                    callbackContext.fail(result);

                } else {
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_FAILED);
                    result.setErrorMsg("write characteristic requires api level 18 but current is  "
                            + Build.VERSION.SDK_INT);
                    callbackContext.fail(result);
                }
            }
        } catch (Exception e) {
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_FAILED);
            result.setErrorMsg("write characteristic with exception  " + e);
            callbackContext.fail(result);
        }
    }

    /**
     * enable is parsed with Boolean.parseBoolean, so only 'true' in any letter case turns
     * notifications on; '1' or 'yes' turns them off, and an empty value is rejected before
     * parsing. Each later change arrives in onCharacteristicChanged and goes to the plugin as
     * BluetoothCharacteristicChange.
     */
    public void setCharacteristicNotify(String param, CallbackContext callbackContext) {
        IWBLogUtils.d(TAG, "setCharacteristicNotify() called with: param = [" + param + "], callbackContext = [" + callbackContext + "]");
        try {
            JSONObject paramJson = JSONObject.parseObject(param);
            JSONObject characteristicObj = paramJson
                    .getJSONObject("characteristic");
            String characteristicId = characteristicObj.getString("uuid");
            String value = paramJson.getString("enable");
            if (TextUtils.isEmpty(characteristicId)
                    || TextUtils.isEmpty(value)) {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_FAILED);
                result.setErrorMsg("both uuid and enable are necessary ");
                callbackContext.fail(result);
            } else {
                if (mBluetoothGatt != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                    List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
                    for (BluetoothGattService gattService : gattServices) {
                        BluetoothGattCharacteristic gattCharacteristic = gattService
                                .getCharacteristic(UUID.fromString(characteristicId));
                        if (gattCharacteristic != null) {
                            // setCharacteristicNotification only arranges local delivery; the
                            // peripheral itself is told through the descriptor write below.
                            boolean result = mBluetoothGatt
                                    .setCharacteristicNotification(gattCharacteristic, Boolean.parseBoolean(value));

                            // The configuration descriptor write is started without waiting. Success
                            // below is reported as soon as setCharacteristicNotification returns
                            // true, since onDescriptorWrite only logs.
                            if (result) {
                                List<BluetoothGattDescriptor> descriptors = gattCharacteristic
                                        .getDescriptors();
                                if (descriptors != null && descriptors.size() > 0) {
                                    for (BluetoothGattDescriptor descriptor : descriptors) {
                                        // Only the descriptor with the standard Bluetooth client
                                        // characteristic configuration UUID (0x2902) is written;
                                        // every other descriptor is skipped.
                                        if (!UUID.fromString("00002902-0000-1000-8000-00805f9b34fb").equals(descriptor.getUuid())) {
                                            continue;
                                        }
                                        descriptor
                                                .setValue(Boolean.parseBoolean(value) ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                                        mBluetoothGatt.writeDescriptor(descriptor);
                                    }
                                }
                            }
                            if (result) {
                                BridgeResult bridgeResult = new BridgeResult();
                                bridgeResult.setErrorCode(QAP_SUCCESS);
                                callbackContext.success(bridgeResult);
                            } else {
                                BridgeResult bridgeResult = new BridgeResult();
                                bridgeResult.setErrorCode(QAP_FAILED);
                                bridgeResult.setErrorMsg("can not set characteristic with uuid "
                                        + characteristicId + " to value " + value);
                                callbackContext.fail(bridgeResult);
                            }
                            return;
                        }

                    }
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_FAILED);
                    result.setErrorMsg("can not find characteristic with uuid " + characteristicId);
                    callbackContext.fail(result);

                } else {
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_FAILED);
                    result.setErrorMsg(
                            "setCharacteristicNotify requires api level 18 but current is  "
                                    + Build.VERSION.SDK_INT);
                    callbackContext.fail(result);
                }
            }
        } catch (Exception e) {
            BridgeResult result = new BridgeResult();
            result.setErrorCode(QAP_FAILED);
            result.setErrorMsg("setCharacteristicNotify with exception  " + e);
            callbackContext.fail(result);
        }
    }

    /**
     * 注册蓝牙状态变更接收器
     *
     * @param context
     */
    private void registerBluetoothStateChangedReceiver(Context context) {
        // The null check prevents a second registration within a session;
        // unregisterBluetoothStateChangedReceiver nulls the field, so the next open registers
        // again.
        if (mBluetoothStateChangedReceiver == null) {
            mBluetoothStateChangedReceiver = new BluetoothStateChangedReceiver();
            IntentFilter filter = new IntentFilter(
                    BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(mBluetoothStateChangedReceiver, filter);
        }
    }


    /**
     * 蓝牙状态变更接收器，蓝牙打开或关闭时发送全局通知
     **/
    class BluetoothStateChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the settled ON and OFF states are forwarded; turning-on and turning-off states
            // fall to default and are ignored. A missing extra counts as OFF.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.STATE_OFF);

                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                    case BluetoothAdapter.STATE_OFF:
                        JSONObject bundle = new JSONObject();
                        bundle.put("available", state == BluetoothAdapter.STATE_ON);
                        // discovering is true only while the adapter is on and set, and either the
                        // adapter or the local flag reports a scan.
                        bundle.put("discovering", state == BluetoothAdapter.STATE_ON && mBluetoothAdapter != null
                                && (mBluetoothAdapter.isDiscovering() || isDiscovering));
                        bundle.put("event", "BluetoothStateChange");
                        sendGlobalEventBroadcast(context, "BluetoothStateChange", bundle);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Pairs a scanned device with the signal strength of its first sighting in the current scan.
     */
    class RSSIBluetoothDevice {
        public BluetoothDevice bluetoothDevice;
        public int      rssi;

        public RSSIBluetoothDevice(BluetoothDevice bluetoothDevice, int rssi) {
            this.bluetoothDevice = bluetoothDevice;
            this.rssi = rssi;
        }
    }


    /**
     * Keeps the connect caller together with the number of status-133 retries made so far.
     * retryTimes starts at 0 and is raised by each delayed retry in resolveBLEAction.
     */
    class BLECallbackContextWrapper {
        public volatile int        retryTimes;
        public CallbackContext callbackContext;

        BLECallbackContextWrapper(CallbackContext callbackContext) {
            this.callbackContext = callbackContext;
            this.retryTimes = 0;
        }
    }

    /********************ble回调类*********************************/
    /* 扫描回调类 */
    class BLEScanCallback implements BluetoothAdapter.LeScanCallback {
        /**
         * Captured at creation; every device this callback finds is announced on that plugin's app
         * action.
         */
        private Context context;
        private String  pluginid;

        BLEScanCallback(Context context, String pluginid) {
            this.context = context;
            this.pluginid = pluginid;
        }

        /**
         * Called for each scan result. The address check drops repeat sightings, so each address
         * produces one BluetoothDevicesFound event per scan, carrying a one-element devices array.
         */
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            {
                // The device is checked, stored and announced on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mScannedDeviceList.containsKey(device.getAddress())) {
                            return;
                        }
                        RSSIBluetoothDevice newDevice = new RSSIBluetoothDevice(device, rssi);
                        mScannedDeviceList.put(device.getAddress(), newDevice);

                        JSONObject deviceInfo = new JSONObject();
                        deviceInfo.put("uuid", device.getAddress());
                        deviceInfo.put("name", device.getName());
                        deviceInfo.put("type", "peripheral");
                        deviceInfo.put("rssi", rssi);
                        deviceInfo.put("advertisData", device.getAddress());

                        JSONArray array = new JSONArray();
                        array.add(deviceInfo);

                        JSONObject bundle = new JSONObject();
                        bundle.put("devices", array);

                        bundle.put("event", "BluetoothDevicesFound");
                        sendAppEventBroadcast(context, "BluetoothDevicesFound", bundle, pluginid);

                    }
                });
            }
        }
    }

    /**
     * connect callback
     */
    class MyBluetoothGattCallback extends BluetoothGattCallback {
        /**
         * Fixed at creation, so connection and characteristic events go to the plugin that made
         * the session's first connect.
         */
        private final Context context;

        private final String  pluginId;

        public MyBluetoothGattCallback(Context context, String pluginId) {
            this.context = context;
            this.pluginId = pluginId;
        }

        /**
         * Connected and disconnected go to resolveBLEAction with the status as text, which is how
         * the disconnected branch recognises 133. Any other new state fails the parked connect and
         * disconnect callers and clears them.
         */
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IWBLogUtils.d(TAG, "onConnectionStateChange() called with: gatt = [" + gatt + "], status = [" + status + "], newState = [" + newState + "]");
                    if (newState == STATE_CONNECTED) {
                        resolveBLEAction(context, ACTION_GATT_CONNECTED, pluginId, status + "");

                    } else if (newState == STATE_DISCONNECTED) {
                        resolveBLEAction(context, ACTION_GATT_DISCONNECTED,
                                pluginId, status + "");

                    } else {
                        if (mConnectCallbackContext != null) {
                            BridgeResult result = new BridgeResult();
                            result.setData("connect error with status code " + status);
                            result.setErrorCode(QAP_FAILED);
                            mConnectCallbackContext.callbackContext.fail(result);
                            mConnectCallbackContext = null;
                        }
                        if (mDisConnectCallbackContext != null) {
                            BridgeResult result = new BridgeResult();
                            result.setData("connect error with status code " + status);
                            result.setErrorCode(QAP_SUCCESS);
                            mDisConnectCallbackContext.fail(result);
                            mDisConnectCallbackContext = null;
                        }
                    }
                }
            });
        }

        /**
         * A notification from the peripheral, turned into a BluetoothCharacteristicChange event
         * for the plugin.
         */
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IWBLogUtils.d(TAG, "onCharacteristicChanged() called with: gatt = [" + gatt + "], characteristic = [" + characteristic + "]");
                    resolveBLEAction(context, ACTION_GATT_CHARACTERISTICS_CHANGED, characteristic,
                            pluginId);
                }
            });
        }

        /**
         * On success the parked getServices caller is answered before the broadcast. A discovery
         * with no parked caller still broadcasts. Status 129 and 133 differ from other failures
         * only in the extra error log.
         */
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IWBLogUtils.d(TAG, "onServicesDiscovered() called with: gatt = [" + gatt + "], status = [" + status + "]");
                    switch (status) {

                        case BluetoothGatt.GATT_SUCCESS:

                            // mBluetoothGatt is checked because onServicesCallback reads the
                            // client's services, and a disconnect may already have nulled it.
                            if (mGetServiceCallbackContext != null && mBluetoothGatt != null) {
                                // 表示上一次的回调还没返回。
                                onServicesCallback(mGetServiceCallbackContext);
                                mGetServiceCallbackContext = null;
                            }
                            resolveBLEAction(context, ACTION_GATT_SERVICES_DISCOVERED, pluginId,
                                    status + "");
                            break;
                        case 129:
                        case 133:
                            if (mGetServiceCallbackContext != null) {
                                BridgeResult result = new BridgeResult();
                                result.setData("read error with status code " + status);
                                result.setErrorCode(QAP_FAILED);
                                mGetServiceCallbackContext.fail(result);
                                mGetServiceCallbackContext = null;
                            }

                            IWBLogUtils.e("onServicesDiscovered + status" + status);
                            break;
                        default:
                            if (mGetServiceCallbackContext != null) {
                                BridgeResult result = new BridgeResult();
                                result.setData("read error with status code " + status);
                                result.setErrorCode(QAP_FAILED);
                                mGetServiceCallbackContext.fail(result);
                                mGetServiceCallbackContext = null;
                            }
                            break;
                    }

                }
            });
        }

        /**
         * Success passes the ACTION_DATA_AVAILABLE text to resolveBLEAction, which answers the
         * parked read. Failure answers it here with the status; with no parked caller, the failure
         * goes nowhere.
         */
        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IWBLogUtils.d(TAG, "onCharacteristicRead() called with: gatt = [" + gatt + "], characteristic = [" + characteristic + "], status = [" + status + "]");
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        resolveBLEAction(context, "com.qap.bluetooth.le.ACTION_DATA_AVAILABLE",
                                characteristic, pluginId);
                    } else {
                        if (mReadCharacteristicCallback != null) {
                            BridgeResult result = new BridgeResult();
                            result.setData("read error with status code " + status);
                            result.setErrorCode(QAP_FAILED);
                            mReadCharacteristicCallback.fail(result);
                            mReadCharacteristicCallback = null;
                        }
                    }
                }
            });
        }

        /**
         * Success answers the parked write through resolveBLEAction; failure answers it here with
         * the status code in the data.
         */
        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IWBLogUtils.d(TAG, "onCharacteristicWrite() called with: gatt = [" + gatt + "], characteristic = [" + characteristic + "], status = [" + status + "]");
                    if (status == BluetoothGatt.GATT_SUCCESS) {

                        resolveBLEAction(context, ACTION_DATA_WRITE_SUCCESS, characteristic, pluginId);
                    } else {
                        if (mWriteCharacteristicCallback != null) {
                            BridgeResult result = new BridgeResult();
                            result.setErrorCode(QAP_FAILED);
                            result.setData("write error with status code " + status);
                            mWriteCharacteristicCallback.fail(result);
                            mWriteCharacteristicCallback = null;
                        }
                    }
                }
            });
        }

        /**
         * Not posted to the handler; descriptor writes started by setCharacteristicNotify are only
         * logged, and their status never reaches a caller.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            IWBLogUtils.d(TAG, "onDescriptorWrite() called with: gatt = [" + gatt + "], descriptor = [" + descriptor + "], status = [" + status + "]");
            super.onDescriptorWrite(gatt, descriptor, status);
        }
    }

    /****************用于发送全局通知********************/
    private void sendGlobalEventBroadcast(Context mContext, String key, JSONObject object) {
        // Sent through LocalBroadcastManager, so only receivers in this process see it. The key
        // names the event, and the value is a JSON string wrapping the object under info, e.g.
        // {"info":{"available":true,"discovering":false,"event":"BluetoothStateChange"}}.
        IWBLogUtils.d(TAG, "sendGlobalEventBroadcast() called with: mContext = [" + mContext + "], key = [" + key + "], object = [" + object + "]");
        Intent globalIntent = new Intent("com.taobao.daldafen.qap.broadcast.action_global");
        globalIntent.putExtra("com.taobao.daldafen.qap.broadcast.key", key);

        JSONObject payload = new JSONObject();
        payload.put("info", object);
        globalIntent.putExtra("com.taobao.daldafen.qap.broadcast.value", payload.toJSONString());

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(globalIntent);
    }

    /**
     * Works like the global sender, but the action ends with the plugin id, so only that plugin's
     * receivers match, and a type extra of 0 is added. Example: pluginId p1 gives an action ending
     * in action_app_p1.
     */
    private void sendAppEventBroadcast(Context mContext, String key, JSONObject object, String pluginId) {
        IWBLogUtils.d(TAG, "sendAppEventBroadcast() called with: mContext = [" + mContext + "], key = [" + key + "], object = [" + object + "], pluginId = [" + pluginId + "]");
        Intent intent = new Intent("com.taobao.daldafen.qap.broadcast.action_app_" + pluginId);
        intent.putExtra("com.taobao.daldafen.qap.broadcast.key", key);
        intent.putExtra("com.taobao.daldafen.qap.broadcast.type", 0);

        JSONObject payload = new JSONObject();
        payload.put("info", object);
        intent.putExtra("com.taobao.daldafen.qap.broadcast.value", payload.toJSONString());

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /***********************公共方法*****************************/
    private void resolveBLEAction(final Context context, String action, String pluginid, final String status) {
        // Settles connection and discovery events. Connected: the device is broadcast as connected
        // and the parked connect is answered. Disconnected: the client is closed, then a retry is
        // scheduled or the connect fails, disconnected is broadcast, the device is forgotten and a
        // parked disconnect is answered. Services discovered: services and characteristics go to
        // the plugin.
        if (ACTION_GATT_CONNECTED.equals(action)) {

            if (mConnectBluetoothDevice != null) {
                JSONObject bundle = new JSONObject();
                bundle.put("connected", true);
                bundle.put("event", "BluetoothConnectionChange");

                JSONObject device = new JSONObject();
                device.put("uuid", mConnectBluetoothDevice.bluetoothDevice.getAddress());
                device.put("name", mConnectBluetoothDevice.bluetoothDevice.getName());
                device.put("type", "peripheral");
                device.put("rssi", mConnectBluetoothDevice.rssi);
                bundle.put("device", device);
                sendGlobalEventBroadcast(context, "BluetoothConnectionChange", bundle);
            }

            // The connect caller hears success only after the connected broadcast has gone out.
            if (mConnectCallbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_SUCCESS);
                mConnectCallbackContext.callbackContext.success(result);
                mConnectCallbackContext = null;
            }
        } else if (ACTION_GATT_DISCONNECTED.equals(action)) {
            // Closing and nulling the client means getServices and the characteristic methods fail
            // from here on, and a retry builds a new client in doConnect.
            if (mBluetoothGatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }

            if (mConnectCallbackContext != null) {

                // Gatt Error 133：重试连接，最多重试 3 次
                if (TextUtils.equals(status, "133")
                        && mConnectCallbackContext.retryTimes <= 2) {

                    IWBLogUtils.d(TAG,
                            "resolveBLEAction: 133 retry times =  " + mConnectCallbackContext.retryTimes);
                    final String finalPluginid = pluginid;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable reads the wrapper and the device when it runs, not when
                            // it is posted. If reconnecting throws, the caller fails and the
                            // device is reported disconnected and forgotten.
                            try {
                                mConnectCallbackContext.retryTimes = mConnectCallbackContext.retryTimes + 1;
                                doConnect(context, mConnectCallbackContext.callbackContext, mConnectBluetoothDevice,
                                        finalPluginid);
                            } catch (Exception e) {
                                e.printStackTrace();
                                BridgeResult result = new BridgeResult();
                                result.setData("connect error with status code " + status
                                        + " and retry failed " + e.getMessage());
                                result.setErrorCode(QAP_FAILED);
                                mConnectCallbackContext.callbackContext.fail(result);
                                mConnectCallbackContext = null;
                                if (mConnectBluetoothDevice != null) {
                                    JSONObject bundle = new JSONObject();
                                    bundle.put("connected", false);
                                    bundle.put("event", "BluetoothConnectionChange");

                                    JSONObject device = new JSONObject();
                                    device.put("uuid", mConnectBluetoothDevice.bluetoothDevice.getAddress());
                                    device.put("name", mConnectBluetoothDevice.bluetoothDevice.getName());
                                    device.put("type", "peripheral");
                                    device.put("rssi", mConnectBluetoothDevice.rssi);
                                    bundle.put("device", device);

                                    mConnectBluetoothDevice = null;
                                    sendGlobalEventBroadcast(context, "BluetoothConnectionChange", bundle);
                                }
                            }
                        }
                    }, mConnectCallbackContext.retryTimes * 200);
                    // Returning keeps the device and skips the disconnected broadcast and
                    // disconnect reply, because the connection is still being attempted.
                    return;
                } else {
                    BridgeResult result = new BridgeResult();
                    result.setData("connect error with status code " + status);
                    result.setErrorCode(QAP_FAILED);
                    mConnectCallbackContext.callbackContext.fail(result);
                    mConnectCallbackContext = null;
                }
            }

            // Reached after the connect has failed, or when an established connection drops or is
            // closed by disconnect.
            if (mConnectBluetoothDevice != null) {
                JSONObject bundle = new JSONObject();
                bundle.put("connected", false);
                bundle.put("event", "BluetoothConnectionChange");

                JSONObject device = new JSONObject();
                device.put("uuid", mConnectBluetoothDevice.bluetoothDevice.getAddress());
                device.put("name", mConnectBluetoothDevice.bluetoothDevice.getName());
                device.put("type", "peripheral");
                device.put("rssi", mConnectBluetoothDevice.rssi);
                bundle.put("device", device);

                mConnectBluetoothDevice = null;
                sendGlobalEventBroadcast(context, "BluetoothConnectionChange", bundle);
            }

            // A parked disconnect caller is answered last, after the connection-change broadcast.
            if (mDisConnectCallbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(QAP_SUCCESS);
                mDisConnectCallbackContext.success(result);
                mDisConnectCallbackContext = null;
            }

        } else if (ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
            // Builds both arrays in one pass; each characteristic embeds the same service object
            // that goes into the services array. The services event is sent before the
            // characteristics event.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && mBluetoothGatt != null) {
                List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();

                JSONArray serviceArray = new JSONArray();
                JSONArray characterarray = new JSONArray();

                for (BluetoothGattService gattService : gattServices) {
                    JSONObject temp = new JSONObject();
                    temp.put("uuid", gattService.getUuid());
                    temp.put("type", "service");
                    temp.put("isPrimary", gattService.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                    serviceArray.add(temp);

                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                        JSONObject characteristic = new JSONObject();
                        characteristic.put("uuid", gattCharacteristic.getUuid());
                        characteristic.put("type", "characteristic");
                        characteristic.put("readable",
                                (gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                        characteristic.put("writable",
                                (gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                                        || (gattCharacteristic
                                        .getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0);
                        characteristic.put("notifiable",
                                (gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                        characteristic.put("broadcast",
                                (gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);

                        characteristic.put("service", temp);
                        characterarray.add(characteristic);
                    }
                }
                JSONObject bundle = new JSONObject();
                bundle.put("services", serviceArray);

                bundle.put("event", "BluetoothServiceFound");
                sendAppEventBroadcast(context, "BluetoothServiceFound", bundle, pluginid);

                JSONObject characteristics = new JSONObject();
                characteristics.put("characteristics", characterarray);

                characteristics.put("event", "BluetoothCharacteristicFound");
                sendAppEventBroadcast(context, "BluetoothCharacteristicFound", characteristics, pluginid);

            } else {
                IWBLogUtils.d("ACTION GATT SERVICE FOUND BUT API IS TOO LOW");
            }
        }
    }

    /**
     * Turns characteristic events into replies or app events; values are decoded from GBK, so
     * bytes 0x41 0x42 read as 'AB'. A null or empty value is left out of a change event and sent
     * as null in a read reply. Read and write replies go to whichever caller is parked, which is
     * then cleared.
     */
    private void resolveBLEAction(Context context, String action, BluetoothGattCharacteristic characteristic,
                                  String pluginId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (ACTION_GATT_CHARACTERISTICS_CHANGED.equals(action)) {
                JSONObject bundle = new JSONObject();
                byte[] bytes = characteristic.getValue();
                // Reads the value when this runs on the main thread, after the post from the GATT
                // callback.
                if (bytes != null && bytes.length > 0) {
                    String value = new String(bytes, Charset.forName("GBK"));
                    bundle.put("value", value);
                }
                bundle.put("event", "BluetoothCharacteristicChange");
                JSONObject characteristicObj = new JSONObject();
                characteristicObj.put("uuid", characteristic.getUuid());
                characteristicObj.put("type", "characteristic");
                characteristicObj.put("readable",
                        (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                characteristicObj.put("writable",
                        (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                                || (characteristic
                                .getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0);
                characteristicObj.put("notifiable",
                        (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                characteristicObj.put("broadcast",
                        (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);
                JSONObject b = new JSONObject();
                b.put("uuid", characteristic.getService().getUuid());
                b.put("type", "service");
                b.put("isPrimary", characteristic.getService()
                        .getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                characteristicObj.put("service", b);
                bundle.put("characteristic", characteristicObj);
                bundle.put("event", 	"BluetoothCharacteristicChange");
                sendAppEventBroadcast(context, "BluetoothCharacteristicChange", bundle, pluginId);
            } else if (ACTION_DATA_AVAILABLE.equals(action)) {
                String value = null;
                byte[] bytes = characteristic.getValue();
                {
                    if (bytes != null && bytes.length > 0) {
                        value = new String(bytes, Charset.forName("GBK"));
                    }
                    // With no parked reader, for example after an earlier reply, the value is only
                    // logged as missing.
                    if (mReadCharacteristicCallback != null) {
                        JSONObject bundle = new JSONObject();
                        bundle.put("value", value);
                        BridgeResult result = new BridgeResult();
                        result.setData(bundle);
                        result.setErrorCode(QAP_SUCCESS);
                        mReadCharacteristicCallback.success(result);
                        mReadCharacteristicCallback = null;
                    } else {
                        IWBLogUtils.e(TAG, "resolveBLEAction: mReadCharacteristicCallback is null");
                    }
                }
            } else if (ACTION_DATA_WRITE_SUCCESS.equals(action)) {
                // The reply carries no data; a parked caller learns only that the write completed.
                if (mWriteCharacteristicCallback != null) {
                    IWBLogUtils.d("write success callback " + characteristic.getUuid());
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_SUCCESS);
                    mWriteCharacteristicCallback.success(result);
                    mWriteCharacteristicCallback = null;
                } else {
                    IWBLogUtils.e(TAG, "resolveBLEAction: mWriteCharacteristicCallback is null");
                }
            }
        } else {
            // api 过低
            if (ACTION_GATT_CHARACTERISTICS_CHANGED.equals(action)) {
                // Below API 18, values are not decoded: parked read and write callers fail, and
                // change events are only logged.
                IWBLogUtils.d(TAG, "resolveBLEAction: android api not support" + action);
            } else if (ACTION_DATA_AVAILABLE.equals(action)) {
                if (mReadCharacteristicCallback != null) {
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_FAILED);
                    result.setErrorMsg("android api not support");
                    mReadCharacteristicCallback.fail(result);
                    mReadCharacteristicCallback = null;
                }
            } else if (ACTION_DATA_WRITE_SUCCESS.equals(action)) {
                if (mWriteCharacteristicCallback != null) {
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode(QAP_FAILED);
                    result.setErrorMsg("android api not support");
                    mWriteCharacteristicCallback.fail(result);
                    mWriteCharacteristicCallback = null;
                }
            }
        }
    }

    /**
     * Shared failure for calls made without an adapter, meaning open was not called or the session
     * has been released.
     */
    private void adapterNotAvailableCallback(CallbackContext context) {
        BridgeResult result = new BridgeResult();
        result.setErrorCode(QAP_FAILED);
        result.setErrorMsg("adapter not available, call open() first ");
        context.fail(result);
    }

    private void adapterNotAvailableCallback(CallbackContext context, String msg) {
        BridgeResult result = new BridgeResult();
        result.setErrorCode("QAP_FAILED");
        result.setErrorMsg(msg);
        context.fail(result);
    }

    /**
     * Only the owning plugin's teardown releases the session. currentPluginId stays set, so if
     * that plugin opens again, open skips the release and reinitialises because the adapter is
     * null.
     */
    public void onDestroy(Context context, String pluginId) {
        if (TextUtils.equals(currentPluginId, pluginId)) {
            releaseResource(context);
        }
    }
}
