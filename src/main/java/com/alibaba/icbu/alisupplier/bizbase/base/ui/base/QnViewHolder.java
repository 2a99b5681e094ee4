/*
 * Wraps one inflated item layout and caches its child views by id on first lookup. It offers
 * setters for text, images, drawables, listeners, tags, visibility and alpha, each returning this
 * so calls can be chained. getHolder either inflates a new layout or reuses the holder stored in a
 * root view's tag. Images load through ImageLoaderUtils, or through the Universal Image Loader
 * singleton for the fixed-width variant.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.qui.cell.CeBubble;

/**
 * 通用viewHolder
 *
 */
public class QnViewHolder extends RecyclerView.ViewHolder {
    /**
     * context
     */
    private Context mContext;
    /**
     * 控件缓存
     */
    private SparseArray<View> mViews;
    /**
     * item的根布局
     */
    private View mConvertView;
    /**
     * 当前Item的Position位置
     */
    private int mPosition;
    /**
     * 布局Id
     */
    private int mLayoutId;
    /**
     * Obtained in the constructor. It is used only by setImageUrlForSpecificWidth.
     */
    private ImageLoader mImageLoader;

    public QnViewHolder(Context context, View itemView, int layoutId, int position) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mPosition = position;
        mLayoutId = layoutId;
        mViews = new SparseArray<View>();
        // The root view's tag holds this holder so that getHolder can recover it from a reused
        // view.
        mConvertView.setTag(this);
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * 拿到一个ViewHolder对象
     */
    public static QnViewHolder getHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        QnViewHolder holder = null;
        if (convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new QnViewHolder(context, itemView, layoutId, position);
        } else {
            // On reuse, the tag must hold a QnViewHolder and only the position changes. The
            // layoutId argument is not checked on this path.
            holder = (QnViewHolder) convertView.getTag();
            holder.mPosition = position;
        }
        return holder;
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T getView(int viewId) {
        // When findViewById returns null, the stored null reads as a miss, so that id is searched
        // again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked. A wrong target type fails with ClassCastException where the
        // result is assigned.
        return (T) view;
    }

