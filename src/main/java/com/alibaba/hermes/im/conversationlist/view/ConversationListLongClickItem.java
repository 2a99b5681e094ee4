/*
 * A tappable icon-and-label row for the conversation-list long-press panel, filled from two
 * resource ids. Each constructor reads the ids from XML attributes in init, then initView inflates
 * the layout, binds the two child views and applies the ids. The setters can swap either id later
 * because the child views exist once construction ends. Zero stands for no resource, so a missing
 * attribute leaves the layout's own icon or text in place.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;

/**
 * 会话列表长按操作面板中的项（图标 + 文字）
 */

public class ConversationListLongClickItem extends LinearLayout {
    private TextView tvName;
    private int textId;
    private int imageId;
    private ImageView ivSrc;

    public ConversationListLongClickItem(Context context){
        super(context);
        init(context, null);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // With attrs null, as from the one-argument constructor, no attribute is found, so both
        // ids fall back to 0 and nothing is applied.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ConversationListLongClickItem, 0, 0);
        imageId = attributes.getResourceId(R.styleable.ConversationListLongClickItem_itemDrawableId, 0);
        textId = attributes.getResourceId(R.styleable.ConversationListLongClickItem_itemStringId, 0);
        // The pooled array can't be read after recycle, so this must follow the two reads.
        attributes.recycle();
        initView(context);
    }

    public ConversationListLongClickItem(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }

    public ConversationListLongClickItem(Context context,
                                         @Nullable AttributeSet attrs,
                                         int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ConversationListLongClickItem(Context context,
                                         AttributeSet attrs,
                                         int defStyleAttr,
                                         int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }



    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.conversation_list_op_icon,
                this, true);
        ivSrc = findViewById(R.id.conversation_op_icon);
        tvName = findViewById(R.id.conversation_op_text);

        if (imageId > 0) {
            ivSrc.setImageResource(imageId);
        }

        if (textId > 0) {
            tvName.setText(textId);
        }
        // Runs after inflation, so the ripple is the background of this row and is drawn behind
        // the inflated icon and text.
        setRippleBackground();
    }

    private void setRippleBackground() {
        try {
            Resources.Theme theme = getContext().getTheme();

            int[] attrsArray = {
                    android.R.attr.selectableItemBackground
            };
            // Resolves the theme's selectableItemBackground to a drawable id, which gives the row
            // the platform press feedback; if the theme has no value, the id is 0 and
            // setBackgroundResource(0) removes the background.
            TypedArray typedArray = theme.obtainStyledAttributes(attrsArray);
            int backgroundId = typedArray.getResourceId(0, 0);
            setBackgroundResource(backgroundId);
            typedArray.recycle();
        } catch (Throwable throwable) {
            // do nothing
        }
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
        if (imageId > 0) {
            ivSrc.setImageResource(imageId);
        }
    }

    public void setTextId(int textId) {
        this.textId = textId;
        if (textId > 0) {
            tvName.setText(textId);
        }
    }
}
