// Written from the program's own callers: the members they use.
package com.alibaba.security.realidentity.build;

import com.alibaba.security.realidentity.business.biometrics.BiometricsBucketParams;
import com.alibaba.security.realidentity.business.start.StartHttpParams;
import com.alibaba.security.realidentity.business.submit.SubmitHttpParams;
import com.alibaba.security.realidentity.business.upload.UploadFileParams;

/**
 * Holds one params object for each kind of step: biometrics, start, submit and upload.
 */
public class BusinessState {
    /**
     * bioParams and biometricsBucketParams are separate fields of the same type, so setting one
     * leaves the other as it was.
     */
    public BiometricsBucketParams bioParams;
    public BiometricsBucketParams biometricsBucketParams;
    /**
     * httpParams and startHttpParams are two distinct fields in the same way.
     */
    public StartHttpParams httpParams;
    public StartHttpParams startHttpParams;
    public SubmitHttpParams submitHttpParams;
    public UploadFileParams uploadParams;
}
