// Stand-in for the outside library com.alibaba.feedback.interfaces (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.interfaces;

import android.content.Context;
import android.content.Intent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface IFeedbackBridge {
    void onActivityResult(Context arg0, int arg1, int arg2, Intent arg3);
    void openAlbum(Context arg0, int arg1, ArrayList<String> arg2, OnPickImageListener arg3);
    void previewImage(Context arg0, List<String> arg1, int arg2);
    void previewVideo(Context arg0, String arg1, String arg2, String arg3);
    default void uploadImage(File arg0, OnUploadImageListener arg1) {}
    void uploadVideo(String arg0, OnUploadVideoListener arg1);
}
