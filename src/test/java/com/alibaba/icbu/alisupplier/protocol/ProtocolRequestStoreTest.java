/*
 * Checks that saving twenty requests one after another into the shared store gives each one its
 * own code, and that removing by a code returns the very request saved under it.
 */
package com.alibaba.icbu.alisupplier.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** Pending requests wait for their result under the request code that saving them gave. */
public class ProtocolRequestStoreTest {

    @Test
    public void requestsSavedOneAfterAnotherEachKeepTheirOwnCode() {
        // The store is a singleton, so codes given here come from whatever state earlier use left.
        ProtocolRequestStore store = ProtocolRequestStore.getInstance();
        List<ProtocolRequestStore.ProtocolRequest> requests = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            ProtocolRequestStore.ProtocolRequest request = new ProtocolRequestStore.ProtocolRequest();
            requests.add(request);
            codes.add(store.saveRequest(request));
        }
        Set<Integer> distinct = new HashSet<>(codes);
        for (int i = 0; i < requests.size(); i++) {
            // Getting back the same instance for each code proves that no later save overwrote an
            // earlier request's slot.
            assertSame(requests.get(i), store.removeRequest(codes.get(i)));
        }
        // Twenty codes must make twenty distinct values; any duplicate would shrink the set.
        assertEquals(codes.size(), distinct.size());
    }
}
