/*
 * Shows recommended quick actions as a list with three row layouts, picked from the action's type
 * string. Email-verify actions get a static row, auto-quote actions get a row with a fixed remote
 * image, and every other action gets a text row with an optional icon that logs an exposure event
 * when it binds. After the base adapter binds each row, an optional listener hears about the
 * position and action, whatever the row type.
 */
package com.alibaba.hermes.im.adapter;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.sdk.pojo.ChatRecommendAction;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AdapterInputViewQuickAction extends RecyclerViewBaseAdapter<ChatRecommendAction> {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; the two sets
     * must stay in step.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EMAIL_VERIFY = 1;
    public static final int TYPE_AUTO_QUOTE = 2;

    /**
     * Of these values, only ACTION_TYPE_EMAIL_VERIFY and ACTION_AUTO_QUOTE are used in this class,
     * both compared against action.type.
     */
    public static final String ACTION_TYPE_EMAIL_VERIFY = "email_verify";
    public static final String ACTION_ID_TT_VERIFY = "24";
    public static final String ACTION_GGS_COPILOT = "GgsCopilot";
    public static final String ACTION_AI_RECEPTION = "AIReception";
    public static final String ACTION_AUTO_QUOTE = "AutoQuote";
    public static final String ACTION_AI_POLISH = "AIPolish";
    public static final String ACTION_RATE_SUPPLIER = "RateSupplier";

    @Override
    public int getItemViewType(int position) {
        ChatRecommendAction action = getItem(position);
        // equals is called on the constant, so a null type does not throw and falls through to
        // TYPE_NORMAL.
        if (ACTION_TYPE_EMAIL_VERIFY.equals(action.type)) {
            return TYPE_EMAIL_VERIFY;
        } else if (ACTION_AUTO_QUOTE.equals(action.type)) {
            return TYPE_AUTO_QUOTE;
        }
        return TYPE_NORMAL;
    }

    public AdapterInputViewQuickAction(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base adapter binds first, then the listener is notified for every view type, and
        // only if one is set.
        super.onBindViewHolder(holder, position);
        ChatRecommendAction action = getItem(position);
        if (mOnItemBindListener != null) {
            mOnItemBindListener.onItemBind(position, action);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMAIL_VERIFY) {
            return new EmailVerifyActionViewHolder(getLayoutInflater().inflate(R.layout.item_input_view_quick_action_email_verify, parent, false));
        } else if (viewType == TYPE_AUTO_QUOTE) {
            return new AutoQuoteActionViewHolder(getLayoutInflater().inflate(R.layout.item_input_view_quick_action_auto_quote, parent, false));
        }
        return new ActionViewHolder(getLayoutInflater().inflate(R.layout.item_input_view_quick_action, parent, false));
    }

    public class EmailVerifyActionViewHolder extends RecyclerViewBaseAdapter<ChatRecommendAction>.ViewHolder {

        LinearLayout mContent;

        public EmailVerifyActionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void createViewHolderAction(View view) {
            mContent = view.findViewById(R.id.id_email_verify_quick_action);
        }

        /**
         * The email-verify row has no per-item data; its content comes entirely from the inflated
         * layout.
         */
        @Override
        public void bindViewHolderAction(int position) {

        }
    }

    public class AutoQuoteActionViewHolder extends RecyclerViewBaseAdapter<ChatRecommendAction>.ViewHolder {

        LoadableImageView mIvAutoQuote;

        public AutoQuoteActionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void createViewHolderAction(View view) {
            mIvAutoQuote = view.findViewById(R.id.id_tv_tag_view_quick_action);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // The same fixed image is loaded for every auto-quote row, whatever the action's
            // fields.
            String imageUrl = "https://gw.alicdn.com/imgextra/i4/O1CN019Qwq8v1orNWxv3dbB_!!6000000005278-2-tps-229-42.png";
            mIvAutoQuote.load(imageUrl);
        }
    }


    public class ActionViewHolder extends RecyclerViewBaseAdapter<ChatRecommendAction>.ViewHolder {

        TextView tagViewDPL;
        ImageView mIvTagView;

        public ActionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void createViewHolderAction(View view) {
            tagViewDPL = view.findViewById(R.id.id_tv_tag_view_quick_action);
            mIvTagView = view.findViewById(R.id.id_iv_tag_view_quick_action);
        }

        @Override
        public void bindViewHolderAction(int position) {
            ChatRecommendAction action = getItem(position);
            // The row's plain tag carries the action id, so code holding only the view can tell
            // which action it shows.
            itemView.setTag(action.actionId);
            tagViewDPL.setText(action.name);
            // A resource id of 0 or below means no icon; GONE, rather than INVISIBLE, lets the
            // text take the freed space.
            if (action.iconResId > 0) {
                mIvTagView.setImageResource(action.iconResId);
                mIvTagView.setVisibility(View.VISIBLE);
            } else {
                mIvTagView.setVisibility(View.GONE);
            }
            // Fires on each bind, so a row scrolled out and back in is reported again.
            BusinessTrackInterface.getInstance().onCustomEvent("Input_Quick_Action_Exposure", new TrackMap("actionId", action.actionId).addMap("actionName", action.name).addMap("actionType", action.type).addMap("position", position));
        }
    }

    public interface OnItemBindListener {
        void onItemBind(int position, ChatRecommendAction recommendAction);
    }

    /**
     * Null until setOnItemBindListener is called; onBindViewHolder checks for null before calling
     * it.
     */
    private OnItemBindListener mOnItemBindListener;

    public void setOnItemBindListener(OnItemBindListener listener) {
        mOnItemBindListener = listener;
    }
}
