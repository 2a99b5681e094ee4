/*
 * Refreshes the component around a DinamicX view. The nearest BaseComponent above the root view is
 * found; by default it refreshes itself and the other items of its RecyclerView are told they
 * changed, while "fullRefresh" set to true refreshes the whole meta page instead. Error results
 * come back when the context is wrong or no component is found, and finished results otherwise.
 */
package com.alibaba.intl.android.metapage.dx;

import android.alibaba.support.util.LogUtil;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.intl.android.metapage.component.BaseComponent;
import com.alibaba.intl.android.metapage.util.ViewUtils;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

public class MpRefreshAbility extends AKBaseAbility {
    public static final long MPREFRESH = 6102424294108120757L;

    public static class Builder implements AKIBuilderAbility {
        @Override
        public MpRefreshAbility build(Object param) {
            return new MpRefreshAbility();
        }
    }

    /**
     * Takes an end position that is excluded, so the change count is positionEnd minus
     * positionStart.
     */
    private void notifyItemRangeChanged(int positionStart, int positionEnd, @NonNull RecyclerView.Adapter adapter) {
        // Empty or out-of-range spans are logged and skipped, which covers a component at the
        // first or last position where one side has no items.
        if (positionStart < 0 || positionStart >= adapter.getItemCount() || positionEnd <= positionStart || positionEnd > adapter.getItemCount()) {
            LogUtil.e(getClass(), "position range error");
            return;
        }
        adapter.notifyItemRangeChanged(positionStart, positionEnd - positionStart);
    }

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        if (null == akBaseAbilityData || !(akAbilityRuntimeContext instanceof DXUIAbilityRuntimeContext)) {
            LogUtil.e(getClass(), "MpRefreshAbility null == akBaseAbilityData || !(akAbilityRuntimeContext instanceof DXUIAbilityRuntimeContext)");
            return new AKAbilityFinishedErrorResult();
        }
        DXUIAbilityRuntimeContext uiAbilityRuntimeContext = (DXUIAbilityRuntimeContext) akAbilityRuntimeContext;
        DXRuntimeContext dxRuntimeContext = uiAbilityRuntimeContext.getDXRootViewRuntimeContext();
        // The root view comes from the root view runtime context of the UI context.
        BaseComponent baseComponent = ViewUtils.getParentInstance(dxRuntimeContext.getRootView(), BaseComponent.class, null);
        if (null == baseComponent) {
            return new AKAbilityFinishedErrorResult();
        }
        // A missing "fullRefresh" key reads as false, so a partial refresh is the default.
        if (!akBaseAbilityData.getBoolean("fullRefresh")) {
            // The component refreshes itself first; its own adapter item is left out of the change
            // notice below.
            baseComponent.refresh();
            RecyclerView recyclerView = ViewUtils.getParentInstance(baseComponent, RecyclerView.class, null);
            if (null != recyclerView && null != recyclerView.getAdapter()) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(baseComponent);
                if (null != viewHolder) {
                    // Example: with 5 items and the component at 2, items 0 to 1 and 3 to 4 are
                    // notified; for RecyclerView.NO_POSITION (-1) the first span is skipped and
                    // the second covers all items.
                    int parentPosition = viewHolder.getAbsoluteAdapterPosition();
                    notifyItemRangeChanged(0, parentPosition, recyclerView.getAdapter());
                    notifyItemRangeChanged(parentPosition + 1, recyclerView.getAdapter().getItemCount(), recyclerView.getAdapter());
                } else {
                    // Without a view holder or adapter the component's own refresh is all that
                    // happens, and the result is still finished.
                    return new AKAbilityFinishedResult();
                }
            } else {
                return new AKAbilityFinishedResult();
            }
        } else {
            // A full refresh goes through the component's engine to the meta page browser.
            baseComponent.getEngine().getMetaPageBrowser().refresh();
        }
        return new AKAbilityFinishedResult();
    }
}
