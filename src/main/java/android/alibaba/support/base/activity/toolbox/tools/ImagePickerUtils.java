package android.alibaba.support.base.activity.toolbox.tools;

/**
 * Choices of the image picker.
 */
public final class ImagePickerUtils {

    private ImagePickerUtils() {
    }

    /**
     * Whether the picker pages opened from a source page load their images with Glide. Glide is the
     * image loader of this build, so every source page uses it.
     */
    public static boolean loadImageSolution(String sourcePage) {
        return true;
    }
}
