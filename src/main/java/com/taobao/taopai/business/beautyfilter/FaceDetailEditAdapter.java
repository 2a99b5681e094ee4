/*
 * Lists face-shape edit items in a RecyclerView. Position 0 always uses a template header layout,
 * and every other position uses an icon-and-title edit layout. The constructor fills itemInfos
 * through faceTemplateManager. setFilterInfo then puts a header entry built from a TPFaceInfo at
 * index 0 and marks one entry chosen. Tapping an edit item stores its position in currentPos,
 * moves the single chosen flag there and reports it to OnItemListener. Tapping the header image
 * calls FaceDetailEditInterface with the stored face type position and then drops index 0 from the
 * list.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;

public class FaceDetailEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ImageOptions imageOptions;
    private Context context;
    private final int FACE_TYPE = 1;
    private static final String TAG = "FaceDetailEditAdapter";
    /**
     * Starts at 0 and changes only when an edit item is clicked.
     */
    private int currentPos;//记录当前选中的type
    /**
     * Stays -1 until setFilterInfo supplies a value; the header click passes it on unchanged.
     */
    private int faceTypePosition = -1;
    private FaceTemplateManager faceTemplateManager;
    public ArrayList<EditInfo> itemInfos;
    private OnItemListener mOnItemListener;


    /**
     * Holds one of two kinds of entry. A URL-based header has imageResource 0 and typePosition -1.
     * A resource-based adjustable item has a scale of rateCount steps, a neutral step zeroPos and
     * a current step selPos.
     */
    public static class EditInfo {
        public String title;
        @DrawableRes
        public final int imageResource;

        public final String imageUrl;
        public int rateCount, mRateVaule;
        public int selPos;
        public int zeroPos;
        public boolean choosed;
        public int typePosition;

        public EditInfo(String title, String url, int typePosition) {
            this.title = title;
            imageResource = 0;
            imageUrl = url;
            this.typePosition = typePosition;
        }


        public EditInfo(String title, @DrawableRes int resId, int rateCount, int zeroPos, int typePosition) {
            this.title = title;
            imageUrl = null;
            imageResource = resId;
            this.rateCount = rateCount;
            this.zeroPos = zeroPos;
            selPos = zeroPos;
            // Always 0 here because selPos starts at zeroPos. Later setSelPos calls do not
            // recompute this value; setRateVaule must be called separately, for example zeroPos 5
            // with selPos 8 needs a rate of 3.
            mRateVaule = selPos - zeroPos;
            this.typePosition = typePosition;
        }

        @DrawableRes
        public int getImageResource() {
            return imageResource;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getRateCount() {
            return rateCount;
        }

        public int getRateVaule() {
            return mRateVaule;
        }

        public int getSelPos() {
            return selPos;
        }

        public String getTitle() {
            return title;
        }

        public int getTypePosition() {
            return typePosition;
        }

        public int getZeroPos() {
            return zeroPos;
        }

        public void setRateCount(int rateCount) {
            this.rateCount = rateCount;
        }

        public void setRateVaule(int mRateVaule) {
            this.mRateVaule = mRateVaule;
        }

        public void setSelPos(int selPos) {
            this.selPos = selPos;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setZeroPos(int zeroPos) {
            this.zeroPos = zeroPos;
        }
    }

    public FaceDetailEditAdapter(Context context, FaceTemplateManager faceTemplateManager) {
        this.context = context;
        this.faceTemplateManager = faceTemplateManager;
        imageOptions = new ImageOptions.Builder().setBorderRadius(context, R.dimen.taopai_face_detail_corner_radius).build();

        initAMBeautyShapeInfoData();
    }

    /**
     * The position stored as the tag is what the shared click listener later reads back. The
     * choosed flag drives both the activated icon and the enabled title.
     */
    private void loadEditView(int position, EditViewHolder viewHolder) {
        EditInfo editInfo = itemInfos.get(position);
        viewHolder.itemView.setTag(position);
        ImageSupport.setImageResource(viewHolder.mCoverImageView, editInfo.getImageResource());
        viewHolder.tv_title.setText(editInfo.getTitle());
        if (editInfo.choosed) {
            viewHolder.mCoverImageView.setActivated(true);
            viewHolder.tv_title.setEnabled(true);
        } else {
            viewHolder.tv_title.setEnabled(false);
            viewHolder.mCoverImageView.setActivated(false);
        }
    }

    /**
     * Clears every flag and then sets the one at pos, so at most one entry is chosen. A null list
     * is a no-op, but pos must be a valid index or get throws.
     */
    private void updateItemInfosStatus(int pos) {
        //修改其它data
        if (itemInfos != null) {
            for (int i = 0; i < itemInfos.size(); i++) {
                itemInfos.get(i).choosed = false;
            }
            itemInfos.get(pos).choosed = true;
        }
    }

    public void initAMBeautyShapeInfoData() {
        itemInfos = new ArrayList<>();
        // The manager appends the editable items into a fresh list, replacing any earlier one.
        faceTemplateManager.getAliBeautyitemInfos(itemInfos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof FilterViewHolder) {

            FilterViewHolder viewHolder = (FilterViewHolder) holder;
            if (itemInfos == null) {
                return;
            }

            // The header draws its URL image with the rounded options built once in the
            // constructor. Its back view and cover view are always visible and its title is always
            // disabled.
            ImageSupport.setImageUrl(viewHolder.mCoverImageView, itemInfos.get(position).imageUrl, imageOptions);

            viewHolder.mTitleTextView.setText(itemInfos.get(position).title);
            viewHolder.mBackView.setVisibility(View.VISIBLE);
            viewHolder.mCoverView.setVisibility(View.VISIBLE);
            viewHolder.mTitleTextView.setEnabled(false);

            viewHolder.mCoverImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onCallback(faceTypePosition);

                        //删除当前数据
                        if (itemInfos != null && itemInfos.size() > 0) {
                            // Runs only when a callback is set, and removes whatever entry sits at
                            // index 0, normally the header that setFilterInfo prepended.
                            itemInfos.remove(0);
                        }
                    }
                }
            });

        } else if (holder instanceof EditViewHolder) {
            EditViewHolder genericViewHolder = (EditViewHolder) holder;
            loadEditView(position, genericViewHolder);
            // Every edit holder shares a single listener; it tells items apart by the tag that
            // loadEditView set.
            genericViewHolder.itemView.setOnClickListener(mOnClickListener);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view;
        // View type 1 gets the header layout; any other type, including the default 0 from
        // getItemViewType, gets the edit layout.
        if (i == FACE_TYPE) {
            view = inflater.inflate(R.layout.taopai_item_recorder_face_filter, viewGroup, false);
            return new FilterViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.taopai_item_recorder_face_detail, viewGroup, false);
        }
        return new EditViewHolder(view);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCoverImageView;
        private TextView mBackView;
        private TextView mTitleTextView;
        private View mCoverView;

        public FilterViewHolder(View view) {
            super(view);
            mCoverImageView = view.findViewById(R.id.filter_imageview);
            mBackView = view.findViewById(R.id.filter_choose_backview);
            mTitleTextView = view.findViewById(R.id.filter_textview);
            mCoverView = view.findViewById(R.id.filter_choose_coverview);
        }
    }

    public void setFilterInfo(FaceTemplateManager.TPFaceInfo tpFaceInfo, int faceTypePos, int currentFacePos) {
        this.faceTypePosition = faceTypePos;
        EditInfo editInfo = new EditInfo(tpFaceInfo.name, tpFaceInfo.image, -1);
        // Prepending shifts every manager item up by one.
        itemInfos.add(0, editInfo);
        // currentFacePos indexes the list after the header was inserted, so an item at manager
        // index 2 is now index 3.
        updateItemInfosStatus(currentFacePos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return FACE_TYPE;
        }
        // The base adapter returns 0 here, which onCreateViewHolder maps to the edit layout.
        return super.getItemViewType(position);
    }

    public EditInfo getTypePosition(int position) {
        // Returns the whole EditInfo at that index with no bounds check.
        return itemInfos.get(position);
    }

    public static class EditViewHolder extends RecyclerView.ViewHolder {
        ImageView mCoverImageView;
        TextView tv_title;

        public EditViewHolder(View itemView) {
            super(itemView);
            mCoverImageView = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The previous item is notified first. RecyclerView rebinds on its next layout pass,
            // by which time the flags below have changed, so the old item redraws as unchosen. For
            // example, with currentPos 2 and a tap on the item tagged 4, item 2 clears and item 4
            // lights up.
            notifyItemChanged(currentPos);
            // The tag was set as an Integer in loadEditView and is unboxed here.
            currentPos = (int) v.getTag();
            //修改子data
            if (mOnItemListener != null) {
                if (getItemViewType(currentPos) != FACE_TYPE) {//通用面部不需要修改当前选中状态
                    updateItemInfosStatus(currentPos);
                    notifyItemChanged(currentPos);
                }
                // Without a listener, only currentPos and the refresh of the old item change; the
                // chosen flags stay as they were.
                mOnItemListener.onItemClick(v, currentPos);
            }
        }
    };

    public interface FaceDetailEditInterface {
        void onCallback(int position);
    }

    /**
     * Null until setFilterInterface is called; header taps do nothing before then.
     */
    private FaceDetailEditInterface callback;

    public void setFilterInterface(FaceDetailEditInterface callback) {
        this.callback = callback;
    }

    //设置key的点击监听器
    public void setOnItemLitener(OnItemListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    public interface OnItemListener {
        void onItemClick(View view, int position);
    }

}
