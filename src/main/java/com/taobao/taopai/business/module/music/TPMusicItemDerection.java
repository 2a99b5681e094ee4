/*
 * Gives each item of a music RecyclerView fixed spacing: 10dp above and 5dp on the left and right,
 * converted to pixels through ScreenUtils. The context is held weakly so the decoration doesn't
 * keep it alive, and drawing simply defers to the base class.
 */
package com.taobao.taopai.business.module.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.util.ScreenUtils;

import java.lang.ref.WeakReference;

public class TPMusicItemDerection extends RecyclerView.ItemDecoration
{
    /**
     * Read on every getItemOffsets call to convert dp to pixels.
     */
    WeakReference<Context> mContext;
    boolean mFromDialogFragment = false;
    public TPMusicItemDerection(Context context, boolean fromDialogFragment)
    {
        mContext = new WeakReference<Context>(context);
        mFromDialogFragment = fromDialogFragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // The base call clears the rect first, so only these three sides are set and the bottom
        // stays at zero.
        outRect.top = ScreenUtils.dpToPx(mContext.get(),10);
        outRect.left = ScreenUtils.dpToPx(mContext.get(),5);
        outRect.right = ScreenUtils.dpToPx(mContext.get(),5);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        super.onDrawOver(c, parent, state);
    }
}
