/*
 * Finds every scrolling or sliding view that lies under a touch point. findTargetView turns the
 * event position into the container's content coordinates and passes it to findChild. findChild
 * asks findChild2 for the visible ViewGroup children whose hit rectangle holds the point. It keeps
 * those that isTargetView accepts and recurses into each child with the point shifted into that
 * child's space. The result is null or a non-empty list in depth-first order, with each parent
 * ahead of its descendants.
 */
package com.taobao.daldafen.desktop.slide;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class SlidingUseCompat {

    /**
     * 查找在该区域的子view
     */
    private static List<View> findChild(ViewGroup viewGroup, float x, float y) {
        // A list is created only when something is added, so the result is null or non-empty. Both
        // target children and non-target groups are searched further.
        List<View> targets = null;
        if (viewGroup != null) {
            List<View> childViews = findChild2(viewGroup, x, y);
            if (childViews != null && childViews.size() != 0) {
                for (View view : childViews) {
                    if (view != null) {
                        // A target that is also a ViewGroup is still searched below. Nested
                        // scrollers, such as a RecyclerView inside a ViewPager, therefore both
                        // appear, outer one first.
                        if (isTargetView(view)) {
                            if (targets == null) {
                                targets = new ArrayList<>();
                            }
                            targets.add(view);
                        }
                        if (view instanceof ViewGroup) {
                            ViewGroup vg = (ViewGroup) view;
                            // Moves the point into the child's own content coordinate space, scroll
                            // offset included, before recursing. For example, x=120 over an
                            // unscrolled child whose left is 100 becomes 20.
                            float x1 = x - view.getLeft() + view.getScrollX();
                            float y1 = y - view.getTop() + view.getScrollY();
                            List<View> res = findChild(vg, x1, y1);
                            if (res != null) {
                                if (targets == null) {
                                    targets = new ArrayList<>();
                                }
                                targets.addAll(res);
                            }
                        }
                    }
                }
            }
        }
        return targets;
    }

    /**
     * Only visible children that are ViewGroups are considered, so a plain view is never returned
     * even when it is hit. The point must be in this group's content coordinates, the same space
     * in which getHitRect reports each child's bounds.
     */
    private static List<View> findChild2(ViewGroup viewGroup, float x, float y) {
        List<View> res = null;
        if (viewGroup != null) {
            Rect frame = new Rect();
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child != null && child.getVisibility() == View.VISIBLE && child instanceof ViewGroup) {
                    child.getHitRect(frame);
                    // The cast truncates, so x=19.7 is tested as column 19. Rect.contains counts
                    // the left and top edges as inside and the right and bottom edges as outside.
                    if (frame.contains((int) x, (int) y)) {
                        if (res == null) {
                            res = new ArrayList<>();
                        }
                        res.add(child);
                    }
                }
            }
        }
        return res;
    }

    /**
     * 判断目标区域是否为需要特殊处理的view
     * @param container
     * @param event
     * @return
     */
    public static List<View> findTargetView(ViewGroup container, MotionEvent event) {
        List<View> targets = null;
        try {
            if (container != null && event != null) {
                // Event coordinates are relative to the container's visible area, and adding its
                // scroll offset gives content coordinates. With scrollY=300, a touch at y=50 is
                // tested at y=350.
                float x = event.getX() + container.getScrollX();
                float y = event.getY() + container.getScrollY();
                List<View> res = findChild(container, x, y);
                if (res != null) {
                    targets = res;
                }
            }

        } catch (Exception e) {
        }

        return targets;
    }

    /**
     * True when the view is an instance of any of the five listed types, subclasses included.
     */
    private static boolean isTargetView(View view) {
        boolean isTarget = false;
        if (view != null ) {
            if (view instanceof HorizontalScrollView) {
                isTarget = true;
            }
            if (view instanceof ViewPager) {
                isTarget = true;
            }
            if (view instanceof WebView) {
                isTarget = true;
            }
            if (view instanceof SlidingPaneLayout) {
                isTarget = true;
            }
            if (view instanceof RecyclerView) {
                isTarget = true;
            }
        }
        return isTarget;
    }
}
