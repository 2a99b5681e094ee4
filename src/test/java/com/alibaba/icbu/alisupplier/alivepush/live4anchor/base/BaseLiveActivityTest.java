package com.alibaba.icbu.alisupplier.alivepush.live4anchor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The live-room screen base: what a room subscribes to is dropped when the room closes, and the room closes without the sliding page animation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BaseLiveActivityTest {

    @Test
    public void closingTheRoomDisposesItsSubscriptionsWithoutASlide() {
        ActivityController<BaseLiveActivity> room = Robolectric.buildActivity(BaseLiveActivity.class, new Intent()).setup();
        Disposable push = Disposables.empty();
        room.get().addDisposable(push);
        room.get().addDisposable(null);

        room.get().finish();
        // no exit transition is asked for
        assertEquals(-1, Shadows.shadowOf(room.get()).getPendingTransitionExitAnimationResourceId());
        assertFalse(push.isDisposed());
        room.pause().stop().destroy();
        assertTrue(push.isDisposed());
    }
}
