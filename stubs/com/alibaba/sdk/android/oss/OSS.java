// Stand-in for the outside library com.alibaba.sdk.android.oss (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class OSS {
    public OSS() {}

    public PutObjectResult putObject(PutObjectRequest arg0) {
        return null;
    }
}
