/*
 * Doubles the touch slop of the RecyclerView inside a ViewPager2 by reflecting on private fields,
 * so a drag must travel twice as far before the pager takes it. Any reflection failure is
 * swallowed and leaves sensitivity unchanged; each further call doubles it again.
 */
package android.alibaba.support.hybird.xpage.viewpage2;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.reflect.Field;

public class ViewPagerExtensions {

    public static void reduceDragSensitivity(ViewPager2 viewPager) {
        try {
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView  recyclerView = (RecyclerView) recyclerViewField.get(viewPager);

            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            int touchSlop = (int) touchSlopField.get(recyclerView);
            touchSlopField.set(recyclerView, touchSlop * 2);
        } catch (Throwable e) {
            e.toString();
        }
    }
}
