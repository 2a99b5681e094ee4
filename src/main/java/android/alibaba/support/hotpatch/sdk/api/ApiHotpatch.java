package android.alibaba.support.hotpatch.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Hot patch queries: the patch of this app version, and a test patch picked by its ids.
 */
public interface ApiHotpatch {

    String getTestPatchInfo(String appVersion, String patchVersion, String projectId, String fileId) throws InvokeException, ServerStatusException;

    OceanServerResponse<String> getPatchInfo() throws InvokeException, ServerStatusException;
}
