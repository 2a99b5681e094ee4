/*
 * This image view is for the picker gallery. It shows the image without center crop, with no
 * default placeholder, ic_no_pic on error, and animation allowed. Each load failure is sent as a
 * custom monitor event.
 */
package android.alibaba.support.imaging.view;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;

public class ImagePckerGalleryImageView extends LoadableGalleryImageView {
    private boolean mIsUseGlide;
    public ImagePckerGalleryImageView(Context context) {
        super(context);
    }

    public ImagePckerGalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ImagePckerGalleryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean centerCrop() {
        return false;
    }

    @Override
    public int getDefaultPlaceHolder() {
        // 0 is not a valid resource id, so no placeholder drawable is supplied while loading.
        return 0;
    }

    @Override
    public int getErrorPlaceHolder() {
        return R.drawable.ic_no_pic;
    }

    @Override
    public boolean dontAnimate() {
        return false;
    }

    @Override
    public void handleImageLoaderError(Object url, Exception e) {
        // track
        String extra = "";
        if (e != null) {
            // Joins the two messages with a colon, giving for example "timeout:timeout" when the
            // localized message defaults to the plain one. A null message gives "null:null", and a
            // null exception leaves the text empty.
            extra = e.getMessage() + ":" + e.getLocalizedMessage();
        }
        // The event is marked success=false with case LoadGlideImageError under the ImAlbumMonitor
        // name. The failing url is not included.
        TrackMap trackMap = new TrackMap("success", "false").addMap("exception", extra).addMap("case", "LoadGlideImageError");
        MonitorTrackInterface.getInstance().sendCustomEvent("ImAlbumMonitor", trackMap);
    }

    @Override
    public boolean isUseAsOriginImageView() {
        return true;
    }

    @Override
    public boolean isImagePickerWidget() {
        return true;
    }

    /**
     * The flag is only stored here; nothing in this class reads it.
     */
    public void setIsUseGlide(boolean isUseGlide) {
        mIsUseGlide = isUseGlide;
    }


}
