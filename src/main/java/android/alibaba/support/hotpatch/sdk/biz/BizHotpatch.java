/*
 * Keeps hotpatch state and fetches patch descriptions through the lazily created instance from
 * getInstance. The init failure count, the failed flag and the server switch are stored as
 * integers in the app cache, under keys ending in the app version code, so each installed version
 * starts from the defaults. getPatchInfo asks ApiHotpatch for the patch and turns the "hotpatch"
 * object into a PatchInfo when hasUpdate is true. When hasUpdate is false it turns the server
 * switch off and clears the local patches. The test path parses scanned JSON on a background task,
 * reads four query parameters from its URL, fetches the test patch and hands the result to
 * HotPatchManager in onPostExecute.
 */
package android.alibaba.support.hotpatch.sdk.biz;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.hotpatch.sdk.api.ApiHotpatch;
import android.alibaba.support.hotpatch.sdk.api.ApiHotpatch_ApiWorker;
import android.alibaba.support.ocean.OceanServerResponse;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.util.AndroidUtil;
import com.taobao.updatecenter.hotpatch.HotPatchManager;
import com.taobao.updatecenter.query.PatchInfo;

public class BizHotpatch {
    /**
     * Created under the class lock in getInstance.
     */
    private static BizHotpatch sSingltone;

    /**
     * 是否开启在线补丁服务的开关
     */
    private String _HOTPATCH_SERVER_SWITCH_FLAG = "_hotpatch_server_switch_flag";
    /**
     * 最多重试初始化的次数
     */
    private static final int MAX_RETRY_TIMES = 2;

    /**
     * Cache key for the count of failed initialisations; it is compared with MAX_RETRY_TIMES.
     */
    private String _HOTPATCH_INIT_FAILED_FLAG = "_hotpatch_init_failed_flag";

    /**
     * Cache key where 1 marks that a previous patch was found faulty.
     */
    private String _HOTPATCH_HAS_FAILED_FLAG = "_hotpatch_has_failed_flag";

    private ApiHotpatch mApiHotpatch = new ApiHotpatch_ApiWorker();

