package android.alibaba.support.imaging.core;

/**
 * What a touch on the image being edited does.
 */
public enum ImgMode {
    /** Nothing: the image can be moved and zoomed. */
    NONE,
    /** Draws free lines in the pen colour. */
    DOODLE,
    /** Pixelates what the finger covers. */
    MOSAIC,
    /** Picks the part of the image to keep. */
    CLIP
}
