/*
 * Drives a cursor-backed RecyclerView list of favourites that switches between normal browsing and
 * a multi-select mode. Selection state lives in mSelections, keyed by the favourite id that
 * subclasses read from the cursor, so it outlives rebinding and scrolling. A true value means
 * selected, and deselected ids stay in the map as false. Entering select mode swaps the click
 * listener for one that toggles the tapped item. Each toggle, whether from a tap or from the row's
 * checkbox, goes through onReselect, which caps the selection at eight, calls the tracking hooks
 * and notifies the OnSelectListener.
 */
package android.alibaba.products.overview.adapter;

import android.alibaba.products.R;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.statistic.AlarmObject;
import android.alibaba.track.base.statistic.AppMonitorStatistic;
import android.content.Context;
import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewCursorAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 售卖模块-收藏夹 - Adapter
 */
public abstract class FavouriteAdapter extends RecyclerViewCursorAdapter implements OnItemClickListener {
    public static final String TAG = "AdapterFavourite";

    protected HashMap<Long, Boolean> mSelections = new HashMap<>();
    protected HashMap<Long, Integer> mIdPosition = new HashMap<>();
    protected boolean mSelectable = false;
    protected boolean isSendCard = false;

    private OnSelectListener mOnSelectListener;
    private OnItemClickListener mOnItemClickLitener;

    public FavouriteAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    /**
     * Any exception from the cursor-backed count is reported as a monitoring alarm and the list is
     * treated as empty (0 items); a failure while reporting is swallowed so it cannot replace the
     * original result.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        try {
            itemCount = super.getItemCount();
        } catch (Exception e) {
            try {
                AlarmObject alarmObject = new AlarmObject();
                alarmObject.module = "scFavorite";
                alarmObject.modulePoint = "favorite_itemcount";
                alarmObject.isSuccess = false;
                alarmObject.errorCode = "001";
                alarmObject.errorMsg = e.getClass().getName();
                AppMonitorStatistic.commitAlarm(alarmObject);
            } catch (Throwable ignored) {
            }
        }
        return itemCount;
    }

    /**
     * 进入选择模式
     */
    public void changeToSelectable() {
        mSelectable = true;
        // Installs the toggle listener directly on the base class, bypassing this class's
        // setOnItemClickLitener override, so the caller's listener stays saved in
        // mOnItemClickLitener; the full refresh lets every row show its checkbox.
        super.setOnItemClickLitener(mOnItemClickFavModeListener);
        notifyDataSetChanged();
    }

