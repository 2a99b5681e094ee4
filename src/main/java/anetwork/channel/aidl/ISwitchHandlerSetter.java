/*
 * Binder interface through which a switch handler is handed to the implementing side.
 */
package anetwork.channel.aidl;

import android.os.IInterface;

public interface ISwitchHandlerSetter extends IInterface {
  void setSwitchHandler(ParcelableSwitchHandler p0);
}
