/*
 * Gives Flutter pages a floating, modal look. On create it picks a background color for the page's
 * Flutter URL, forces it to transparent for listed legacy schemes, and paints the background
 * layout. When the color is visible and animation is allowed, it slides in the first child and
 * fades in the container. Subclasses supply the per-page color map and scheme lists, and rendering
 * goes through a texture.
 */
package com.alibaba.android.intl.darnassus.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.intl.darnassus.utils.FlutterUtils;
import com.alibaba.icbu.app.seller.R;

import io.flutter.embedding.android.RenderMode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 有悬浮感设计的窗口
 * 主要是有不同透明度的背景,需要继承且添加额外配置
 */
public class DarnassusTransparentActivity extends DarnassusActivity {

    /**
     * 设置背景颜色, 并按需播放入场动画
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        final String flutterSchema = FlutterUtils.getFlutterUrl(getIntent().getData());
        // The per-page color wins, and any schema absent from the map gets the resource default.
        int color = getModalBackgroundColor().getOrDefault(flutterSchema, getResources().getColor(R.color.flutter_modalBackground));
        // 有些历史的scheam页面，背景就是透明的.
        if (Optional.ofNullable(getOldTransparentTypeSchemeList()).map(schemeList -> schemeList.contains(flutterSchema)).orElse(true)) {
            // A null legacy scheme list counts as a match through orElse(true), so every page
            // turns transparent in that case.
            color = Color.TRANSPARENT;
        }
        ViewGroup allActivity = findViewById(R.id.layout_flutter_background);
        allActivity.setBackgroundColor(color);

        // 入场动画
        if (color != Color.TRANSPARENT && needAnim()) {
            final Animation tranlation = AnimationUtils.loadAnimation(this, R.anim.flutter_anim_window_translation_in);
            final Animation alpha = AnimationUtils.loadAnimation(this, R.anim.flutter_anim_window_alpha_in);
            allActivity.getChildAt(0).startAnimation(tranlation);
            allActivity.startAnimation(alpha);
        }

    }

    /**
     * 是否要入场动画动画
     */
    private boolean needAnim() {
        final String currentSchema = FlutterUtils.getFlutterUrl(getIntent().getData());
        // Only reached with a non-null legacy list, because a null list forces the transparent
        // color above and this call is skipped.
        return !Arrays.asList(getNoAnimSchemeList()).contains(currentSchema) && !getOldTransparentTypeSchemeList().contains(currentSchema);
    }

    /**
     * 各页面的背景颜色, 子类可覆盖
     */
    public @NonNull
    Map<String, Integer> getModalBackgroundColor() {
        // The default empty map sends every page to the resource color.
        return new HashMap<>(1);
    }

    /**
     * 渲染模式
     */
    @Override
    public
    @NonNull
    RenderMode getRenderMode() {
        // 透明界面,使用这种模式.这个模式渲染的是一张texture
        return RenderMode.texture;
    }

}
