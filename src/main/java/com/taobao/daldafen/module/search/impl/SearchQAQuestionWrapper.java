/*
 * Renders a question result in the Q&A search list and handles taps on it. buildView inflates the
 * row layout once and caches its child views in fields. bindData then fills those cached views
 * from a QAQuestion, highlighting the inherited search keyword in the title and content and
 * showing or hiding the fee, count and answerer sections based on their values. onClick reads the
 * same inherited mData, so it relies on bindData having run for the row. It sends the tap either
 * to the answerer's profile or to the question, then logs a click event whose page name depends on
 * the hosting activity.
 */
package com.taobao.daldafen.module.search.impl;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.search.SearchActivity;
import com.taobao.daldafen.module.search.domain.QAQuestion;
import com.taobao.daldafen.module.search.view.SearchDetailActivity;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.cell.CeIconFontTextView;
import com.taobao.qianniu.module.search.impl.AbsSerchItemWrapper;

public class SearchQAQuestionWrapper extends AbsSerchItemWrapper {
    /**
     * Fee badge container; bindData swaps its background between an orange style for paid
     * questions and a green one for free ones.
     */
    private View layoutFee;
    /**
     * Separator shown only together with the answerer's rank tag, so it never appears beside an
     * empty tag slot.
     */
    private View viewDivider;
    private CeIconFontTextView tvFee;
    private AppCompatTextView tvViewCount;
    private AppCompatTextView tvAnswerCount;
    private AppCompatTextView tvTitle;
    private AppCompatTextView tvContent;

    private AppCompatTextView tvUserName;
    private AppCompatTextView tvUserDes;

    /**
     * Answerer row, registered as its own click target so onClick can tell a profile tap from a
     * tap on the rest of the item.
     */
    private View layoutUser;
    private CeHeadImageView ivUserAvatar;
    private ImageView ivUserTag;

    static {
        ReportUtil.by(-1604387625);
    }

    public SearchQAQuestionWrapper(Context context) {
        super(context);
    }

    @Override
    public View buildView(ViewGroup parent) {
        // Inflated with attachToRoot false so the caller, not this call, adds the view to parent;
        // the lookups below cache each child once for later binds.
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.item_search_qa_question, parent, false);

        layoutFee = convertView.findViewById(R.id.layout_fee);
        tvFee = (CeIconFontTextView) convertView.findViewById(R.id.tv_fee);
        tvViewCount = (AppCompatTextView) convertView.findViewById(R.id.tv_view_count);
        tvAnswerCount = (AppCompatTextView) convertView.findViewById(R.id.tv_answer_count);
        tvTitle = (AppCompatTextView) convertView.findViewById(R.id.tv_title);
        tvContent = (AppCompatTextView) convertView.findViewById(R.id.tv_content);

        layoutUser = convertView.findViewById(R.id.layout_user);
        tvUserName = (AppCompatTextView) convertView.findViewById(R.id.tv_user_name);
        tvUserDes = (AppCompatTextView) convertView.findViewById(R.id.tv_user_des);
        ivUserAvatar = (CeHeadImageView) convertView.findViewById(R.id.iv_user_avatar);
        ivUserTag = (ImageView) convertView.findViewById(R.id.iv_user_tag);

        viewDivider = convertView.findViewById(R.id.view_divider);

