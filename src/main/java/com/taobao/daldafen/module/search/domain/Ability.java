/*
 * A searchable ability entry: name, description, free flag, id and a JSON action. getAction turns
 * the action into a protocol Uri. The action is transient because org.json's JSONObject is not
 * Serializable. writeObject and readObject instead carry it as a JSON string after the default
 * fields, and the two must keep the same order. genUniqueId returns the id, which lets SearchGroup
 * list these items by id.
 */
package com.taobao.daldafen.module.search.domain;

import android.net.Uri;

import com.alibaba.icbu.alisupplier.coreapi.system.service.Unique;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Ability implements Unique, Serializable {
    private String name;
    private String desc;
    private boolean isFree = true;
    private transient JSONObject action;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    /**
     * Returns null when no action is set, or when building the Uri throws. The snake-case keys
     * "extra_data" and "direct_url" are copied under camel-case names. optJSONObject is null both
     * when the key is missing and when it holds a string, so a string extraData is overwritten,
     * with "" if extra_data is absent. These puts change the stored action itself, not a copy.
     */
    public Uri getAction() {
        if (action == null) {
            return null;
        } else {
            try {
                String event = action.optString("event_name");
                JSONObject params = action.optJSONObject("params");
                if(params != null){
                    if(params.optJSONObject("extraData") == null){
                        params.put("extraData", params.optString("extra_data"));
                    }
                    if(params.optJSONObject("directUrl") == null){
                        params.put("directUrl", params.optString("direct_url"));
                    }
                }
                // A missing params object is passed on as a null parameter string.
                Uri uri = UniformUri.buildProtocolUri(event, params == null ? null : params.toString(), UniformCallerOrigin.QN.name());
                return uri;
            }catch (Exception e){
                LogUtil.e("",e.getMessage());
                return null;
            }
        }
    }

    /**
     * event_name : 事件名
     * params : 参数
     */
    public void setAction(JSONObject action) {
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String genUniqueId() {
        return id;
    }

    /**
     * Writes the action as a string, or null, right after the default fields. readObject expects
     * exactly this order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(action == null ? null : action.toString());
    }

    /**
     * Reads the action string back in the same order it was written. Text that is not valid JSON
     * surfaces as InvalidObjectException, so a broken stream fails loudly and does not leave a
     * half-filled object.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        if (json != null) {
            try {
                action = new JSONObject(json);
            } catch (JSONException e) {
                throw new InvalidObjectException(e.getMessage());
            }
        }
    }
}
