/*
 * Exercises the plug-in content provider through the application's ContentResolver, with content
 * URIs built on the authority that QAPLocalDataContract returns. Each table (plugin, page and
 * capability) is reached either as a table URI or as a table URI followed by a row id. The tests
 * insert rows, read them back with query, and check how update and delete combine a row id with a
 * selection. getType answers with dir or item MIME types. Wrong URIs make the provider throw
 * IllegalArgumentException, and the refused helper returns that message. The expected row ids
 * start at 1 in every test, so each test needs an empty database.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The plug-in data provider, reached through the authority its string resource gives before the privacy consent: it stores, reads, changes and removes plug-in, page and capability rows in the database its schema asset creates, types its URIs and refuses bad ones. */
@RunWith(RobolectricTestRunner.class)
public class QNQAPContentProviderTest {

    /**
     * This is the Robolectric application resolver. Its shadow records the URIs passed to
     * notifyChange, which the insert test reads.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * The authority comes from the contract rather than a literal, so the URIs follow the app's
     * string resource.
     */
    private final String authority = QAPLocalDataContract.getAuthority(RuntimeEnvironment.getApplication());

    private Uri uri(String path) {
        return Uri.parse("content://" + authority + "/" + path);
    }

    /**
     * Builds a plugin row with a fixed space_id and a data JSON that holds the plugin id, so reads
     * can check that every column came back.
     */
    private static ContentValues plugin(String pluginId, String appKey) {
        ContentValues row = new ContentValues();
        row.put("space_id", "space-1");
        row.put("plugin_id", pluginId);
        row.put("app_key", appKey);
        row.put("data", "{\"pluginId\":\"" + pluginId + "\"}");
        return row;
    }

    /**
     * Returns the app_key of each matching row. Sorting by _id makes the order follow insert
     * order, and a query that matches nothing gives an empty array.
     */
    private String[] appKeys(Uri uri, String selection, String... args) {
        try (Cursor c = resolver.query(uri, new String[] {"app_key"}, selection, args, "_id")) {
            String[] keys = new String[c.getCount()];
            // moveToNext walks the cursor while i counts rows, filling an array sized by getCount.
            for (int i = 0; c.moveToNext(); i++) {
                keys[i] = c.getString(0);
            }
            return keys;
        }
    }

