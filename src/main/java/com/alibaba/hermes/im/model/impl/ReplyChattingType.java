package com.alibaba.hermes.im.model.impl;

import android.view.View;
import android.widget.TextView;

import com.alibaba.hermes.im.view.StructMessageView;

/**
 * The base of the view types of messages that quote another message. Every such view shows the
 * quoted part (in mContainerView, with the quoted sender's name) above the message's own content.
 */
public abstract class ReplyChattingType extends ContactChattingType {

    /**
     * The views every reply row has; subclasses add the views of the quoted content.
     */
    public static class Holder {

        public View mContainerView;

        public TextView mNameText;

        public View mLeftDivider;

        public View mBottomDivider;

        public StructMessageView mContent;
    }
}
