// Written from the program's own callers: the members they use.
package com.taobao.android.behavix.feature;

public interface FeatureListener {
}
