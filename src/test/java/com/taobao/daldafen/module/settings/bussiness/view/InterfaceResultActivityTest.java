/*
 * Drives the interface result page under Robolectric. Two results are recorded in the static list
 * NetProvider.serverResult, and the page is built from the intent its start helper sends. Its
 * RecyclerView rows are then bound by hand to check the text, the outcome colour and tap-to-copy.
 * The list is shared and outlives each test, so the @After hook empties it to keep item counts
 * exact.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.network.net.api.InterfaceResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The interface result list, opened by InterfaceResultActivity.start: each recorded call, coloured by its outcome, copies on tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InterfaceResultActivityTest {

    /**
     * This runs after every test even when an assertion fails, so the next test starts with an
     * empty result list.
     */
    @After
    public void clearResults() {
        NetProvider.serverResult.clear();
    }

    @Test
    public void listsTheRecordedResultsGreenOnlyForSuccessAndCopiesATappedResult() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The outcome text is read from resources so the first result carries exactly the label
        // the adapter treats as success; the second result's "failed" is any other text.
        String ok = caller.getString(R.string.interface_list_successful);
        NetProvider.serverResult.add(new InterfaceResult("mtop.a.get", "{\"a\":1}", ok));
        NetProvider.serverResult.add(new InterfaceResult("mtop.b.get", "{\"b\":2}", "failed"));
        InterfaceResultActivity.start(caller);
        // start only records the intent on the caller's shadow; building the page from it covers
        // the extras start puts in.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        InterfaceResultActivity page = Robolectric.buildActivity(InterfaceResultActivity.class, intent).setup().get();

        RecyclerView list = page.findViewById(R.id.interface_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // Rows are created and bound directly rather than laid out, so no measure pass is needed;
        // view type 0 serves both rows.
        RecyclerView.ViewHolder first = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(first, 0);
        RecyclerView.ViewHolder second = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(second, 1);
        assertEquals("mtop.a.get", ((TextView) first.itemView.findViewById(R.id.api)).getText().toString());
        // The first row, a success, must get one colour resource, and the failed second row
        // another.
        assertEquals(ContextCompat.getColor(page, R.color.qn_369d08),
                ((TextView) first.itemView.findViewById(R.id.result_type)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(page, R.color.qn_ff0000),
                ((TextView) second.itemView.findViewById(R.id.result_type)).getCurrentTextColor());

        // Tapping the second row's result text must put that row's body on the clipboard, not the
        // first row's.
        second.itemView.findViewById(R.id.result).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("\"b\":2"));
    }
}
