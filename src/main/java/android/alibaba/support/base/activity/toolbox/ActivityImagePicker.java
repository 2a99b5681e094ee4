package android.alibaba.support.base.activity.toolbox;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks one image for the caller. The sources offered come from providerName ("camera" and
 * "album"; both when none is given), and a crop mode other than 0 offers cropping. The pick is
 * done by {@link ActivityMultiImagePicker} with a maximum of one image, and comes back to the
 * caller's onActivityResult with requestCode.
 */
public final class ActivityImagePicker {

    public static final String PROVIDER_CAMERA = "camera";
    public static final String PROVIDER_ALBUM = "album";

    private ActivityImagePicker() {
    }

    public static void start(Activity activity, int requestCode, String[] providerName, int cropMode) {
        boolean anyProvider = providerName == null || providerName.length == 0;
        boolean camera = anyProvider || Arrays.asList(providerName).contains(PROVIDER_CAMERA);
        boolean album = anyProvider || Arrays.asList(providerName).contains(PROVIDER_ALBUM);
        Intent intent = ActivityMultiImagePicker.buildMultiImagePicker(activity, new ArrayList<String>(), 1,
                false, camera, album, cropMode != 0, false, null);
        activity.startActivityForResult(intent, requestCode);
    }
}
