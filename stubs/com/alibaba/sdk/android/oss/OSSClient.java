// Stand-in for the outside library com.alibaba.sdk.android.oss (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;

public class OSSClient extends OSS {
    public OSSClient(Context arg0, String arg1, OSSFederationCredentialProvider arg2) {}
}
