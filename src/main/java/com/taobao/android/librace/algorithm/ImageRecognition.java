/*
 * Holds a fixed number of float scores addressed by index; indices 0 to size-1 are usable, writes
 * outside that range are ignored and reads return 0.
 */
package com.taobao.android.librace.algorithm;

public class ImageRecognition {
	public final static String TAG = "ImageRecognition";
	private float[] mScore;
	private int mMaxSize;

	public ImageRecognition(int size) {
		if (size <= 0) {
			size = 5; // 给个默认值
		}
		mMaxSize = size;
		mScore = new float[mMaxSize + 1];
	}

	public void setData(int index, float score) {
		if (index < 0 || index >= mMaxSize) {
			return;
		}
		mScore[index] = score;
	}

	public float getData(int index) {
		if (index < 0 || index >= mMaxSize) {
			return 0.0f;
		}
		return mScore[index];
	}
}
