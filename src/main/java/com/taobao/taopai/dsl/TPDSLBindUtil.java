package com.taobao.taopai.dsl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.dsl.node.ImageViewBindData;
import com.taobao.taopai.dsl.node.ImageViewEventHandler;
import com.taobao.taopai.dsl.node.TextViewEventHandler;
import com.taobao.taopai.utils.MapUtils;

/**
 * Makes the views of the DSL and binds their place, style and events. A "text" component is a
 * TextView, an "image" one an ImageView, any other type a plain View. Sizes are in dp.
 */
final class TPDSLBindUtil {
    private TPDSLBindUtil() {
    }

    static View createView(Context context, String type) {
        if ("text".equalsIgnoreCase(type)) {
            return new TextView(context);
        }
        if ("image".equalsIgnoreCase(type)) {
            return new ImageView(context);
        }
        return new View(context);
    }

    /** Reads width, height, left and top of the style into the component. */
    static void bindViewParams(ComponentInfo componentInfo, JSONObject style) {
        if (componentInfo == null || style == null || componentInfo.view == null) {
            return;
        }
        Context context = componentInfo.view.getContext();
        if (style.containsKey("width")) {
            componentInfo.width = dp(context, style.getIntValue("width"));
        }
        if (style.containsKey("height")) {
            componentInfo.height = dp(context, style.getIntValue("height"));
        }
        componentInfo.posX = dp(context, style.getIntValue("left"));
        componentInfo.poxY = dp(context, style.getIntValue("top"));
    }

    /** Applies the background colour, and the text or picture of the style, to the view. */
    static void bindStyle(View view, JSONObject style) {
        if (view == null || style == null) {
            return;
        }
        String background = MapUtils.getString(style, "backgroundColor", "");
        if (!TextUtils.isEmpty(background)) {
            try {
                view.setBackgroundColor(Color.parseColor(background));
            } catch (IllegalArgumentException ignored) {
                // not a colour
            }
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = MapUtils.getString(style, "text", null);
            if (text != null) {
                textView.setText(text);
            }
            String color = MapUtils.getString(style, "color", "");
            if (!TextUtils.isEmpty(color)) {
                try {
                    textView.setTextColor(Color.parseColor(color));
                } catch (IllegalArgumentException ignored) {
                    // not a colour
                }
            }
            if (style.containsKey("fontSize")) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getIntValue("fontSize"));
            }
        } else if (view instanceof ImageView) {
            new ImageViewBindData(view).bindData(view, style);
        }
    }

    /** A click on the view hands the component's "event" data to the callback. */
    static void bindEvent(View view, ITPEventCallback callback, JSONObject componentData) {
        if (view == null || callback == null || componentData == null) {
            return;
        }
        Object event = componentData.get("event");
        if (event == null) {
            return;
        }
        ITPEventHandler handler = view instanceof ImageView
                ? new ImageViewEventHandler(view.getContext())
                : new TextViewEventHandler(view.getContext());
        handler.handleEvent(view, callback, event);
    }

    private static int dp(Context context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