        // Both listeners point at this wrapper, so onClick tells them apart by view id.
        convertView.setOnClickListener(this);
        layoutUser.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void bindData(int groupPosition, int childPosition, Object itemData, boolean lastItemWrapper) {
        super.bindData(groupPosition, childPosition, itemData, lastItemWrapper);
        if (mData != null && mData instanceof QAQuestion) {
            QAQuestion data = (QAQuestion) mData;

            // A positive fee shows the yuan icon, a space and the amount on orange, e.g. fee 5
            // gives the icon followed by " 5"; zero or below shows the localized free label on
            // green instead.
            if (data.getFee() > 0) {
                layoutFee.setBackgroundResource(R.drawable.search_qa_fee_bg_orange);
                tvFee.setText(mContext.getString(R.string.ic_chinese_yuan)+" "+data.getFee());
            } else {
                layoutFee.setBackgroundResource(R.drawable.search_qa_fee_bg_green);
                tvFee.setText(mContext.getString(R.string.ic_chinese_yuan)+" "+mContext.getString(R.string.workbench_plugin_center_free));
            }

            // Counts of zero or less hide their labels rather than show 0; a count of 3 is
            // formatted into the matching count string resource, and the answer count below
            // follows the same rule.
            if (data.getOnlookerCount() > 0) {
                Utils.setVisibilitySafe(tvViewCount, true);
                tvViewCount.setText(mContext.getString(R.string.search_qa_view_count, data.getOnlookerCount()));
            } else {
                Utils.setVisibilitySafe(tvViewCount, false);
            }

            if (data.getAnswerCount() > 0) {
                Utils.setVisibilitySafe(tvAnswerCount, true);
                tvAnswerCount.setText(mContext.getString(R.string.search_qa_answer_count, data.getAnswerCount()));
            } else {
                Utils.setVisibilitySafe(tvAnswerCount, false);
            }

            // Title and content go through the inherited highlighter with the callback's current
            // keyword, so mCallback must be set before binding.
            setTextWithColorSpan(data.getTitle(), mCallback.getKeyWord(), tvTitle, colorSpan);
            setTextWithColorSpan(data.getContent(), mCallback.getKeyWord(), tvContent, colorSpan);

            // Without an answerer the whole user row is hidden and none of its child views are
            // updated.
            if (data.getAnswerer() != null) {
                Utils.setVisibilitySafe(layoutUser, true);
                ImageLoaderUtils.displayImage(data.getAnswerer().getLogo(), ivUserAvatar);
                // An empty rank logo hides both the tag image and its divider; otherwise both are
                // shown and the logo is loaded into the tag.
                if (StringUtils.isEmpty(data.getAnswerer().getRankLogo())) {
                    Utils.setVisibilitySafe(viewDivider, false);
                    Utils.setVisibilitySafe(ivUserTag, false);
                } else {
                    Utils.setVisibilitySafe(viewDivider, true);
                    Utils.setVisibilitySafe(ivUserTag, true);
                    ImageLoaderUtils.displayImage(data.getAnswerer().getRankLogo(), ivUserTag);

                }
                tvUserName.setText(data.getAnswerer().getNick());
                tvUserDes.setText(data.getAnswerer().getTitle());
            } else {
                Utils.setVisibilitySafe(layoutUser, false);
            }

        }

        super.bindData(groupPosition, childPosition, itemData, lastItemWrapper);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (mData != null && mData instanceof QAQuestion) {
            QAQuestion question = (QAQuestion) mData;
            // Only a tap on the user row while an answerer is present opens the answerer's
            // profile; every other tap opens the question using the asker's user id and the
            // question id.
            if(view.getId()==R.id.layout_user && question.getAnswerer()!=null){
                SearchQAActions.openUserPage(question.getAnswerer().getUserId());
                trackClick("btn-profile");

            }else {
                SearchQAActions.openQuestion(question.getUserId(),question.getId());
                trackClick("btn-quetion");
            }
        }
    }

    /**
     * Chooses the tracking page from the hosting activity type; SearchDetailActivity is checked
     * first, and any other context records nothing.
     */
    private void trackClick(String controlName) {
        if(mContext instanceof SearchDetailActivity){
            QnTrackUtil.ctrlClickWithParam("Page_QASearch_default", "Page_QASearch_default",controlName, null);
        }else if(mContext instanceof SearchActivity){
            QnTrackUtil.ctrlClickWithParam("Page_QASearch_result", "Page_QASearch_result",controlName, null);
        }
    }
}
