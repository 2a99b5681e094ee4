package com.alibaba.mobileim.fundamental.widget;

public class TbInnerIconFontView {
    private int mVisibility;

    public void setVisibility(int arg0) { mVisibility = arg0; }

    public static class ITbInnerIconFontView {
        private boolean mChecked;
        private android.graphics.Bitmap mImageBitmap;
        private int mImageResource;
        private String mImageUrl;
        private int mText;

        public void initResId(int arg0, int arg1) {}
        public boolean isChecked() { return mChecked; }
        public void setChecked(boolean arg0) { mChecked = arg0; }
        public void setImageBitmap(android.graphics.Bitmap arg0) { mImageBitmap = arg0; }
        public void setImageResource(int arg0) { mImageResource = arg0; }
        public void setImageUrl(String arg0) { mImageUrl = arg0; }
        public void setText(int arg0) { mText = arg0; }
    }
}
