/*
 * Answers a location request asynchronously. process calls doLocation and reports success at once,
 * while doLocation registers a listener on the shared QNLocationManager and activates it. The
 * listener later turns the LocationResult into JSON and posts it through ProtocolObserver under
 * the request id captured from the call.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.QNLocationManager;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Map;

public class ModuleLocation implements ProtocolProcessor {

    static {
        ReportUtil.by(-879346452);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        doLocation(params.metaData.requestId, params.args);
        result.setSuccess(true);
        return result;
    }

    private void doLocation(final Integer requestId, Map<String, String> args) {

        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing address
        // argument or any other text means false.
        boolean isNeedAddress = Boolean.parseBoolean(args.get("address"));
        QNLocationManager locationManager = QNLocationManager.getInstance();
        // The listener is set on the singleton before activate is called, and each call to
        // doLocation installs its own listener bound to its own request id.
        locationManager.setLocationResultListener(new QNLocationManager.LocationResultListener() {
            @Override
            public void onLocationReturn(QNLocationManager.LocationResult result) {
                JSONObject returnObj = new JSONObject();
                // A success yields errorCode 0 with coords and address objects; the address fields
                // are copied as the result holds them, whatever flag activate received.
                if (result.success) {
                    returnObj.put("errorCode", 0);

                    JSONObject coordsObj = new JSONObject();
                    coordsObj.put("longitude", result.longitude);
                    coordsObj.put("latitude", result.latitude);
                    coordsObj.put("altitude", result.altitude);
                    coordsObj.put("accuracy", result.accuracy);
                    coordsObj.put("bearing", result.bearing);
                    coordsObj.put("speed", result.speed);

                    JSONObject addressObj = new JSONObject();
                    addressObj.put("province", result.province);
                    addressObj.put("city", result.city);
                    addressObj.put("district",result.district);
                    addressObj.put("road", result.road);
                    addressObj.put("addressLine", result.address);
                    addressObj.put("cityCode", result.cityCode);

                    returnObj.put("coords", coordsObj);
                    returnObj.put("address", addressObj);
                    ProtocolObserver.postResult(true, returnObj.toString(), requestId);

                } else {
                    // A failure posts only the manager's error code and message with a false flag,
                    // with no coords or address keys.
                    returnObj.put("errorCode", result.errorCode);
                    returnObj.put("errorMsg", result.errorMsg);
                    ProtocolObserver.postResult(false, returnObj.toString(), requestId);
                }
            }
        });
        // isNeedAddress is passed as the first argument and the fixed long 15000L as the second.
        locationManager.activate(isNeedAddress, 15000L);

    }


    @Override
    public String getTrackTarget() {
        return null;
    }

}
