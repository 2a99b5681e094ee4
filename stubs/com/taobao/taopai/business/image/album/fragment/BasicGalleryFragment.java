/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.album.fragment): a plain replacement that lets the
 * program's code run; written from what its callers use. The album grid itself is not in this build:
 * the page shows nothing and Back closes it.
 */
package com.taobao.taopai.business.image.album.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BasicGalleryFragment extends Fragment {
    /** Back closes the page. */
    public void onKeyDown(int keyCode) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
