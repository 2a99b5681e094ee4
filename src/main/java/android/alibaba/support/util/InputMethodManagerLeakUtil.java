/*
 * Detaches the system input method manager from views of a given context by reflectively nulling
 * its private view fields, so a closing screen's views are no longer held by that manager.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 输入法内存泄漏修复类
 * 提供修复方法
 */
public class InputMethodManagerLeakUtil {
    public static void fixInputMethodMemoryLeak(Context context) {
        if (context == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            // Reflection on these private field names fails where a platform build lacks them;
            // each such failure is caught inside the loop and the next name is tried.
            String[] refNames = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
            Field fld;
            Object filedObj;
            Class<?> clz = imm.getClass();
            for (String name : refNames) {
                try {
                    fld = clz.getDeclaredField(name);
                    if (!fld.isAccessible()) {
                        fld.setAccessible(true);
                    }
                    filedObj = fld.get(imm);
                    if ((filedObj != null) && (filedObj instanceof View)) {
                        if (((View) filedObj).getContext() != context) { // 被系统InputMethodManager实例关联的Context和当前泄漏的Activity不一致，则不处理
                            // break leaves the whole loop, so no later field is cleared once one
                            // field holds a view from a different context.
                            break;
                        }
                        fld.set(imm, null); // 置空，破坏掉path to gc节点
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

}
