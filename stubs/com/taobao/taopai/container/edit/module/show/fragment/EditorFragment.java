/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.edit.module.show.fragment): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.edit.module.show.fragment;

import androidx.fragment.app.Fragment;

/** The page of an editor module. */
public class EditorFragment extends Fragment {
}
