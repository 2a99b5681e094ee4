/*
 * On click, starts scheduling through the chat presenter. It then parses the message's extension
 * data and logs one of two custom tracking events, chosen by the chat event's biz type. The first
 * icon is the catalog note drawable.
 */
package android.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.hermes.im.model.BusinessHandler;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

public class VideoVoiceScheduleBusiness extends BusinessHandler {
    @Override
    public Drawable getFirstIcon(Context context) {
        return ContextCompat.getDrawable(context,R.drawable.ic_catalog_note);
    }

    @Override
    public void onClick(PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String from) {

        // Scheduling runs before parsing, so it happens even when the message yields no extension
        // data and the method returns early.
        presenterChat.schedule();


        IcbuExtData data = HermesAtmUtils.parseIcbuData(message);
        if (data == null) {
            return;
        }

        // Only biz types 9512 and -101 are tracked, and any other value logs nothing.
        if(data.chatEvent.bizType == 9512){
            BusinessTrackInterface.getInstance().onCustomEvent("2020MC_CallTips_CallFail_Click",null);
        }else if(data.chatEvent.bizType == -101){
            BusinessTrackInterface.getInstance().onCustomEvent("2020MC_CallTips_ChatGuideSchedule_Click",null);
        }

    }
}
