// Stand-in for the OpenIM (mobileim) SDK: ChattingRecordBar, written from what the program's callers use.
// It holds the reply bar's record button and shows or hides it; no audio is recorded.
package com.alibaba.mobileim.ui.chat.widget;

import com.alibaba.mobileim.fundamental.widget.RecordButton;

public class ChattingRecordBar {
    private final RecordButton mRecordButton;

    public ChattingRecordBar(Object userContext, Object fragment, RecordButton recordButton, android.view.ViewStub recordDialogStub,
                             com.alibaba.mobileim.ui.chat.widget.IChattingReply reply, RecordButton.CustomDraw customDraw) {
        mRecordButton = recordButton;
        if (mRecordButton != null) {
            mRecordButton.setCustomDraw(customDraw);
        }
    }

    public RecordButton getRecordButton() { return mRecordButton; }

    public void recycle() {
        if (mRecordButton != null) {
            mRecordButton.setCustomDraw(null);
        }
    }

    public void setVisibility(int visibility) {
        if (mRecordButton != null) {
            mRecordButton.setVisibility(visibility);
        }
    }
}
