/*
 * Chooses the creator that builds a decoration from a model. Creators are tried in the order they
 * were registered, starting with the default one from the static block. The first creator that
 * lists the model's type and returns a non-null decoration wins. Both public methods are
 * synchronized on the class, so a registration cannot run during a lookup.
 */
package com.taobao.ugcvision.element.decoration;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.ugcvision.script.models.DecorationModel;

import java.util.ArrayList;
import java.util.List;

public class DecorationFactory {


    private static List<IDecorationCreator> sElementCreators = new ArrayList<>();

    static {
        DefaultDecorationCreator defaultDecorationCreator = new DefaultDecorationCreator();
        sElementCreators.add(defaultDecorationCreator);
    }

    public synchronized static void addElementCreator(IDecorationCreator creator) {
        sElementCreators.add(creator);
    }

    public synchronized static IDecoration newDecoration(Context context, String resRootPath, DecorationModel decorationModel, IDecorationEventListener eventListener) {
        for (IDecorationCreator creator : sElementCreators) {
            // For example, a null or empty type is treated as "default", so
            // DefaultDecorationCreator matches first.
            if (isSupport(creator, decorationModel.type)) {
                IDecoration iDecoration = creator.createDecoration(context, resRootPath, decorationModel, eventListener);
                if (null != iDecoration) {
                    return iDecoration;
                }
            }
        }
        // Reached when no creator supports the type or every supporting creator returned null.
        return null;
    }

    private static boolean isSupport(IDecorationCreator creator, String type) {
        // isEmpty covers both null and "".
        if (TextUtils.isEmpty(type)) {
            type = DefaultDecorationCreator.DEFAULT_DECORATION;
        }
        List<String> supportTypes = creator.getSupportTypes();
        if (supportTypes != null) {
            return supportTypes.contains(type);
        }
        return false;
    }
}
