/*
 * Reaches the coupon form through the router and checks two rules. The list of coupon types starts
 * with one entry and grows one type per add click until add is disabled. Submitting needs an end
 * date after the start date. Dates are set through the real DatePickerDialog, and the main looper
 * is idled after the route and after each pick so that work the page posts has run.
 */
package com.alibaba.icbu.app.seller.activity.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.adapter.CreateCouponAdapter;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The new coupon activity form, opened through the program's router (enalibaba://CreateCoupon). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CreateCouponActivityTest {

    /**
     * The router's start is only visible after the main looper is idled, so the idle must come
     * before reading the next started activity.
     */
    private static CreateCouponActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://CreateCoupon");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(CreateCouponActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(CreateCouponActivity.class, sent).setup().get();
    }

    /**
     * Reads the adapter's backing list in display order, so the assertions compare type values and
     * their order.
     */
    private static List<Integer> couponTypes(CreateCouponActivity page) {
        RecyclerView list = page.findViewById(R.id.create_coupon_list_rv);
        List<Integer> types = new ArrayList<>();
        for (CreateCouponAdapter.CouponBean bean : ((CreateCouponAdapter) list.getAdapter()).getArrayList()) {
            types.add(bean.type);
        }
        return types;
    }

    /**
     * The date field opens a DatePickerDialog. The month is zero-based, as in
     * DatePickerDialog.updateDate. Clicking the positive button and then idling lets the page's
     * date callback update the field before the helper returns.
     */
    private static void pick(CreateCouponActivity page, int viewId, int year, int month, int day) {
        page.findViewById(viewId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithOneCouponAndTakesAtMostOneOfEachType() {
        CreateCouponActivity page = open();
        TextView add = page.findViewById(R.id.create_coupon_add_tv);
        // The form opens with exactly one coupon, of type 10, and adding is allowed.
        assertEquals(List.of(10), couponTypes(page));
        assertTrue(add.isEnabled());

        // Three clicks add types 20, 50 and 100 in that order, so the four types are used up.
        for (int i = 0; i < 3; i++) {
            add.performClick();
        }

        // With every type present once, add is disabled, so a fourth click could not add a
        // duplicate.
        assertEquals(List.of(10, 20, 50, 100), couponTypes(page));
        assertFalse(add.isEnabled());
    }

    @Test
    public void submitNeedsAnEndAfterTheStart() {
        CreateCouponActivity page = open();
        String invalid = page.getString(R.string.create_coupon_time_invalid);

        // With no dates chosen, submit already fails with the time-invalid toast.
        page.findViewById(R.id.create_coupon_submit_btn).performClick();
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());

        // Month 0 is January: the start is 10 January 2027 and the end is 9 January 2027, one day
        // earlier, so the range is invalid.
        pick(page, R.id.create_coupon_start_time_tv, 2027, 0, 10);
        pick(page, R.id.create_coupon_end_time_tv, 2027, 0, 9);
        // The start field shows the start-time label, a space, then the chosen date.
        assertTrue(((TextView) page.findViewById(R.id.create_coupon_start_time_tv)).getText().toString()
                .startsWith(page.getString(R.string.create_coupon_start_time) + " "));
        // Resetting the toast makes the next assertion prove that a new toast was shown, not that
        // the one from the first submit is still there.
        ShadowToast.reset();
        page.findViewById(R.id.create_coupon_submit_btn).performClick();
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
