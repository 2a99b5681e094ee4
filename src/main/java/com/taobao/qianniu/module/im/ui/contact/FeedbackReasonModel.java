package com.taobao.qianniu.module.im.ui.contact;

/**
 * One reason offered in the feedback dialog: its label, whether the user ticked it, and the type
 * sent with the feedback.
 */
public class FeedbackReasonModel {
    private String content;
    private boolean checked;
    private String type;

    public FeedbackReasonModel(String content, boolean checked, String type) {
        this.content = content;
        this.checked = checked;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getType() {
        return type;
    }
}
