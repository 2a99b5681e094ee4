/*
 * Decides, for one timestamp at a time, which models start or stop showing, using each model's
 * isAppearing flag as memory between calls. filter checks appearance before disappearance and
 * returns deep copies, while the flags change on the source models, so the same list must be
 * passed on every call.
 */
package com.taobao.ugcvision.script;

import com.rits.cloning.Cloner;
import com.taobao.ugcvision.script.models.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据时间过滤模型。会判断指定的模型是否应在指定的时间显示。
 */
public class ModelFilter {

    public static class FilterResult<T extends BaseModel> {
        /**
         * 应出现在当前时刻的模型列表
         */
        public List<T> toAppearModels = new ArrayList<>();

        /**
         * 应消失在当前时刻的模型列表
         */
        public List<T> toDisappearModels = new ArrayList<>();
    }

    private Cloner mCloner = new Cloner();

    /**
     * Both bounds are exclusive. With from 1000 and to 2000, timestamps 1000 and 2000 do not make
     * the model appear, while 1500 does, and only once until it disappears.
     */
    public boolean appearFilter(BaseModel model, long timestamp) {
        if(!model.isAppearing && model.from < timestamp && model.to > timestamp) {
            model.isAppearing = true;
            return true;
        }
        return false;
    }

    /**
     * A showing model disappears once the timestamp passes to, or drops below from when time moves
     * backwards; at exactly to or from it stays.
     */
    public boolean disappearFilter(BaseModel model, long timestamp) {
        if(model.isAppearing && model.to < timestamp) {
            model.isAppearing = false;
            return true;
        }
        if(model.isAppearing && model.from > timestamp) {
            model.isAppearing = false;
            return true;
        }

        return false;
    }

    public<T extends BaseModel> FilterResult<T> filter(List<T> sourceModels, long timestamp) {
        FilterResult<T> models = new FilterResult<>();
        for(T model : sourceModels) {
            if(appearFilter(model, timestamp)) {
                models.toAppearModels.add(mCloner.deepClone(model));
            } else if(disappearFilter(model, timestamp)) {
                models.toDisappearModels.add(mCloner.deepClone(model));
            }
        }
        return models;
    }
}
