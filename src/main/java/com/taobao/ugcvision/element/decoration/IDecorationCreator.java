package com.taobao.ugcvision.element.decoration;

import android.content.Context;
import com.taobao.ugcvision.script.models.DecorationModel;
import java.util.List;

public interface IDecorationCreator {
    IDecoration createDecoration(Context p0, String p1, DecorationModel p2, IDecorationEventListener p3);
    List<String> getSupportTypes();
}