    @Test
    public void insertStoresARowThatItsRowUriReadsBack() {
        // The returned URI is the table URI plus the generated id, 1 for the first insert and 2
        // for the second.
        Uri first = resolver.insert(uri("plugin"), plugin("p1", "21281452"));
        Uri second = resolver.insert(uri("plugin"), plugin("p2", "23456789"));
        assertEquals(uri("plugin/1"), first);
        assertEquals(uri("plugin/2"), second);
        // The second notification belongs to the second insert, so the provider notifies the new
        // row's URI, not the table URI.
        assertEquals(second, Shadows.shadowOf(resolver).getNotifiedUris().get(1).uri);

        // A row URI with no projection and no selection returns that one row with all its columns.
        try (Cursor c = resolver.query(second, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("p2", c.getString(c.getColumnIndexOrThrow("plugin_id")));
            assertEquals("space-1", c.getString(c.getColumnIndexOrThrow("space_id")));
            assertEquals("{\"pluginId\":\"p2\"}", c.getString(c.getColumnIndexOrThrow("data")));
        }
        // Two rows were inserted, and a table URI with no selection returns both.
        assertEquals(2, appKeys(uri("plugin"), null).length);
        // On a table URI the selection filters the rows: plugin_id=p1 gives back the first row's
        // app_key, 21281452.
        assertEquals("21281452", appKeys(uri("plugin"), "plugin_id=?", "p1")[0]);
    }

    @Test
    public void pagesAndCapabilitiesGoToTheirOwnTables() {
        ContentValues page = new ContentValues();
        page.put("plugin_id", "p1");
        page.put("page_value", "home");
        page.put("default_page", 1);
        ContentValues capability = new ContentValues();
        capability.put("plugin_id", "p1");
        capability.put("capability", "order.detail");

        // Each table numbers its own rows, so the first page and the first capability both get id
        // 1.
        assertEquals(uri("page/1"), resolver.insert(uri("page"), page));
        assertEquals(uri("capability/1"), resolver.insert(uri("capability"), capability));

        try (Cursor c = resolver.query(uri("page/1"), new String[] {"page_value", "default_page"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("home", c.getString(0));
            assertEquals(1, c.getInt(1));
        }
        // Capability rows are found by plugin_id on the table URI.
        try (Cursor c = resolver.query(uri("capability"), new String[] {"capability"}, "plugin_id=?", new String[] {"p1"}, null)) {
            c.moveToFirst();
            assertEquals("order.detail", c.getString(0));
        }
        // Neither insert wrote to the plugin table.
        try (Cursor c = resolver.query(uri("plugin"), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void updateOfARowUriChangesOnlyThatRowAndOnlyWhenTheSelectionAlsoHolds() {
        resolver.insert(uri("plugin"), plugin("p1", "old-1"));
        resolver.insert(uri("plugin"), plugin("p2", "old-2"));
        ContentValues change = new ContentValues();
        change.put("app_key", "new");

        // On a row URI the selection is combined with the id. Row 2 with plugin_id=p1 matches
        // nothing, so 0 rows change; the same call with p2 matches one row.
        assertEquals(0, resolver.update(uri("plugin/2"), change, "plugin_id=?", new String[] {"p1"}));
        assertEquals(1, resolver.update(uri("plugin/2"), change, "plugin_id=?", new String[] {"p2"}));
        // Only row 2 changed, and row 1 keeps old-1.
        assertEquals("old-1,new", String.join(",", appKeys(uri("plugin"), null)));

        // A table URI with no selection updates every row, here 2.
        assertEquals(2, resolver.update(uri("plugin"), change, null, null));
        assertEquals("new,new", String.join(",", appKeys(uri("plugin"), null)));
    }

    @Test
    public void deleteOfARowUriRemovesOnlyThatRowAndATableUriRemovesWhatTheSelectionNames() {
        resolver.insert(uri("plugin"), plugin("p1", "k1"));
        resolver.insert(uri("plugin"), plugin("p2", "k2"));
        resolver.insert(uri("plugin"), plugin("p3", "k3"));

        // Delete follows the same rule: row 1 with plugin_id=p2 matches nothing, so nothing is
        // removed.
        assertEquals(0, resolver.delete(uri("plugin/1"), "plugin_id=?", new String[] {"p2"}));
        // Without a selection the row URI removes just row 1, which leaves k2 and k3.
        assertEquals(1, resolver.delete(uri("plugin/1"), null, null));
        assertEquals("k2,k3", String.join(",", appKeys(uri("plugin"), null)));

        // On a table URI the selection alone decides: app_key=k3 removes one of the two remaining
        // rows.
        assertEquals(1, resolver.delete(uri("plugin"), "app_key=?", new String[] {"k3"}));
        assertEquals("k2", String.join(",", appKeys(uri("plugin"), null)));
    }

    @Test
    public void typesEachTableAndRowUri() {
        // Table URIs get a dir type and row URIs an item type, and both end in the table's name.
        assertEquals("vnd.android.cursor.dir/vnd.daldafen.qap.plugin", resolver.getType(uri("plugin")));
        assertEquals("vnd.android.cursor.item/vnd.daldafen.qap.plugin", resolver.getType(uri("plugin/7")));
        assertEquals("vnd.android.cursor.dir/vnd.daldafen.qap.page", resolver.getType(uri("page")));
        assertEquals("vnd.android.cursor.item/vnd.daldafen.qap.capability", resolver.getType(uri("capability/3")));
        // encrypt_db has a MIME type, yet it has no table: the refusal test shows query rejects
        // it.
        assertEquals("vnd.android.cursor.dir/vnd.daldafen.qap.encrypt.db", resolver.getType(uri("encrypt_db")));
    }

    @Test
    public void insertRefusesARowIdEmptyValuesAndUnknownTables() {
        ContentValues row = new ContentValues();
        row.put("APP_KEY", "21281452");
        // Insert on a row URI is refused because the provider assigns the id itself.
        assertTrue(refused(() -> resolver.insert(uri("plugin/7"), row)).contains("could not specify id"));
        // Empty values are refused even on a known table.
        assertTrue(refused(() -> resolver.insert(uri("page"), new ContentValues())).contains("must not empty"));
        // A path that names no table is refused with Unknown URI.
        assertTrue(refused(() -> resolver.insert(uri("other"), row)).contains("Unknown URI"));
    }

    @Test
    public void queryUpdateAndDeleteRefuseAUriWithNoTable() {
        ContentValues row = new ContentValues();
        row.put("app_key", "k");
        // Query treats encrypt_db like an unknown path, even though getType answers for it.
        assertTrue(refused(() -> resolver.query(uri("encrypt_db"), null, null, null, null)).contains("Unknown URI"));
        assertTrue(refused(() -> resolver.update(uri("other/1"), row, null, null)).contains("Unknown URI"));
        // plugins, in the plural, is not the plugin table, so it counts as unknown.
        assertTrue(refused(() -> resolver.delete(uri("plugins"), null, null)).contains("Unknown URI"));
    }

    /**
     * Runs the call and returns the message of the IllegalArgumentException it throws. Any other
     * exception escapes, and a call that throws nothing fails the test.
     */
    private static String refused(Runnable call) {
        try {
            call.run();
        } catch (IllegalArgumentException expected) {
            return expected.getMessage();
        }
        // This line is reached only when the call returned normally. The return after fail is
        // needed for the method to compile.
        fail("expected a refusal");
        return null;
    }
}
