package com.alibaba.mobileim.utility;

public interface IMSmilyCache {
    int[] smileResArray = new int[0];
    static com.alibaba.mobileim.utility.IMSmilyCache getInstance() { return null; }
    default String[] getMeanings() { return null; }
    default String[] getShortCuts() { return null; }
    default android.graphics.drawable.Drawable getSmilyDrawable(com.alibaba.taobaotribe.ui.TbMainTribeManageActivity arg0, String arg1) { return null; }
    default CharSequence getSmilySpan(android.content.Context arg0, String arg1, int arg2) { return null; }
    default CharSequence getSmilySpan(android.content.Context arg0, String arg1, int arg2, boolean arg3) { return null; }
    default CharSequence getSmilySpan(androidx.fragment.app.FragmentActivity arg0, String arg1, int arg2) { return null; }
    default void recycle() {}
}
