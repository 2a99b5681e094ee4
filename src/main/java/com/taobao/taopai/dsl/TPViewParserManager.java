/*
 * Reads a JSON layout file off the main thread, turns its "data.components" array into
 * ComponentInfo entries with created and styled views, and lays them out on the main thread in a
 * new RelativeLayout inside the given parent. The fields actionCallback, tpMessageManager and
 * compost are static and shared by every caller, and the constructor must run before parserView,
 * sendEvent or onDestroy, because those paths use tpMessageManager. Clicks on bound views reach
 * itpEventCallback, which forwards the "click" value through sendEvent to the message manager.
 * Components whose id ViewManager already holds get no new view; their style goes to the
 * ActionCallback instead.
 */
package com.taobao.taopai.dsl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.image.util.FileUtils;
import com.taobao.taopai.container.base.ActionCallback;
import com.taobao.taopai.dsl.event.TPMessageManager;
import com.taobao.taopai.dsl.existView.ViewManager;
import com.taobao.taopai.utils.MapUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * json到view的解析
 */
public class TPViewParserManager {

   /**
    * Shared click callback handed to every created view. It casts the payload to JSONObject and
    * reads its "click" string; a missing or empty value sends nothing.
    */
   static public ITPEventCallback itpEventCallback = new ITPEventCallback() {
        @Override
        public void onEvent(Object loadLib) {
            JSONObject jsonObject = (JSONObject) loadLib;
            String event = MapUtils.getString(jsonObject,"click","");
            if(event.equals("")) return;
                sendEvent(event);
        }
    };
    /**
     * Last component list parsed by parserView, written on the computation thread.
     */
    private static List<ComponentInfo> compost;
    private static TPMessageManager tpMessageManager;
     private static ActionCallback actionCallback;
    /**
     * Overwrites the static callback and message manager, so the most recently constructed
     * instance serves all later static calls.
     */
    public TPViewParserManager(ActionCallback actionCallback){
        TPViewParserManager.actionCallback = actionCallback;
        tpMessageManager = new TPMessageManager(actionCallback);
    }

    /**
     * Components reused from ViewManager have a null view and are skipped. Each remaining view is
     * placed through left and top margins, so the parent must be a RelativeLayout for the
     * positions to apply.
     */
    private static void addView(List<ComponentInfo> arrayList, ViewGroup parent){
        for(ComponentInfo componentInfo:arrayList){
            if(componentInfo.view == null) continue;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(componentInfo.width, componentInfo.height);
            lp.leftMargin = componentInfo.posX;
            lp.topMargin = componentInfo.poxY;
            parent.addView(componentInfo.view, lp);
        }

    }
    /**
     * Returns null when data is not a JSONObject or has no "type"; such entries are dropped by
     * getComponentList. Only newly created components are registered with tpMessageManager.
     */
    private static ComponentInfo convert(Context context, Object data) {
        ComponentInfo componentInfo = null;
        if(data instanceof JSONObject){
            JSONObject componentData = (JSONObject) data;
            String type = componentData.getString("type");
            if(TextUtils.isEmpty(type)) return componentInfo;
            componentInfo = new ComponentInfo();
            componentInfo.id = componentData.getString("id");
            // An id already known to ViewManager reuses that view: its info and the "style" object
            // go to actionCallback as "record_action_bindview". With no callback nothing happens,
            // and the view stays null.
            if(!ViewManager.instance().Contains(componentInfo.id)){
                View view = TPDSLBindUtil.createView(context,type);
                componentInfo.view = view;
                // bindViewParams receives the ComponentInfo itself, whose width, height, posX and
                // poxY addView later reads.
                TPDSLBindUtil.bindViewParams(componentInfo,componentData.getJSONObject("style"));
                TPDSLBindUtil.bindStyle(view,componentData.getJSONObject("style"));
                TPDSLBindUtil.bindEvent(view,itpEventCallback,componentData);
                tpMessageManager.addNewComponent(componentInfo);
            }else if(actionCallback != null){
                Map map = new ArrayMap();
                map.put("viewInfo",ViewManager.instance().getViewInfo(componentInfo.id));
                map.put("style",componentData.getJSONObject("style"));
                actionCallback.onAction("record_action_bindview",map);
            }

            // Non-object entries are skipped and a missing id or action becomes "". Without a
            // "response" array, responseInfos is left unset.
            JSONArray responses = componentData.getJSONArray("response");
            if(responses != null){
                List<ComponentInfo.ResponseInfo> responseInfos = new ArrayList<>();
                for (Object reDate:responses){
                    if(reDate instanceof JSONObject){
                        ComponentInfo.ResponseInfo responseInfo = new ComponentInfo.ResponseInfo();
                        JSONObject jsonObject = (JSONObject)reDate;
                        responseInfo.id = MapUtils.getString(jsonObject,"id","");
                        responseInfo.action = MapUtils.getString(jsonObject,"action","");
                        responseInfo.styleInfo = jsonObject.getJSONObject("style");
                        responseInfos.add(responseInfo);

                    }
                }
                componentInfo.responseInfos = responseInfos;
            }


        }




        return componentInfo;
    }

