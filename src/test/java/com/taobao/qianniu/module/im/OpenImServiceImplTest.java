package com.taobao.qianniu.module.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.im.domain.Workgroup;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The IM service that the IM bundle registers, as the search lists use it for a work-group result (what queryWorkGroupLikeKey finds): the row's name, or the group id without one, and its icon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class OpenImServiceImplTest {

    private static Workgroup group(long id, String name, String icon) {
        Workgroup group = new Workgroup();
        group.setGroupId(id);
        group.setGroupName(name);
        group.setIcon(icon);
        return group;
    }

    @Test
    public void aWorkGroupResultGivesItsNameOrIdAndIcon() {
        IOpenImService im = ServiceManager.getInstance().getService(IOpenImService.class);
        assertEquals(OpenImServiceImpl.class, im.getClass());

        Map<String, String> named = im.getWorkGroupMember(group(31L, "Support team", "https://img.invalid/g31.png"));
        assertEquals("Support team", named.get("content"));
        assertEquals("https://img.invalid/g31.png", named.get("iconUrl"));
        assertEquals("32", im.getWorkGroupMember(group(32L, null, null)).get("content"));
        assertNull(im.getWorkGroupMember("not a group"));
    }
}
