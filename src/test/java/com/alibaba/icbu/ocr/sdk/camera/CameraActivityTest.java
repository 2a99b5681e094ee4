/*
 * Checks the card camera screen with a real local HTTP server standing in for the upload endpoint.
 * open() sets up the OCR SDK with a config before the activity is built, because the screen reads
 * that config when it is set up. The upload url is passed through a system property, and tearDown
 * puts back the default config, clears that property and stops the server.
 */
package com.alibaba.icbu.ocr.sdk.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.ocr.SecureFileUploadService;
import com.alibaba.icbu.ocr.sdk.OcrConfig;
import com.alibaba.icbu.ocr.sdk.OcrSDK;
import com.alibaba.icbu.ocr.sdk.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The card camera screen, opened with the plain intent of the old home page's scan menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CameraActivityTest {

    /**
     * The server is kept in a field so tearDown can stop it even when an assertion fails partway
     * through.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Every test starts from OcrConfig.build(), so this call keeps a test's own config, such
        // as photo choosing, from reaching the next test.
        OcrSDK.getInstance().init(RuntimeEnvironment.getApplication(), false, 0, OcrConfig.build());
        System.clearProperty(SecureFileUploadService.UPLOAD_URL_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * init must come before buildActivity, because the config passed to it is the one the screen
     * reads during setup.
     */
    private CameraActivity open(OcrConfig config) {
        Application app = RuntimeEnvironment.getApplication();
        OcrSDK.getInstance().init(app, false, 0, config);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, new Intent(app, CameraActivity.class))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void galleryButtonFollowsTheConfig() {
        // The default config hides the gallery button (INVISIBLE, so it still takes up space), and
        // setCanChoosePhoto(true) shows it.
        assertEquals(View.INVISIBLE, open(OcrConfig.build()).findViewById(R.id.select).getVisibility());
        assertEquals(View.VISIBLE,
                open(OcrConfig.build().setCanChoosePhoto(true)).findViewById(R.id.select).getVisibility());
    }

    @Test
    public void grantedCameraShowsThePreviewAndFlashTogglesTheTorch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = open(OcrConfig.build());
        SurfaceView surface = activity.findViewById(R.id.surfaceview);
        // Calling surfaceCreated by hand is what opens the camera and starts the preview in this
        // test.
        activity.surfaceCreated(surface.getHolder());

        Camera camera = openedCamera(activity);
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Parameters withTorch = camera.getParameters();
        // The shadow parameters are given torch support, so that the flash button has a torch mode
        // to turn on.
        shadowOf(withTorch).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(withTorch);

        ImageView flash = activity.findViewById(R.id.flash);
        flash.performClick();
        // Each click toggles between TORCH and OFF and swaps the icon to match, as the two clicks
        // show.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.card_camera_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.card_camera_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    /** The camera that the screen's camera manager holds open. */
    private static Camera openedCamera(CameraActivity activity) throws Exception {
        // The camera is two private fields deep, the activity's cameraManager and that manager's
        // camera, so both are read through reflection.
        Field managerField = CameraActivity.class.getDeclaredField("cameraManager");
        managerField.setAccessible(true);
        Object manager = managerField.get(activity);
        Field cameraField = manager.getClass().getDeclaredField("camera");
        cameraField.setAccessible(true);
        return (Camera) cameraField.get(manager);
    }

    @Test
    public void refusedCameraClosesTheScreen() {
        // With CAMERA not granted, opening the screen requests it under
        // PERMISSION_REQUEST_CODE_CAMERA.
        CameraActivity activity = open(OcrConfig.build());
        assertEquals(CameraActivity.PERMISSION_REQUEST_CODE_CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestCode);

        // A refusal under that request code finishes the screen.
        activity.onRequestPermissionsResult(CameraActivity.PERMISSION_REQUEST_CODE_CAMERA,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});

        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedPhotoIsUploadedAndAFailedUploadClosesTheProgress() throws Exception {
        List<String> uploads = new CopyOnWriteArrayList<>();
        List<byte[]> bodies = new CopyOnWriteArrayList<>();
        // The handler records each request's method, query and body and always answers 500, so
        // every upload in this test fails.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ocr/upload", exchange -> {
            bodies.add(exchange.getRequestBody().readAllBytes());
            uploads.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        // The property points SecureFileUploadService at the local server's /ocr/upload path on
        // the port the system chose.
        System.setProperty(SecureFileUploadService.UPLOAD_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/ocr/upload");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);

        CameraActivity activity = open(OcrConfig.build().setCanChoosePhoto(true));
        activity.findViewById(R.id.select).performClick();
        // The gallery button starts an ACTION_PICK intent, and the picked file is returned as the
        // result's data uri.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertTrue(LocalGateway.await(() -> uploads.size() == 1));
        // The upload is a POST with name=test.jpg in its query, whatever the picked file is called
        // on disk ("card.jpg" here).
        assertEquals("POST name=test.jpg", uploads.get(0));
        // The request body is the picked file's bytes, unchanged.
        assertArrayEquals(bytes, bodies.get(0));
        // After the 500 answer, the progress dialog is closed and the screen stays open.
        assertTrue(LocalGateway.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedUploadOfATakenPictureRunsThePreviewAgain() throws Exception {
        List<String> uploads = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ocr/upload", exchange -> {
            exchange.getRequestBody().readAllBytes();
            uploads.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(SecureFileUploadService.UPLOAD_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/ocr/upload");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = open(OcrConfig.build());
        SurfaceView surface = activity.findViewById(R.id.surfaceview);
        activity.surfaceCreated(surface.getHolder());
        Camera camera = openedCamera(activity);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // A small 40 by 30 JPEG stands in for the picture the camera would deliver.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, picture);

        // The JPEG callback is called directly with those bytes and the opened camera, just as a
        // finished shot would call it.
        activity.myjpegCallback.onPictureTaken(picture.toByteArray(), camera);
        // The preview stops while the picture is uploading.
        assertFalse(shadowOf(camera).isPreviewing());

        assertTrue(LocalGateway.await(() -> uploads.size() == 1));
        assertEquals("POST name=test.jpg", uploads.get(0));
        // The failed upload restarts the preview on the same camera, so the user can take the
        // picture again.
        assertTrue(LocalGateway.await(() -> shadowOf(camera).isPreviewing()));
        assertFalse(activity.isFinishing());
    }
}
