/*
 * Wraps the Oreo module API in one shared instance and turns raw server replies into typed
 * objects. fetchOreoModule and checkOreoModuleUpdate call the OreoApi worker, keep the body only
 * when the reply code is 200, and map it onto OreoModuleFetchDO or OreoModuleCheckUpdateDO. The
 * two task classes call these methods from background jobs. Both methods absorb every Exception
 * and return null instead, so callers learn of a failure only through a null result. The banner
 * methods do not use the worker: one parses an embedded JSON reply, and the other builds a success
 * reply in memory.
 */
package android.alibaba.oreo.biz;

import android.alibaba.oreo.api.OreoApi;
import android.alibaba.oreo.api.OreoApi_ApiWorker;
import android.alibaba.oreo.pojo.OptBannerInfo;
import android.alibaba.oreo.pojo.OptCloseBanner;
import android.alibaba.oreo.pojo.OreoModuleCheckUpdateDO;
import android.alibaba.oreo.pojo.OreoModuleFetchDO;
import android.alibaba.oreo.pojo.OreoResponse;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;

public class OreoBizAppUtil {

    /**
     * Created lazily by getInstance and reused after that, so all callers share one API worker.
     */
    private static OreoBizAppUtil sSingltone;
    private OreoApi mApiAppUtil;

    private OreoBizAppUtil(){
        mApiAppUtil = new OreoApi_ApiWorker();
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build separate
     * instances.
     */
    public synchronized static OreoBizAppUtil getInstance(){

        if (sSingltone == null) {
            sSingltone = new OreoBizAppUtil();
        }

        return sSingltone;
    }

    /**
     * A null reply, a code other than 200, or any Exception from the call or from body parsing
     * yields null. For example, a reply with responseCode 404 returns null without its body being
     * read.
     */
    public OreoModuleFetchDO fetchOreoModule(String moduleName) throws InvokeException, ServerStatusException {

        OreoModuleFetchDO response = null;
        try{
            OceanServerResponse oreoModuleFetchResponse = mApiAppUtil.getOreoModule(moduleName);
            if(null != oreoModuleFetchResponse && oreoModuleFetchResponse.responseCode == 200){
                response = (OreoModuleFetchDO) oreoModuleFetchResponse.getBody(OreoModuleFetchDO.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Same contract as fetchOreoModule: param is passed through unchanged as the request argument,
     * and the typed body comes back only for a non-null reply with code 200; otherwise the result
     * is null.
     */
    public OreoModuleCheckUpdateDO checkOreoModuleUpdate(String param) throws InvokeException, ServerStatusException {

        OreoModuleCheckUpdateDO oreoModuleCheckUpdateRes = null;
        try{
            OceanServerResponse oreoModuleCheckUpdateResponse = mApiAppUtil.checkOreoModuleUpdate(param);
            if(null != oreoModuleCheckUpdateResponse && oreoModuleCheckUpdateResponse.responseCode == 200){
                oreoModuleCheckUpdateRes = (OreoModuleCheckUpdateDO) oreoModuleCheckUpdateResponse.getBody(OreoModuleCheckUpdateDO.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return oreoModuleCheckUpdateRes;
    }

    public OptBannerInfo checkAndGetOptActivityBannerInfo(final String param) throws InvokeException, ServerStatusException{

        // Envelope text in the shape that OreoResponse maps. Its entity object carries the
        // OptBannerInfo fields, and oreoDataStr holds a further JSON document as an escaped string
        // that is not parsed here.
        String response_mtop = "{\"responseCode\": 200,\"serverCrashBackUpAddress\": \"gateway.example\",\"entity\": {\"degradeData\": {\"routeSchemeStr\": \"enalibaba://sky_eye_landing_page?sceneId=6011\",\"titleStr\": \"MCMSB_sky_eye_point_bonus1_MCMSE\",\"backgroundImage\": {\"imgUrl\": \"http://cdn.example/kf/HTB1w8kgXE6FK1Jjy0Fo760HqVXau.png\",\"height\": 130,\"width\": 750,\"webpImgUrl\": \"http://cdn.example/kf/HTB1w8kgXE6FK1Jjy0Fo760HqVXau.png\"}},\"oreoIdStr\": \"icbu_test/weex_skyeye_banner4\",\"canClose\": true,\"sceneNumberStr\": \"2001004\",\"showBanner\": true,\"stateIdStr\": \"0\",\"oreoDataStr\": \"{\\\"routeSchemeStr\\\":\\\"enalibaba://sky_eye_landing_page?sceneId=6011\\\",\\\"titleStr\\\":\\\"MCMSB_sky_eye_point_bonus1_MCMSE\\\",\\\"descriptionStr\\\":\\\"MCMSB_sky_eye_point_bonus2_MCMSE\\\",\\\"backgroundImage\\\":{\\\"imgUrl\\\":\\\"http://cdn.example/kf/HTB1w8kgXE6FK1Jjy0Fo760HqVXau.png\\\",\\\"width\\\":750,\\\"webpImgUrl\\\":\\\"http://cdn.example/kf/HTB1w8kgXE6FK1Jjy0Fo760HqVXau.png\\\",\\\"height\\\":130}}\"},\"entityType\": \"checkAndGetOptActivityBannerInfo\",\"serverCrash\": false,\"version\": 1}";

        OptBannerInfo optBannerInfo = null;
        try{
            // Parse failures are printed and leave the result null; a parsed envelope is unwrapped
            // to its entity.
            OreoResponse oreoResponse = JsonMapper.json2pojo(response_mtop, OreoResponse.class);
            if(null != oreoResponse){
                optBannerInfo = oreoResponse.entity;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return optBannerInfo;
    }

    /**
     * Builds the reply locally. Only entity.success is set, to true, so responseCode, version and
     * the other envelope fields keep their Java defaults of 0, null or false.
     */
    public OptCloseBanner closeOptActivityBanner(String param) throws InvokeException, ServerStatusException{

        OptCloseBanner.OptCloseBannerEntity entity = new OptCloseBanner.OptCloseBannerEntity();
        entity.success = true;
        OptCloseBanner optCloseBanner = new OptCloseBanner();
        optCloseBanner.entity = entity;

        return optCloseBanner;
    }

}
