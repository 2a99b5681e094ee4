/*
 * Opens TbTribeBaseActivity with a user context extra and checks which title-bar advice it picks
 * up. One test first binds CommonWidgetCustom to the common-widget pointcut; the other binds null.
 * The binding is global, so the class-level field saves the app's own binding. The @After method
 * closes the activity through its whole lifecycle and binds that saved class back.
 */
package com.alibaba.taobaotribe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.daldafen.module.im.ui.openim.CommonWidgetCustom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The tribe screens' base: it takes the title-bar look from the common-widget advice that the app binds, and does without one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TbTribeBaseActivityTest {

    /**
     * JUnit makes a new test instance for each test, so this reads the app's binding before that
     * test rebinds the pointcut.
     */
    private final Class<?> appBinding = AdviceBinder.getAdvice(PointCutEnum.COMMON_WIDGET_POINTCUT);

    private ActivityController<TbTribeBaseActivity> controller;

    @After
    public void closeAndRestoreTheAppsBinding() {
        // Pause, stop and destroy run the activity's full teardown before the binding is changed
        // back.
        controller.pause().stop().destroy();
        AdviceBinder.bindAdvice(PointCutEnum.COMMON_WIDGET_POINTCUT, appBinding);
    }

    private TbTribeBaseActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbTribeBaseActivity.class)
                .putExtra(UserContext.EXTRA_USER_CONTEXT_KEY, new UserContext("enaliintseller", "enaliint"));
        // setup runs create, start and resume, so the advice has been read by the time the page is
        // returned.
        controller = Robolectric.buildActivity(TbTribeBaseActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void takesTheCommonWidgetAdviceThatTheAppBinds() {
        AdviceBinder.bindAdvice(PointCutEnum.COMMON_WIDGET_POINTCUT, CommonWidgetCustom.class);
        TbTribeBaseActivity page = open();
        assertFalse(page.isFinishing());
        // The field holds an instance of the bound class, not the class itself.
        assertTrue(page.mCommonWidgetAdvice instanceof CommonWidgetCustom);
    }

    @Test
    public void withoutABoundAdviceTheTitleKeepsItsOwnLook() {
        // Binding null clears the pointcut, so the activity finds no advice.
        AdviceBinder.bindAdvice(PointCutEnum.COMMON_WIDGET_POINTCUT, null);
        TbTribeBaseActivity page = open();
        assertFalse(page.isFinishing());
        assertNull(page.mCommonWidgetAdvice);
        // setTitleTheme must return without throwing when the advice is null; the test fails if it
        // throws.
        page.setTitleTheme(); // nothing to apply
    }
}
