/*
 * Declares the contract between a shipping-address screen and the presenter that lists, adds,
 * updates and deletes addresses for it. The presenter reports back only through the nested viewer
 * callbacks, and onDestroy ends that link.
 */
package android.alibaba.orders.address.presenter;

import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;

import java.util.ArrayList;

public interface ShippingAddressPresenter {
    public void listAddressInfo();

    public void deleteAddressInfo(ShippingAddressInfo addressInfo);

    public void addAddressInfo(ShippingAddressInfo addressInfo);

    public void updateAddressInfo(ShippingAddressInfo addressInfo);

    public void onDestroy();

    /**
     * Implemented by the screen; the presenter also uses getActivityParentSecondary when starting
     * its background work.
     */
    public interface ShippingAddressViewer {

        public void onActionSuccess(ShippingAddressInfo addressInfo, String message);

        public void showAddresses(ArrayList<ShippingAddressInfo> addresses);

        public void onActionError(int code, String message);

        public ActivityParentSecondary getActivityParentSecondary();

    }
}
