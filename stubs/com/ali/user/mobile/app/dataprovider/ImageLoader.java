// Stand-in for the account sign-in SDK (com.ali.user): loads an image URL into an ImageView. The app
// may set its own loader on the DataProvider; this one hands the URL to Glide.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;
import android.widget.ImageView;
import com.bumptech.glide.Glide;

public class ImageLoader {
    public void show(Context context, ImageView view, String url) {
        if (context == null || view == null) {
            return;
        }
        Glide.with(context).load(url).into(view);
    }
}
