// Stand-in for the account sign-in SDK (com.ali.user): the base of its fragments, written from what the program's callers use.
// It keeps the activity it is attached to, when that is one of the SDK's activities.
package com.ali.user.mobile.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    protected BaseFragmentActivity mAttachedActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAttachedActivity = activity instanceof BaseFragmentActivity ? (BaseFragmentActivity) activity : null;
    }

    /** Called once the fragment's views are bound. */
    protected void afterViews() {}
}
