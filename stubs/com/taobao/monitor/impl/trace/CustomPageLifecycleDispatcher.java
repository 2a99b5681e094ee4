// Stand-in for the APM SDK's custom page lifecycle dispatcher: hands page create, appear, disappear
// and destroy to the listeners of that kind.
package com.taobao.monitor.impl.trace;

import com.taobao.monitor.impl.processor.custom.Page;

import java.util.Map;

public class CustomPageLifecycleDispatcher extends AbsDispatcher {

    public interface CustomPageLifecycle {
        void onPageCreate(Page page, Map<String, Object> params, long pageCreateTime);

        void onPageAppear(Page page, long pageAppearTime);

        void onPageDisappear(Page page, long pageDisappearTime);

        void onPageDestroy(Page page, long pageDestroyTime);
    }

    public void onPageCreate(Page page, Map<String, Object> params, long time) {
        for (Object listener : listeners) {
            if (listener instanceof CustomPageLifecycle) {
                ((CustomPageLifecycle) listener).onPageCreate(page, params, time);
            }
        }
    }

    public void onPageAppear(Page page, long time) {
        for (Object listener : listeners) {
            if (listener instanceof CustomPageLifecycle) {
                ((CustomPageLifecycle) listener).onPageAppear(page, time);
            }
        }
    }

    public void onPageDisappear(Page page, long time) {
        for (Object listener : listeners) {
            if (listener instanceof CustomPageLifecycle) {
                ((CustomPageLifecycle) listener).onPageDisappear(page, time);
            }
        }
    }

    public void onPageDestroy(Page page, long time) {
        for (Object listener : listeners) {
            if (listener instanceof CustomPageLifecycle) {
                ((CustomPageLifecycle) listener).onPageDestroy(page, time);
            }
        }
    }
}