    /**
     * A null array yields an empty list. Output keeps input order, minus entries convert rejected.
     */
    private static List<ComponentInfo> getComponentList(Context context, JSONArray components) {
        List<ComponentInfo> dataList = new ArrayList<>();
        if(components != null){
            for (Object data : components){
                ComponentInfo componentInfo = convert(context,data);
                if(componentInfo != null){
                    dataList.add(componentInfo);
                }
            }
        }
        return dataList;
    }

    /**
     * Any read or parse exception is swallowed, and empty content leaves the initial empty object,
     * so callers see an empty object rather than an exception.
     */
    private static JSONObject getJson(Context context,String path){
        JSONObject jsonObject = new JSONObject();
        try {
            String content = FileUtils.readFile(path,context);
            if (!TextUtils.isEmpty(content)) {
                jsonObject = JSON.parseObject(content);
            }
        }catch (Exception e){
        }
        return jsonObject;
    }

    /**
     * Returns parentView at once; the container is attached later, when the first emission reaches
     * the main thread. parentView must be a ViewGroup. Errors end in the empty onError, so a
     * failed parse shows nothing.
     */
    public static View parserView(Context context,String path,View parentView){
        RelativeLayout view = new RelativeLayout(context);
       Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                JSONObject jsonObject = getJson(context,path);
                       // Returning without emitting leaves the parent untouched and never calls
                       // onComplete.
                       if(jsonObject ==null || jsonObject.isEmpty()) return;

                       JSONObject data = jsonObject.getJSONObject("data");
                       if(data ==null || data.isEmpty()) return;
                           // The data object goes out first so the container is attached and
                           // coloured before the component list arrives in the second emission.
                           e.onNext(data);
                          List<ComponentInfo> arrayList =  getComponentList(context,data.getJSONArray("components"));
                           compost = arrayList;
                           e.onNext(arrayList);
                           e.onComplete();

           }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>(){


            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                if(o instanceof JSONObject){
                    // The optional "parent" object only carries the background colour, parsed by
                    // Color.parseColor, e.g. "#FF0000".
                    JSONObject jsonObject = ((JSONObject) o).getJSONObject("parent");
                    ((ViewGroup)parentView).addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    if(jsonObject != null && jsonObject.getString("background-color") !=null) view.setBackgroundColor(Color.parseColor(jsonObject.getString("background-color")));


                }else if(o instanceof java.util.List){
                    // Children go into the container, not into parentView.
                    addView(( List<ComponentInfo>) o,view);
                }

            }


            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

                   return parentView;
    }

    /**
     * Depends on a constructor call having set tpMessageManager.
     */
    public static void onDestroy(){
        tpMessageManager.destroy();
    }

    /**
     * Also called from itpEventCallback with the "click" value of the tapped component.
     */
    public static void sendEvent(String event){
        tpMessageManager.handEvent(event);
    }

}
