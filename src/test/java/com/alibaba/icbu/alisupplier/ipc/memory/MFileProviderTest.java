/*
 * Checks MFileProvider through ProviderUtils. The provider resolved under ProviderUtils.AUTHORITY
 * must be the local MFileProvider, report this process's id and answer 1 to a delete. Opening with
 * length 0 must fail with MFileException. getCode must map a url's first path segment to a command
 * number.
 */
package com.alibaba.icbu.alisupplier.ipc.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.ipc.memory.exception.MFileException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The memory-file provider, reached through the authority that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class MFileProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void providerAnswersItsProcessIdAndDeletes() {
        // getLocalContentProvider returns the provider object only when it runs in this process,
        // which is the case under Robolectric.
        assertTrue(context.getContentResolver().acquireContentProviderClient(ProviderUtils.AUTHORITY)
                .getLocalContentProvider() instanceof MFileProvider);
        // The provider and the test share one process here, so the pid it reports equals myPid.
        assertEquals(android.os.Process.myPid(), ProviderUtils.getProviderProcessId(context));
        assertEquals(1, ProviderUtils.delFile(context, "cache"));
    }

    @Test
    public void openingWithoutALengthFails() {
        try {
            // The third argument is the length, and 0 must raise MFileException with the "params
            // invalid!" message.
            ProviderUtils.openFile(context, "cache", 0);
            fail("a zero length must be refused");
        } catch (MFileException expected) {
            assertEquals("params invalid!", expected.getMessage());
        }
    }

    @Test
    public void onlyTheFirstPathSegmentSelectsTheCommand() {
        // open gives 1, del gives 2 and query gives 3. A command word in a later segment, as in
        // x/open, or a url with no path gives -1.
        assertEquals(1, ProviderUtils.getCode(Uri.parse("content://a/open/x/3")));
        assertEquals(2, ProviderUtils.getCode(Uri.parse("content://a/del/x")));
        assertEquals(3, ProviderUtils.getCode(Uri.parse("content://a/query/pid")));
        assertEquals(-1, ProviderUtils.getCode(Uri.parse("content://a/x/open")));
        assertEquals(-1, ProviderUtils.getCode(Uri.parse("content://a")));
    }
}
