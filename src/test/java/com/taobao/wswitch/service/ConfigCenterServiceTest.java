/*
 * Seeds the config container singleton with one group's switch config, binds to the config service
 * under Robolectric and reads the group through the AIDL interface. A filled group returns JSON
 * holding its switch and its name. A blank group name, and a null second argument to the recommend
 * call, each give null.
 */
package com.taobao.wswitch.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import com.taobao.wswitch.api.service.IConfigCenterService;
import com.taobao.wswitch.api.service.IConfigCenterService$Stub;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.ValidConfigUnit;
import com.taobao.wswitch.util.EntityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The switch-config service: a bound client reads a group's switches that the config centre holds, as JSON. */
@RunWith(RobolectricTestRunner.class)
public class ConfigCenterServiceTest {

    @Test
    public void aBoundClientReadsTheGroupsSwitchesAndNothingForABlankGroup() throws Exception {
        String group = "t3_switch_group";
        Map<String, ValidConfigUnit> units = new HashMap<>();
        units.put("video_upload", new ValidConfigUnit("video_upload", "on"));
        ValidConfig config = new ValidConfig(7L, group, units, "mtop", 3L, 1);
        ConfigContainer container = ConfigContainer.getInstance();
        // The key is built with the same helper from the container's own app key and the group, so
        // the entry is stored where a lookup for that group finds it.
        container.updateRuntimeConfigs(Collections.singletonMap(
                EntityHelper.getConfigNameKey(container.getmAppKey(), group), config));

        IBinder binder = Robolectric.buildService(ConfigCenterService.class).create().get()
                .onBind(new Intent("com.taobao.wswitch.service.ConfigCenterService"));
        IConfigCenterService client = IConfigCenterService$Stub.asInterface(binder);

        String json = client.getConfigContent(group);
        // The JSON itself is the failure message, so a mismatch shows what came back.
        assertTrue(json, json.contains("\"video_upload\":\"on\"") && json.contains(group));
        // A group name of only spaces counts as blank and yields null.
        assertNull(client.getConfigContent("  "));
        assertNull(client.getConfigContentRecommand(group, null));
    }
}
