/*
 * Builds a ModuleInfo with only an id and a template name, and checks what getModuleName returns.
 */
package com.alibaba.intl.android.metapage.vo;

import static org.junit.Assert.assertEquals;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A module's name is its template name up to the first underscore. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleInfoTest {

    @Test
    public void aTemplateNameWithoutAnUnderscoreIsTheWholeName() {
        // MetaPage_Tab is cut at the underscore, giving MetaPage.
        assertEquals("MetaPage", new ModuleInfo("m1", null, null, null, null, "MetaPage_Tab", null, null, null).getModuleName());
        // With no underscore, the whole name banner is returned.
        assertEquals("banner", new ModuleInfo("m2", null, null, null, null, "banner", null, null, null).getModuleName());
    }
}
