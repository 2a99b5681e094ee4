/*
 * Gives activities a full-screen overlay layer for animations, and gives item views a per-view
 * cache of child lookups.
 */
package android.alibaba.support.util;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;

public class ViewUtil {

    /**
     * 获取一个用于显示动画的层
     */
    public static ViewGroup createAnimLayout(Activity activity) {
        // The transparent layout fills the window's decor view and stays attached until something
        // removes it.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T obtainView(View itemView, int viewId) {
        // The cache is a SparseArray kept in the item's own tag under id_view_holder_cache, so it
        // lasts as long as the view. A child that is not found is stored as null and searched for
        // again on the next call.
        SparseArray<View> viewHolder = (SparseArray<View>) itemView.getTag(R.id.id_view_holder_cache);
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            itemView.setTag(R.id.id_view_holder_cache, viewHolder);
        }
        View childView = viewHolder.get(viewId);
        if (childView == null) {
            childView = itemView.findViewById(viewId);
            viewHolder.put(viewId, childView);
        }
        return (T) childView;
    }

}
