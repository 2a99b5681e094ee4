/*
 * Caches the child views of one inflated item layout by id and sets text, images, colours,
 * listeners and layout values on them through setters that each return the holder, so calls can be
 * chained. getHolder either inflates a fresh layout and wraps it in a new holder, or takes a
 * recycled root view and recovers its holder from the view's tag. The constructor is what puts the
 * holder into that tag. Each setter resolves its target through getView, which searches the tree
 * only on a cache miss. The stored position and layout id are plain values kept for callers and
 * are not checked against the adapter.
 */
package com.taobao.daldafen.ui.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.cell.CeBubble;

/**
 * 万能适配器ViewHolder
 */

public class QnViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps a view id to the child found under mConvertView. getView fills it lazily, and entries
     * last for the holder's lifetime, so a found child is searched for only once.
     */
    private SparseArray<View> mViews;
    private View mConvertView;
    /**
     * Holds the item position last passed to the constructor or to updatePosition. Nothing here
     * keeps it in step with the adapter.
     */
    private int mPosition;
    private Context mContext;
    private int mLayoutId;

    static {
        ReportUtil.by(675315486);
    }

    /**
     * Takes one of two paths. A null convertView is inflated from layoutId into parent without
     * being attached (attachToRoot is false) and gets a new holder. A non-null view is expected to
     * carry a holder in its tag, and that holder is reused with only its position updated. On the
     * reuse path, context, parent and layoutId are ignored, so callers must pass back only views
     * built for the same layout.
     */
    public static QnViewHolder getHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new QnViewHolder(context, convertView, layoutId, position);
        } else {
            QnViewHolder holder = (QnViewHolder) convertView.getTag();
            holder.updatePosition(position);
            return holder;
        }
    }

    public QnViewHolder(Context context, View itemView, int layoutId, int position) {
        super(itemView);
        this.mContext = context;
        this.mConvertView = itemView;
        this.mPosition = position;
        this.mLayoutId = layoutId;
        this.mViews = new SparseArray<>();

        // Storing the holder as the root's tag is what lets getHolder recover it from a recycled
        // view. It replaces any tag already set on the root.
        mConvertView.setTag(this);
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId
     */
    public <T extends View> T getView(int viewId) {
        // The return type is inferred at the call site, so a view of the wrong type fails with
        // ClassCastException in the caller. An id that is not found is stored as null and searched
        // for again on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 自定义设置未读数
     *
     * @param viewId
     * @param count
     * @return
     */
    public QnViewHolder setUnread(int viewId, int count) {
        // The view must be a CeBubble, because the inferred cast happens on this assignment. Only
        // a missing id is tolerated here.
        CeBubble bubble = getView(viewId);
        if (bubble != null) {
            bubble.setUnreadNum(count);
        }
        return this;
    }

    /**
     * 为TextView 设置内容
     *
     * @param viewId
     * @param str
     * @return
     */
    public QnViewHolder setText(int viewId, String str) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setText(str);
        }
        return this;
    }

    /**
     * 为TextView 设置内容
     *
     * @param viewId
     * @param str
     * @return
     */
    public QnViewHolder setText(int viewId, CharSequence str) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setText(str);
        }
        return this;
    }

    /**
     * 为TextView 设置内容
     *
     * @param viewId
     * @param str
     * @return
     */
    public QnViewHolder setText(int viewId, SpannableString str) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setText(str);
        }
        return this;
    }

    /**
     * 设置TextView 内容
     *
     * @param viewId
     * @param strId
     * @return
     */
    public QnViewHolder setText(int viewId, int strId) {
        // strId is read as a string resource id, not as a number to show. To display an integer,
        // convert it to a String and use the String overload.
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setText(strId);
        }
        return this;
    }

    /**
     * 为ImageView 设置图片资源
     *
     * @param viewId
     * @param resId
     * @return
     */
    public QnViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        if (iv != null) {
            iv.setImageResource(resId);
        }
        return this;
    }

    /**
     * 为ImageView 设置图片资源
     *
     * @param viewId
     * @param urlStr
     * @return
     */
    public QnViewHolder setImageUrl(int viewId, String urlStr) {
        ImageView imageView = (ImageView) getView(viewId);
        // The view is handed to ImageLoaderUtils as found, and fetching and displaying the image
        // are left to that call.
        ImageLoaderUtils.displayImage(urlStr, imageView);

        return this;
    }

    /**
     * 为ImageView 设置图片资源
     *
     * @param viewId
     * @param urlStr
     * @param parmas
     * @return
     */
    public QnViewHolder setImageUrl(int viewId, String urlStr, IImageLoader.LoadParmas parmas) {
        ImageView imageView = (ImageView) getView(viewId);
        // Works like the two-argument form, with parmas passed through to the loader.
        ImageLoaderUtils.displayImage(urlStr, imageView, parmas);

        return this;

    }

    /**
     * 为ImageView 设置图片资源
     *
     * @param viewId
     * @param bm
     * @return
     */
    public QnViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView iv = getView(viewId);
        // From here on, most setters call the view directly, so the id must exist in this layout.
        // Only setUnread, the setText overloads, setImageResource and setVisibility skip a missing
        // view.
        iv.setImageBitmap(bm);
        return this;
    }

    /**
     * 为ImageView 设置图片资源
     *
     * @param viewId
     * @param drawable
     * @return
     */
    public QnViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView iv = getView(viewId);
        iv.setImageDrawable(drawable);
        return this;
    }

    /**
     * 设置颜色
     *
     * @param viewId
     * @param color
     * @return
     */
    public QnViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * 设置背景资源
     *
     * @param viewId
     * @param backgroundRes
     * @return
     */
    public QnViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * 设置背景边框颜色
     *
     * @param viewId
     * @param colorId
     * @param stoke
     * @return
     */
    public QnViewHolder setBackgroundStrokeColor(int viewId, int colorId, int stoke) {
        View view = getView(viewId);
        Drawable doutu = view.getBackground();
        // Only a GradientDrawable background, such as one inflated from a shape resource, is
        // changed; any other background makes this call do nothing. colorId goes to setStroke as
        // the colour value itself, and stoke as the width in pixels.
        if (doutu instanceof GradientDrawable) {
            GradientDrawable cacaDrawable = (GradientDrawable) doutu;
            cacaDrawable.setStroke(stoke, colorId);
        }
        return this;
    }

    /**
     * 设置text的左右上下的图片资源
     *
     * @param viewId
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return
     */
    public QnViewHolder setCompoundDrawables(int viewId,
                                             Drawable left,
                                             Drawable top,
                                             Drawable right,
                                             Drawable bottom) {
        TextView view = getView(viewId);
        // setCompoundDrawables draws each drawable with the bounds it already has, so callers must
        // call setBounds on it first. A null leaves that side empty.
        view.setCompoundDrawables(left, top, right, bottom);
        return this;
    }

    /**
     * 设置text的左右上下的图片资源
     *
     * @param viewId
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return
     */
    public QnViewHolder setCompoundDrawablesWithIntrinsicBounds(int viewId,
                                                                Drawable left,
                                                                Drawable top,
                                                                Drawable right,
                                                                Drawable bottom) {
        TextView view = getView(viewId);
        // Bounds come from each drawable's intrinsic size, so no setBounds call is needed.
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        return this;
    }

    /**
     * 设置text的左右上下的图片资源
     *
     * @param viewId
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return
     */
    public QnViewHolder setCompoundDrawablesWithIntrinsicBounds(int viewId,
                                                                int left,
                                                                int top,
                                                                int right,
                                                                int bottom) {
        TextView view = getView(viewId);
        // These are drawable resource ids, and 0 means no drawable on that side.
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        return this;
    }

    /**
     * 设置TextView字体颜色
     *
     * @param viewId
     * @param color
     * @return
     */
    public QnViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    /**
     * 设置TextView字体颜色
     *
     * @param viewId
     * @param colorId
     * @return
     */
    public QnViewHolder setTextColorRes(int viewId, int colorId) {
        TextView view = getView(viewId);
        // colorId is a colour resource resolved through the holder's context, whereas setTextColor
        // takes an already resolved ARGB value.
        view.setTextColor(mContext.getResources().getColor(colorId));
        return this;
    }

    /**
     * 设置控件透明度
     *
     * @param viewId
     * @param alpha
     * @return
     */
    public QnViewHolder setAlpha(int viewId, float alpha) {
        getView(viewId).setAlpha(alpha);
        return this;
    }

    /**
     * 设置view的可见或不可见
     *
     * @param viewId
     * @param visible
     * @return
     */
    public QnViewHolder setVisibility(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            // false maps to GONE, not INVISIBLE, so a hidden view also gives up its layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * 设置字体
     *
     * @param viewId
     * @param typeface
     * @return
     */
    public QnViewHolder setTypeface(int viewId, Typeface typeface) {
        TextView view = getView(viewId);
        view.setTypeface(typeface);
        // The OR keeps the view's existing paint flags and only adds subpixel text positioning.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    /**
     * 设置view的tag
     *
     * @param viewId
     * @param tag
     * @return
     */
    public QnViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * 设置view的tag
     *
     * @param viewId
     * @param key
     * @param tag
     * @return
     */
    public QnViewHolder setTag(int viewId, int key, Object tag) {
        View view = getView(viewId);
        // Android requires key to be an application resource id. Any other value makes View.setTag
        // throw IllegalArgumentException.
        view.setTag(key, tag);
        return this;
    }

    /**
     * 设置radiobutton checkbox  的选中状态
     *
     * @param viewId
     * @param checked
     * @return
     */
    public QnViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, as CheckBox and RadioButton do, or this cast throws.
        Checkable view = (Checkable) getView(viewId);
        view.setChecked(checked);
        return this;
    }

    /**
     * 设置点击事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public QnViewHolder setOnClickListener(int viewId, final View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置长按点击事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public QnViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }

    /**
     * 设置是否选中
     */
    public QnViewHolder setSelected(int viewId, boolean isSelected) {
        View view = getView(viewId);
        view.setSelected(isSelected);
        return this;
    }

    public QnViewHolder setMargins(int viewId, int left, int top, int right, int bottom) {
        View view = getView(viewId);
        // The view's current layout params must be MarginLayoutParams, which depends on the
        // parent's layout type. The margins are written into that existing params object in place.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        return this;
    }

    public int getViewPosition() {
        // Returns the stored position, not a RecyclerView adapter position.
        return mPosition;
    }

    public void updatePosition(int position) {
        mPosition = position;
    }

    public int getLayoutId() {
        // Returns the layout id given at creation. getHolder does not compare it when it reuses a
        // view.
        return mLayoutId;
    }
}
