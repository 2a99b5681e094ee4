/*
 * Builds and reads the Intents that carry image edit requests and picker results, keeping the
 * extra keys in one place so writers and readers agree. getImagePickedIntent writes a picker
 * result. Each reader takes a result code and an Intent, and returns null or false when the Intent
 * is absent or the code is not Activity.RESULT_OK.
 */
package android.alibaba.support.base.activity.toolbox;

import android.alibaba.support.imaging.ImageEditActivity;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Map;

public class ImageToolboxRouter {

    public static Intent getImageEditIntent(Activity fromActivity, String sourchFilePath,
                                            String saveFilePath) {
        Intent intent = new Intent(fromActivity, ImageEditActivity.class);
        intent.putExtra("IMAGE_SOURCE_PATH", sourchFilePath);
        // The save path is optional: when it is empty or null, the extra is left out entirely.
        if (!TextUtils.isEmpty(saveFilePath)) {
            intent.putExtra("IMAGE_SAVE_PATH", saveFilePath);
        }
        return intent;
    }

    @Nullable
    public static Map<String, String> getEditedImagePathMap(int resultCode, Intent data) {
        if (data == null || resultCode != Activity.RESULT_OK) {
            return null;
        }
        SerializableMap serializableMap = (SerializableMap) data.getSerializableExtra("_edited_image_map");
        return serializableMap == null ? null : serializableMap.getMap();
    }

    public static Intent getImagePickedIntent(
            Activity fromActivity, ArrayList<String> pickeds,
            Map<String, String> editedImageMap, boolean isFromCamera,
            boolean needOriginal
    ) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("_name_image_picked", pickeds);
        // The map is wrapped so it can travel as a Serializable extra; getEditedImagePathMap
        // unwraps it.
        intent.putExtra("_edited_image_map", new SerializableMap(editedImageMap));
        intent.putExtra("_name_image_is_camera", isFromCamera);
        // The original-image choice is written twice, as the string "1" or "0" and as a boolean,
        // under two different keys.
        intent.putExtra("image_original_image", needOriginal ? "1" : "0");
        intent.putExtra("_name_need_original_image", needOriginal);
        return intent;
    }

    @Nullable
    public static ArrayList<String> getImagePickedResult(int resultCode, Intent data) {
        if (data == null || resultCode != Activity.RESULT_OK) {
            return null;
        }
        ArrayList<String> result = data.getStringArrayListExtra("_name_image_picked");
        // An empty list is reported as null, so callers only need to test for null; e.g. an Intent
        // carrying [] yields null.
        return result == null || result.isEmpty() ? null : result;
    }

    @Nullable
    public static boolean getImagePickerIsFromCameraResult(int resultCode, Intent data) {
        if (data == null || resultCode != Activity.RESULT_OK) {
            return false;
        }
        boolean result = data.getBooleanExtra("_name_image_is_camera", false);
        return result;
    }
}
