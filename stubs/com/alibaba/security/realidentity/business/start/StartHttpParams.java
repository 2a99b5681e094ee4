// Stand-in for the outside library com.alibaba.security.realidentity.business.start (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.business.start;

import com.alibaba.security.biometrics.service.model.result.SensorInfo;

public class StartHttpParams {
    public Object mExtrasBean;
    public Object mNeedActionImage;
    public Object mNeedOriginalImage;
    public Object mUploadToken;
    private SensorInfo sensorInfo;

    public void getRpcRequest() {}
    public void getmHttpResponse() {}
    public void setSensorInfo(SensorInfo arg0) { this.sensorInfo = arg0; }
}
