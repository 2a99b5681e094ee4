/*
 * Builds an Android Toast for one message, optionally swapping in an inflated custom view and
 * positioning it from a JSON style object. The constructor creates a plain toast through makeText.
 * buildType decides whether a custom view is inflated, and buildStyle computes gravity and
 * vertical offset. build then writes the message into the custom view, if there is one, and
 * applies gravity and offset. buildType must run before build for its view to be used; if
 * buildStyle is skipped, gravity and offset both stay 0.
 */
package com.taobao.android.abilitykit.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;

public class ToastBuilder {

    private final String TOP = "top";
    private final String CENTER = "center";
    private final String TYPE_DOWNGRADE = "downgrade";
    private final String TYPE_TIPS = "tips";
    private final Toast toast;
    private final String msg;
    private Context context;
    private int gravity;
    private int yOffset;
    private View contentView;
    public static final String KEY_GRAVITY = "gravity";
    public static final String TYPE_DEFAULT = "default";
    public static final String KEY_Y_OFFSET = "offsetY";

    public Toast build() {
        if (null != contentView) {
            ((TextView)contentView.findViewById(R.id.ability_toast_tv)).setText(msg);
            toast.setView(contentView);
        }
        // Gravity and yOffset keep their default of 0 unless buildStyle ran first.
        toast.setGravity(gravity, 0, yOffset);
        return toast;
    }

    public ToastBuilder(@NonNull Context context, String msg, int duration) {
        toast = Toast.makeText(context, msg, duration);
        this.context = context;
        this.msg = msg;
    }

    public ToastBuilder buildStyle(JSONObject popStyle) {
        String gravity = JsonUtil.getString(popStyle, KEY_GRAVITY, null);
        // The default of -1 means "no override", since only a positive offsetY replaces the preset
        // offset below.
        int offsetY = JsonUtil.getInt(popStyle, KEY_Y_OFFSET, -1);
        if (TOP.equals(gravity)) {
            this.gravity = Gravity.TOP;
            // Presets: "top" sits 10dp from the edge, "center" has no offset, and anything else,
            // including a missing key, sits 75dp above the bottom.
            this.yOffset = ScreenUtil.dip2px(context, 10);
        } else if (CENTER.equals(gravity)) {
            this.gravity = Gravity.CENTER;
            this.yOffset = 0;
        } else {
            this.gravity = Gravity.BOTTOM;
            this.yOffset = ScreenUtil.dip2px(context, 75);
        }
        // A custom offset replaces the preset only for top and bottom; for example, offsetY 20
        // with "top" gives dip2px(20) instead of dip2px(10), while "center" keeps 0.
        if (offsetY > 0 && this.gravity != Gravity.CENTER) {
            this.yOffset = ScreenUtil.dip2px(context, offsetY);
        }
        // Filling horizontally is added to every preset so the toast spans the screen width.
        this.gravity |= Gravity.FILL_HORIZONTAL;
        return this;
    }

    public ToastBuilder buildType(String type) {
        // For "downgrade" or a null context, contentView stays null, so build keeps the system
        // toast view.
        if (TYPE_DOWNGRADE.equals(type) || null == context) {
            return this;
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.ability_kit_toast, null);
        LinearLayout ll = contentView.findViewById(R.id.ability_toast_ll);
        // "tips" shows one line on a rounded background; every other non-downgrade type stretches
        // the inner layout to full width.
        if (TYPE_TIPS.equals(type)) {
            TextView tv = contentView.findViewById(R.id.ability_toast_tv);
            tv.setSingleLine(true);
            ll.setBackground(context.getResources().getDrawable(R.drawable.bg_ability_toast_m_corner));
        } else {
            ll.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return this;
    }
}
