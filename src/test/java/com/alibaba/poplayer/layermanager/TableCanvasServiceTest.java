/*
 * Puts a new PopLayer engine and LayerManager in place and adds two table layers to the manager's
 * order list. One layer carries a table-scene request with a pop-up view; the other has no
 * request. The test then starts TableCanvasService with the hide action and expects the pop-up to
 * go from VISIBLE to GONE. The @After method undoes this shared static state: it removes the added
 * layer, writes the saved engine reference and manager instance back by reflection, and stops the
 * service's timer.
 */
package com.alibaba.poplayer.layermanager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The pop-up canvas service: a HIDE request off the home page hides the pop-up that each table layer shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TableCanvasServiceTest {

    /**
     * The engine reference and manager instance from before the test, saved so restore can write
     * them back.
     */
    private PopLayer<?> previousEngine;
    private LayerManager previousManager;
    /**
     * The layer this test adds to the shared order list; it stays null if the test fails before
     * creating it.
     */
    private LayerInfo added;

    @After
    public void restore() throws Exception {
        // The layer is removed before sInstance is restored, while instance() still returns the
        // manager that holds it.
        if (added != null) {
            LayerManager.instance().getTableViewModel().getTableLayerInfoOrderList().remove(added);
        }
        Field reference = PopLayer.class.getDeclaredField("reference");
        reference.setAccessible(true);
        // Both fields are static, so null is passed as the target.
        reference.set(null, previousEngine);
        Field instance = LayerManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, previousManager);
        // the service's once-a-second home check runs on a timer thread of its own
        Method stop = TableCanvasService.class.getDeclaredMethod("stopHomeCheckTimer");
        stop.setAccessible(true);
        // stopHomeCheckTimer is static, invoked with a null target; without it the timer thread
        // would outlive the test.
        stop.invoke(null);
    }

    @Test
    public void hideRequestOffTheHomePageHidesEachLayersPopUp() {
        // the pop-up engine and its layer manager, as the engine's setup makes them
        previousEngine = PopLayer.getReference();
        previousManager = LayerManager.instance();
        new PopLayer<>(null, null, null, null, null);
        LayerManager manager = new LayerManager(null);
        PopLayerBaseView popUp = new PopLayerBaseView(RuntimeEnvironment.getApplication());
        PopRequest request = new PopRequest();
        request.setTableScene(true);
        request.setLayer(popUp);
        // A second layer with no current request is also in the list, so the hide pass must get
        // past a layer without a pop-up.
        added = new LayerInfo(2);
        added.setCurrentPopRequest(request);
        manager.getTableViewModel().getTableLayerInfoOrderList().add(added);
        manager.getTableViewModel().getTableLayerInfoOrderList().add(new LayerInfo(3));

        assertEquals(View.VISIBLE, popUp.getVisibility());

        Intent hide = new Intent(RuntimeEnvironment.getApplication(), TableCanvasService.class)
                .setAction(TableCanvasService.ACTION_HIDE_REQUESTS);
        // create runs onCreate, then startCommand delivers the hide intent with flags 0 and start
        // id 1.
        Robolectric.buildService(TableCanvasService.class, hide).create().startCommand(0, 1);

        assertEquals(View.GONE, popUp.getVisibility());
    }
}
