// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.business.start;

import com.alibaba.security.biometrics.service.model.result.SensorInfo;
import com.alibaba.security.realidentity.business.bucket.HttpBucketParams;
import com.alibaba.security.realidentity.http.base.BusinessHttpWrapper;

public class StartHttpParams extends HttpBucketParams {
    public ExtrasBean mExtrasBean;
    public boolean mNeedActionImage;
    public boolean mNeedOriginalImage;
    public UploadToken mUploadToken;
    private SensorInfo sensorInfo;

    public BusinessHttpWrapper getRpcRequest() {
        return null;
    }
    public Object getmHttpResponse() {
        return null;
    }
    public void setSensorInfo(SensorInfo arg0) { this.sensorInfo = arg0; }

    /** Where the start answer says the images go. */
    public static class UploadToken {
        public String path;
    }

    /** Extra settings of the start answer. */
    public static class ExtrasBean {
        private String sgConfig;

        public String getSgConfig() {
            return sgConfig;
        }
    }
}
