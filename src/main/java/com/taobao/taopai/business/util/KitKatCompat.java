package com.taobao.taopai.business.util;

import com.taobao.taopai.business.common.model.TaopaiParams;

public class KitKatCompat {
    public static void downgrading(TaopaiParams p0) {
    }

    public interface OnApplyWindowInsetsListenerCompat {
        Object getApplicationContext();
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
