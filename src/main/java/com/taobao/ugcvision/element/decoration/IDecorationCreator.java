/*
 * Creates a decoration from a type string, a model and an event listener; getSupportTypes lists
 * the type strings it accepts.
 */
package com.taobao.ugcvision.element.decoration;

import android.content.Context;
import com.taobao.ugcvision.script.models.DecorationModel;
import java.util.List;

public interface IDecorationCreator {
    IDecoration createDecoration(Context context, String p1, DecorationModel decorationModel, IDecorationEventListener listener);
    List<String> getSupportTypes();
}