    /**
     * 取消选择模式
     */
    public void changeToUnSelectable() {
        mSelectable = false;
        // Selections are dropped on leaving select mode, so re-entering starts empty; the saved
        // caller listener is then restored.
        cleanSelections();
        super.setOnItemClickLitener(mOnItemClickLitener);
        notifyDataSetChanged();
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public void cleanSelections() {
        mSelections.clear();
    }

    public void setOnSelectListener(OnSelectListener l) {
        this.mOnSelectListener = l;
    }

    public int getSelectedSize() {
        int selectedSize = 0;
        // Counts only true values: deselected ids remain in the map as false, so
        // mSelections.size() can exceed the selection count.
        for (Boolean selection : mSelections.values()) {
            if (selection != null && selection) {
                selectedSize++;
            }
        }
        return selectedSize;
    }

    public ArrayList<String> getSelectedIds() {
        ArrayList<String> selectedIds = new ArrayList<>();
        // Ids come back as decimal strings in the HashMap's iteration order, not list order.
        for (Long id : mSelections.keySet()) {
            if (mSelections.get(id) != null && mSelections.get(id)) {
                selectedIds.add(String.valueOf(id));
            }
        }
        return selectedIds;
    }

    /**
     * Marks selections whose ids are no longer in the cursor as unselected.
     */
    @Deprecated
    public void checkSelectionsWhileCursorChange() {
        // Collects the id at every current position, then sets to false any stored id no longer
        // present; overwriting existing keys while iterating the key set is allowed because no key
        // is added or removed.
        ArrayList<Long> currentFavIds = new ArrayList<>();
        int currentItemCount = getItemCount();
        for (int i = 0; i < currentItemCount; i++) {
            currentFavIds.add(getFavId(i));
        }
        for (Long key : mSelections.keySet()) {
            if (!currentFavIds.contains(key)) {
                mSelections.put(key, false);
            }
        }
    }

    /**
     * Overridden with an empty body, so this adapter does nothing when the cursor reports a
     * content change.
     */
    @Override
    protected void onContentChanged() {
    }

    /**
     * Click listener used only in select mode: a tap inverts the tapped item's current state and
     * hands it to onReselect, which may refuse it; long clicks are not consumed.
     */
    private OnItemClickListener mOnItemClickFavModeListener = new OnItemClickListener() {
        @Override
        public boolean onItemLongClick(View view, int position) {
            return false;
        }

        @Override
        public void onItemClick(View view, int position) {
            long favId = getFavId(position);
            boolean isSelected = !isSelected(favId);
            onReselect(position, favId, isSelected);
        }
    };

    public void select(int position) {
        // Marks the item selected without the cap check, tracking, row refresh or listener
        // callback that onReselect performs.
        mSelections.put(getFavId(position), true);
    }

    public boolean isSelected(long favId) {
        Boolean isSelected = mSelections.get(favId);
        // Ids never seen count as unselected.
        return isSelected == null ? false : isSelected;
    }

    public abstract long getFavId(int position);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Selection is looked up through the adapter's getFavId before the base bind fills the
        // holder; a holder that is not a FavViewHolder is only logged and gets no base bind.
        boolean isSelected = isSelected(getFavId(position));
        if (holder instanceof FavViewHolder) {
            FavViewHolder viewHolder = (FavViewHolder) holder;
            super.onBindViewHolder(viewHolder, position);
            viewHolder.renderSelected(position, isSelected);
        } else {
            LogUtil.e(TAG, "onBindViewHolder needs FavViewHolder");
        }
    }

