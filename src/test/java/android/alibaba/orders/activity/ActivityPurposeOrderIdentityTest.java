/*
 * Opens ActivityPurposeOrderIdentity as the app does, by handing a link to the router and building
 * the page from the intent that starts. The first step is found among the support fragments. Its
 * attachment grid is reached through the GridView's adapter, whose list the tests edit in place
 * and read back. A trailing item with an empty path is the add tile, shown only while there is
 * room: a new form counts one, five attachments count five, one attachment counts two. Pager moves
 * are checked after idling the main looper, so posted work has run.
 */
package android.alibaba.orders.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.orders.R;
import android.alibaba.orders.fragment.FragmentPurposeOrderIdentityOneStep;
import android.alibaba.orders.fragment.FragmentPurposeOrderIdentityTwoStepBase;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.attach.base.IAdapterAttachmentGridView;
import com.alibaba.intl.android.attach.pojo.AttachmentInfo;
import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The purpose-order form opened by the link "startPIOrder": its first step with the attachment grid, the supplier email checks, deleting and keeping attachments, going on to step two and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityPurposeOrderIdentityTest {

    /**
     * Routes the link from the application context, so the started intent is read from the
     * application's shadow. The check ensures the link resolved to this page before it is built.
     */
    private static ActivityPurposeOrderIdentity open(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, link);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityPurposeOrderIdentity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityPurposeOrderIdentity.class, intent).setup().get();
    }

    /**
     * Depth-first search of the view tree for a TextView showing exactly the given text; it finds
     * a notice that has no known id.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first FragmentPurposeOrderIdentityOneStep the fragment manager holds and fails
     * the test if there is none.
     */
    private static FragmentPurposeOrderIdentityOneStep firstStep(ActivityPurposeOrderIdentity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentPurposeOrderIdentityOneStep) {
                return (FragmentPurposeOrderIdentityOneStep) fragment;
            }
        }
        throw new AssertionError("no first step shown");
    }

    /**
     * The cast is unchecked because getAdapter only returns a ListAdapter.
     */
    @SuppressWarnings("unchecked")
    private static IAdapterAttachmentGridView<AttachmentInfo> grid(FragmentPurposeOrderIdentityOneStep step) {
        ListAdapter adapter = ((GridView) step.getView().findViewById(R.id.id_grid_attachment_purpose_order_identity)).getAdapter();
        return (IAdapterAttachmentGridView<AttachmentInfo>) adapter;
    }

    @Test
    public void theLinkOpensTheFirstStepForItsSupplierWithOnlyTheAddTile() {
        ActivityPurposeOrderIdentity page = open("enalibaba://startPIOrder?supplierLoginId=sup1");
        assertEquals(page.getString(R.string.piform_first_place_order), page.getSupportActionBar().getTitle().toString());
        FragmentPurposeOrderIdentityOneStep step = firstStep(page);
        // The link's supplierLoginId query value reaches the first step as a fragment argument.
        assertEquals("sup1", step.getArguments().getString("supplierLoginId"));

        IAdapterAttachmentGridView<AttachmentInfo> grid = grid(step);
        // A new form holds only the add tile, and its delete button is hidden.
        assertEquals(1, grid.getCount());
        View addTile = grid.getView(0, null, new GridView(page));
        assertEquals(View.GONE, addTile.findViewById(R.id.id_item_suggestion_attachment_delete).getVisibility());
    }

    @Test
    public void tellsABadEmailAndAFailedSupplierLookup() throws Exception {
        FragmentPurposeOrderIdentityOneStep step = firstStep(open("enalibaba://startPIOrder"));
        EditText email = step.getView().findViewById(R.id.id_email_name_purpose_order_identity_post);
        TextInputLayout emailLayout = step.getView().findViewById(R.id.id_layout_supplier_email);

        email.setText("not an email");
        // Calling onFocusChange with false stands in for the field losing focus, which is when the
        // email is checked.
        step.onFocusChange(email, false);
        assertEquals(step.getString(R.string.piform_first_email_tip_invalid_email), String.valueOf(emailLayout.getError()));

        email.setText("seller@example.com");
        // A well-formed email starts a supplier lookup. Here it fails, so the error becomes the
        // network-error message and the refresh icon stays hidden.
        step.onFocusChange(email, false);
        String failed = step.getString(R.string.ta_orderdetail_networkerror);
        assertTrue(LocalGateway.await(() -> failed.equals(String.valueOf(emailLayout.getError()))));
        assertEquals(View.GONE, step.getView().findViewById(R.id.id_iv_refresh_supplier_info).getVisibility());
    }

    @Test
    public void deletingFromAFullGridOnceConfirmedBringsBackTheAddTile() {
        ActivityPurposeOrderIdentity page = open("enalibaba://startPIOrder");
        IAdapterAttachmentGridView<AttachmentInfo> grid = grid(firstStep(page));
        // Replaces the items with five finished uploads (state 2). With five items the count is
        // five, so no add tile is appended.
        grid.getArrayList().clear();
        for (int i = 0; i < 5; i++) {
            AttachmentInfo photo = new AttachmentInfo();
            photo.path = "/sdcard/photo" + i + ".jpg";
            photo.state = 2;
            grid.getArrayList().add(photo);
        }
        grid.notifyDataSetChanged();
        AttachmentInfo first = grid.getItem(0);

        View delete = grid.getView(0, null, new GridView(page)).findViewById(R.id.id_item_suggestion_attachment_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // The delete click only asks first: the count stays five until the dialog's positive
        // button is pressed.
        delete.performClick();
        assertEquals(5, grid.getCount());

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After confirming, the first photo is gone but the count is still five: four photos plus
        // the add tile, with its empty path, at position 4.
        assertFalse(grid.getArrayList().contains(first));
        assertEquals(5, grid.getCount());
        assertEquals("", grid.getItem(4).path);
    }

    @Test
    public void theAttachmentsOutliveARecreatedPage() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://startPIOrder");
        ActivityController<ActivityPurposeOrderIdentity> controller =
                Robolectric.buildActivity(ActivityPurposeOrderIdentity.class, shadowOf(app).getNextStartedActivity()).setup();
        // One photo is put in front of the add tile and the page is then recreated. The new first
        // step still lists the photo at position 0, followed by the add tile.
        AttachmentInfo photo = new AttachmentInfo();
        photo.path = "/sdcard/photo.jpg";
        grid(firstStep(controller.get())).getArrayList().add(0, photo);

        controller.recreate();
        IAdapterAttachmentGridView<AttachmentInfo> grid = grid(firstStep(controller.get()));
        assertEquals(2, grid.getCount());
        assertEquals("/sdcard/photo.jpg", grid.getItem(0).path);
    }

    @Test
    public void nextWaitsForUploadsThenCarriesTheFormToStepTwoAndBackReturns() {
        ActivityPurposeOrderIdentity page = open("enalibaba://startPIOrder");
        FragmentPurposeOrderIdentityOneStep step = firstStep(page);
        // Fills the product name, the supplier email and the checkbox, so that only the upload
        // state decides whether Next goes on.
        View form = step.getView();
        ((EditText) form.findViewById(R.id.id_product_name_purpose_order_identity_post)).setText("Steel pipes");
        ((EditText) form.findViewById(R.id.id_email_name_purpose_order_identity_post)).setText("seller@example.com");
        ((CheckBox) form.findViewById(R.id.id_check_box_activity_purpose_order_identity_post)).setChecked(true);
        AttachmentInfo photo = new AttachmentInfo();
        photo.path = "/sdcard/photo.jpg";
        photo.newPath = photo.path;
        // In these tests, state 1 marks an upload still running.
        photo.state = 1;
        grid(step).getArrayList().add(0, photo);
        ViewPager pager = page.findViewById(R.id.content_frame);

        // With an upload running, Next keeps the pager on step one and the uploading notice
        // appears in the window.
        page.onNavIconRightClickAction();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shows(page.getWindow().getDecorView(), page.getString(R.string.str_rfq_post_attachment_uploading_notice)));

        // Once the upload is done and has a file URL, Next moves to step two, which shows the
        // product name typed on step one.
        photo.state = 2;
        photo.fileUrl = "https://files.example/photo.jpg";
        page.onNavIconRightClickAction();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        Fragment second = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentPurposeOrderIdentityTwoStepBase) {
                second = fragment;
            }
        }
        assertEquals("Steel pipes", ((TextView) second.getView().findViewById(R.id.id_tv_product_name_identity_two_step)).getText().toString());

        // Back from step two returns the pager to step one instead of closing the page.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(page.isFinishing());
    }

    @Test
    public void backLeavesAnUntouchedFormButAsksBeforeDroppingAnAttachment() {
        // An untouched form finishes on back.
        ActivityPurposeOrderIdentity untouched = open("enalibaba://startPIOrder");
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());

        ActivityPurposeOrderIdentity page = open("enalibaba://startPIOrder");
        AttachmentInfo photo = new AttachmentInfo();
        photo.path = "/sdcard/photo.jpg";
        // Once any attachment is in the grid, back keeps the page open and shows a dialog instead.
        grid(firstStep(page)).getArrayList().add(0, photo);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
