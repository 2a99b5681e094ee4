/*
 * A serializable type with no fields or methods of its own.
 */
package android.alibaba.ocr.xmedia.params;

import java.io.Serializable;

public class BoundingBox implements Serializable {
}
