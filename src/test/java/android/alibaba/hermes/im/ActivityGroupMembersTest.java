/*
 * Opens the group members page through the route the group profile uses, then checks its title,
 * its hosted fragment and the order of its list. The second test replaces the IM engine's private
 * contact service with a dynamic proxy that answers the member query at once. It then calls the
 * fragment's private load method by reflection and polls the adapter while idling the main looper,
 * until three rows arrive or five seconds pass. The real service is put back in finally, so other
 * tests keep using it.
 */
package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.adapter.AdapterContactsFastScroll;
import android.alibaba.hermes.im.fragment.GroupMembersFragment;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.contact.ImContactService;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.WxImContactProfile;
import android.alibaba.openatm.openim.model.WxImTribeContact;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/** A group's members, opened as the group profile opens them: titled with the member count, listing that group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityGroupMembersTest {

    @Test
    public void titledWithTheCountAndListingTheGroup() {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // The count 12 ends up in the title as " (12)" after the members label, and the group id
        // 8800 arrives as the fragment's "_target_id" argument.
        AliSourcingHermesRouteImpl.jumpToPageGroupMembers(profile, "8800", 12);
        Intent intent = Shadows.shadowOf(profile).getNextStartedActivity();
        ActivityGroupMembers page = Robolectric.buildActivity(ActivityGroupMembers.class, intent).setup().get();

        assertEquals(page.getString(R.string.messenger_groupprofile_groupmembers) + " (12)",
                page.getSupportActionBar().getTitle().toString());
        Fragment members = page.getSupportFragmentManager().findFragmentById(R.id.id_hermes_common_container);
        assertEquals(GroupMembersFragment.class, members.getClass());
        assertEquals("8800", members.getArguments().getString("_target_id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theHostAndTheManagerLeadTheList() throws Exception {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingHermesRouteImpl.jumpToPageGroupMembers(profile, "8800", 3);
        Intent intent = Shadows.shadowOf(profile).getNextStartedActivity();
        ActivityGroupMembers page = Robolectric.buildActivity(ActivityGroupMembers.class, intent).setup().get();
        GroupMembersFragment members = (GroupMembersFragment) page.getSupportFragmentManager().findFragmentById(R.id.id_hermes_common_container);
        // The server's answer for the group: Anna a plain member, Zoe its host, Bob a manager.
        ImContactService server = (ImContactService) Proxy.newProxyInstance(ImContactService.class.getClassLoader(), new Class[]{ImContactService.class},
                (proxy, method, args) -> {
                    // Only getTribeMembersFromServer is answered; args[1] is its callback, which
                    // gets Anna, Zoe and Bob in that order, and every other method returns null.
                    if (method.getName().equals("getTribeMembersFromServer")) {
                        ((ImCallback<List<ImUser>>) args[1]).onSuccess(Arrays.asList(member("anna", "Anna", 4), member("zoe", "Zoe", 1), member("bob", "Bob", 2)));
                    }
                    return null;
                });
        // mContactService is a private field on the engine object returned by ImEngine.with(), so
        // reflection puts the proxy there; its old value is kept in before.
        Field service = ImEngine.class.getDeclaredField("mContactService");
        service.setAccessible(true);
        Object before = service.get(ImEngine.with());
        service.set(ImEngine.with(), server);
        try {
            // Calling the private loadContactsAction directly starts the load after the proxy is
            // in place, so the load reads the answer above.
            Method load = GroupMembersFragment.class.getDeclaredMethod("loadContactsAction");
            load.setAccessible(true);
            load.invoke(members);
            Field adapterField = GroupMembersFragment.class.getDeclaredField("mAdapter");
            adapterField.setAccessible(true);
            AdapterContactsFastScroll adapter = (AdapterContactsFastScroll) adapterField.get(members);
            // 5_000_000_000 ns is five seconds; until then each round idles the main looper to run
            // posted work and sleeps 10 ms, stopping once three rows exist.
            long end = System.nanoTime() + 5_000_000_000L;
            while (adapter.getItemCount() < 3 && System.nanoTime() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            // Server order Anna, Zoe, Bob comes out as Zoe, Bob, Anna: role 1 leads under sort
            // letters "host", role 2 follows under "manager", and the plain role 4 member comes
            // last.
            assertEquals(3, adapter.getItemCount());
            assertEquals("Zoe", adapter.getItem(0).getNickName());
            assertEquals("host", adapter.getItem(0).getSortLetters());
            assertEquals("Bob", adapter.getItem(1).getNickName());
            assertEquals("manager", adapter.getItem(1).getSortLetters());
            assertEquals("Anna", adapter.getItem(2).getNickName());
        } finally {
            service.set(ImEngine.with(), before);
        }
    }

    /**
     * Builds a tribe contact whose id is the login id, with the given role number and a profile
     * full name that the adapter shows as the nick name.
     */
    private static ImUser member(String loginId, String name, int tribeRole) {
        WxImTribeContact member = new WxImTribeContact();
        member.setId(loginId);
        member.setTribeRole(tribeRole);
        member.setImUserProfile(new WxImContactProfile().setFullName(name));
        return member;
    }
}
