/*
 * Observes a list for visible BaseComponent children with ratio 0 and a mask that admits every
 * scroll state. Each visibility report becomes onEnterInWindow calls for newly seen components and
 * onExitOutWindow calls for hidden ones. shownModules makes sure a component gets one enter call
 * per appearance.
 */
package com.alibaba.intl.android.metapage.event;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.intl.android.metapage.component.BaseComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 组件出入窗口观察者
 */
public class OutInWindowStateObserver extends ListItemObserver<BaseComponent> {

    private final Map<String, Object> mPageParams;

    public OutInWindowStateObserver(RecyclerView rootView, Map<String, Object> pageParams) {
        // The mask combines dragging, settling and idle, so every scroll callback leads to a
        // snapshot.
        super(rootView, BaseComponent.class, 0, RecyclerView.SCROLL_STATE_DRAGGING | RecyclerView.SCROLL_STATE_SETTLING | RecyclerView.SCROLL_STATE_IDLE);
        mPageParams = pageParams;
    }

    /** 上次出现过的实例模块数据 */
    private final List<BaseComponent> shownModules = new ArrayList<>();

    @Override
    public void onInstanceVisibleChanged(Map<Integer, BaseComponent> visibleItemMap, Map<Integer, BaseComponent> hiddenItemMap) {
        super.onInstanceVisibleChanged(visibleItemMap, hiddenItemMap);
        // The visible map repeats components already shown, so only those missing from
        // shownModules get an enter call.
        if (visibleItemMap != null) {
            for (BaseComponent component : visibleItemMap.values()) {
                if (!shownModules.contains(component)) {
                    component.onEnterInWindow();
                    shownModules.add(component);
                }
            }
        }

        if (hiddenItemMap != null) {
            // Removing the component lets it get a fresh enter call when it scrolls back in; after
            // onStop every shown item arrives here.
            for (BaseComponent component : hiddenItemMap.values()) {
                component.onExitOutWindow();
                shownModules.remove(component);
            }
        }
    }

    public static OutInWindowStateObserver build(RecyclerView rootView, Map<String, Object> pageParams) {
        return new OutInWindowStateObserver(rootView, pageParams);
    }

}
