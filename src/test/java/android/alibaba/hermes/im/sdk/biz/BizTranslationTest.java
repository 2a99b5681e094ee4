/*
 * Writes translation states for two message ids through the static updateMessageTranslateInfo and
 * reads them back through the singleton's getMessageTranslateInfo. Before that it prepares the
 * database and declares the IM tables the same way the chat-history test does.
 */
package android.alibaba.hermes.im.sdk.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.alibaba.im.common.model.translate.TranslateInfo;
import android.alibaba.support.SupportManager;
import android.nirvana.core.cache.DatabaseCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat's cache of translated messages, one row a message, in the IM tables of the database. */
@RunWith(RobolectricTestRunner.class)
public class BizTranslationTest {

    @Test
    public void theLatestTranslationOfAMessageIsTheOneReadBack() {
        DatabaseCache.getInstance().initContext(RuntimeEnvironment.getApplication(),
                SupportManager.getISQLiteInjection().getSQLiteOpenHelperBuilder());
        DatabaseCache.getInstance().declareColumnsClass(HermesDBTableCache.getInstance());

        BizTranslation.updateMessageTranslateInfo("m1", TranslateInfo.TRANSLATE_TRANSLATING, null);
        BizTranslation.updateMessageTranslateInfo("m2", TranslateInfo.TRANSLATE_STATE_FAILED, null);
        // m1 is written twice, first as translating and then as a success with content Hello; the
        // read-back shows that the later state and content win.
        BizTranslation.updateMessageTranslateInfo("m1", TranslateInfo.TRANSLATE_STATE_SUCCESS, "Hello");

        TranslateInfo m1 = BizTranslation.getInstance().getMessageTranslateInfo("m1");
        assertEquals(TranslateInfo.TRANSLATE_STATE_SUCCESS, m1.getState());
        assertEquals("Hello", m1.getContent());
        assertEquals(TranslateInfo.TRANSLATE_STATE_FAILED, BizTranslation.getInstance().getMessageTranslateInfo("m2").getState());
        // Both an id that was never written and an empty id give null, not an empty TranslateInfo.
        assertNull(BizTranslation.getInstance().getMessageTranslateInfo("m3"));
        assertNull(BizTranslation.getInstance().getMessageTranslateInfo(""));
    }
}
