/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.edit.module.show.fragment): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.edit.module.show.fragment;

import androidx.fragment.app.Fragment;

/** An empty page, shown where a module was hidden. */
public class EmptyFragment extends Fragment {
}
