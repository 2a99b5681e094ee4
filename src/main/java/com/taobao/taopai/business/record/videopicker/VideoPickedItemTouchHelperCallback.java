/*
 * Drives an ItemTouchHelper: a long press starts a drag that is allowed only left or right. Each
 * step over another item is forwarded to the adapter's onItemMove with both adapter positions.
 * Swipes are disabled because the swipe flags are zero.
 */
package com.taobao.taopai.business.record.videopicker;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Lets the user reorder the picked videos by dragging them sideways; no swipe. */
class VideoPickedItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperInterface adapter;

    VideoPickedItemTouchHelperCallback(ItemTouchHelperInterface adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Passes the dragged item's and the target's current adapter positions, in that order.
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was accepted, so the drag continues from
        // the target's place.
        return true;
    }

    /**
     * Not reached in practice, since getMovementFlags allows no swipe direction.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
