/*
 * Tests the project detail screen opened from the project list, signing a member in before each
 * test and out after it. One test swaps the business layer's private API worker through reflection
 * for a stub that answers with an empty project. It then lays out the tab list by hand until the
 * empty-quotes text appears. The other leaves the real worker, which fails with no server, and
 * waits for the retry toast. The swapped worker lives on a shared singleton, so @After puts the
 * saved one back.
 */
package com.alibaba.hermes.im.aimode.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.hermes.im.aimode.api.ProjectManagementAPI_ApiWorker;
import com.alibaba.hermes.im.aimode.biz.impl.BizProjectManagement;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListGroup;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import mtopsdk.mtop.domain.MtopResponse;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.nio.charset.StandardCharsets;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A project's detail, opened from the project list: it asks for the detail, shows an answer in its progress tabs and tells a failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProjectManagementDetailActivityTest {

    /**
     * Member 220001 is signed in before each test and matches the id passed to start.
     */
    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() throws ReflectiveOperationException {
        HermesSignedInMember.signOut();
        // savedApi is set only by the test that swaps the worker; when it is null the real worker
        // was never replaced.
        if (savedApi != null) {
            setApi(savedApi);
        }
    }

    /**
     * The original API worker, kept so it can be restored after the stub.
     */
    private Object savedApi;

    /**
     * mAPI is private, so it is reached through reflection and made accessible before each get or
     * set.
     */
    private static java.lang.reflect.Field apiField() throws NoSuchFieldException {
        java.lang.reflect.Field field = BizProjectManagement.class.getDeclaredField("mAPI");
        field.setAccessible(true);
        return field;
    }

    /**
     * Writes into the BizProjectManagement singleton, so the change lasts until it is written
     * back.
     */
    private static void setApi(Object api) throws ReflectiveOperationException {
        apiField().set(BizProjectManagement.getInstance(), api);
    }

    @Test
    public void aProjectWithNoProgressShowsTheEmptyQuotedTab() throws Exception {
        // the server's answer: the project holds no supplier yet
        savedApi = apiField().get(BizProjectManagement.getInstance());
        // The stub overrides only queryProjectDetail; a success ret with an empty data list means
        // a project with no supplier yet.
        setApi(new ProjectManagementAPI_ApiWorker() {
            @Override
            public MtopResponseWrapper queryProjectDetail(String projectId, int projectType) {
                MtopResponse response = new MtopResponse();
                response.setBytedata("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":[]}}".getBytes(StandardCharsets.UTF_8));
                return new MtopResponseWrapper(response);
            }
        });
        // A bare Activity stands in for the project list; start records the intent on it, and that
        // intent launches the detail.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectListGroup group = new ProjectListGroup();
        group.projectId = "p2";
        group.projectName = "Tables";
        ProjectManagementDetailActivity.start(from, "220001", group);
        ProjectManagementDetailActivity page = Robolectric.buildActivity(ProjectManagementDetailActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        // The tabs are pages of a RecyclerView, which creates no children until it is measured and
        // laid out.
        RecyclerView list = page.findViewById(R.id.rv_contacts);
        TextView empty = null;
        // Tries up to 100 times at 50 ms each, about 5 seconds: each pass idles the main looper,
        // lays out at 1080×1920 and stops once the first page's empty text is set.
        for (int i = 0; i < 100 && (empty == null || empty.getText().length() == 0); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Child 0 is the first progress tab, the quoted one.
            empty = list.getChildCount() > 0 ? list.getChildAt(0).findViewById(R.id.tv_tab_content_empty) : null;
        }
        // An empty project shows the no-quotes text on a visible label.
        assertEquals(page.getString(R.string.project_detail_progress_no_quotes), empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // no progress at all: the way to the full progress is hidden
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_full_progress).getVisibility());
    }

    @Test
    public void asksForItsDataAndTellsAFailedLoad() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectListGroup group = new ProjectListGroup();
        group.projectId = "p1";
        group.projectName = "Chairs";
        // Suffix and status are filled in to mirror a project from the list, but only the load
        // failure is checked.
        group.projectNameSuffix = "team1";
        group.status = 1;
        ProjectManagementDetailActivity.start(from, "220001", group);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ProjectManagementDetailActivity.class.getName(), intent.getComponent().getClassName());
        ProjectManagementDetailActivity page = Robolectric.buildActivity(ProjectManagementDetailActivity.class, intent).setup().get();
        // the request fails off the main thread (no server here); its failure comes back as a toast
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // Sleeps 50 ms between idles so the background failure can post back, giving up after
            // about 5 seconds.
            SystemClock.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // A failed load shows the retry toast.
        assertEquals(page.getString(R.string.common_failed_retry), ShadowToast.getTextOfLatestToast());
    }
}