    @Override
    public abstract FavViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Make sure whether select one item is OK or not.
     *
     * @param position position that is clicked
     * @return return false if the item is not capable to be selected
     */
    public boolean validateCanSelected(int position, boolean isSelected) {
        boolean isValidate = true;
        // Only a request to newly select an item is limited: with 8 already selected, selecting a
        // ninth is refused and the listener gets onItemSelectedOverflowed(8). Deselecting, or
        // selecting an id that is already selected, passes.
        if (isSelected && !isSelected(getFavId(position))
                && getSelectedSize() >= 8) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onItemSelectedOverflowed(getSelectedSize());
            }
            isValidate = false;
        }
        return isValidate;
    }

    public boolean onReselect(int position, long favId, boolean isSelected) {
        // Applies a validated change in order: store the state, call the subclass tracking hook,
        // redraw that row, then notify the listener; on refusal nothing changes and false is
        // returned.
        if (validateCanSelected(position, isSelected)) {
            // Set Selected or not!
            mSelections.put(favId, isSelected);

            if (isSelected) {
                trackSelected(favId);
            } else {
                trackUnSelected(favId);
            }

            notifyItemChanged(position);
            if (mOnSelectListener != null) {
                mOnSelectListener.onItemSelect(position, isSelected);
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean onItemLongClick(View view, int position) {
        // While isSendCard is true a long press is not consumed and does not start selection.
        if (isSendCard) {
            return false;
        }

        BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "longClick", new TrackMap("type", getFavItemName()));

        // The pressed item is selected directly, bypassing the cap; switching into select mode is
        // left to the listener's markSelectable.
        select(position);
        if (mOnSelectListener != null) {
            mOnSelectListener.markSelectable();
        }
        return true;
    }

    @Override
    public void setOnItemClickLitener(OnItemClickListener listener) {
        mOnItemClickLitener = listener;

        // In select mode the new listener is only saved; changeToUnSelectable installs it later,
        // so the toggle listener stays active until then.
        if (!isSelectable()) {
            super.setOnItemClickLitener(mOnItemClickLitener);
        }
    }

    /**
     * 收藏夹模块回调
     */
    public interface OnSelectListener {

        void markSelectable();

        void onItemSelect(int position, boolean isSelect);

        void onItemSelectedOverflowed(int selectedCount);
    }

    /**
     * Wraps a subclass-built detail view in a row layout that also holds a selection checkbox.
     * mPosition doubles as a guard: it is NO_POSITION while the checkbox is changed from code, so
     * onCheckedChanged reacts only to user taps.
     */
    public abstract class FavViewHolder extends RecyclerViewCursorAdapter.ViewHolder
            implements CompoundButton.OnCheckedChangeListener {
        private int mPosition = RecyclerView.NO_POSITION;
        public long mFavId = 0;

        private CheckBox mSelectedCb;
        private View mDetailV;

        /**
         * Checkbox width, measured on first use in select mode and reused for later binds of this
         * holder.
         */
        private Integer measureWidth = null;

        public final long getFavId() {
            return mFavId;
        }

        public abstract String getIdColumn();

        public abstract View createView(ViewGroup parent, int viewType);

        public FavViewHolder(ViewGroup parent, int viewType) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectable_favourite,
                    parent, false));
            mSelectedCb = (CheckBox) itemView.findViewById(R.id.select_cb_item_selectable_favourite);
            mSelectedCb.setOnCheckedChangeListener(this);

            // createView runs inside this constructor, before any subclass field initializers, so
            // it must not rely on subclass fields.
            mDetailV = createView(parent, viewType);
            ((ViewGroup) itemView).addView(mDetailV);
            createViewHolderAction(mDetailV);
        }

        @Override
        public void bindViewHolderAction(Cursor cursor) {
            // Reads the id column named by the subclass into mFavId, which renderSelected and
            // onCheckedChanged then use.
            mFavId = cursor.getLong(cursor.getColumnIndex(getIdColumn()));
        }

        public void renderSelected(final int position, boolean isSelected) {
            mIdPosition.put(getFavId(), position);
            // Clearing the guard first keeps this programmatic setChecked from calling onReselect.
            mPosition = RecyclerView.NO_POSITION;
            mSelectedCb.setChecked(isSelected);
            mPosition = position;

            if (mSelectable) {
                if (measureWidth == null) {
                    mSelectedCb.measure(0, 0);
                    measureWidth = mSelectedCb.getMeasuredWidth();
                }
                // Shifts the detail view right by the checkbox width plus twice the standard s2
                // spacing; a 48 px checkbox and 8 px spacing give 64 px.
                mDetailV.setTranslationX(measureWidth + getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen_standard_s2) * 2);
                mSelectedCb.setVisibility(View.VISIBLE);
            } else {
                mDetailV.setTranslationX(0);
                // INVISIBLE rather than GONE, so the checkbox keeps its layout space.
                mSelectedCb.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mPosition >= 0) {
                // When onReselect refuses, for example at the eight-item cap, the checkbox is
                // unticked again under the same guard and all rows are refreshed to match stored
                // state.
                if (!onReselect(mPosition, getFavId(), isChecked)) {
                    int position = mPosition;
                    mPosition = RecyclerView.NO_POSITION;
                    mSelectedCb.setChecked(false);
                    mPosition = position;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sent as the type value of the long-click tracking event.
     */
    public abstract String getFavItemName();

    /**
     * Called by onReselect after a selection is stored; trackUnSelected below does the same for
     * deselection.
     */
    public abstract void trackSelected(long favId);

    public abstract void trackUnSelected(long favId);

}
