package android.alibaba.onetouch.order.survey.adapter;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.order.survey.sdk.pojo.FutureList;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * The features of the survey, one a row: icon, name, count of likes and a star. The star of a
 * feature not yet liked can be tapped once; its row view is tagged with the feature.
 */
public class AdapterOrderFuture extends RecyclerViewBaseAdapter<FutureList.FutureInfo> {

    /**
     * A tap on the star of a feature not liked yet; listener is the star's click listener, for
     * putting it back when the like fails.
     */
    public interface OnStarClickListener {
        void onStarClicked(View parent, View star, FutureList.FutureInfo itemInfo, View.OnClickListener listener);
    }

    /**
     * The star of a feature not liked yet.
     */
    public static final int STAR_UNSELECTED = android.R.drawable.btn_star_big_off;

    private OnStarClickListener mOnStarClickListener;

    public AdapterOrderFuture(Context context) {
        super(context);
    }

    public void setOnStarClickListener(OnStarClickListener listener) {
        mOnStarClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FutureViewHolder(getLayoutInflater().inflate(R.layout.item_order_future_survey, parent, false));
    }

    public class FutureViewHolder extends ViewHolder {
        private LoadableImageView mIconIv;
        private TextView mNameTv;
        private TextView mCountTv;
        private ImageView mStarIv;

        public FutureViewHolder(View itemView) {
            super(itemView, null);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mIconIv = (LoadableImageView) itemView.findViewById(R.id.id_icon_item_order_future_survey);
            mNameTv = (TextView) itemView.findViewById(R.id.id_name_item_order_future_survey);
            mCountTv = (TextView) itemView.findViewById(R.id.id_count_item_order_future_survey);
            mStarIv = (ImageView) itemView.findViewById(R.id.id_star_item_order_future_survey);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final FutureList.FutureInfo info = getItem(position);
            if (info == null) {
                return;
            }
            // An empty URL clears the icon and cancels a load still pending for an earlier item.
            mIconIv.load(info.iconUrl);
            mNameTv.setText(info.futureName);
            mCountTv.setText(String.valueOf(info.likeCount));
            mStarIv.setTag(info);
            if (info.liked) {
                mStarIv.setImageResource(R.drawable.ic_star_selected);
                mStarIv.setOnClickListener(null);
            } else {
                mStarIv.setImageResource(STAR_UNSELECTED);
                mStarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnStarClickListener != null) {
                            mOnStarClickListener.onStarClicked(itemView, v, info, this);
                        }
                    }
                });
            }
        }
    }
}