    public static synchronized BizHotpatch getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizHotpatch();
        }
        return sSingltone;
    }


    /**
     * 热补丁是否初始化成功
     */
    public boolean isHotpatchFlagSuccess(Context context) {
        if (context == null) {
            return false;
        }
        // A missing count reads as 1, which is below the limit of 2, so a version with no record
        // counts as success. After two recorded failures the count is 2 and this returns false.
        int times = AppCacheSharedPreferences.getCacheInteger(context, getCacheNameWithVersionSuffix(context, _HOTPATCH_INIT_FAILED_FLAG), 1);
        if (times >= MAX_RETRY_TIMES) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 设置初始化的失败次数
     */
    public void resetHotpatchFlag(Context context) {
        // Here a missing count reads as 0, so the first failure writes 1 and the second writes 2,
        // which reaches the limit.
        int times = AppCacheSharedPreferences.getCacheInteger(context, getCacheNameWithVersionSuffix(context, _HOTPATCH_INIT_FAILED_FLAG), 0);
        times++;
        saveHotpatchFlag(context, times);
    }

    /**
     * 设置初始化成功了
     */
    public void setHotpatchFlagSuccess(Context context) {
        // Writing 0 clears the failure count, so isHotpatchFlagSuccess returns true again.
        saveHotpatchFlag(context, 0);
    }

    /**
     * 保存热补丁初始化标志，次数
     */
    private void saveHotpatchFlag(Context context, int count) {
        AppCacheSharedPreferences.putCacheInteger(context, getCacheNameWithVersionSuffix(context, _HOTPATCH_INIT_FAILED_FLAG), count);
    }

    /**
     * 检测到上次的热补丁有问题
     */
    public void hotpatchFailed(Context context) {
        // Nothing in this class sets the flag back to 0 for the same version.
        AppCacheSharedPreferences.putCacheInteger(context, getCacheNameWithVersionSuffix(context, _HOTPATCH_HAS_FAILED_FLAG), 1);
    }

    private void saveHotpatchServerFlag(Context context, int flag) {
        AppCacheSharedPreferences.putCacheInteger(context, getCacheNameWithVersionSuffix(context, _HOTPATCH_SERVER_SWITCH_FLAG), flag);
    }

    public boolean isHotpatchServerOpen(Context context) {
        // Reads as open (1) until getPatchInfo stores 0 after a response with hasUpdate false.
        return 1 == AppCacheSharedPreferences.getCacheInteger(context, getCacheNameWithVersionSuffix(context, _HOTPATCH_SERVER_SWITCH_FLAG), 1);
    }

    public boolean isHotpatchFailed(Context context) {
        return 1 == AppCacheSharedPreferences.getCacheInteger(context, getCacheNameWithVersionSuffix(context, _HOTPATCH_HAS_FAILED_FLAG), 0);
    }

    public void loadTestPatchInfo(String testUrl) {
        // testUrl holds the whole scanned JSON text, not a bare URL; the task reads the real URL
        // from it.
        new LoadPatchAsyncTask(testUrl).execute(2);
    }

    /**
     * 获取以Version为尾缀的名字
     */
    private String getCacheNameWithVersionSuffix(final Context context, String name) {
        // For example, with version code 120 the key becomes "_hotpatch_init_failed_flag120".
        return name + AndroidUtil.getVerCode(context);
    }

    /**
     * 是否开启热补丁
     */
    public boolean isHotpatchSupport(Context context) {
        // Depends only on the API level, so levels 26 and above always return false; context is
        // not read.
        return Build.VERSION.SDK_INT < 26 ? true : false;
    }

    @Nullable
    public JSONObject getTestPatchInfo(String appVersion, String patchVersion, String projectId, String fileId) {
        JSONObject result = null;
        // Any failure, such as a request error, an unparsable body, or a missing "data" or
        // "hotpatch" object, is printed and the method returns null.
        try {
            String jsonStrResult = mApiHotpatch.getTestPatchInfo(appVersion, patchVersion, projectId, fileId);
            JSONObject patchDetailResult = JSONObject.parseObject(jsonStrResult);
            result = patchDetailResult.getJSONObject("data").getJSONObject("hotpatch");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Nullable
    public PatchInfo getPatchInfo() {
        PatchInfo result = null;
        try {
            OceanServerResponse<String> json = mApiHotpatch.getPatchInfo();
            // A null response or entity leaves result null and does not touch any flag.
            if (json != null && json.entity != null) {
                JSONObject jsonResult = JSONObject.parseObject(json.entity.toString());
                JSONObject hotpatch = null;

                // If hasUpdate is absent, neither branch runs: the result stays null and the
                // stored state is unchanged.
                if (jsonResult.getBoolean("hasUpdate") != null) {
                    if (jsonResult.getBoolean("hasUpdate").booleanValue()) {
                        hotpatch = jsonResult.getJSONObject("hotpatch");
                    } else {
                        // No context is passed in, so the application context is used; storing 0
                        // makes isHotpatchServerOpen return false for this version.
                        saveHotpatchServerFlag(SourcingBase.getInstance().getApplicationContext(), 0);
                        // 没有补丁服务的情况清除本地补丁....
                        HotPatchManager.getInstance().cleanPatchs(true);
                    }
                }
                if (null != hotpatch) {
                    // A PatchInfo is built only when hasUpdate is true and a hotpatch object is
                    // present.
                    result = PatchInfo.create(hotpatch);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }


    /**
     * Static, so it holds only the scanned JSON text and reaches shared state through getInstance.
     */
    public static class LoadPatchAsyncTask extends AsyncTask<Void, Void, PatchInfo> {
        String uri;

        public LoadPatchAsyncTask(String uri) {
            this.uri = uri;
        }

        @Override
        protected PatchInfo doInBackground(Void... params) {
            // Expects a "dynamicdeploy" object holding a "url" string; a parse error here happens
            // outside the try block.
            JSONObject dynamicdeploy = JSON.parseObject(uri).getJSONObject("dynamicdeploy");
            String patchTestUrl = dynamicdeploy.getString("url");
            JSONObject data = null;
            try {
                Uri testUri = Uri.parse(patchTestUrl);
                // A missing query parameter is passed on as null.
                data = BizHotpatch.getInstance().getTestPatchInfo(testUri.getQueryParameter("appVersion"), testUri.getQueryParameter("patchVersion"),
                        testUri.getQueryParameter("projectId"),
                        testUri.getQueryParameter("fileId")
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            // data is null when the fetch failed, and it is still passed to PatchInfo.create.
            return PatchInfo.create(data);
        }

        @Override
        protected void onPostExecute(PatchInfo patchInfo) {
            if (null != patchInfo) {
                // The "scan" label tells HotPatchManager where the patch came from.
                HotPatchManager.getInstance().dealPatchInfo(patchInfo, "scan");
            }
        }
    }
}
