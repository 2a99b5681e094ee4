/*
 * Writes one tribe twice through the tribe data manager, reads it back as joined and by id, then
 * deletes it. The second upsert with the same tid has to update the existing row rather than add a
 * new one. This shows as a single tid-5 entry and as the same row id from both read paths.
 * Filtering by tid keeps any other tribes already in the store out of the counts.
 */
package com.alibaba.icbu.app.seller.provider;

import static org.junit.Assert.assertEquals;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.provider.datamanager.AtmTribeDataManager;
import com.alibaba.icbu.app.seller.provider.datamanager.AtmTribeDataManager.TribeData;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tribe store, written and read through its content URI as the tribe data manager does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TribeProviderTest {

    @Test
    public void joinedTribeIsInsertedThenUpdatedInItsRowAndDeleted() {
        AtmTribeDataManager.upsertJoinedTribe(5L, "Team", "m1", "r1", "v1");
        // Same tid 5 again: the name, recommender and code change, while the master id stays m1.
        AtmTribeDataManager.upsertJoinedTribe(5L, "Team B", "m1", "r2", "v2");

        List<TribeData> joined = tribe5(AtmTribeDataManager.getJoinedTribes());
        assertEquals(1, joined.size());
        TribeData tribe = joined.get(0);
        assertEquals("Team B", tribe.getName());
        assertEquals("m1", tribe.getMasterId());
        assertEquals("r2", tribe.getRecommender());
        assertEquals("v2", tribe.getValidCode());
        // Both reads return the same row id, which shows the update was made in place.
        assertEquals(tribe.getRowId(), AtmTribeDataManager.getTribeData(5L).getRowId());

        AtmTribeDataManager.deleteTribe(5L);
        // Checked over all tribe data, not just joined tribes, so no row with tid 5 remains in any
        // state.
        assertEquals(0, tribe5(AtmTribeDataManager.getAllTribeData()).size());
    }

    private static List<TribeData> tribe5(List<TribeData> tribes) {
        return tribes.stream().filter(t -> t.getTid() == 5L).collect(Collectors.toList());
    }
}
