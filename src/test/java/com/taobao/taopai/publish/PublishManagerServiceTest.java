/*
 * Creates a publish service with an uploader manager and the module tracker and publishes one job.
 * It checks that the job can be looked up by its id before removal but not after.
 */
package com.taobao.taopai.publish;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.brinoro.export.IUploaderManager;
import com.taobao.taopai.api.publish.Publication;
import com.taobao.taopai.business.ut.PublishModuleTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The publish service's jobs: a publication is found by its id until it is removed. */
@RunWith(RobolectricTestRunner.class)
public class PublishManagerServiceTest {

    @Test
    public void aRemovedPublicationIsNoLongerFound() {
        PublishManagerService service = new PublishManagerService(RuntimeEnvironment.getApplication(),
                new IUploaderManager(), PublishModuleTracker.TRACKER);
        // The lambda sets only the business scene; the returned publication's id is the lookup key
        // for both checks.
        Publication publication = service.publish(p -> p.setBizScene("video"));
        assertNotNull(service.findPublication(publication.getId()));

        service.removePublication(publication.getId());

        assertNull(service.findPublication(publication.getId()));
    }
}
