/*
 * Exposes Bluetooth operations to bridge pages, mostly by forwarding the JSON data and callback to
 * the BluetoothManager singleton, adding the context and plugin id where those methods take them.
 * Only opening has logic here. It checks the default adapter, asks for Bluetooth to be enabled
 * through a system activity when it is off, and resumes in onActivityResult. Failures found in
 * this class are reported with QAP_FAILURE.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;

public class IWBBluetooth extends ApiPlugin {
    private static final String TAG = "IWBBluetooth";

    public static final String QAP_FAILED = "QAP_FAILURE";
    public static final String QAP_SUCCESS = "QAP_SUCCESS";

    public static final String OPEN_BLUETOOTH = "openBluetooth";
    /**
     * Refreshed from the default adapter on each open call; null means the device has no Bluetooth
     * adapter.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Has three outcomes. With no adapter it fails with adapter not available. With the adapter
     * off it starts the system enable request if the context is an Activity, and otherwise fails
     * the same way. With the adapter on it forwards straight to BluetoothManager.open with the
     * plugin id.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void open(String data, CallbackContext callbackContext) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            adapterNotAvailableCallback(callbackContext);
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            if (mContext instanceof Activity) {
                // The request code comes from saveRequest under the OPEN_BLUETOOTH action. No
                // reply is sent here; the answer comes from onActivityResult for that action.
                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity) mContext).startActivityForResult(enableBTIntent, saveRequest(OPEN_BLUETOOTH));
            } else {
                adapterNotAvailableCallback(callbackContext);
            }
        } else {
            BluetoothManager.getInstance().open(mPageContext.getPluginId(), mContext, data, callbackContext);
        }
    }

    /**
     * The remaining methods pass data and callback through unchanged. close, both discovery
     * methods, connect and disconnect also receive the context, and startDiscovery and connect
     * also receive the plugin id.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void close(String data, CallbackContext callbackContext) {
        BluetoothManager.getInstance().close(mContext, data, callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void getState(String data, CallbackContext callbackContext) {
        BluetoothManager.getInstance().getState(data, callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void startDiscovery(String data, CallbackContext callbackContext) {
        BluetoothManager.getInstance().startDiscovery(mContext, data, callbackContext, mPageContext.getPluginId());
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void stopDiscovery(String data, CallbackContext callbackContext) {
        BluetoothManager.getInstance().stopDiscovery(mContext, data, callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void getDevices(String data, CallbackContext callbackContext) {
        BluetoothManager.getInstance().getDevices(data, callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void connect(String data, CallbackContext callbackContext) {
        BluetoothManager.getInstance().connect(mContext, data, callbackContext, mPageContext.getPluginId());
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void disconnect(String data, CallbackContext callbackContext) {
        BluetoothManager.getInstance().disconnect(mContext, data, callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void getServices(String data, CallbackContext callbackContext) {
        BluetoothManager.getInstance().getServices(data, callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void getCharacteristics(String data, CallbackContext callbackContext) {
        BluetoothManager.getInstance().getCharacteristics(data, callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void readCharacteristic(String data, CallbackContext callbackContext) {
        BluetoothManager.getInstance().readCharacteristic(data, callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void writeCharacteristic(String data, CallbackContext callbackContext) {
        BluetoothManager.getInstance().writeCharacteristic(data, callbackContext);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void setCharacteristicNotify(String data, CallbackContext callbackContext) {
        BluetoothManager.getInstance().setCharacteristicNotify(data, callbackContext);
    }

    /**
     * Superclass handling runs first, and only the OPEN_BLUETOOTH action is handled. RESULT_OK
     * continues with BluetoothManager.open using null data; any other result code fails with
     * bluetooth open failed and empty data.
     */
    @Override
    public void onActivityResult(CallbackContext callbackContext, String action, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(callbackContext, action, requestCode, resultCode, data);
        if (OPEN_BLUETOOTH.equals(action)) {
            if (resultCode == Activity.RESULT_OK) {
                BluetoothManager.getInstance().open(mPageContext.getPluginId(), mContext, null, callbackContext);
            } else {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode(QAP_FAILED);
                bridgeResult.setData("");
                bridgeResult.setErrorMsg("bluetooth open failed");
                callbackContext.fail(bridgeResult);
            }
        }
    }

    /**
     * Shared failure reply for a missing adapter, and for a disabled adapter when the context
     * cannot start an activity.
     */
    private void adapterNotAvailableCallback(CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode(QAP_FAILED);
        bridgeResult.setErrorMsg("adapter not available");
        callbackContext.fail(bridgeResult);
    }
}
