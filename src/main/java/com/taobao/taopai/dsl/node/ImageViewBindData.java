/*
 * Binds image content from a JSON object onto an ImageView. When "src" is empty it loads
 * "localSrc", trying a drawable resource, then a mipmap resource named by the part before the
 * first dot, then an asset bitmap. A "selecter" array builds a StateListDrawable whose entries
 * come from "state_enabled" and "state_selected" flags, each paired with its own "localSrc"
 * resource.
 */
package com.taobao.taopai.dsl.node;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.dsl.BaseViewBindData;
import com.taobao.taopai.utils.MapUtils;
import com.taobao.taopai.utils.TPViewUtil;

public class ImageViewBindData extends BaseViewBindData {

    public ImageViewBindData(View mView) {
        super(mView);
    }

    @Override
    public void bindData(View view, JSONObject data) {
        if(view instanceof ImageView && data !=null){
            // Only the empty-src case loads anything here; a non-empty src is not handled in this
            // method.
            String src =  MapUtils.getString(data,"src","");
            if(TextUtils.isEmpty(src)){
                String localPath = MapUtils.getString(data,"localSrc","");
                // For "icon.png", path[0] is "icon": the lookup tries "@drawable/icon", then
                // "@mipmap/icon", then the asset "assets/icon.png".
                String[] path = localPath.split("\\.");
                   int resid = TPViewUtil.getResId(view.getContext(),"@drawable/"+path[0]);
                    if(resid == 0) resid = TPViewUtil.getResId(view.getContext(),"@mipmap/"+path[0]);
                   if(resid > 0){
                       ((ImageView)view).setImageResource(resid);
                   }else{
                       Bitmap bitmap = TPViewUtil.getAssetsImage(view.getContext(),"assets/"+localPath);
                       if(bitmap !=null)  ((ImageView)view).setImageBitmap(bitmap);
                   }
            }
            JSONArray selecter = data.getJSONArray("selecter");
            if(view instanceof ImageView && selecter != null){
                StateListDrawable drawable = new StateListDrawable();
                for (Object sta:selecter){
                    if(sta instanceof JSONObject){
                        JSONObject state = (JSONObject)sta;
                        // The array length is the key count minus one, leaving room for every key
                        // except localSrc; e.g. {state_selected, localSrc} gives length 1.
                        // Unfilled slots stay 0.
                        int[] stateArray = new int[state.size()-1];
                        String stateEnabled = MapUtils.getString(state,"state_enabled","");

                        // Tracks the next free slot, so "state_selected" lands in slot 1 when
                        // "state_enabled" filled slot 0.
                        int addition = 0;
                        if(!TextUtils.isEmpty(stateEnabled)){
                            // "true" requires the state; any other non-empty value gives the
                            // negated attribute, meaning the state must be absent.
                            if(stateEnabled.equals("true")){
                                stateArray[0] = android.R.attr.state_enabled;
                            }else{
                                stateArray[0] = -android.R.attr.state_enabled;
                            }
                            addition++;
                        }
                        String selected =  MapUtils.getString(state,"state_selected","");
                        if(!TextUtils.isEmpty(selected)){
                            if(selected.equals("true")){
                                stateArray[addition] = android.R.attr.state_selected;
                            }else{
                                stateArray[addition] = -android.R.attr.state_selected;
                            }
                        }

                        String localPath = MapUtils.getString(state,"localSrc","");
                        String[] path = localPath.split("\\.");
                        int resid = TPViewUtil.getResId(view.getContext(),"@drawable/"+path[0]);
                        if(resid == 0) resid = TPViewUtil.getResId(view.getContext(),"@mipmap/"+path[0]);
                        // no resource found: skip this state instead of failing the lookup
                        Drawable drawable1  =  resid != 0 ? view.getResources().getDrawable(resid) : null;
                        if(drawable1 != null){
                            // States are added in JSON order, and StateListDrawable uses the first
                            // matching entry, so a general state listed early hides later ones.
                            drawable.addState(stateArray,drawable1);
                        }
                    }
                }
                ((ImageView)view).setImageDrawable(drawable);
            }

        }
    }
}
