/*
 * Detects the soft keyboard opening and closing by watching global layout changes of a view.
 * addKeybordListener attaches a layout listener that compares the visible window frame with the
 * root view height. It calls onShow or onHide only when that state flips, and it keeps the current
 * state as a Boolean tag on the view. The returned listener must later be passed to
 * removeKeybordListener to detach it.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap.richedit;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeybordUtils {
    /**
     * Tag key under which the keyboard-visible flag is stored on the watched view.
     */
    private static int KYE_TAG = 35435456;
    private static float DISTANCE = 0.15f;

    public static void removeKeybordListener( View rootview, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener){
        if (rootview != null  && onGlobalLayoutListener != null) {
            try {
                // API 16 introduced removeOnGlobalLayoutListener, so older devices use the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= 16) {
                    rootview.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                } else {
                    rootview.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
                }
            } catch (Exception e) {
                Log.e("KeybordUtils", e.getMessage() + "", e);
            }
        }
    }
    /**
     * 添加键盘监听事件
     * <p>
     * 页面被销毁时记得removeKeybordListener注册监听，避免内存泄漏
     */

    public static ViewTreeObserver.OnGlobalLayoutListener addKeybordListener(final View view, final KeybordListener listener) {
        if (view != null && listener != null) {
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                public void onGlobalLayout() {
                    // The first layout pass only records the hidden state and reports nothing,
                    // which gives later passes a baseline to compare against.
                    if (view.getTag(KYE_TAG) == null) {
                        view.setTag(KYE_TAG, false);
                        return;
                    }
                    Rect r = new Rect();
                    view.getWindowVisibleDisplayFrame(r);
                    int screenHeight = view.getRootView().getHeight();
                    int heightDifference = screenHeight - r.bottom;
                    // The keyboard counts as shown when the covered strip exceeds 15% of the root
                    // height. Example: root 2000 and visible bottom 1200 give 800 > 300.
                    if (heightDifference > screenHeight * DISTANCE) {
                        // Callbacks fire only on a change of state, so repeated layouts with the
                        // keyboard up do not call onShow again.
                        if (view.getTag(KYE_TAG) instanceof Boolean && !(Boolean) view.getTag(KYE_TAG)) {
                            listener.onShow(Math.abs(heightDifference));
                            view.setTag(KYE_TAG, true);
                        }
                    } else {
                        if (view.getTag(KYE_TAG) instanceof Boolean && ((Boolean) view.getTag(KYE_TAG))) {
                            listener.onHide(Math.abs(heightDifference));
                            view.setTag(KYE_TAG, false);
                        }
                    }
                }
            };
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            return layoutListener;
        }
        return null;
    }

    public interface KeybordListener {
        void onShow(int keybordHeight);

        void onHide(int keybordHeight);
    }
}
