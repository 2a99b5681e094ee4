/*
 * Builds the route table for ordering, shipping-address and order-management screens. The
 * constructor adds twelve routes, and ten of them each pass a fresh single-element list holding
 * MemberSignInBefore as the third argument; only po_post and startPIOrder pass null. Two pairs of
 * keys share an activity: placeTadOrder and startWholeSaleOrder both open TadPlaceOrderActivity,
 * and orderList and po_history both open OrderListActivity.
 */
package com.alibaba.intl.anroid.routes;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.orders.activity.ActivityPurposeOrderIdentity;
import android.alibaba.orders.activity.ActivityPurposeOrderPost;
import android.alibaba.orders.activity.ActivityWholesaleOrderDetail;
import android.alibaba.orders.address.activity.AddShippingAddressActivity;
import android.alibaba.orders.address.activity.EditShippingAddressActivity;
import android.alibaba.orders.address.activity.ListShippingAddressActivity;
import android.alibaba.orders.form.activity.TadPlaceOrderActivity;
import android.alibaba.orders.manager.activity.LogesticsInformationActivity;
import android.alibaba.orders.manager.activity.OrderDetailActivity;
import android.alibaba.orders.manager.activity.OrderListActivity;
import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.ModuleRouteProvider;

import java.util.ArrayList;
import java.util.List;

public final class AliSourcingOrderRouteProvider extends ModuleRouteProvider {

    public AliSourcingOrderRouteProvider() {
        // Each route builds its own list, with a capacity of 1 for its single class. Because the
        // lists are never shared, editing one route's list leaves every other route unchanged.
        List<Class> tadPlaceOrderPreCondList = new ArrayList<Class>(1);
        tadPlaceOrderPreCondList.add(MemberSignInBefore.class);
        addRouteProvider(new LeafRouteProvider("placeTadOrder", TadPlaceOrderActivity.class, tadPlaceOrderPreCondList));
        List<Class> _ActionActivityTadPlaceOrderPreConds = new ArrayList<Class>(1);
        _ActionActivityTadPlaceOrderPreConds.add(MemberSignInBefore.class);
        // startWholeSaleOrder reaches the same activity as placeTadOrder and repeats its list in a
        // separate instance. A change to one alias's list needs the same change in the other, or
        // the two entry points will diverge.
        addRouteProvider(new LeafRouteProvider("startWholeSaleOrder", TadPlaceOrderActivity.class, _ActionActivityTadPlaceOrderPreConds));
        addRouteProvider(new LeafRouteProvider("po_post", ActivityPurposeOrderPost.class, null));
        List<Class> _ActionActivityWholesaleOrderDetailPreConds = new ArrayList<Class>(1);
        _ActionActivityWholesaleOrderDetailPreConds.add(MemberSignInBefore.class);
        addRouteProvider(new LeafRouteProvider("wholesaleOrderDetail", ActivityWholesaleOrderDetail.class, _ActionActivityWholesaleOrderDetailPreConds));
        addRouteProvider(new LeafRouteProvider("startPIOrder", ActivityPurposeOrderIdentity.class, null));
        List<Class> _ActivityAddAddressPreConditions = new ArrayList<Class>(1);
        _ActivityAddAddressPreConditions.add(MemberSignInBefore.class);
        addRouteProvider(new LeafRouteProvider("addShippingAddress", AddShippingAddressActivity.class, _ActivityAddAddressPreConditions));
        List<Class> _ActivityListAddressPreConditions = new ArrayList<Class>(1);
        _ActivityListAddressPreConditions.add(MemberSignInBefore.class);
        addRouteProvider(new LeafRouteProvider("shippingAddressList", ListShippingAddressActivity.class, _ActivityListAddressPreConditions));
        List<Class> _ActivityListAddressPreConditions2 = new ArrayList<Class>(1);
        _ActivityListAddressPreConditions2.add(MemberSignInBefore.class);
        // editShippingAddress uses a list variable named like the address-list one, but it is its
        // own instance, bound only to EditShippingAddressActivity.
        addRouteProvider(new LeafRouteProvider("editShippingAddress", EditShippingAddressActivity.class, _ActivityListAddressPreConditions2));
        List<Class> _ActivityLogesticsInformation = new ArrayList<Class>(1);
        _ActivityLogesticsInformation.add(MemberSignInBefore.class);
        addRouteProvider(new LeafRouteProvider("logesticsInformation", LogesticsInformationActivity.class, _ActivityLogesticsInformation));
        List<Class> _ActivityOrderDetail = new ArrayList<Class>(1);
        _ActivityOrderDetail.add(MemberSignInBefore.class);
        // The keys orderDetail and po_history are also added by AliSourcingSellerRouteProvider,
        // which maps them to other activities with null lists. Renaming either key here changes
        // only this provider's entry.
        addRouteProvider(new LeafRouteProvider("orderDetail", OrderDetailActivity.class, _ActivityOrderDetail));
        List<Class> _ActivityOrderList = new ArrayList<Class>(1);
        _ActivityOrderList.add(MemberSignInBefore.class);
        addRouteProvider(new LeafRouteProvider("orderList", OrderListActivity.class, _ActivityOrderList));
        List<Class> _ActivityOrderListPO = new ArrayList<Class>(1);
        _ActivityOrderListPO.add(MemberSignInBefore.class);
        // po_history reuses OrderListActivity from orderList. This table gives the two keys
        // identical arguments apart from the key string, each with its own MemberSignInBefore
        // list.
        addRouteProvider(new LeafRouteProvider("po_history", OrderListActivity.class, _ActivityOrderListPO));
    }
}
