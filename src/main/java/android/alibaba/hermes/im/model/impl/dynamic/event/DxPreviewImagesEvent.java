/*
 * Opens an image gallery from a dynamic card click. The first event payload's actionParams
 * supplies a list of image URLs and a start index. Each URL is wrapped in a CacheFile, and the
 * gallery browser is launched on the activity resolved from the input view action and the clicked
 * view. A missing payload, actionParams or imageUrls array ends the call with nothing shown.
 */
package android.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.openatm.model.ImMessage;
import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.event.FbEventData;

import java.util.ArrayList;
import java.util.List;

public class DxPreviewImagesEvent extends DxCardBusinessEventFactory.IDxCardBusinessEvent {

    public DxPreviewImagesEvent (){}

    @Override
    public void onSend(IInputPluginView.OnChildInputViewAction inputViewAction, ImMessage replyImMessage, FbEventData eventData){

            if(eventData.data != null && eventData.data.length != 0){
                if(eventData.data[0] instanceof JSONObject){
                    JSONObject jsonObject = (JSONObject) eventData.data[0];
                    // A null actionParams returns before imageUrls is read, so the repeated
                    // chained getJSONObject calls below never see a null actionParams.
                    if(jsonObject.getJSONObject("actionParams") == null || jsonObject.getJSONObject("actionParams").getJSONArray("imageUrls") == null){
                        return;
                    }

                    List<String> urls = jsonObject.getJSONObject("actionParams").getJSONArray("imageUrls").toJavaList(String.class);

                    if(urls != null && !urls.isEmpty()){

                        // getIntValue yields 0 when startIndex is absent, so three URLs with no
                        // startIndex open at the first image.
                        int startIndex = jsonObject.getJSONObject("actionParams").getIntValue("startIndex");

                        ArrayList<CacheFile> imageUrls = new ArrayList<>();

                        for (String url : urls){
                            CacheFile image = new CacheFile();
                            image.setUri(url);
                            imageUrls.add(image);
                        }

                        Activity activity = DxCardBusinessEventFactory.getActivity(inputViewAction,eventData.view);

                        // With no activity the list is still built, but no gallery opens.
                        if(activity != null){
                            ImageRouteInterface.getInstance().startGalleryBrowserAli(activity,imageUrls,startIndex,false);
                        }

                    }
                }
            }
    }
}
