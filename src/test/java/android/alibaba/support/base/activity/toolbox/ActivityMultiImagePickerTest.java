/*
 * Tests the multi-image picker through the same intent that startMultiImagePicker or the image
 * route sends, captured from a throwaway caller rather than built by hand. Each test sets the
 * app's permissions on Robolectric's shadow before setup(), since the picker checks them while it
 * is created. When access is missing the picker asks for it, and Robolectric never answers, so the
 * tests feed the answer back by calling onRequestPermissionsResult themselves. The grid is looked
 * up in the content_body container, and the album list is found by scanning the fragments.
 */
package android.alibaba.support.base.activity.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.support.base.activity.toolbox.fragment.FragmentMultiAlbum;
import android.alibaba.support.base.activity.toolbox.fragment.FragmentMultiImagePicker;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.alibaba.intl.core.compat.EnvironmentCompat;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The multi-image picker: with media access it shows the picture grid under the album name and toggles the album list; refused it, the ask-for-access tip and no grid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityMultiImagePickerTest {

    /** A picker that opens the camera at once: no album, photos turned upright, the given extra params. */
    private static Intent openCamera(JSONObject extraParams) {
        // The caller exists only so startMultiImagePicker has an activity to start from; the
        // picker itself is not launched here.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 7, no preselected list, and the given extraParams; getNextStartedActivity
        // then returns the intent the call sent.
        ActivityMultiImagePicker.startMultiImagePicker(caller, 7, null, 1, true, false, true, true, extraParams);
        return Shadows.shadowOf(caller).getNextStartedActivity();
    }

    private static Intent open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // One preselected path: the edit-button test relies on there being exactly one.
        ActivityMultiImagePicker.startMultiImagePicker(caller, 7, new ArrayList<>(Arrays.asList("/sdcard/a.jpg")), 3);
        return Shadows.shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void withMediaAccessShowsTheGridAndTogglesTheAlbumList() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the two media-read permissions are granted, which is enough for the picker to show
        // its grid without asking.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ActivityMultiImagePicker page = Robolectric.buildActivity(ActivityMultiImagePicker.class, open()).setup().get();

        // With no album chosen yet the toolbar shows the common album label.
        assertEquals(app.getString(R.string.common_album), ((TextView) page.findViewById(R.id.id_toolbar_choose_tv)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.album_request_permission_expand).getVisibility());
        Fragment grid = page.getSupportFragmentManager().findFragmentById(R.id.content_body);
        assertTrue(grid instanceof FragmentMultiImagePicker);

        // Tapping the toolbar title hides the grid and shows the album list in its place.
        page.findViewById(R.id.id_toolbar_choose_layout).performClick();
        assertTrue(grid.isHidden());
        Fragment albums = null;
        // The album fragment is not looked up by container id, so every fragment is scanned and
        // the last FragmentMultiAlbum is kept.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMultiAlbum) albums = f;
        }
        assertFalse(albums.isHidden());

        // Back while the album list is open goes back to the grid instead of closing the picker.
        page.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(grid.isHidden());
        assertTrue(albums.isHidden());
        assertFalse(page.isFinishing());
    }

    @Test
    public void refusedMediaAccessShowsTheAskTipAndNoGrid() {
        Application app = RuntimeEnvironment.getApplication();
        // Every media and storage permission is refused, so the picker must ask for access during
        // setup.
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityMultiImagePicker page = Robolectric.buildActivity(ActivityMultiImagePicker.class, open()).setup().get();
        // the user refuses the media access the picker asks for
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(page).getLastRequestedPermission();
        // The answer array must match the request's length; every entry is set to denied and fed
        // back as the user's reply.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertEquals(View.VISIBLE, page.findViewById(R.id.album_request_permission_expand).getVisibility());
        // After the refusal nothing is put in content_body, so no grid exists at all.
        assertNull(page.getSupportFragmentManager().findFragmentById(R.id.content_body));
    }

    @Test
    public void accessGrantedFromTheAskTipHidesTheTipAndShowsTheGrid() {
        Application app = RuntimeEnvironment.getApplication();
        String[] media = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The same refusal as in the previous test, reproduced to reach the tip.
        Shadows.shadowOf(app).denyPermissions(media);
        ActivityMultiImagePicker page = Robolectric.buildActivity(ActivityMultiImagePicker.class, open()).setup().get();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(page).getLastRequestedPermission();
        int[] answer = new int[asked.requestedPermissions.length];
        Arrays.fill(answer, PackageManager.PERMISSION_DENIED);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer);

        // the user taps the tip and this time allows access
        Shadows.shadowOf(app).grantPermissions(media);
        page.findViewById(R.id.album_request_permission_expand).performClick();
        // Kept by reference to tell whether the tap issued a new request or the picker went ahead
        // from the granted state alone.
        ShadowActivity.PermissionsRequest refusedRequest = asked;
        asked = Shadows.shadowOf(page).getLastRequestedPermission();
        // Only a new request gets a granted answer; answering the old, refused one again would
        // replay the wrong request code.
        if (asked != refusedRequest) {
            answer = new int[asked.requestedPermissions.length];
            Arrays.fill(answer, PackageManager.PERMISSION_GRANTED);
            page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer);
        }

        // Either way the tip is gone and the grid fills content_body.
        assertEquals(View.GONE, page.findViewById(R.id.album_request_permission_expand).getVisibility());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.content_body) instanceof FragmentMultiImagePicker);
    }

    @Test
    public void aRecreatedPickerShowsOneGrid() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ActivityController<ActivityMultiImagePicker> controller =
                Robolectric.buildActivity(ActivityMultiImagePicker.class, open()).setup();
        // recreate() tears the activity down and rebuilds it from its saved state, so a restored
        // grid could sit beside a freshly added one.
        controller.recreate();

        // Counts grid fragments across the whole manager; a count of 2 would mean the restored and
        // the new grid were both kept.
        int grids = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMultiImagePicker) grids++;
        }
        assertEquals(1, grids);
    }

    @Test
    public void aLonePreselectedImageCanBeEdited() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ActivityMultiImagePicker page = Robolectric.buildActivity(ActivityMultiImagePicker.class, open()).setup().get();

        // With exactly one preselected image, edit is enabled before the user picks anything.
        assertTrue(page.findViewById(R.id.image_edit).isEnabled());
    }

    @Test
    public void aPickerBuiltWithASourcePageHandsItToTheGrid() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // The image route builds the intent with the source page "chat_page"; the grid must
        // receive it in its arguments.
        Intent intent = ImageRouteInterface.getInstance().buildMultiImagePicker(app, new ArrayList<String>(), 3, false, true, "chat_page");
        ActivityMultiImagePicker page = Robolectric.buildActivity(ActivityMultiImagePicker.class, intent).setup().get();

        Fragment grid = page.getSupportFragmentManager().findFragmentById(R.id.content_body);
        // The source page reaches the grid's arguments under "_name_source_page".
        assertEquals("chat_page", grid.getArguments().getString("_name_source_page"));
    }

    @Test
    public void aCameraRefusedForGoodOffersTheSettingsDialog() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Media is allowed but the camera is refused, so opening straight into the camera makes
        // the picker ask for the camera alone.
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityMultiImagePicker page = Robolectric.buildActivity(ActivityMultiImagePicker.class, openCamera(null)).setup().get();
        // the user refuses the camera and asks not to be asked again
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(page).getLastRequestedPermission();
        // The request holds only CAMERA and none of the media permissions, which are already
        // granted.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);

        // After the refusal the picker shows a MaterialDialog carrying the permissions title,
        // pointing the user at settings.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof MaterialDialog);
        assertTrue(shown.isShowing());
        assertEquals(page.getString(R.string.permissions_dialog_title), ((MaterialDialog) shown).getTitleView().getText().toString());
    }

    @Test
    public void anUprightSquarePhotoTakenForASquareCropIsKeptAsTaken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.CAMERA);
        // A made-up camera activity is registered so an ACTION_IMAGE_CAPTURE intent resolves;
        // implicit activity intents need CATEGORY_DEFAULT in the filter to match.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter shoot = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        shoot.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, shoot);
        // Asks for a 1:1 crop of the single picked photo.
        JSONObject extraParams = new JSONObject().put("oneSelectionCrop", new JSONObject().put("ratio2", "1:1"));
        ActivityMultiImagePicker page = Robolectric.buildActivity(ActivityMultiImagePicker.class, openCamera(extraParams)).setup().get();

        // the picker makes the file for the camera; the camera writes a 300 by 300 photo, upright
        File photo = null;
        // The picker creates the output file in DCIM during setup; its name starts with "JPEG_",
        // and the last such file listed is taken.
        for (File f : EnvironmentCompat.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles()) {
            if (f.getName().startsWith("JPEG_")) photo = f;
        }
        // 300 by 300 is already 1:1, and the image carries no rotation, so there is nothing to
        // crop or turn.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The bytes written by the camera are kept to prove the picker leaves the file untouched.
        byte[] taken = Files.readAllBytes(photo.toPath());
        Fragment grid = page.getSupportFragmentManager().findFragmentById(R.id.content_body);
        // The camera writes into the file the picker supplied, so its result carries no intent
        // data, only RESULT_OK.
        grid.onActivityResult(2, Activity.RESULT_OK, null); // the camera's answer to the picker's capture request

        // The picker finishes later rather than at once, so the test waits for isFinishing through
        // LocalGateway.await and asserts the wait succeeded.
        assertTrue(LocalGateway.await(page::isFinishing));
        // getMultiImagePickerResult decodes the result code and intent into a list holding just
        // the photo's path.
        assertEquals(Arrays.asList(photo.getAbsolutePath()), ActivityMultiImagePicker.getMultiImagePickerResult(Shadows.shadowOf(page).getResultCode(), Shadows.shadowOf(page).getResultIntent()));
        // Byte-for-byte equal: the square, upright photo was neither cropped nor rotated.
        assertTrue(Arrays.equals(taken, Files.readAllBytes(photo.toPath())));
    }
}
