package com.alibaba.mobileim.fundamental.widget;

public class TbInnerIconFontView {
    private int mVisibility;

    public void setVisibility(int arg0) { mVisibility = arg0; }

    public interface ITbInnerIconFontView {
        void initResId(int arg0, int arg1);
        boolean isChecked();
        void setChecked(boolean arg0);
        void setImageBitmap(android.graphics.Bitmap arg0);
        void setImageResource(int arg0);
        void setImageUrl(String arg0);
        void setText(int arg0);
    }
}
