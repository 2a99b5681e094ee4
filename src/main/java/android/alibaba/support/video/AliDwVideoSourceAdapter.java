/*
 * Fetches video play data for the player over MTOP. A background request asks the cloud-video
 * query API for the video's resources, and the result is turned into a MediaVideoResponse for the
 * player's listener. It also reports the current business tracking step.
 */
package android.alibaba.support.video;

import android.alibaba.track.base.BusinessTrackInterface;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.IICBUVideoSourceAdapter;
import com.taobao.mediaplay.common.IVideoNetworkListener;
import com.taobao.mediaplay.model.MediaVideoResponse;

public class AliDwVideoSourceAdapter implements IICBUVideoSourceAdapter {
    private static final String TAG = "Video.AliDwStrategy";
    /**
     * Blocks until the request completes, so it must run off the main thread. It returns null on
     * an MtopException, on a null response or when the API reports failure.
     */
    public static MtopResponseWrapper queryVideoResources(final String videoId){
        MtopResponseWrapper mtopResponseWrapper = null;
        try {
            MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.icbu.cloudvideo.video.query", "1.0", "POST");
            //videoId、expectedCodec、expectedDefPriority
            mtopRequestWrapper.addRequestParameters("videoId", videoId);
            // The codec and priority match the values AliDwStrategyAdapter reports to the player.
            mtopRequestWrapper.addRequestParameters("expectedCodec", "H265");
            mtopRequestWrapper.addRequestParameters("expectedDefPriority", "hd#sd#ld#ud");
            mtopRequestWrapper.appendDefaultParams = true;
            mtopResponseWrapper = MtopClient.syncRequest(mtopRequestWrapper, MtopResponseWrapper.class);
            // Failures are folded into null, so callers only need a null check.
            if (mtopResponseWrapper == null || !mtopResponseWrapper.isApiSuccess()) {
                mtopResponseWrapper = null;
            }

        }catch (MtopException e){
            mtopResponseWrapper = null;
        }
        return mtopResponseWrapper;
    }
    @Override
    public void queryVideoConfigData(DWContext dWContext, IVideoNetworkListener iVideoNetworkListener) {
        // On invalid input the method returns without calling the listener at all.
        if(dWContext == null || iVideoNetworkListener==null){
            return; //参数不对
        }
        final String videoId = dWContext.getVideoId();
        if(TextUtils.isEmpty(videoId)){
            return; //参数不对
        }
        // The blocking query runs on the network async pool. A null result arrives in success and
        // is turned into onError.
        Async.on(() -> AliDwVideoSourceAdapter.queryVideoResources(videoId))
                .success(response -> {
                    if (response != null && response.isApiSuccess()) {
                        MediaVideoResponse dataResponse = new MediaVideoResponse();
                        dataResponse.data = response.getDataJsonObject();
                        dataResponse.errorCode = response.getRetCode();
                        dataResponse.errorMsg = response.getRetMsg();
                        // An exception thrown from the listener's onSuccess is printed and not
                        // rethrown.
                        try{
                            iVideoNetworkListener.onSuccess(dataResponse);

                        }catch (Throwable throwable){
                            throwable.printStackTrace();
                        }
                    }else{
                        MediaVideoResponse dataResponse = new MediaVideoResponse();
                        iVideoNetworkListener.onError(dataResponse);
                    }
                })

                .error((e) -> iVideoNetworkListener.onError(new MediaVideoResponse()))
                .fireNetworkAsync();
    }

    @Override
    public int getTrakStep() {
        // Delegates to the shared BusinessTrackInterface singleton.
        return BusinessTrackInterface.getInstance().getStep();
    }
}
