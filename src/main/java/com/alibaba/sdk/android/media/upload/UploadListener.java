// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.upload;

public interface UploadListener {
}
