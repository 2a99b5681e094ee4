package android.alibaba.support.base.service.api;

import android.alibaba.support.base.service.pojo.DynamicCertificate;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Network configuration query: the certificates the app may trust besides the built-in ones.
 */
public interface ApiNetWorkConfig {

    OceanServerResponse<DynamicCertificate> getAppDynamicCertificates() throws InvokeException, ServerStatusException;
}
