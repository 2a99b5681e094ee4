/*
 * Stand-in for the network SDK (anetwork): a value the caller hands along with a request and
 * gets back with each callback.
 */
package anetwork.channel.aidl;

public class ParcelableObject {
    private final Object object;

    public ParcelableObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
