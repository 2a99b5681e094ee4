/*
 * Stand-in for AndroidX ViewBinding (the registry serves no copy of it here): the interface that
 * generated view binding classes implement.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {

    /** The root view of the bound layout. */
    @NonNull
    View getRoot();
}
