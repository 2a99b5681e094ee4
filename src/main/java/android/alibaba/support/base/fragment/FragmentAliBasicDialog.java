/*
 * Dialog fragment base whose only added logic reports whether its host activity can still be used.
 */
package android.alibaba.support.base.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

public class FragmentAliBasicDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns false when there is no activity, when it is finishing, or on API 17 and up also when
     * it is destroyed; isDestroyed exists only from API 17, hence the version check.
     */
    public boolean isActivityAvaiable() {
        Activity activity = getActivity();
        boolean result = true;
        if (activity == null) {
            result = false;
        } else if (Build.VERSION.SDK_INT >= 17 && (activity.isFinishing() || activity.isDestroyed())){
            result = false;
        } else if (activity.isFinishing()){
            result = false;
        }
        return result;
    }
}
