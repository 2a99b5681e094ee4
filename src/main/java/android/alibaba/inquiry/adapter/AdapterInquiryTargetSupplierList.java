package android.alibaba.inquiry.adapter;

import android.alibaba.inquiry.R;
import android.alibaba.inquirybase.pojo.FeedbackMessageForm;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.HashSet;

/**
 * The suppliers an inquiry goes to, one row per feedback form (the product's picture and
 * subject). A row whose position is in the section set starts a new company and shows its name
 * above it.
 */
public class AdapterInquiryTargetSupplierList extends RecyclerViewBaseAdapter<FeedbackMessageForm> {

    private HashSet<Integer> mCompanySectionIndex = new HashSet<>();

    public AdapterInquiryTargetSupplierList(Context context) {
        super(context);
    }

    public void setHashSetCompanySectionIndex(HashSet<Integer> sectionIndex) {
        mCompanySectionIndex = sectionIndex == null ? new HashSet<Integer>() : sectionIndex;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TargetSupplierViewHolder(getLayoutInflater().inflate(R.layout.item_inquiry_target_supplier, parent, false));
    }

    public class TargetSupplierViewHolder extends ViewHolder {
        private TextView mSectionTv;
        private LoadableImageView mThumbIv;
        private TextView mSubjectTv;

        public TargetSupplierViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mSectionTv = (TextView) itemView.findViewById(R.id.tv_section_target_supplier);
            mThumbIv = (LoadableImageView) itemView.findViewById(R.id.iv_thumb_target_supplier);
            mSubjectTv = (TextView) itemView.findViewById(R.id.tv_subject_target_supplier);
        }

        @Override
        public void bindViewHolderAction(int position) {
            FeedbackMessageForm form = getItem(position);
            if (form == null) {
                return;
            }
            ProductInfo productInfo = form.getProductInfo();
            String companyName = productInfo != null && productInfo.company != null
                    ? productInfo.company.getCompanyName() : null;
            if (mCompanySectionIndex.contains(position) && !TextUtils.isEmpty(companyName)) {
                mSectionTv.setVisibility(View.VISIBLE);
                mSectionTv.setText(companyName);
            } else {
                mSectionTv.setVisibility(View.GONE);
            }
            String subject = !TextUtils.isEmpty(form.subject) ? form.subject
                    : productInfo != null ? productInfo.subject : null;
            mSubjectTv.setText(subject == null ? "" : subject);
            String image = productInfo != null ? productInfo.summImagePath : null;
            if (!TextUtils.isEmpty(image)) {
                mThumbIv.setVisibility(View.VISIBLE);
                mThumbIv.load(image);
            } else {
                mThumbIv.setVisibility(View.GONE);
            }
        }
    }
}
