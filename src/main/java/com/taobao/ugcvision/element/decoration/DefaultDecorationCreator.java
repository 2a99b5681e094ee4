/*
 * Builds an NDecoratorElement for models whose type is empty or "default", and returns null for
 * any other type so the factory moves on to later creators. getSupportTypes also lists
 * "vlog_label", so the factory asks this creator first for that type, gets null back, and then
 * keeps looking.
 */
package com.taobao.ugcvision.element.decoration;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.widgets.NDecoratorElement;

import java.util.ArrayList;
import java.util.List;

public class DefaultDecorationCreator implements IDecorationCreator {

    public static final String DEFAULT_DECORATION = "default";
    public static final String VLOG_DECORATION = "vlog_label";

    @Override
    public IDecoration createDecoration(Context context, String resRootPath, DecorationModel decorationModel, IDecorationEventListener eventListener) {
        // For example, type "vlog_label" takes this branch and falls through to return null, while
        // a null type goes to the else branch.
        if (!TextUtils.isEmpty(decorationModel.type) && !TextUtils.equals(decorationModel.type, DEFAULT_DECORATION)) {
            // 其他类型（包括vlog label）不在此创建
            TextUtils.equals(decorationModel.type, VLOG_DECORATION);
        } else {
            NDecoratorElement nDecoratorElement = new NDecoratorElement(context, resRootPath);
            nDecoratorElement.setData(decorationModel);
            // The tag holds the model's autoId, which identifies this element by its model.
            nDecoratorElement.setTag(decorationModel.autoId);
            nDecoratorElement.setEventListener(eventListener);
            return nDecoratorElement;
        }
        return null;
    }

    @Override
    public List<String> getSupportTypes() {
        // A new list is built on each call, so callers may change it without affecting later
        // lookups.
        List<String> supports = new ArrayList<>();
        supports.add(DEFAULT_DECORATION);
        supports.add(VLOG_DECORATION);
        return supports;
    }
}
