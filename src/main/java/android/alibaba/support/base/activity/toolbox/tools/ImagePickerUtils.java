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

    /**
     * Whether very large images in the gallery are shown through the tiling (subsampling) view
     * instead of being decoded whole. The build ships that view, so it is always used.
     */
    public static boolean isUsedSubsamplingScaleImageView() {
        return true;
    }
}
