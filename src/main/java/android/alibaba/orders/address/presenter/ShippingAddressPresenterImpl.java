/*
 * Runs each shipping-address list, add, update and delete request as a background job on the
 * network queue, then passes the outcome back to the viewer. The viewer is the only shared state,
 * and onDestroy sets it to null. Every callback checks it before use, so results that arrive after
 * destruction are dropped. Each failure, whether an exception or an empty result, goes to
 * onActionError with code -1.
 */
package android.alibaba.orders.address.presenter;

import android.alibaba.orders.address.sdk.biz.ShippingAddressBiz;
import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class ShippingAddressPresenterImpl implements ShippingAddressPresenter {
    /**
     * Nullable because onDestroy clears it, while jobs already started may still finish
     * afterwards.
     */
    @Nullable
    private ShippingAddressViewer mViewer;

    public ShippingAddressPresenterImpl(@NonNull ShippingAddressViewer viewer) {
        mViewer = viewer;
    }

    @Override
    public void listAddressInfo() {
        // If the presenter was already destroyed, no job is started and the viewer hears nothing.
        if (null != mViewer) {
            Async.on(mViewer.getActivityParentSecondary(), new Job<ArrayList<ShippingAddressInfo>>() {
                @Override
                public ArrayList<ShippingAddressInfo> doJob() throws Exception {
                    return ShippingAddressBiz.getInstance().listShippingAddress();
                }
            }).success(new Success<ArrayList<ShippingAddressInfo>>() {
                @Override
                public void result(ArrayList<ShippingAddressInfo> addressModels) {
                    // The viewer is checked again here because the job finishes later, possibly
                    // after onDestroy.
                    if (null != mViewer) {
                        mViewer.showAddresses(addressModels);
                    }
                }
            }).error(new Error() {
                @Override
                public void error(Exception e) {
                    if (null != mViewer) {
                        // Exceptions reach the viewer as code -1 with the exception message, which
                        // may be null.
                        mViewer.onActionError(-1, e.getMessage());
                    }
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    @Override
    public void deleteAddressInfo(final ShippingAddressInfo addressInfo) {
        if (null != mViewer) {
            Async.on(mViewer.getActivityParentSecondary(), new Job<Boolean>() {
                @Override
                public Boolean doJob() throws Exception {
                    return ShippingAddressBiz.getInstance().deleteShippingAddress(addressInfo);
                }
            }).error(new Error() {
                @Override
                public void error(Exception e) {
                    if (null != mViewer) {
                        mViewer.onActionError(-1, e.getMessage());
                    }
                }
            }).success(new Success<Boolean>() {
                @Override
                public void result(Boolean aBoolean) {
                    if (null != mViewer) {
                        // A null or false result counts as failure, so only a result of true
                        // reports success.
                        if (aBoolean != null && aBoolean == true) {
                            mViewer.onActionSuccess(addressInfo, "success");
                        } else {
                            // A refused delete reports code -1 with a null message, unlike an
                            // exception, which carries its message.
                            mViewer.onActionError(-1, null);
                        }
                    }
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    @Override
    public void addAddressInfo(final ShippingAddressInfo addressModel) {
        if (null != mViewer) {
            Async.on(mViewer.getActivityParentSecondary(), new Job<ShippingAddressInfo>() {
                @Override
                public ShippingAddressInfo doJob() throws Exception {
                    // The address that goes back to the viewer is the one this call returns, not
                    // the one passed in.
                    return ShippingAddressBiz.getInstance().addShippingAddress(addressModel);
                }
            }).error(new Error() {
                @Override
                public void error(Exception e) {
                    if (null != mViewer) {
                        mViewer.onActionError(-1, e.getMessage());
                    }
                }
            }).success(new Success<ShippingAddressInfo>() {
                @Override
                public void result(ShippingAddressInfo addressModel) {
                    if (null != mViewer) {
                        // A null return from the add call counts as failure, even though no
                        // exception was thrown.
                        if (addressModel != null) {
                            mViewer.onActionSuccess(addressModel, "success");
                        } else {
                            mViewer.onActionError(-1, null);
                        }
                    }
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    @Override
    public void updateAddressInfo(final ShippingAddressInfo addressModel) {
        if (null != mViewer) {
            Async.on(mViewer.getActivityParentSecondary(), new Job<ShippingAddressInfo>() {
                @Override
                public ShippingAddressInfo doJob() throws Exception {
                    return ShippingAddressBiz.getInstance().updateShippingAddress(addressModel);
                }
            }).success(new Success<ShippingAddressInfo>() {
                @Override
                public void result(ShippingAddressInfo addressInfo) {
                    if (null != mViewer) {
                        if (addressInfo != null) {
                            // On success the viewer gets the returned address rather than the one
                            // that was submitted.
                            mViewer.onActionSuccess(addressInfo, "success");
                        } else {
                            mViewer.onActionError(-1, null);
                        }
                    }
                }
            }).error(new Error() {
                @Override
                public void error(Exception e) {
                    if (null != mViewer) {
                        mViewer.onActionError(-1, e.getMessage());
                    }
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    @Override
    public void onDestroy() {
        // From now on, work already in flight finds a null viewer and skips its callbacks.
        mViewer = null;
    }
}
