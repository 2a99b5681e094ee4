/*
 * Resolves img sources in Html text to drawable resources, looked up by name in the context's own
 * package.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * 使用drawable资源支持html
 */
public class ResourceImageGetter implements Html.ImageGetter {

    private Context mContext;

    public ResourceImageGetter(Context context) {
        mContext = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier(source, "drawable", mContext.getPackageName());
        // getIdentifier returns 0 when no drawable matches the name, for example an unknown
        // source, and in that case null is returned.
        if (0 >= resourceId) {
            return null;
        } else {
            Drawable drawable = resources.getDrawable(resourceId);
            // Bounds are set to the intrinsic size so the drawable renders at its natural
            // dimensions inside the text.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    }
}
