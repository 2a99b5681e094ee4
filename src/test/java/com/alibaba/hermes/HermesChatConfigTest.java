package com.alibaba.hermes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.hermes.im.model.ChattingMultiType;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/** The chat's message types as the chat list looks them up: each default type has its own id and schema and is found by both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HermesChatConfigTest {

    @Test
    public void eachDefaultTypeIsFoundByItsIdAndItsSchema() {
        HermesChatConfig config = HermesChatConfig.getInstance();
        Set<String> schemas = new HashSet<>();
        // ids are handed out 0, 1, 2, ... in registration order; the 38 defaults take 0 to 37, so
        // a schema registered twice would leave an id without a type
        for (int id = 0; id <= 37; id++) {
            ChattingMultiType type = config.getChattingMultiTypeByType(id);
            assertNotNull("no type " + id, type);
            assertTrue("schema twice: " + type.getSchema(), schemas.add(type.getSchema()));
            assertSame(type, config.getChattingMultiTypeBySchema(type.getSchema()));
        }
    }
}
