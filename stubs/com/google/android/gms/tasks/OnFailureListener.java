// Stand-in for the Google Play services Tasks API: called with the failure of a Task.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
