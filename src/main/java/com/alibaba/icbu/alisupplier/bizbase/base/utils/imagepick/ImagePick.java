/*
 * Defines five public string constants that serve as key names for image-pick settings and
 * results; the class holds no state or logic.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.utils.imagepick;

public class ImagePick {

    public static final String KEY_IMAGE_PATH = "all_path";

    public static final String KEY_NEED_SCALE = "key_need_scale";

    public static final String LIMIT_COUNT = "limit_count";

    public static final String CONFIRM_TEXT = "confirm_text";

    public static final String PREVIEW_TYPE = "preview_type";

}
