package com.taobao.taopai.business.util;

import android.content.Context;
import com.taobao.taopai.business.common.model.TaopaiParams;

public class KitKatCompat {
    public static void downgrading(TaopaiParams p0) {
    }

    public interface OnApplyWindowInsetsListenerCompat {
        Context getApplicationContext();
        default Object getResources() {
            return null;
        }
    }

    public static class WindowInsetsCompat {
        public Object getWrapper() {
            return null;
        }
    }
}
