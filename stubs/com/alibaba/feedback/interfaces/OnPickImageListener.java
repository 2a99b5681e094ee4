// Stand-in for the outside library com.alibaba.feedback.interfaces (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.interfaces;

import java.util.ArrayList;

public interface OnPickImageListener {
    void onPickedImages(ArrayList<String> arg0, boolean arg1);
}
