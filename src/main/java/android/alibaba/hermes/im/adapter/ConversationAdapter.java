/*
 * Renders the conversation list. Each row shows a title, avatar, time, subtitle, either a plain
 * content line or a file/icon preview, an unread badge or dot, mark and sign icons, a pin marker
 * and an optional product image. Text weight and colour follow the unread count, and mute turns
 * the numeric badge into a plain dot. Product images come from a host-supplied map keyed by target
 * login id, and each bind writes the URL it finds back onto the model. Every bind also attaches
 * exposure-tracking parameters to the row view. Setting the map or the subtitle flag rebinds the
 * whole list.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.im.model.ConversationModel;
import android.alibaba.hermes.im.sdk.pojo.ConvsContentWrapper;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.HashMap;

public class ConversationAdapter extends RecyclerViewBaseAdapter<ConversationModel> {

    /**
     * Resolved once in the constructor: COLOR_NORMAL colours rows with nothing unread, and
     * COLOR_BOLD colours rows with unread messages.
     */
    private final int COLOR_NORMAL;
    private final int COLOR_BOLD;
    /**
     * Maximum avatar width and height in pixels, converted from 40 dp by DensityUtil.
     */
    private final int AVATAR_IMG_MAX;

    private Context mContext;
    /**
     * Boxed so that null means not yet computed. It is filled on first use and then reused for the
     * adapter's lifetime.
     */
    private Long mBaseTimeInMillis;
    /**
     * Maps a target login id to a product image URL. While it is null or empty, no row shows a
     * product image.
     */
    private HashMap<String, String> mProductRelations;
    /**
     * Whether a row shows its subtitle line (the company); shown unless the host turns it off.
     */
    private boolean mShowCompany = true;

    /**
     * Tracking block name, also used as the prefix of each row's tracking id.
     */
    public static final String TRACK_SHOW_BLOCK = "2020MC_Conversation_Show";

    public ConversationAdapter(Context context) {
        super(context);
        mContext = context;
        // Resources are read once here, not on every bind.
        COLOR_NORMAL = mContext.getResources().getColor(R.color.color_value_9);
        COLOR_BOLD = mContext.getResources().getColor(R.color.color_value_3);
        AVATAR_IMG_MAX = DensityUtil.dip2px(mContext, 40);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationViewHolder(getLayoutInflater().inflate(R.layout.item_hermes_conversation, parent, false));
    }

    /**
     * Stores the map by reference and rebinds every row, since any row's product image may change.
     */
    public void setProductRelations(HashMap<String, String> mProductRelations) {
        this.mProductRelations = mProductRelations;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, because the subtitle visibility is applied during binding.
     */
    public void setShowCompany(boolean showCompany) {
        mShowCompany = showCompany;
        notifyDataSetChanged();
    }

    /**
     * Zero while no map has been set.
     */
    public int getProductRelationsCount() {
        if (mProductRelations != null) {
            return mProductRelations.size();
        } else {
            return 0;
        }
    }

    /**
     * Every row's time is formatted against this one reference point from
     * TimeUtil.getToday24ClockTimeInMillis. It stays fixed once computed.
     */
    private long getBaseTimeInMillis() {
        if (mBaseTimeInMillis == null) {
            mBaseTimeInMillis = TimeUtil.getToday24ClockTimeInMillis();
        }
        return mBaseTimeInMillis;
    }

    /**
     * Caches the row's views once. Each bind of a non-null model then sets both the content and
     * the visibility of every part it controls, so a recycled row shows only the new conversation.
     */
    private class ConversationViewHolder extends ViewHolder {

        private CircleImageView mAvatar;
        private TextView mMessageTitle;
        private TextView mCompany;
        private TextView mMessageTime;
        private TextView mMessageContent;
        private TextView mUnreadNumber;
        private ImageView mMarkStatusIcon;
        private ImageView mSpecDot;
        private ImageView mTribeSign;
        private ImageView mPin;
        private LoadableImageView mProductImage;

        // file meta if has
        private View mFileLayout;
        private ImageView mFileReadStatus;
        private LoadableImageView mFileIcon;
        private TextView mFileName;

        ConversationViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            mAvatar = (CircleImageView) view.findViewById(R.id.id_icon_item_message_box);
            mMessageTitle = (TextView) view.findViewById(R.id.id_title_item_message_box);
            mCompany = (TextView) view.findViewById(R.id.id_company_item_message_box);
            mMessageTime = (TextView) view.findViewById(R.id.id_time_item_message_box);
            mMessageContent = (TextView) view.findViewById(R.id.id_content_item_message_box);
            mUnreadNumber = (TextView) view.findViewById(R.id.id_unread_number_message_box);
            mMarkStatusIcon = (ImageView) view.findViewById(R.id.id_tribe_status_item_message_box);
            mSpecDot = (ImageView) view.findViewById(R.id.id_message_box_spec_dot);
            mTribeSign = (ImageView) view.findViewById(R.id.id_tribe_sign);
            mPin = (ImageView) view.findViewById(R.id.id_pin_triangle);
            mProductImage = (LoadableImageView) view.findViewById(R.id.id_conversation_product_group_image);
            mFileLayout = view.findViewById(R.id.id_hermes_item_file);
            mFileReadStatus = (ImageView) view.findViewById(R.id.id_convs_item_file_read);
            mFileIcon = (LoadableImageView) view.findViewById(R.id.id_hermes_item_file_icon);
            mFileName = (TextView) view.findViewById(R.id.id_hermes_item_file_text);

            // The avatar gets AVATAR_IMG_MAX as its forced maximum width and height, with an inner
            // border enabled, when the layout contains it.
            if (mAvatar != null) {
                mAvatar.forceUseMaxRequiredDimension();
                mAvatar.setMaxRequiredWidth(AVATAR_IMG_MAX);
                mAvatar.setMaxRequiredHeight(AVATAR_IMG_MAX);
                mAvatar.setNeedBorderInside(true);
            }
        }

        @Override
        public void bindViewHolderAction(int position) {
            ConversationModel model = getItem(position);
            // A null model leaves the row's views as they were.
            if (model == null) {
                return;
            }

            //Pin实现
            if (model.isTop()) {
                mPin.setVisibility(View.VISIBLE);
                mPin.setImageResource(R.drawable.ic_pin_triangle);
            } else {
                mPin.setVisibility(View.GONE);
            }

            // title
            String conversationTitle = model.getConversationTitle();
            // A null or empty title is cleared explicitly, and the letter-avatar fallback below
            // reads this title text.
            if (!TextUtils.isEmpty(conversationTitle)) {
                mMessageTitle.setText(conversationTitle);
            } else {
                mMessageTitle.setText("");
            }

            // avatar
            String conversationIconUrl = model.getConversationIconUrl();
            // Avatar precedence is a remote URL first, then a positive default drawable resource,
            // then a letter avatar. The draw letter is cleared in the two image cases.
            if (!TextUtils.isEmpty(conversationIconUrl)) {
                mAvatar.setDrawLetter(null);
                mAvatar.load(conversationIconUrl);
            } else if (model.getConversationDefaultIconRes() > 0) {
                mAvatar.setDrawLetter(null);
                mAvatar.load(model.getConversationDefaultIconRes());
            } else {
                // Builds the letter avatar from the title text set above, so the title must be
                // bound before the avatar.
                mAvatar.loadAvatar(null, mMessageTitle.getText().toString());
            }

            // time
            long conversationTime = model.getConversationTime();
            // A time of zero or less means no time and shows empty text.
            if (conversationTime > 0) {
                // The time is formatted relative to the shared base time, not the current moment.
                mMessageTime.setText(TimeUtil.convertSystemListFormat(mContext, conversationTime, getBaseTimeInMillis()));
            } else {
                mMessageTime.setText("");
            }

            // subTitle
            String subTitle = model.getConversationSubtitle();
            mCompany.setText(subTitle);
            // The subtitle text is always set; mShowCompany decides only whether it is visible.
            mCompany.setVisibility(mShowCompany ? View.VISIBLE : View.GONE);

            // content, file layout
            ConvsContentWrapper wrapper = model.getContentWrapper();
            // Any non-null showText, even an empty one, switches the row to the file/icon layout
            // and hides the plain content line.
            if (wrapper != null && wrapper.showText != null) {
                mFileLayout.setVisibility(View.VISIBLE);
                mMessageContent.setVisibility(View.GONE);
                // A positive drawable resource takes precedence over the icon URL.
                if (wrapper.showIconRes > 0) {
                    mFileIcon.setImageResource(wrapper.showIconRes);
                } else {
                    mFileIcon.placeholderSmall().load(wrapper.showIcon);
                }
                mFileName.setText(wrapper.showText);
                // The read/send status icon appears only in this layout, because it sits inside
                // the file layout.
                mFileReadStatus.setImageResource(model.getReadSendStatusIconRes());
            } else {
                mFileLayout.setVisibility(View.GONE);
                mMessageContent.setVisibility(View.VISIBLE);
                mMessageContent.setText(model.getConversationContent());
            }

            boolean isMute = model.isMute();
            int unreadNumber = model.getConversationUnreadNumber();
            // With a count of zero or below there is no badge or dot, and the text uses normal
            // weight and colour. The title is the exception: the model can force it to bold.
            if (unreadNumber <= 0) {
                mUnreadNumber.setVisibility(View.GONE);
                mSpecDot.setVisibility(View.GONE);

                if (model.isForceConversationTitleToBeBold()) {
                    mMessageTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                } else {
                    mMessageTitle.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                }

                // 普通字体
                mCompany.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                mMessageContent.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                mMessageTime.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                mCompany.setTextColor(COLOR_NORMAL);
                mMessageContent.setTextColor(COLOR_NORMAL);
                mMessageTime.setTextColor(COLOR_NORMAL);
            } else {
                // A muted conversation with unread messages shows a dot instead of the count.
                if (isMute) {
                    // 免打扰：只显示未读点
                    mUnreadNumber.setVisibility(View.GONE);
                    mSpecDot.setVisibility(View.VISIBLE);
                    mSpecDot.setImageResource(R.drawable.ic_unread_dot);
                } else {
                    // 未读数
                    mUnreadNumber.setVisibility(View.VISIBLE);
                    mSpecDot.setVisibility(View.GONE);
                    String unreadStr = String.valueOf(unreadNumber);
                    // The count is capped as text and the background follows its width. For
                    // example, 150 shows "99+" and 42 shows "42", both on the two-digit
                    // background, while 7 shows "7" on the single-digit dot.
                    if (unreadNumber > 99) {
                        unreadStr = "99+";
                    }
                    if (unreadNumber > 9) {
                        mUnreadNumber.setBackgroundResource(R.drawable.bg_msg_unread_dual);
                    } else {
                        mUnreadNumber.setBackgroundResource(R.drawable.bg_list_item_unread_num_dot);
                    }
                    mUnreadNumber.setText(unreadStr);
                }

                // 加粗字体
                mMessageTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                mCompany.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                mMessageContent.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                mMessageTime.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                mCompany.setTextColor(COLOR_BOLD);
                mMessageContent.setTextColor(COLOR_BOLD);
                mMessageTime.setTextColor(COLOR_BOLD);
            }

            // mark icon
            int conversationMarkIconRes = model.getConversationMarkIconRes(isMute);
            if (conversationMarkIconRes > 0) {
                mMarkStatusIcon.setVisibility(View.VISIBLE);
                mMarkStatusIcon.setImageResource(conversationMarkIconRes);
            } else {
                mMarkStatusIcon.setVisibility(View.GONE);
            }

            // sign icon
            int conversationSignIconRes = model.getConversationSignIconRes();
            // Same rule as the mark icon: a positive resource shows it, otherwise it is hidden.
            if (conversationSignIconRes > 0) {
                mTribeSign.setVisibility(View.VISIBLE);
                mTribeSign.setImageResource(conversationSignIconRes);
            } else {
                mTribeSign.setVisibility(View.GONE);
            }

            String right_image_url = null;
            String targetLoginId = model.getTargetLoginId();
            // The lookup runs only with a non-empty map and a non-null target id; an id missing
            // from the map yields null.
            if (mProductRelations != null && !mProductRelations.isEmpty() && (targetLoginId != null)) {
                right_image_url = mProductRelations.get(targetLoginId);
            }

            // The URL found, or null, is written to the model on every bind, so the model holds
            // the result of its latest bind.
            model.setRightImageUrl(right_image_url);
            // Only null hides the product image; any non-null string, even an empty one, shows the
            // view and loads it.
            if (right_image_url == null) {
                mProductImage.setVisibility(View.GONE);
            } else {
                mProductImage.setVisibility(View.VISIBLE);
                mProductImage.placeholderSmall().load(right_image_url);
            }

            // track
            StringBuilder trackIDBuilder = new StringBuilder(TRACK_SHOW_BLOCK);
            // For example, position 3 and conversation id "abc" give the tracking id
            // "2020MC_Conversation_Show_3_abc".
            trackIDBuilder.append("_").append(position).append("_").append(model.getId());
            // The model's bizType fills the third segment of the spm value.
            String spm = "a271p.8147076." + model.bizType() + ".0";
            // The mute and product-image flags are sent as 1 or 0.
            TrackMap trackMap = new TrackMap("conversationId", model.getId())
                    .addMap("selfId", model.getSelfLoginId())
                    .addMap("targetId", targetLoginId)
                    .addMap("ifMute", isMute ? 1 : 0)
                    .addMap("unreadNum", unreadNumber)
                    .addMap("conversationTime", conversationTime)
                    .addMap("locationNum", position)
                    .addMap("bizType", model.bizType())
                    .addMap("spm", spm)
                    .addMap("hasPic", (right_image_url != null) ? 1 : 0);
            // The parameters are attached to the row view itself, so a recycled row carries the
            // data of its latest bind.
            BusinessTrackInterface.getInstance().setViewParam(itemView, TRACK_SHOW_BLOCK, trackIDBuilder.toString(), trackMap);
        }
    }
}
