// Stand-in for the Google Play services Tasks API: called with the result of a successful Task.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
