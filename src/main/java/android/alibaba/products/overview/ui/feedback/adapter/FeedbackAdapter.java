/*
 * Binds feedback entries, each wrapped in a VM, into rows of the item_feedback layout. Every row
 * uses the same holder type. createViewHolderAction looks up the row's views once, and
 * bindViewHolderAction fills them from the item at a given position. Items come from the base
 * adapter's list, which the fragment extends page by page through addArrayList.
 */
package android.alibaba.products.overview.ui.feedback.adapter;

import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.pojo.Feedback;
import android.alibaba.support.vm.VM;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class FeedbackAdapter extends RecyclerViewBaseAdapter<VM<Feedback>> {

    @SuppressWarnings("unused")
    private static final String TAG = FeedbackAdapter.class.getSimpleName();

    public FeedbackAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewBaseAdapter<VM<Feedback>>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params. The RecyclerView itself attaches the view later.
        View singleItemView = LayoutInflater.from(getContext()).inflate(R.layout.item_feedback, parent, false);
        return new NormalViewHolder(singleItemView);
    }

    class NormalViewHolder extends RecyclerViewBaseAdapter<VM<Feedback>>.ViewHolder{

        private CircleImageView avatarIv;
        private RatingBar scoreRb;
        private TextView nameTv;
        private TextView dateTv;
        private TextView contentTv;
        private LoadableImageView flagIv;

        public NormalViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View convertView) {
            avatarIv = (CircleImageView) convertView.findViewById(R.id.item_feedback_avatar_iv);
            scoreRb = (RatingBar) convertView.findViewById(R.id.item_feedback_score_rb);
            nameTv = (TextView) convertView.findViewById(R.id.item_feedback_name_tv);
            dateTv = (TextView) convertView.findViewById(R.id.item_feedback_date_tv);
            contentTv = (TextView) convertView.findViewById(R.id.item_feedback_content_tv);
            flagIv = (LoadableImageView) convertView.findViewById(R.id.item_feedback_flag_iv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // getItem comes from the base adapter and may return null, which the check below
            // handles.
            VM<Feedback> vm = getItem(position);
            // A null wrapper or null feedback skips binding, and every view keeps what it showed
            // before.
            if(vm != null) {
                Feedback feedback = vm.getObj();
                if (feedback != null) {
                    // Setting the default and broken images before load means the stock avatar
                    // shows while the portrait loads and if it fails.
                    avatarIv.setDefaultImage(R.drawable.icon_feedback_avatar);
                    avatarIv.setBrokenImage(R.drawable.icon_feedback_avatar);
                    avatarIv.load(feedback.getSenderPortrait());
                    flagIv.load(feedback.getSenderRegCountryPic());
                    scoreRb.setRating(feedback.getEvaluateStar(0));
                    nameTv.setText(feedback.getSenderName());

                    String date = feedback.getFormatReviewModified();
                    // Both branches set visibility, because a recycled holder may have hidden the
                    // date view for an earlier item. A missing date hides the view rather than
                    // leaving another row's text in place.
                    if(date != null) {
                        dateTv.setText(date);
                        dateTv.setVisibility(View.VISIBLE);
                    }else {
                        dateTv.setVisibility(View.GONE);
                    }

                    // The comment text is set last and unconditionally, the same as the name and
                    // rating.
                    contentTv.setText(feedback.getReviewComment());
                }
            }
        }
    }
}
