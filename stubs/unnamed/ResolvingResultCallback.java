// Stand-in for a Google Play services helper (a class of the default package): a result callback that
// hands a successful status (code 0) to onSuccess, starts the resolution of a failed one that has one,
// and hands any other failure to onUnresolvableFailure.
package unnamed;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public abstract class ResolvingResultCallback<R extends Status> implements ResultCallback<R> {
    private final Activity activity;
    private final int requestCode;

    protected ResolvingResultCallback(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Status status) {
        if (status.getStatusCode() == 0) {
            onSuccess((R) status);
        } else if (status.getResolution() != null && activity instanceof FragmentActivity) {
            try {
                status.startResolutionForResult((FragmentActivity) activity, requestCode);
            } catch (Exception e) {
                Log.e("ResolvingResultCallback", "resolution failed", e);
                onUnresolvableFailure(status);
            }
        } else {
            onUnresolvableFailure(status);
        }
    }

    public abstract void onSuccess(R result);

    public abstract void onUnresolvableFailure(Status status);
}
