/*
 * String media types used as the scheme of media ids and dispatched on by AssetHelper.load.
 * TypeDef restricts build's type argument through lint checks.
 */
package android.alibaba.im.common.asset;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MediaType {
    String VOICE = "voice";
    String FILE = "file";
    String IMAGE = "image";
    String VIDEO = "video";

    /**
     * save image or video to local
     */
    String SAVE = "save";

    /**
     * Source retention keeps this annotation out of compiled classes, so it has no effect at
     * runtime.
     */
    @StringDef({VOICE, FILE, IMAGE, VIDEO, SAVE})
    @Retention(RetentionPolicy.SOURCE)
    @interface TypeDef {
    }
}
