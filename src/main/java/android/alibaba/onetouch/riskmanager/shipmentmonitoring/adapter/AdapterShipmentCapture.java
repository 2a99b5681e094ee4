/*
 * A RecyclerView adapter that shows shipment capture groups as pairs of rows: each even position
 * is a header row and each odd position is a content row for the same group, found by position>>1.
 * A content row is either a horizontal nested list of the group's media items or a text input that
 * writes edits back into the group. A null or empty group list yields a single empty row instead.
 * The updating flag set through setUpdatingAction is handed to every row on bind. It locks text
 * input, hides the failed-action hint and is passed on to each media item view. One click listener
 * is shared by the top header's hint and every media item, and one text watcher is added to every
 * input row.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.ShipmentCaptureItemMediaView;
import android.alibaba.onetouch.funds.view.TextInputLimit;
import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.ma.util.StringUtils;

import java.util.List;

public class AdapterShipmentCapture extends RecyclerView.Adapter<AdapterShipmentCapture.AdapterShipmentCatptureViewHolder> {

    /**
     * Held by reference and returned as-is by getGroups, so text that input rows write into
     * localInput is visible to the caller through the same objects.
     */
    List<MediaFileCaptureGroup> mGroups;
    /**
     * Stored here and handed to each media row's factory.
     */
    RecyclerView.RecycledViewPool mRecycedViewPoll;
    View.OnClickListener mOnClickListener;
    TextWatcher mTextWatcher;
    /**
     * Read on every bind; changing it does not rebind rows by itself.
     */
    private boolean mUpdating = false;

    /**
     * Header rows match a group name exactly against these codes and show the paired label; any
     * other name is shown unchanged.
     */
    public static final String BEFORE_EN = "BEFORE";
    public static final String BEFORE_CN = "装货前";
    public static final String PROCESS_EN = "PROCESS";
    public static final String PROCESS_CN = "装货中";
    public static final String POST_EN = "POST";
    public static final String POST_CN = "装货后";

    public AdapterShipmentCapture(Context context, RecyclerView.RecycledViewPool pool, View.OnClickListener onClickListener, TextWatcher watcher){
        mRecycedViewPoll = pool;
        mOnClickListener = onClickListener;
        mTextWatcher = watcher;
        // Built once from a dimension resource, so every media row's nested list gets this same
        // decoration instance.
        did = new UnDrawItemDecoration((int) context.getResources().getDimension(R.dimen.dimen_standard_s3));
    }

    /**
     * Only stores the flag; rows already on screen keep their old state until the caller triggers
     * a rebind.
     */
    public void setUpdatingAction(boolean value){
        mUpdating = value;
    }

    public void setGroups(List<MediaFileCaptureGroup> mediaWrapperList){
        mGroups = mediaWrapperList;
        // Full refresh, because both the row count and every row's type are derived from this
        // list.
        notifyDataSetChanged();
    }

    public List<MediaFileCaptureGroup> getGroups(){
        return mGroups;
    }

    /**
     * Row types for this adapter; MEDIA_ITEM is the single type used by the nested ItemAdapter.
     */
    public static final int HEADER = 0;
    public static final int DIVIDE_HEADER = 1;
    public static final int MEDIA = 2;
    public static final int INPUT = 3;
    public static final int EMPTY = 4;
    public static final int MEDIA_ITEM = 20;
    @Override
    public AdapterShipmentCatptureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type not listed falls back to the error row.
        switch (viewType) {
            case EMPTY:
                return AdapterShipmentCatptureEmptyView.getInstance(parent);
            case MEDIA:
                return AdapterShipmentCatptureGroupView.getInstance(parent, did, mRecycedViewPoll, mOnClickListener);
            case INPUT:
                return AdapterShipmentCatptureInputView.getInstance(parent, mTextWatcher);
            case DIVIDE_HEADER:
                return AdapterShipmentCatptureHeaderView.getInstance(parent);
            case HEADER:
                return AdapterShipmentCatptureHeaderMoreView.getInstance(parent, mOnClickListener);
            default:
                return AdapterShipmentCatptureErrorView.getInstance(parent);
        }
    }

    @Override
    public void onBindViewHolder(AdapterShipmentCatptureViewHolder holder, int position) {
        // The only row in this case is the EMPTY one, bound with a null group that the empty
        // holder ignores.
        if(mGroups == null || mGroups.isEmpty()){
            holder.render(null, mUpdating);
        }else {
            // Header and content rows share a group, e.g. positions 4 and 5 both render group 2.
            holder.render(mGroups.get(position>>1), mUpdating);
        }
    }

    // Each group takes two rows: a header row followed by its content row.
    @Override
    public int getItemCount() {
        return (mGroups == null || mGroups.isEmpty()) ? 1 : mGroups.size() * 2;
    }

    @Override
    public int getItemViewType(int position) {

        if (mGroups == null || mGroups.isEmpty()) {
            return EMPTY;
        }else {

            // For example, position 3 maps to group 1, and being odd it is that group's content
            // row.
            MediaFileCaptureGroup group = getGroups().get(position >> 1);

            // Only position 0 can become the header with the extra hint, and only when the first
            // group's showFaildAction is set. Even rows of later groups stay DIVIDE_HEADER
            // whatever their flag.
            if (position == 0 && group.showFaildAction) {
                return HEADER;
            } else if ((position & 1) == 0) {
                return DIVIDE_HEADER;
            } else if (group.isMedia) {
                return MEDIA;
            }else{
                return INPUT;
            }
        }
    }

    /**
     * Content row for media groups; its root view is a RecyclerView created in code, not inflated
     * from a layout.
     */
    public static class AdapterShipmentCatptureGroupView extends AdapterShipmentCatptureViewHolder {

        RecyclerView mRecyclerView;
        ItemAdapter mItemAdapter;

        public static AdapterShipmentCatptureGroupView getInstance(ViewGroup viewGroup, RecyclerView.ItemDecoration itemDecoration, RecyclerView.RecycledViewPool pool, View.OnClickListener onClickListener) {
            RecyclerView recyclerView = new RecyclerView(viewGroup.getContext());
            return new AdapterShipmentCatptureGroupView(recyclerView, itemDecoration, pool, onClickListener);
        }

        private AdapterShipmentCatptureGroupView(RecyclerView view, RecyclerView.ItemDecoration itemDecoration, RecyclerView.RecycledViewPool recycledViewPool, View.OnClickListener onClickListener) {
            super(view);

            mRecyclerView = view;

            LinearLayoutManager manager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(manager);

            // The decoration passed in is the adapter's shared instance, so all nested lists get
            // the same spacing.
            mRecyclerView.addItemDecoration(itemDecoration);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mItemAdapter = new ItemAdapter(onClickListener));
        }

        @Override
        public void render(MediaFileCaptureGroup group, boolean updating) {
            // The group and flag are swapped in and the whole nested list is refreshed, since a
            // recycled holder may have shown a different group.
            mItemAdapter.setMediaWrapper(group);
            mItemAdapter.setUpdatingAction(updating);
            mItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shown when there are no groups; render does nothing because it is bound with a null group.
     */
    public static class AdapterShipmentCatptureEmptyView extends AdapterShipmentCatptureViewHolder {
        public static AdapterShipmentCatptureEmptyView getInstance(ViewGroup viewGroup) {
            return new AdapterShipmentCatptureEmptyView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.capture_template_empty, viewGroup, false));
        }
        public AdapterShipmentCatptureEmptyView(View view) {
            super(view);
        }

        @Override
        public void render(MediaFileCaptureGroup group, boolean updating) {

        }
    }

    /**
     * Created only for a view type that onCreateViewHolder does not recognise.
     */
    public static class AdapterShipmentCatptureErrorView extends AdapterShipmentCatptureViewHolder {
        public static AdapterShipmentCatptureErrorView getInstance(ViewGroup viewGroup) {
            return new AdapterShipmentCatptureErrorView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.capture_template_error, viewGroup, false));
        }

        public AdapterShipmentCatptureErrorView(View view) {
            super(view);
        }

        @Override
        public void render(MediaFileCaptureGroup group, boolean updating) {

        }
    }


    /**
     * Input row; the holder registers itself as a watcher so each edit is copied into the bound
     * group's localInput.
     */
    public static class AdapterShipmentCatptureInputView extends AdapterShipmentCatptureViewHolder implements TextWatcher {

        TextInputLimit mInput;
        MediaFileCaptureGroup mMediaFileCaptureGroup;

        public static AdapterShipmentCatptureInputView getInstance(ViewGroup viewGroup, TextWatcher watcher) {
            TextInputLimit inputView = new TextInputLimit(viewGroup.getContext());
            inputView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdapterShipmentCatptureInputView(inputView, watcher);
        }

        public AdapterShipmentCatptureInputView(View view, TextWatcher watcher) {
            super(view);
            mInput = (TextInputLimit) view;
            // The holder's own watcher is added first, then the optional external watcher, so both
            // receive every edit.
            mInput.addTextWatcher(this);
            if(watcher!=null){
                mInput.addTextWatcher(watcher);
            }
        }

        @Override
        public void render(MediaFileCaptureGroup group, boolean updating) {

            // The holder's watcher writes into whichever group is stored here, so the group is
            // stored before the text is touched.
            mMediaFileCaptureGroup = group;

            // Text is replaced only when it differs from localInput; rebinding a group whose text
            // already matches leaves the field untouched. TextUtils.equals treats two nulls as
            // equal.
            if(!TextUtils.equals(mInput.getText(), group.localInput)){
                mInput.setText(group.localInput);
            }

            // Editing is locked while an update is running.
            mInput.setEditable(!updating);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs only after render has stored a group, since the field is null until the first
            // bind.
            mMediaFileCaptureGroup.localInput = s.toString();
        }
    }

    /**
     * Header used only for row 0 when the first group has showFaildAction; its hint view takes the
     * shared click listener.
     */
    public static class AdapterShipmentCatptureHeaderMoreView extends AdapterShipmentCatptureViewHolder {

        TextView mHeader;
        TextView mHint;

        public static AdapterShipmentCatptureHeaderMoreView getInstance(ViewGroup viewGroup, View.OnClickListener listener) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.capture_template_header_more, viewGroup, false);
            return new AdapterShipmentCatptureHeaderMoreView(view, listener);
        }

        public AdapterShipmentCatptureHeaderMoreView(View view, View.OnClickListener listener) {
            super(view);
            mHeader = (TextView)view.findViewById(R.id.group_header);
            mHint = (TextView)view.findViewById(R.id.group_more);
            mHint.setOnClickListener(listener);
        }

        @Override
        public void render(MediaFileCaptureGroup group, boolean updating) {

            if(group == null)
                return;

            // E.g. name "POST" shows POST_CN, while an unlisted name is shown as-is; an empty name
            // leaves the previous header text in place.
            if (group != null && StringUtils.isNotEmpty(group.name)) {
                switch (group.name) {
                    case BEFORE_EN:
                        mHeader.setText(BEFORE_CN);
                        break;
                    case POST_EN:
                        mHeader.setText(POST_CN);
                        break;
                    case PROCESS_EN:
                        mHeader.setText(PROCESS_CN);
                        break;
                    default:
                        mHeader.setText(group.name);
                        break;
                }
            }

            // The hint appears only when the group asks for it and no update is running.
            if(group.showFaildAction && !updating){
                mHint.setVisibility(View.VISIBLE);
            }else{
                mHint.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Plain header used for every even row that is not the special first header.
     */
    public static class AdapterShipmentCatptureHeaderView extends AdapterShipmentCatptureViewHolder {

        TextView mHeader;

        public static AdapterShipmentCatptureHeaderView getInstance(ViewGroup viewGroup) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.capture_template_header, viewGroup, false);
            return new AdapterShipmentCatptureHeaderView(view);
        }

        public AdapterShipmentCatptureHeaderView(View view) {
            super(view);
            mHeader = (TextView)view.findViewById(R.id.group_header);
        }

        @Override
        public void render(MediaFileCaptureGroup group, boolean updating) {

            if (group != null && StringUtils.isNotEmpty(group.name)) {
                switch (group.name) {
                    case BEFORE_EN:
                        mHeader.setText(BEFORE_CN);
                        break;
                    case POST_EN:
                        mHeader.setText(POST_CN);
                        break;
                    case PROCESS_EN:
                        mHeader.setText(PROCESS_CN);
                        break;
                    default:
                        mHeader.setText(group.name);
                        break;
                }
            }

        }
    }



    /**
     * Common base so the outer adapter can bind any row through render, passing the group (null
     * for the empty row) and the updating flag.
     */
    public static abstract class AdapterShipmentCatptureViewHolder extends RecyclerView.ViewHolder {
        public AdapterShipmentCatptureViewHolder(View itemView) {
            super(itemView);
        }
        abstract void render(MediaFileCaptureGroup group, boolean updating);
    }


    /**
     * Created in the constructor and reused by every media row.
     */
    RecyclerView.ItemDecoration did;

    /**
     * Nested adapter that lists one group's elementList, one media view per element, all sharing
     * the outer click listener.
     */
    public static class ItemAdapter extends RecyclerView.Adapter<WrapperViewHolder> {

        MediaFileCaptureGroup mMediaFileCaptureGroup;
        View.OnClickListener mOnClickListener;

        public ItemAdapter(View.OnClickListener onClickListener){
            mOnClickListener = onClickListener;
        }
        boolean mUpdating = false;
        public void setUpdatingAction(boolean value){
            mUpdating = value;
        }

        public void setMediaWrapper(MediaFileCaptureGroup mediaWrapper){
            mMediaFileCaptureGroup = mediaWrapper;
        }

        @Override
        public WrapperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return WrapperViewHolder.getInstance(parent.getContext(), mOnClickListener);
        }

        @Override
        public void onBindViewHolder(WrapperViewHolder holder, int position) {
            // Reached only when getItemCount is above zero, which requires a non-null group and
            // list.
            holder.render(mMediaFileCaptureGroup.elementList.get(position), mUpdating);
        }

        @Override
        public int getItemCount() {
            // A missing group or a null elementList gives an empty nested list rather than an
            // error.
            return mMediaFileCaptureGroup==null || mMediaFileCaptureGroup.elementList == null? 0 : mMediaFileCaptureGroup.elementList.size();
        }

        @Override
        public void onViewRecycled(WrapperViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemViewType(int position) {

            return MEDIA_ITEM;
        }
    }

    /**
     * Holds one ShipmentCaptureItemMediaView created in code and renders one wrapper into it.
     */
    public static class WrapperViewHolder extends RecyclerView.ViewHolder {

        ShipmentCaptureItemMediaView mShipmentCaptureItemMediaView;

        public static WrapperViewHolder getInstance(Context context, View.OnClickListener onClickListener) {
            return new WrapperViewHolder(new ShipmentCaptureItemMediaView(context), onClickListener);
        }

        private WrapperViewHolder(View view, View.OnClickListener onClickListener) {
            super(view);
            mShipmentCaptureItemMediaView = (ShipmentCaptureItemMediaView) view;
            mShipmentCaptureItemMediaView.setOnClickListener(onClickListener);
        }

        public void render(MediaFileCaptureWrapper mediaWrapper, boolean updating){
            mShipmentCaptureItemMediaView.render(mediaWrapper, updating);
            // The tag holds the bound wrapper, so a clicked view carries the item it currently
            // shows.
            mShipmentCaptureItemMediaView.setTag(mediaWrapper);
        }
    }

    /**
     * Adds a left gap of offset to every item and a right gap only to the last one. For example,
     * with offset 12 and 3 items, items 0 and 1 get (12,0,0,0) and item 2 gets (12,0,12,0), so the
     * gaps between items match those at both ends.
     */
    public static class UnDrawItemDecoration extends RecyclerView.ItemDecoration{
        int offset = 0;
        public UnDrawItemDecoration(int offset){
            this.offset = offset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The super call only clears outRect; both branches below overwrite it fully.
            super.getItemOffsets(outRect, view, parent, state);
            // getItemCount comes from the nested ItemAdapter, so the last position is elementList
            // size minus one.
            if(parent.getChildAdapterPosition(view) == (parent.getAdapter().getItemCount() - 1)){

                outRect.set(offset, 0, offset, 0);
            }else {

                outRect.set(offset, 0, 0, 0);
            }
        }
    }
}
