/*
 * A RecyclerView adapter that shows one row per ThreeData, each with a quantity input. It keeps
 * the holders that are currently attached in mShowingItems, so it can check quantities, recompute
 * per-row maxima and redraw the selection on visible rows without notifying the RecyclerView.
 * Quantity changes from rows go to the listener passed to the constructor. A row click stores the
 * selected item, redraws the selection markers, and passes the click on to the inner listener set
 * through setCanSelect.
 */
package android.alibaba.products.overview.ui.buynow.dialog;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.intl.android.graphics.increament.IncrementNumView;

import java.util.ArrayList;
import java.util.List;

public class MultiSkuItemAdapter extends RecyclerView.Adapter<MultiSkuItemViewHolder>
        implements OnItemClickListener<MultiSkuDialog.ThreeData>,
        IncrementNumView.OnQuantityChangeListener{

    public MultiSkuItemAdapter(IncrementNumView.OnQuantityChangeListener onQuantityChangeListener) {
        mOnQuantityChangeListener = onQuantityChangeListener;
    }

    private List<MultiSkuDialog.ThreeData> mSKUValues = new ArrayList<>();
    /**
     * Cap on the sum of all rows' numbers; setInputedOtherMax uses it to limit each row.
     */
    public int mCurrentSkuMax;
    public MultiSkuItemAdapter setSKUValues(List<MultiSkuDialog.ThreeData> list, int max){
        mSKUValues = list;
        mCurrentSkuMax = max;
        return this;
    }

    public List<MultiSkuDialog.ThreeData> getSKUValues(){
        return mSKUValues;
    }


    public ArrayList<MultiSkuItemViewHolder> mShowingItems = new ArrayList<>();
    @Override
    public MultiSkuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets this adapter as its quantity listener, but as its click listener only
        // if selection is enabled at that moment. Holders created before setCanSelect(true)
        // therefore get no click listener.
        return MultiSkuItemViewHolder.buildInstance(parent, viewType, this, mCanSelect ? this : null);
    }

    private boolean mShowPrice = true;
    private boolean mShowAvailableQLeft = false;
    private boolean mCanSelect = false;

    private MultiSkuDialog.ThreeData mSelectedData = null;

    public MultiSkuDialog.ThreeData getSelectedData() {
        return mSelectedData;
    }

    public void showAvailable(boolean show) {
            mShowAvailableQLeft = show;
    }
    public void setCanSelect(boolean canSelect, OnItemClickListener<MultiSkuDialog.ThreeData> innerOnItemClickListener){
        mCanSelect = canSelect;
        mInnerOnItemClickListener = innerOnItemClickListener;
    }

    public void setShowPrice(boolean showPrice){
        mShowPrice = showPrice;
    }

    @Override
    public int getItemViewType(int position) {
        return MultiSkuItemViewHolder.getViewType(mSKUValues.get(position));
    }

    @Override
    public void onBindViewHolder(MultiSkuItemViewHolder holder, int position) {
        holder.render(mSKUValues.get(position), mShowPrice, mShowAvailableQLeft, mSelectedData);
    }

    @Override
    public void onViewAttachedToWindow(MultiSkuItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        mShowingItems.add(holder);
    }

    @Override
    public void onViewDetachedFromWindow(MultiSkuItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Runs the row's quantity check once more as the row leaves the screen, before it stops
        // being tracked.
        holder.checkQuantity();
        mShowingItems.remove(holder);
    }

    /**
     * Returns false if any visible row fails its check, and true when no rows are visible. The
     * loop does not stop early, so every visible row is checked.
     */
    public boolean onQuantityCheck(){
        boolean set = true;
        for (int index = 0; index < mShowingItems.size(); index ++){
            set = mShowingItems.get(index).checkQuantity() ? set : false;
        }
        return set;
    }

    @Override
    public int getItemCount() {
        return mSKUValues.size();
    }

    private IncrementNumView.OnQuantityChangeListener mOnQuantityChangeListener;
    @Override
    public void onQuantityChanged(IncrementNumView.QuantityChange quantityChange) {
        if (mOnQuantityChangeListener != null){
            mOnQuantityChangeListener.onQuantityChanged(quantityChange);
        }
    }

    /**
     * Example: a cap of 100 and three rows with numbers 10, 20 and 30, each with avaliableQ 80.
     * The first row's others sum to 50, giving min(80, 50) = 50. The second gives min(80, 100 -
     * 40) = 60, and the third gives min(80, 70) = 70.
     */
    public void setInputedOtherMax(){
        for (MultiSkuDialog.ThreeData singleCheck : mSKUValues){
            int omit = 0;
            for (MultiSkuDialog.ThreeData checkAgain : mSKUValues){
                if (checkAgain != singleCheck){
                    omit += checkAgain.mDynamic.number;
                }
            }
            singleCheck.mDynamic.max = Math.min(singleCheck.mDynamic.avaliableQ, mCurrentSkuMax - omit);
        }
        // Only attached holders are redrawn here; the other rows pick up their new max when they
        // are next bound.
        renderWithoutNotify();
    }

    /**
     * Empties the list and the selection, then notifies so the RecyclerView shows no rows.
     */
    public void onPause(){
        mSKUValues = new ArrayList<>();
        mSelectedData = null;
        notifyDataSetChanged();
    }

    /**
     * Drops both listeners and the tracked holders but keeps the data list and the selection.
     */
    public void clean(){
        mOnQuantityChangeListener = null;
        mInnerOnItemClickListener = null;
        mShowingItems.clear();
    }

    private OnItemClickListener<MultiSkuDialog.ThreeData> mInnerOnItemClickListener;
    @Override
    public void click(boolean clickable, boolean selected, MultiSkuDialog.ThreeData threeData) {
        mSelectedData = threeData;
        renderOnlySelectorWithoutNotify();
        if (mInnerOnItemClickListener != null){
            mInnerOnItemClickListener.click(clickable, selected, threeData);
        }
    }

    /**
     * Redraws only attached holders, without notifying the RecyclerView, so rows keep their views
     * and any quantity being typed.
     */
    public void renderWithoutNotify(){
        for (MultiSkuItemViewHolder holder : mShowingItems){
            holder.renderSelf(mShowPrice, mSelectedData);
        }
    }
    public void renderOnlySelectorWithoutNotify(){
        for (MultiSkuItemViewHolder holder : mShowingItems){
            holder.renderSelect(mSelectedData);
        }
    }
}
