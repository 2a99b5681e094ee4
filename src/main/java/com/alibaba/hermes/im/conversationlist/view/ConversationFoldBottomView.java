/*
 * Draws the footer row of a foldable conversation group, made of a title and an arrow that reflect
 * whether the group is expanded. updateStatus stores the group model and redraws the title and
 * arrow. needExpand reads the expanded flag back from that stored model. The view also holds a
 * collapse position that the caller writes with updateCollapsePosition and reads with
 * getCollapsePosition; updateStatus resets it to -1 whenever the group is shown collapsed.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.conversationlist.model.ConversationListGroupModel;
import com.alibaba.icbu.app.seller.R;

/**
 * 会话列表收纳会话组
 */

public class ConversationFoldBottomView extends LinearLayout {

    private ConversationListGroupModel mGroupModel;
    TextView foldTitle ;
    ImageView foldArrow;
    /**
     * -1 means no position is recorded.
     */
    private int mCurrentCollapsePosition = -1;
    private Context mContext;

    public ConversationFoldBottomView(Context context) {
        this(context, null);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.item_conversation_list_seller_fold_bottom, this, true);
        foldTitle = findViewById(R.id.bottom_item_fold_group_title);
        foldArrow = findViewById(R.id.bottom_item_fold_group_arrow);
    }

    /**
     * Returns false until updateStatus has supplied a non-null model. After that it follows the
     * model's own expanded flag, not the isExpand value last passed to updateStatus.
     */
    public boolean needExpand() {
        if (mGroupModel == null) {
            return false;
        }
        return mGroupModel.isExpanded();
    }

    public void updateStatus(boolean isExpand, int groupSize, ConversationListGroupModel groupModel) {
        mGroupModel = groupModel;
        // The expanded title has no count. The collapsed title puts the group size into {{1}},
        // capped as text: 7 gives "7", 20 gives "20", and 21 gives "20+".
        String titleContent = isExpand ? mContext.getString(R.string.im_cl_expand_top_conversation) :
                mContext.getString(R.string.im_cl_fold_top_conversation).replace("{{1}}",
                        (groupSize > 20 ? "20+" : groupSize) + "");
        foldTitle.setText(titleContent);
        foldArrow.setImageResource(isExpand ? R.drawable.ic_hermes_fold_arrow_up : R.drawable.ic_hermes_fold_arrow_down);
        if (!isExpand) {
            mCurrentCollapsePosition = -1;
        }
    }

    public ConversationFoldBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationFoldBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here, so mContext is set and the child views exist before
     * any update call.
     */
    public ConversationFoldBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initViews(context);
    }

    public int getCollapsePosition() {
        return mCurrentCollapsePosition;
    }

    public ConversationListGroupModel getGroupModel() {
        return mGroupModel;
    }

    public void updateCollapsePosition(int position) {
        mCurrentCollapsePosition = position;
    }
}
