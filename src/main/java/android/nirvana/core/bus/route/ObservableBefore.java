/*
 * Declares a Before check that carries an id and reports its outcome to a lifecycle-bound
 * observer.
 */
package android.nirvana.core.bus.route;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public interface ObservableBefore<T> extends Before {
    void observer(LifecycleOwner owner, Observer<ObservableBeforeResponse<T>> observer);

    String getId();
}
