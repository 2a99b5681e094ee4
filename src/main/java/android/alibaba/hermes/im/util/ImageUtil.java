/*
 * Sizes a chat image view's layout params from the image's pixel width and height. resizeImage
 * first has initDefaultValue cache the screen density and the dp-based default and minimum sizes
 * in static fields. It then picks one of three cases: small images are scaled by density with a
 * floor, larger ones are snapped to fixed boxes by aspect ratio, and unknown sizes get the default
 * box. Views without layout params are left unchanged.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageUtil {

    /**
     * Zero means the cached sizes are not yet computed; after the first call they keep the density
     * of whichever Activity came first.
     */
    private static float mDensity;
    private static int mDefWidth;
    private static int mDefHeight;
    private static int mSizeSmall;

    private static final int IMAGE_SIZE_L = 200;
    private static final int IMAGE_SIZE_S = 60; // 60dp

    private static final int DEFAULT_IMAGE_W = 220;
    private static final int DEFAULT_IMAGE_H = 250;

    // 200*200
    // for msg image height,width less than 200 show it real size
    // height,width large than 200 ,scaled.
    private static void initDefaultValue(Activity act) {
        if (mDensity == 0) {
            mDensity = ScreenSizeUtil.getDeivceDensity(act);

            mDefWidth = (int) (mDensity * DEFAULT_IMAGE_W);
            mDefHeight = (int) (mDensity * DEFAULT_IMAGE_H);
            mSizeSmall = (int) (mDensity * IMAGE_SIZE_S);
        }
    }

    public static void resizeImage(Activity act, ImageView imgView, int width, int height) {

        initDefaultValue(act);

        ViewGroup.LayoutParams params = imgView.getLayoutParams();
        if(params == null){
            return;
        }

        if (width > 0 && height > 0) {
            float ratio = 1.0f * width / height;
            // When both sides are within 200, the image keeps its own size in dp. With density 2,
            // a 100x50 image gives 200x100, and the 100 is then raised to the 120 px floor, giving
            // 200x120.
            if (width <= IMAGE_SIZE_L && height <= IMAGE_SIZE_L) {

                // When both sides are under 60, the view becomes a fixed 60dp square.
                if(width <IMAGE_SIZE_S && height < IMAGE_SIZE_S){
                    params.width = mSizeSmall;
                    params.height = mSizeSmall;
                }
                else{

                    //图片正向缩放
                    int w = (int) (mDensity * width);
                    int h = (int) (mDensity * height);

                    // 有可能出现还是小于IMAGE_SIZE_S的情况，所以需要兜底
                    params.width = w < mSizeSmall ? mSizeSmall : w;
                    params.height = h < mSizeSmall ? mSizeSmall : h;
                }

            } else {

                //图片做非正向缩放,采用默认值

                if (ratio > 1)// 宽图
                {
                    params.width = mDefWidth;
                    // A ratio above 1.5 gives a 2:1 box, otherwise 3:2; for example, 400x300
                    // (ratio 1.33) at density 2 becomes 440x293.
                    if(ratio > 1.5){
                        params.height = (int) (mDefWidth * 0.5);
                    }
                    else {
                        params.height = (int) (mDefWidth * 2.0f / 3);
                    }
                } else if (ratio < 1)// 高图
                {
                    params.height =  mDefHeight;
                    if(ratio > 0.6) {
                        params.width = (int) (mDefHeight * 3f / 4);
                    }
                    else {
                        params.width = (int) (mDefHeight * 3f / 5);
                    }
                } else {// ==
                    params.height =  mDefWidth;
                    params.width = mDefWidth;
                }
            }

        } else {
            params.width = mDefWidth;
            params.height = mDefHeight;
        }
    }

}
