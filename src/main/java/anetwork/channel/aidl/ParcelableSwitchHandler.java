/*
 * Binder interface that takes three strings and returns one string, possibly across processes.
 */
package anetwork.channel.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ParcelableSwitchHandler extends IInterface {
  String handleSwitch(String p0, String p1, String p2) throws RemoteException;
}
