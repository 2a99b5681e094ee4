// Written from the program's own callers: the members they use.
package com.alibaba.feedback.media;

public class DefaultUploaderTask {
    public String getFilePath() {
        return null;
    }
    public String getFileType() {
        return null;
    }
}
