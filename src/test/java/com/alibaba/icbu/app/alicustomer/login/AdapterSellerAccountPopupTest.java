/*
 * Checks the drop-down of earlier accounts on the sign-in screen. The adapter joins the history
 * list in the app's preference cache with the current account, adding the current one only when it
 * is missing. A pick is handed to the listener by position.
 */
package com.alibaba.icbu.app.alicustomer.login;

import static org.junit.Assert.assertEquals;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in screen's drop-down of accounts used before, read from the app's preference cache. */
@RunWith(RobolectricTestRunner.class)
public class AdapterSellerAccountPopupTest {

    @Test
    public void theCurrentAccountJoinsTheHistoryOnceAndAPickHandsItOn() {
        Context context = RuntimeEnvironment.getApplication();
        // The history holds two entries in this order: b first, then a.
        AppCacheSharedPreferences.putCacheLinkedList(context, "icbuHistoryAccount",
                new LinkedList<>(Arrays.asList("b@x.com", "a@x.com")));
        AppCacheSharedPreferences.putCacheString(context, "icbuAccount", "a@x.com");
        assertEquals(2, new AdapterSellerAccountPopup(context).getCount());

        AppCacheSharedPreferences.putCacheString(context, "icbuAccount", "c@x.com");
        AdapterSellerAccountPopup accounts = new AdapterSellerAccountPopup(context);
        AtomicReference<String> picked = new AtomicReference<>();
        accounts.setOnItemCheckedListener(picked::set);

        assertEquals(3, accounts.getCount());
        TextView row = accounts.getView(2, null, new FrameLayout(context))
                .findViewById(R.id.id_text_item_account_name_auto);
        // The added account sits at the end, position 2, after the history's own order.
        assertEquals("c@x.com", row.getText().toString());
        // Clicking position 0 hands on the first history entry. The null list and row show that
        // the pick rests on the position alone.
        accounts.onItemClick(null, null, 0, 0);
        assertEquals("b@x.com", picked.get());
    }
}