    /**
     * 设置控件的背景颜色
     */
    public QnViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public QnViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public QnViewHolder setBackgroundStrokeColor(int viewId, int color, int strokeWidth) {
        View view = getView(viewId);
        Drawable drawable = view.getBackground();
        // Only GradientDrawable backgrounds get a stroke; any other background is left unchanged.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setStroke(strokeWidth, color);
        }
        return this;
    }

    /**
     * 设置控件CheckBox的选择与否
     */
    public QnViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable.
        Checkable checkable = getView(viewId);
        checkable.setChecked(checked);
        return this;
    }

    public QnViewHolder setCompoundDrawables(int viewId, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        TextView tv = (TextView) getView(viewId);
        // Android draws these drawables only with bounds already set. The intrinsic-bounds
        // overloads below size them automatically.
        tv.setCompoundDrawables(left, top, right, bottom);
        return this;
    }

    /**
     * 设置控件的drawableLeft、drawableRight、drawableTop  drawableBottom
     */
    public QnViewHolder setCompoundDrawablesWithIntrinsicBounds(int viewId, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        TextView tv = (TextView) getView(viewId);
        tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        return this;
    }

    /**
     * 设置控件drawableLeft、drawableRight、drawableTop drawableBottom
     */
    public QnViewHolder setCompoundDrawablesWithIntrinsicBounds(int viewId, int left, int top, int right, int bottom) {
        TextView tv = (TextView) getView(viewId);
        // These are drawable resource ids, and 0 leaves that side empty.
        tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        return this;
    }

    /* ******** ImageView ********* */
    /**
     * 设置ImageView的图标
     */
    public QnViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        // This setter, setText, setUnread and setVisibility skip a missing view. The other setters
        // call it directly and throw on a missing id.
        if (view != null) view.setImageResource(resId);
        return this;
    }

    /**
     * 设置ImageView的图标
     */
    public QnViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 设置ImageView的图标
     */
    public QnViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * 设置ImageView需要加载的地址
     */
    public QnViewHolder setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageLoaderUtils.displayImage(url, view);
        return this;
    }

    /**
     * 设置ImageView需要加载的地址
     */
    public QnViewHolder setImageUrl(int viewId, String url, IImageLoader.LoadParmas params) {
        ImageView view = getView(viewId);
        ImageLoaderUtils.displayImage(url, view, params);
        return this;
    }

    /**
     * 设置ImageView需要加载的地址
     *
     * @param viewId           viewId
     * @param url              图片地址
     * @param options          基本配置，如失败图片、圆角大小
     * @param limitWidth       预定的宽度
     * @param fixHeightPerWith 根据比例调整高度
     */
    public QnViewHolder setImageUrlForSpecificWidth(int viewId, String url, DisplayImageOptions options, int limitWidth, float fixHeightPerWith, ImageLoadingListener imageLoadingListener) {
        ImageView view = getView(viewId);

        // Example: limitWidth 300 with ratio 0.75 gives height 225. The cast to int truncates the
        // fraction. The view must already have layout params.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = limitWidth;
        params.height = (int) (limitWidth * fixHeightPerWith);
        view.setLayoutParams(params);
        mImageLoader.displayImage(url, view, options, imageLoadingListener);

        return this;
    }
    
    /* ***** View ***** */

    /**
     * 设置控件的Margin
     */
    public QnViewHolder setMargins(int viewId, int left, int top, int right, int bottom) {
        View view = getView(viewId);
        // The parent layout's params must extend MarginLayoutParams, or the cast throws. The
        // change is applied on the next layout pass.
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        param.setMargins(left, top, right, bottom);
        return this;
    }

    /**
     * 给控件设置OnClickListener
     */
    public QnViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * 控件设置OnLongClickListener
     */
    public QnViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    /**
     * 设置控件是否选中
     */
    public QnViewHolder setSelected(int viewId, boolean selected) {
        View view = getView(viewId);
        view.setSelected(selected);
        return this;
    }

    /**
     * 控件设置Tag
     */
    public QnViewHolder setTag(int viewId, Object obj) {
        View view = getView(viewId);
        // If viewId is the root's own id, findViewById returns the root, and this replaces the
        // holder tag that getHolder relies on.
        view.setTag(obj);
        return this;
    }

    /**
     * 控件设置Tag
     */
    public QnViewHolder setTag(int viewId, int key, Object obj) {
        View view = getView(viewId);
        // Android requires the key to be an application resource id and throws
        // IllegalArgumentException otherwise.
        view.setTag(key, obj);
        return this;
    }

    /* ***** TextView ***** */

    /**
     * 给控件设置文本
     */
    public QnViewHolder setText(int viewId, String text) {
        TextView view = (TextView) getView(viewId);
        if (view != null) view.setText(text);
        return this;
    }
    
    /**
     * 给控件设置文本
     */
    public QnViewHolder setText(int viewId, CharSequence text) {
        TextView view = (TextView) getView(viewId);
        if (view != null) view.setText(text);
        return this;
    }
    
    /**
	 * 给控件设置文本
	 */
    public QnViewHolder setText(int viewId, SpannableString text) {
        TextView view = (TextView) getView(viewId);
        if (view != null) view.setText(text);
        return this;
    }

    /**
     * 为控件设置文本
     */
    public QnViewHolder setText(int viewId, int textId) {
        TextView view = (TextView) getView(viewId);
        // textId is a string resource id, resolved by the TextView.
        if (view != null) view.setText(textId);
        return this;
    }

    /**
     * 为控件设置文本颜色
     */
    public QnViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public QnViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = getView(viewId);
        // Turns a color resource id into a color value through the context's resources.
        view.setTextColor(mContext.getResources().getColor(textColorRes));
        return this;
    }

    public QnViewHolder setTypeface(int viewId, Typeface typeface) {
        TextView view = getView(viewId);
        view.setTypeface(typeface);
        // Keeps the existing paint flags and adds subpixel text positioning.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    /**
     * 设置未读数
     */
    public QnViewHolder setUnread(int viewId, int size) {
        // The view must be a CeBubble, or the cast throws.
        CeBubble view = (CeBubble) getView(viewId);
        if (view != null) {
            view.setUnreadNum(size);
        }
        return this;
    }

    /**
     * 设置控件是否可见
     */
    public QnViewHolder setVisibility(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            // Hidden views use GONE rather than INVISIBLE, so they take no space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /* ***** Alpha ***** */
    public QnViewHolder setAlpha(int viewId, float alpha) {
        View view = getView(viewId);
        view.setAlpha(alpha);
        return this;
    }

    /**
     * 获取mConvertView
     */
    public View getConvertView() {
        return mConvertView;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    /**
     * Returns the position stored by getHolder or updatePosition. It is not refreshed when rows
     * move without being re-bound.
     */
    public int getViewPosition() {
        return mPosition;
    }

    public void updatePosition(int position) {
        mPosition = position;
    }
}
