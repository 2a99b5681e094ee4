/*
 * Decides whether a queued channel event retry succeeded by rebuilding its Google and Facebook
 * payloads and sending both.
 */
package android.alibaba.support.analytics;

import android.alibaba.support.analytics.biz.BizFirebase;
import android.alibaba.support.analytics.pojo.ChannelRetry;
import android.alibaba.support.analytics.pojo.ChannelsTrackParams;
import android.alibaba.support.retry.IRetryValidator;

public class ChannelRetryValidator implements IRetryValidator<ChannelRetry> {
    @Override
    public boolean validateRetry(ChannelRetry obj) throws Exception {
        ChannelsTrackParams channelsTrackParams=BizFirebase.getSingletone().getGoogleAndFacebook(obj.pageName,obj.eventName,obj.params);
        // With no payload there is nothing to send, so the retry counts as failed.
        if(channelsTrackParams==null){
            return false;
        }
        boolean google= FirebaseAnalyticsUtil.sendGoogleTram(channelsTrackParams.google);
        boolean facebook=FirebaseAnalyticsUtil.sendFacebookTram(channelsTrackParams.facebook);
        // Both sends run before their results are combined, so a failed Google send does not skip
        // Facebook. The result is true only if both succeed.
        return google&&facebook?true:false;
    }
}
