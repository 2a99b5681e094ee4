// Stand-in for the OpenIM (mobileim) SDK: ClipboardEditText, written from what the program's callers use.
package com.alibaba.mobileim.ui.common.clipboard;

/**
 * Both paste-listener fields and the chatting reply bar are stored, but only the smiley listener
 * is ever read.
 */
public class ClipboardEditText extends android.widget.EditText {
    private Object mChattingReplyBar;
    private Object mOnPasteListener;
    private Object mOnPasteSmilyListener;

    public ClipboardEditText(android.content.Context arg0) { super(arg0); }
    public ClipboardEditText(android.content.Context arg0, android.util.AttributeSet arg1) { super(arg0, arg1); }
    public ClipboardEditText(android.content.Context arg0, android.util.AttributeSet arg1, int arg2) { super(arg0, arg1, arg2); }
    public ClipboardEditText(android.content.Context arg0, android.util.AttributeSet arg1, int arg2, int arg3) { super(arg0, arg1, arg2, arg3); }
    /**
     * Always null in this stub, and setRightDrawable ignores both its arguments, so no right
     * drawable is ever shown or clicked.
     */
    public android.graphics.drawable.Drawable getRightDrawable() { return null; }
    public void setChattingReplyBar(Object arg0) { mChattingReplyBar = arg0; }
    public void setOnPasteListener(Object arg0) { mOnPasteListener = arg0; }
    public void setOnPasteSmilyListener(Object arg0) { mOnPasteSmilyListener = arg0; }
    /** A paste goes to the OnPasteSmilyListener when one is set; otherwise the plain paste runs. */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste && mOnPasteSmilyListener instanceof OnPasteSmilyListener) {
            ((OnPasteSmilyListener) mOnPasteSmilyListener).onPaste(this);
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
    public void setRightDrawable(android.graphics.drawable.Drawable arg0, com.alibaba.mobileim.ui.common.clipboard.OnEditTextDrawableClickListener arg1) {}
}
