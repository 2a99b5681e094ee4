/*
 * Handles a card click whose actionParams carries a url. An address-inquiry url opens the address
 * chooser with the url's scene query parameter. Any other url is handed to the router, which opens
 * a page on the activity resolved from the input view action and clicked view. A missing payload,
 * actionParams or url returns without action.
 */
package android.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.event.FbEventData;

/**
 * 协议内包含路由地址时，实现路由事件的event回调
 */
public class DxRouterEvent extends DxCardBusinessEventFactory.IDxCardBusinessEvent {

    public DxRouterEvent (){

    }

    @Override
    public void onSend(IInputPluginView.OnChildInputViewAction inputViewAction, ImMessage replyImMessage, FbEventData eventData){
        if (eventData.data != null && eventData.data.length > 0&& eventData.data.length != 0){
            if(eventData.data[0] instanceof JSONObject){
                JSONObject jsonObject = (JSONObject) eventData.data[0];
                if(jsonObject.getJSONObject("actionParams") == null){
                    return;
                }
                String url = jsonObject.getJSONObject("actionParams").getString("url");

                // The url is written to the log only when debug logging is enabled.
                if(ImLog.debug()){
                    ImLog.d("DxRouterEvent","onSend URL=" + url);
                }

                if(url == null){
                    return ;
                }

                // This is a substring test, so the scheme may appear anywhere in the url, and
                // getQueryParameter returns null when scene is absent.
                if(url.contains("alibaba://addressInquiry")) {

                    Uri uri = Uri.parse(url);
                    inputViewAction.displayAddressChooser(1,"",uri.getQueryParameter("scene"));
                }else {
                    Router.getInstance().getRouteApi().jumpPage(DxCardBusinessEventFactory.getActivity(inputViewAction,eventData.view),url);
                }

            }
        }else {
            return ;
        }
    }
}
