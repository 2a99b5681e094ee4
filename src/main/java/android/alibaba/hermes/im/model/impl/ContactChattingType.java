/*
 * Base type for chat rows that show a sender avatar beside a content view. newItemView inflates
 * the shared row layout, fills a ContactsChattingItemViewHolder and gets the content view from the
 * subclass through onCreateView. It styles and sizes that view, adds it to the container and tags
 * the root with the holder. Subclasses must supply onCreateView and may override getMaxWidth, and
 * a positive width is applied only on tablets. The avatar outline size and the 1 dp elevation are
 * pixel values computed once, when the class loads.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.im.common.view.RobotLoadingView;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;

/**
 * 聊天内容的特定样式。
 */
public abstract class ContactChattingType extends AbstractChattingType {

    public static class ContactsChattingItemViewHolder {
        public CircleImageView avatar;
        public LinearLayout mViewContainer;
        public View view;
        public ImageView sendFailed;
        public View progressBar;
        public ImageView mUnreadImg;
        public RobotLoadingView robotLoadingView;
        public TextView senderName;
        public TextView time;
    }

    @Override
    public View newItemView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.item_hermes_chatting, parent, false);
        ContactsChattingItemViewHolder holder = new ContactsChattingItemViewHolder();

        holder.avatar = (CircleImageView) rootView
                .findViewById(R.id.id_avator_item_hermes_chatting);
        // The avatar gets a white letter background and is clipped to the shared 36 dp circular
        // outline.
        holder.avatar.setDrawLetterBackGroundColor(Color.WHITE);
        holder.avatar.setOutlineProvider(OutlineProviderHolder.instance);
        holder.avatar.setClipToOutline(true);
        holder.mViewContainer = (LinearLayout) rootView
                .findViewById(R.id.id_view_container_item_hermes_chatting);
        holder.robotLoadingView = (RobotLoadingView) rootView.findViewById(R.id.id_rbt_loading_item_hermes_chatting);
        // rootView is passed as the parent for inflation only. The returned view is added to
        // mViewContainer further down.
        holder.view = onCreateView(context, inflater, rootView);
        holder.view.setElevation(DP_1);
        // The default of -1 fails the positive check, so widths are applied only on tablets for
        // subclasses that override getMaxWidth.
        if(ScreenSizeUtil.isPad() && getMaxWidth(context) > 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.view.getLayoutParams();
            params.width = getMaxWidth(context);
        }
        // Gives every content view the same fixed id, replacing any id from the subclass layout.
        holder.view.setId(R.id.id_contact_content_hermes_chatting_item);
        holder.sendFailed = (ImageView) rootView
                .findViewById(R.id.id_flag_item_hermes_chatting);
        holder.progressBar = rootView
                .findViewById(R.id.id_progress_item_hermes_chatting);
        holder.mUnreadImg = (ImageView) rootView
                .findViewById(R.id.id_unread_img_item_hermes_chatting);
        holder.senderName = (TextView) rootView.findViewById(R.id.id_sender_name_item_hermes_chatting);
        holder.time = (TextView) rootView.findViewById(R.id.time);

        // Added after its width is set, so the container lays it out with the adjusted size.
        holder.mViewContainer.addView(holder.view);
        rootView.setTag(holder);
        return rootView;
    }

    /**
     * -1 means no maximum. Overrides return a width in pixels.
     */
    public int getMaxWidth(Context context) {
        return -1;
    }

    protected abstract View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent);

    /**
     * 36 dp and 1 dp in pixels, computed from the SourcingBase application context when the class
     * loads. That context must exist before the first chat row is built.
     */
    private final static int OVAL = DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 36f);
    private final static int DP_1 = DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 1f);

    /**
     * A nested holder class creates one shared provider the first time it is used. Every avatar
     * gets the same 36 dp circle at the origin, whatever the view's actual size.
     */
    private static final class OutlineProviderHolder {
        private static ViewOutlineProvider instance = new ViewOutlineProvider() {
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, OVAL, OVAL);
            }
        };
    }
}
