/*
 * Drives cropImage the way a real call arrives. run() builds an api-type Protocol, asks
 * ProtocolRegistry for its processor class, puts the JSON arguments into the biz query of a qap
 * uri, and invokes a new processor instance on ProtocolParams wrapping the metadata. The first
 * test reads the for-result intent and its serialized CropImageParams. The second omits the
 * picture and expects the resource failure text with nothing started.
 */
package com.taobao.daldafen.biz.protocol.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.bizbase.common.cropper.CropImageActivity;
import com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow.CropImageParams;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolRegistry;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The "cropImage" protocol: the registry finds its processor (registered by ProtocolRegister through the
 * app bundle's lazy init), and the processor opens the crop screen from the protocol's arguments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleCropImageTest {

    /**
     * The registry lookup is asserted before anything runs, so a missing or different registration
     * fails on that assertion instead of on newInstance. meta is filled in place, which lets
     * callers read its requestId afterwards.
     */
    private static BizResult<Void> run(Activity caller, UriMetaData meta, String biz) throws Exception {
        Protocol protocol = new Protocol();
        protocol.setEventName("cropImage");
        protocol.setType("api");
        Class<? extends ProtocolProcessor> processor = ProtocolRegistry.getProtocolProcessor(protocol);
        assertEquals(ModuleCropImage.class, processor);
        // Uri.encode escapes the braces, quotes, commas and colons of the JSON, so the whole
        // argument string survives as the single biz query parameter.
        meta.uri = Uri.parse("qap://protocol?apiName=cropImage&biz=" + Uri.encode(biz));
        // The activity set here is the one whose shadow the tests later inspect for started
        // screens.
        meta.activity = caller;
        return processor.newInstance().process(protocol, new ProtocolParams(meta));
    }

    @Test
    public void opensTheCropScreenWithTheGivenPictureAndSizes() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UriMetaData meta = new UriMetaData();
        BizResult<Void> result = run(caller, meta, "{\"type\":\"fileurl\",\"data\":\"file:///sdcard/a.jpg\","
                + "\"clipWidth\":\"640\",\"clipHeight\":\"480\",\"initWidth\":\"200\",\"initHeight\":\"150\","
                + "\"fixedRatio\":\"fixedSize\"}");

        assertTrue(result.isSuccess());
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(meta.requestId, sent.requestCode);
        // CropImageParams travels as a Serializable extra under this fully qualified key, so the
        // cast fails if anything else was stored there.
        CropImageParams params = (CropImageParams) sent.intent.getSerializableExtra(
                "com.taobao.daldafen.biz.protocol.ProtocolManager.ser");
        assertEquals("fileurl", params.type);
        assertEquals("file:///sdcard/a.jpg", params.data);
        // needClip is expected true even though the biz JSON has no such key, so the processor
        // sets it on its own.
        assertTrue(params.needClip);
        // the protocol's clip size is the largest result, its init size the box's start
        assertEquals(640, params.maxWidth);
        assertEquals(480, params.maxHeight);
        assertEquals(200, params.clipWidth);
        assertEquals(150, params.clipHeight);
        // The fixedRatio string fixedSize must map onto the enum constant of the same name.
        assertEquals(CropImageParams.FixedRatio.fixedSize, params.mFixedRatio);
    }

    @Test
    public void withoutAPictureItFailsWithItsReasonAndOpensNothing() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Only type is given. Without data the processor has to fail before starting any screen.
        BizResult<Void> result = run(caller, new UriMetaData(), "{\"type\":\"fileurl\"}");

        assertFalse(result.isSuccess());
        // The expected text is resolved from the app's resources, so the comparison holds whatever
        // locale the test runs in.
        assertEquals(RuntimeEnvironment.getApplication().getString(
                R.string.module_crop_parameters_necessary_for_picture_cutting), result.getErrorMsg());
        // A refused call must leave the caller's queue of started activities empty.
        assertNull(Shadows.shadowOf(caller).getNextStartedActivity());
    }
}
