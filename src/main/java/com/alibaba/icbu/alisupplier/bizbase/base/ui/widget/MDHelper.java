/*
 * Provides static helpers for Material-style effects: circular reveal show and hide animations
 * with an optional background color cross-fade, a quick fade-out, scene-transition options that
 * also carry the system bar backgrounds, and a key-based store of transition details. Screen size
 * and system bar height are static state that callers set. animateRevealShow reads the screen
 * size, so setScreenSize should run before it. The nested class suppor calls each helper only when
 * isSupportMD allows it, and isSupportMD is false for the few device models listed in excludeMode.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

public class MDHelper {
    public static long COMMON_FADE_TIME = 100;
    public static long REVAEL_DURATION = 300;

    /**
     * Runs alongside a reveal and takes the same REVAEL_DURATION. ArgbEvaluator blends each ARGB
     * channel separately, and each frame is written straight to the target's background.
     */
    private static void animateColorChange(Integer start,Integer end,View target){
        ValueAnimator bgColorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), start,end);
        bgColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        bgColorAnim.setDuration(REVAEL_DURATION);
        bgColorAnim.start();

    }
    @TargetApi(21)
    public static void animateRevealHide(int cx, int cy, int startRadius, final View target, @Nullable int... colorArray) {
        // The radius is the distance from the view's origin to (cx, cy). For example, cx=300 and
        // cy=400 give 500. The circle then shrinks from there down to startRadius.
        int finalRadius = (int) Math.sqrt(Math.pow(cx, 2) + Math.pow(cy, 2));
        Animator anim = ViewAnimationUtils.createCircularReveal(target, cx, cy, finalRadius, startRadius);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the view only when the animation ends matters, because the circle stops
                // at startRadius. Without this line that last circle would stay on screen.
                target.setVisibility(View.INVISIBLE);
            }
        });
        anim.setInterpolator(new DecelerateInterpolator(2f));
        anim.setDuration(REVAEL_DURATION);
        anim.start();

        // The color fade runs only when exactly two colors are passed, read as start and end. Any
        // other count skips it.
        if (colorArray != null && colorArray.length == 2) {
            animateColorChange(colorArray[0], colorArray[1], target);
        }
    }

    @TargetApi(21)
    public static void animateRevealShow(int cx, int cy, int startRadius, View target, @Nullable int... colorArray) {
        // Reaches the screen corner farthest from (cx, cy). For example, on a 1080x1920 screen
        // with cx=200 and cy=300 it computes sqrt(880² + 1620²) ≈ 1843. While both sizes are still
        // 0 it reduces to the distance from (0, 0).
        int finalRadius = (int) Math.sqrt(Math.pow(Math.max(cx, sCreenWidth - cx), 2.0) + Math.pow(Math.max(cy, sCreenHieght - cy), 2.0));
        Animator anim = ViewAnimationUtils.createCircularReveal(target, cx, cy, startRadius, finalRadius);
        // The view is made visible before start so the reveal can be seen. It starts out clipped
        // to startRadius.
        target.setVisibility(View.VISIBLE);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(REVAEL_DURATION);
        anim.start();

        if (colorArray != null && colorArray.length == 2) {
            animateColorChange(colorArray[0], colorArray[1], target);
        }
    }

    public static void fadeBeforeFinish(View view){
        if(view != null){
            view.animate().alpha(0).setDuration(COMMON_FADE_TIME).start();
        }
    }

    /**
     * Compares Build.MODEL against the listed names, ignoring case. A null or empty model counts
     * as not excluded.
     */
    private static boolean excludeMode() {
        String model = Build.MODEL;

        if (StringUtils.isEmpty(model)) {
            return false;
        }

        LogUtil.d("MultiPictureViewerActivity","Build.MODEL:"+model+" SDK_INT:"+Build.VERSION.SDK_INT);
        if (model.equalsIgnoreCase("NX511J")) {
            return true;
        }
        if (model.equalsIgnoreCase("NX505J")) {
            return true;
        }
        if (model.equalsIgnoreCase("NX507J")) {
            return true;
        }
        if (model.equalsIgnoreCase("MX4")) {
            return true;
        }

        return false;
    }

    public static ActivityOptionsCompat makeOptionsCompat(Activity activity, Pair<View,String>... pairs){
        final ArrayList<Pair<View,String>> pairs1 = new ArrayList<>(Arrays.asList(pairs));
        // The status and navigation bar backgrounds are added under the framework's transition
        // names so the bars take part in the shared-element transition.
        pairs1.add(Pair.create(activity.findViewById(android.R.id.statusBarBackground),"android:status:background"));
        pairs1.add(Pair.create(activity.findViewById(android.R.id.navigationBarBackground),"android:navigation:background"));

        final ListIterator<Pair<View,String>> listIterator = pairs1.listIterator();

        // Drops every pair whose view is null, for example when the activity has no navigation bar
        // background view. This way makeSceneTransitionAnimation only gets real views.
        while(listIterator.hasNext()){
            Pair pair = listIterator.next();
            if(pair.first == null){
                listIterator.remove();
            }
        }
        return ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                pairs1.toArray(new Pair[pairs1.size()]));
    }


    private static Map<String,MDContent> mdContentMap = new HashMap<>();


    /**
     * The key is the current time in milliseconds, turned into a string. position must hold at
     * least four values, or indexing it throws. getMDContent returns null for a key that was never
     * stored.
     */
    public static String saveMDContent(Activity activity , ActivityOptionsCompat activityOptionsCompat,@NonNull int... position){
        String key =String.valueOf(System.currentTimeMillis());
        mdContentMap.put(key,new MDContent(activity,activityOptionsCompat,position[0],position[1],position[2],position[3]));
        return key;
    }

    public static MDContent getMDContent(String key){
        return mdContentMap.get(key);
    }
    private static int systemBarHieght = 0;
    private static int sCreenWidth = 0,sCreenHieght = 0;

    public static void setScreenSize(int width,int hieght){
        sCreenWidth = width;
        sCreenHieght = hieght;
    }

    /**
     * A null display is ignored. Otherwise the size that Display.getSize reports is stored.
     */
    public static void setScreenSize(Display display){
        if(display == null){
            return;
        }
        Point size = new Point();
        display.getSize(size);
        setScreenSize(size.x,size.y);
    }

    public static int getSystemBarHeight(){
        return systemBarHieght;
    }

    /**
     * Each method delegates only when isSupportMD is true. Otherwise the animation or color change
     * is skipped, and makeOptions returns null, so its callers must handle null.
     */
    public static class suppor {

        public static void animateRevealHide(int cx, int cy, int startRadius, final View target, @Nullable int... colorArray){
            if(isSupportMD()){
                MDHelper.animateRevealHide(cx,cy,startRadius,target,colorArray);
            }
        }
        public static void animateRevealShow(int cx, int cy, int startRadius, View target, @Nullable int... colorArray){
            if(isSupportMD()){
                MDHelper.animateRevealShow(cx,cy,startRadius,target,colorArray);
            }
        }

        public static ActivityOptionsCompat makeOptions(Activity activity, Pair<View,String>... pairs){
            if(isSupportMD()){
                return MDHelper.makeOptionsCompat(activity,pairs);
            }
            return null;
        }
        public static void setBackgroudColor(View view, int color){
            if(isSupportMD()){
                view.setBackgroundColor(color);
            }
        }
    }

    public static boolean isSupportMD(){
        return !excludeMode();
    }

    public static void setSystemBarHeight(int height){
        systemBarHieght = height;
    }
}
