/*
 * Image view that clips its drawn content to a rounded rectangle whose corner radius is half its
 * width, which makes a circle when the view is square. It remembers the last URL passed to load so
 * callers can read it back. Its setters switch between a bitmap, a resource image, and a reused
 * AvatarLetterDrawable background that carries upper-cased placeholder text.
 */
package com.alibaba.hermes.im.conversationlist.view.itemViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.Locale;

public class ConversationListAvatarView extends LoadableImageView {
    /**
     * One instance per view, reused by every setDefaultAvatar call.
     */
    private final AvatarLetterDrawable mDefaultDrawable = new AvatarLetterDrawable();
    /**
     * Reused on every draw and reset before each use, so no path is allocated per frame.
     */
    private final Path mPath = new Path();

    /**
     * 由 {@link #load(String)} 记录的最近一次加载 URL。
     */
    private String mLoadUrl;

    public ConversationListAvatarView(@NonNull Context context) {
        super(context);
    }

    public ConversationListAvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationListAvatarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void clipRound(Canvas canvas) {
        // Integer division runs before the float conversion, so a width of 41 gives a radius of
        // 20.
        float round = this.getWidth() / 2;
        RectF rectF = new RectF(0, 0, this.getWidth(), this.getHeight());
        mPath.reset();
        mPath.addRoundRect(rectF, round, round, Path.Direction.CW);
        canvas.clipPath(mPath);
    }

    /**
     * 记录本次 URL 后交由基类加载。
     */
    @Override
    public void load(String url) {
        // Stored before delegating; a null URL is stored as well and later read back as "".
        mLoadUrl = url;
        super.load(url);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The clip has to be set before super.onDraw so that the image is drawn inside the rounded
        // shape.
        clipRound(canvas);
        super.onDraw(canvas);
    }

    /**
     * 设置头像
     */
    public void setAvatar(Bitmap avatar) {
        // The background is cleared so a letter placeholder from setDefaultAvatar doesn't show
        // behind the bitmap.
        setBackgroundDrawable(null);
        setImageBitmap(avatar);
    }

    /**
     * 设置默认首字母头像
     */
    public void setDefaultAvatar(String text) {
        // Clearing the URL and the bitmap empties the image slot, so only the letter background is
        // visible.
        setUrl(null);
        setImageBitmap(null);
        setBackgroundDrawable(mDefaultDrawable);
        if (text == null) {
            text = "";
        }
        // The whole string is upper-cased, not just its first character, using Locale.US so the
        // result doesn't depend on the device locale.
        mDefaultDrawable.setText(text.toUpperCase(Locale.US));
    }

    /**
     * 资源id设置头像
     */
    public void setImageResourceWithResId(int resId) {
        setUrl(null);
        setBackgroundDrawable(null);
        setImageResource(resId);
    }

    /**
     * 返回 {@link #load} 记录的 URL，未记录时为空串。
     */
    public String getRemoteLoadUrl() {
        return mLoadUrl == null ? "" : mLoadUrl;
    }
}
