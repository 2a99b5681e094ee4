/*
 * Shows two side-by-side snapping wheel lists: one of source languages, and one of target
 * languages that depends on the chosen source. Each list is padded with blank rows at both ends so
 * that any real row can sit in the middle of five visible rows. Callers set the listeners and then
 * call setPickerAdapter, which fills the source list, scrolls both lists to the given languages
 * and reports the picks. When the source list comes to rest, its middle row is read, the target
 * list is refilled from the adapter and reset to its top, and both listeners fire. When the target
 * list comes to rest, only its listener fires.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.cdn.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class LanguagePicker extends FrameLayout {

    private RecyclerView mRvSrc;
    private RecyclerView mRvDst;

    /**
     * Null until setPickerAdapter is called. It is asked again for a target list every time the
     * source list settles.
     */
    private PickerAdapter mPickerAdapter;

    private SelectAdapter mSrcAdapter;
    private SelectAdapter mDstAdapter;

    /**
     * The integer half of this, 2, is both the number of blank rows added at each end and the
     * offset from the top visible row to the middle row.
     */
    private static final int ITEM_COUNT = 5;

    private OnItemSelectedListener mSrcItemSelectedListener;
    private OnItemSelectedListener mDstItemSelectedListener;

    public interface PickerAdapter {

        /**
         * Called with the selected source row. The result is padded by fillViewData, and its first
         * element is reported to the target listener when the source list settles.
         */
        List<? extends IPickerLanguage> getDstList(IPickerLanguage src);

        List<? extends IPickerLanguage> getSrcList();
    }

    public interface IPickerLanguage {

        String getName();

        String getCode();
    }

    /**
     * Pads with ITEM_COUNT / 2 blanks on each side, so the first and last real rows can still
     * scroll to the middle. For example, 3 languages become 7 rows with the real ones at rows 2 to
     * 4. rawData must not be null, because ArrayList.addAll rejects null.
     */
    public static List<IPickerLanguage> fillViewData(List<? extends IPickerLanguage> rawData) {
        List<IPickerLanguage> results = new ArrayList<>();
        for (int i = 0; i < ITEM_COUNT / 2; i++) {
            results.add(new PlaceHolderData());
        }
        results.addAll(rawData);
        for (int i = 0; i < ITEM_COUNT / 2; i++) {
            results.add(new PlaceHolderData());
        }
        return results;
    }

    public LanguagePicker(@NonNull Context context) {
        super(context);
        init();
    }


    public LanguagePicker(@NonNull Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LanguagePicker(@NonNull Context context,
                          @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LanguagePicker(@NonNull Context context,
                          @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Binds language names into rows and colours only the row at selectedIndex as enabled.
     * Positions are indexes into the padded list, so placeholder rows are bound like any other
     * row.
     */
    public static class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.SrcHolder> {
        private List<? extends IPickerLanguage> mIPickerLanguages;
        private LinearLayoutManager mLinearLayoutManager;
        /**
         * Starts at 2, the first real row of a padded list, so a list filled before any selection
         * is made already highlights its first language.
         */
        private int selectedIndex = 2;

        public SelectAdapter(List<IPickerLanguage> iPickerLanguages, LinearLayoutManager linearLayoutManager) {
            mIPickerLanguages = iPickerLanguages;
            mLinearLayoutManager = linearLayoutManager;
        }

        /**
         * Rebinds every row, so the previously highlighted row loses its colour as well.
         */
        private void setSelectedPos(int selectedPos) {
            this.selectedIndex = selectedPos;
            notifyDataSetChanged();
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setIPickerLanguages(List<? extends IPickerLanguage> iPickerLanguages) {
            this.mIPickerLanguages = iPickerLanguages;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull SelectAdapter.SrcHolder holder, int position) {
            final IPickerLanguage iPickerLanguage = mIPickerLanguages.get(position);
            holder.mTvName.setText(iPickerLanguage.getName());
            // Only one row at a time matches, which gives the single highlighted row; every other
            // row gets the unselected colour.
            if (position == selectedIndex) {
                holder.mTvName.setTextColor(SourcingBase.getInstance().getApplicationContext()
                        .getResources().getColor(R.color.meeting_text_enabled));
            } else {
                holder.mTvName.setTextColor(SourcingBase.getInstance().getApplicationContext()
                        .getResources().getColor(R.color.meeting_text_unselected));
            }
        }

        @NonNull
        @Override
        public SelectAdapter.SrcHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_language_list_select, parent, false);
            return new SrcHolder(view);
        }


        public List<? extends IPickerLanguage> getIPickerLanguages() {
            return mIPickerLanguages;
        }

        @Override
        public int getItemCount() {
            // The adapters are created with a null list in init, so they show nothing until
            // setPickerAdapter fills them.
            return mIPickerLanguages == null ? 0 : mIPickerLanguages.size();
        }

        public static class SrcHolder extends RecyclerView.ViewHolder {
            public TextView mTvName;

            public SrcHolder(@NonNull View itemView) {
                super(itemView);
                mTvName = itemView.findViewById(R.id.tv_content);
            }
        }
    }

    /**
     * Blank rows used as padding. The constructor is private, so only this class creates them,
     * through fillViewData.
     */
    public static class PlaceHolderData implements IPickerLanguage {

        private PlaceHolderData() {
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public String getCode() {
            return "";
        }
    }

    /**
     * Compares by name, not by identity, so a language object built elsewhere still finds its row;
     * the first match wins. Returns 0 when nothing matches, and row 0 is always a placeholder in a
     * padded list.
     */
    private int getIndex(List<? extends IPickerLanguage> data, IPickerLanguage iPickerLanguage) {
        for (int i = 0; i < data.size(); i++) {
            if (ObjectUtils.equals(iPickerLanguage.getName(), data.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns null when the list has no adapter or layout manager yet. Otherwise it reads the row
     * that the snap helper centred.
     */
    private IPickerLanguage getSelectedLanguageModel(RecyclerView rvSrc) {
        if (rvSrc.getAdapter() == null) {
            return null;
        }
        final LinearLayoutManager recyclerViewLayoutManager = (LinearLayoutManager) rvSrc.getLayoutManager();
        if (recyclerViewLayoutManager == null) {
            return null;
        }
        // The midpoint of the visible range is the centred row. For example, if rows 3 to 7 are
        // visible, (3 + 7) / 2 = 5.
        int position = (recyclerViewLayoutManager.findFirstVisibleItemPosition()
                + recyclerViewLayoutManager.findLastVisibleItemPosition()) / 2;
        return ((SelectAdapter) (rvSrc.getAdapter())).getIPickerLanguages().get(position);
    }

    /**
     * Each list gets its own layout manager and adapter, both starting empty. Called from every
     * constructor.
     */
    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_language_picker, this, true);
        mRvSrc = view.findViewById(R.id.rv_src);
        mRvDst = view.findViewById(R.id.rv_dst);

        LinearLayoutManager srcLayoutManager = new LinearLayoutManager(getContext());
        LinearLayoutManager dstLayoutManager = new LinearLayoutManager(getContext());

        mSrcAdapter = new SelectAdapter(null, srcLayoutManager);
        mDstAdapter = new SelectAdapter(null, dstLayoutManager);
        mRvSrc.setLayoutManager(srcLayoutManager);
        mRvDst.setLayoutManager(dstLayoutManager);
        mRvSrc.setAdapter(mSrcAdapter);
        mRvDst.setAdapter(mDstAdapter);
        // Makes a fling stop with a row snapped to the centre, which is what
        // getSelectedLanguageModel relies on when it takes the midpoint.
        new LinearSnapHelper().attachToRecyclerView(mRvSrc);
        new LinearSnapHelper().attachToRecyclerView(mRvDst);
        //左侧滑动, 右侧定位到最上面
        mRvSrc.addOnScrollListener(new RecyclerView.OnScrollListener() { //滚动监听器
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only once scrolling stops, so rows passed over during a fling are never
                // reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    IPickerLanguage iPickerLanguage = getSelectedLanguageModel(mRvSrc);
                    if (iPickerLanguage == null) {
                        return;
                    }
                    // Each new source row replaces the whole target list. The target highlight
                    // goes to row 2, and scrolling to 0 shows rows 0 to 4, which puts that first
                    // real target in the middle.
                    List<? extends IPickerLanguage> dst = mPickerAdapter.getDstList(iPickerLanguage);
                    mDstAdapter.setIPickerLanguages(fillViewData(dst));
                    mDstAdapter.setSelectedPos(ITEM_COUNT / 2);
                    mRvDst.scrollToPosition(0);
                    // The source highlight is found by name lookup, not by the raw midpoint, so it
                    // lands on the first row carrying that name.
                    mSrcAdapter.setSelectedPos(getIndex(mSrcAdapter.getIPickerLanguages(), iPickerLanguage));
                    if (mSrcItemSelectedListener != null) {
                        mSrcItemSelectedListener.onSelected(iPickerLanguage);
                    }
                    if (mDstItemSelectedListener != null) {
                        // The unpadded list's element 0 is the same language that padded row 2
                        // highlights.
                        mDstItemSelectedListener.onSelected(dst.get(0));
                    }
                }
            }
        });

        //右侧滑动, 定位到中间
        mRvDst.addOnScrollListener(new RecyclerView.OnScrollListener() { //滚动监听器
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    IPickerLanguage iPickerLanguage = getSelectedLanguageModel(mRvDst);
                    if (iPickerLanguage == null) {
                        return;
                    }
                    // Only the target highlight moves; the source list and its listener are left
                    // alone.
                    mDstAdapter.setSelectedPos(getIndex(mDstAdapter.getIPickerLanguages(), iPickerLanguage));
                    if (mDstItemSelectedListener != null) {
                        mDstItemSelectedListener.onSelected(iPickerLanguage);
                    }
                }
            }
        });
    }

    /**
     * Returns the padded index and scrolls so that row lands in the middle. For example, index 6
     * scrolls to 4, showing rows 4..8 with 6 centered. When the adapter or selected is null, or
     * there is no match, the list scrolls to the top and the first real language's row is returned.
     */
    private int scrollToSelectedLanguage(RecyclerView recyclerView, IPickerLanguage selected) {
        final SelectAdapter adapter = (SelectAdapter) recyclerView.getAdapter();
        // A null adapter or a null language gives 0, so it takes the same path as a language with
        // no match.
        int selectPosition = adapter == null || selected == null ? 0 : getIndex(adapter.getIPickerLanguages(), selected);
        if (selectPosition == 0) {
            recyclerView.scrollToPosition(0);
            return ITEM_COUNT / 2;
        }
        final RecyclerView.LayoutManager mgr = recyclerView.getLayoutManager();
        if (mgr != null) {
            mgr.scrollToPosition(selectPosition - ITEM_COUNT / 2);
        }
        return selectPosition;
    }


    /**
     * The order matters. The source is filled and scrolled first, because the target list is
     * requested for the source row just chosen. Listeners set after this call miss these initial
     * reports. adapter must not be null.
     */
    public void setPickerAdapter(PickerAdapter adapter, IPickerLanguage srcLanguage, IPickerLanguage dstLanguage) {
        mPickerAdapter = adapter;
        mSrcAdapter.setIPickerLanguages(fillViewData(adapter.getSrcList()));
        int srcSelectPosition = scrollToSelectedLanguage(mRvSrc, srcLanguage);
        mSrcAdapter.setSelectedPos(srcSelectPosition);
        if (mSrcItemSelectedListener != null) {
            List<? extends IPickerLanguage> iPickerLanguages = mSrcAdapter.getIPickerLanguages();
            mSrcItemSelectedListener.onSelected(iPickerLanguages.get(srcSelectPosition));
        }
        List<? extends IPickerLanguage> dst =
                mPickerAdapter.getDstList((IPickerLanguage) mSrcAdapter.getIPickerLanguages().get(srcSelectPosition));
        mDstAdapter.setIPickerLanguages(fillViewData(dst));
        int dstSelectPosition = scrollToSelectedLanguage(mRvDst, dstLanguage);
        mDstAdapter.setSelectedPos(dstSelectPosition);
        if (mDstItemSelectedListener != null) {
            mDstItemSelectedListener.onSelected(mDstAdapter.getIPickerLanguages().get(dstSelectPosition));
        }
    }

    /**
     * Replaces any earlier listener. It fires from setPickerAdapter and each time the source list
     * settles.
     */
    public void setSrcItemSelectedListener(OnItemSelectedListener srcItemSelectedListener) {
        mSrcItemSelectedListener = srcItemSelectedListener;
    }

    /**
     * Fires from setPickerAdapter, when the source list settles (with the new first target), and
     * when the target list settles.
     */
    public void setDstItemSelectedListener(OnItemSelectedListener dstItemSelectedListener) {
        mDstItemSelectedListener = dstItemSelectedListener;
    }

    /**
     * data is a row from a padded list, except when the source list settles, where the target
     * listener gets dst.get(0) from the unpadded list.
     */
    public interface OnItemSelectedListener {

        void onSelected(IPickerLanguage data);

    }
}
