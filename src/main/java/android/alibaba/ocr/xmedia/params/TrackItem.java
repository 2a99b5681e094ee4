/*
 * Mutable holder pairing a string label, a rectangle and a float confidence.
 */
package android.alibaba.ocr.xmedia.params;

import android.graphics.Rect;

public class TrackItem {

	public String mLabel;

	public Rect mRect;

	public float mConfidence;

}
