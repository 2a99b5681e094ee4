/*
 * Renders recommended quick actions as a list of chips, using a dedicated row type for actions
 * whose type string equals the email-verify constant and a plain text chip for all others.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.im.sdk.pojo.ChatRecommendAction;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AdapterInputViewQuickAction extends RecyclerViewBaseAdapter<ChatRecommendAction>{
    public static final int TYPE_NORMAL = 0;
    public static final String ACTION_TYPE_EMAIL_VERIFY = "email_verify";
    /**
     * View type returned for the email-verify action; every type other than TYPE_NORMAL inflates
     * the email-verify layout.
     */
    public static final int TYPE_EMAIL_VERIFY = 1;

    public AdapterInputViewQuickAction(Context context) {
        super(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_NORMAL) {
            return new ActionViewHolder(getLayoutInflater().inflate(R.layout.item_input_view_quick_action, parent, false));
        } else {
            // Any non-zero view type lands here, so a new type would need its own branch to avoid
            // getting this layout.
            return new EmailVerifyActionViewHolder(getLayoutInflater().inflate(R.layout.item_input_view_quick_action_email_verify, parent, false));
        }

    }

    @Override
    public int getItemViewType(int position) {
        ChatRecommendAction action = getItem(position);

        // Comparing from the constant side means an action with a null type is treated as normal
        // instead of throwing.
        return ACTION_TYPE_EMAIL_VERIFY.equals(action.type)?TYPE_EMAIL_VERIFY:TYPE_NORMAL;
    }

    class ActionViewHolder extends ViewHolder {

        TextView tagViewDPL;

        public ActionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            tagViewDPL = (TextView) view.findViewById(R.id.id_tag_view_quick_action);

        }

        @Override
        public void bindViewHolderAction(int position) {
            ChatRecommendAction action = getItem(position);
            // Only the action's name is shown; the chip's click handling is left to the base
            // adapter.
            tagViewDPL.setText(action.name);
        }
    }

    class EmailVerifyActionViewHolder extends ViewHolder {

        LinearLayout mContent;

        public EmailVerifyActionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            mContent = (LinearLayout) view.findViewById(R.id.id_email_verify_quick_action);
        }

        /**
         * Nothing is bound because the email-verify row's content comes entirely from its layout.
         */
        @Override
        public void bindViewHolderAction(int position) {
        }
    }


}
