/*
 * Records click tracking for dynamic cards. The action name and traceInfo come from the first
 * event payload when it is a JSON object. With a message present, a dynamicCardClick event is
 * sent. It carries the event's extra info plus the message content, card biz type, message id,
 * action name, each traceInfo entry, the isUrlCard flag and the scene. Card types 2004 and 2005
 * also send a second click event with only the message id and type. A null message means nothing
 * is tracked.
 */
package android.alibaba.hermes.im.model.impl.dynamic.utils;

import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.event.FbEventData;

import java.util.Map;

public class DynamicCardTraceUtil {

    public static void traceClick (FbEventData eventData, ImMessage message,PageTrackInfo pageTrackInfo,String from){

        String actionName = null;
        JSONObject traceInfo = null;
        if (eventData.data != null && eventData.data.length > 0 && eventData.data[0] instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject)eventData.data[0];
            actionName = jsonObject.getString("actionName");
            traceInfo = jsonObject.getJSONObject("traceInfo");
        }

        if(message != null){
            String content = message.getMessageElement().content();
            String bizType =  BusinessCardUtil.getBizCardType(content);

            // Entries from eventData.extraInfo form the base of the map, and the fields below are
            // added on top of them.
            TrackMap trackMap = new TrackMap(eventData.extraInfo);
            trackMap.addMap("url",content);
            trackMap.addMap("type",bizType);
            trackMap.addMap("messageId",message.getId());

            // actionName is added only when non-empty, so a payload without it leaves the key out.
            if(!TextUtils.isEmpty(actionName)){
                trackMap.addMap("actionName",actionName);
            }

            if(traceInfo != null){
                for (Map.Entry<String,Object> entry : traceInfo.entrySet()){
                    // Null trace values are sent as empty strings, and others use toString.
                    String value = entry.getValue() == null ? "" : entry.getValue().toString();
                    trackMap.addMap(entry.getKey(),value);
                }
            }
            // isUrlCard is set to false on every click sent through this path.
            trackMap.addMap("isUrlCard",false);
            trackMap.addMap("scene",from);
            BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo,"dynamicCardClick",trackMap);


            if(TextUtils.equals(bizType,"2004") || TextUtils.equals(bizType,"2005")){
                BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo,"2020MC_AIQuestionCard_Click",new TrackMap("messageId",message.getId()).addMap("messageType",bizType));
            }
        }
    }

}
