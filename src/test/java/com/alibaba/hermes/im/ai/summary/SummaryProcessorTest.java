/*
 * Tests how SummaryProcessor turns a finished AI answer into the data of the chat-summary card.
 * The AI response and chat messages are built as JDK dynamic proxies that answer only the few
 * methods the processor reads and return null for everything else. The tests cover the text fields
 * and copy action, the split of attachments into media and other files, the rating bar tied to a
 * message's display state and stored rating, and the null result for unfinished states. Display
 * state lives in a static set in AISummaryUtils, so the rating test removes its ids afterwards.
 */
package com.alibaba.hermes.im.ai.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;

import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.ai.ui.card.status.AiCardStatus;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The chat-summary card (type 9409) turns the AI's finished answer into the card's data: text, copy action, rating bar and files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SummaryProcessorTest {

    /**
     * Only a no-argument data() call returns the parsed JSON; every other call returns null, so
     * the processor may rely on data() alone.
     */
    private static AiResponse answer(String json) {
        JSONObject data = JSON.parseObject(json);
        return (AiResponse) Proxy.newProxyInstance(AiResponse.class.getClassLoader(), new Class<?>[] {AiResponse.class},
                (proxy, method, args) -> "data".equals(method.getName()) && args == null ? data : null);
    }

    /**
     * A card template whose copy action has empty params; the processor fills the params with the
     * summary text.
     */
    private static JSONObject copyCard() {
        return JSON.parseObject("{\"copyTextAction\":{\"actionName\":\"copy\",\"actionParams\":{}}}");
    }

    @Test
    public void aFinishedSummaryFillsTheCardAndItsCopyAction() {
        JSONObject cardData = copyCard();
        // A finished status, the template, the answer and no message: the minimal case, with no
        // rating and no attachments.
        JSONObject card = new SummaryProcessor().convertTemplate(AiCardStatus.finish, cardData, answer(
                "{\"content\":\"Buyer wants 500 pcs\",\"summaryDate\":\"Dec 15\",\"summaryMessageDate\":\"Dec 14\","
                        + "\"msgTimeRange\":\"9:00-10:00\",\"summaryRecords\":12}"), null);

        assertEquals("Buyer wants 500 pcs", card.getString("content"));
        // messageDate comes from summaryMessageDate ("Dec 14"), not from summaryDate ("Dec 15").
        assertEquals("Dec 14", card.getString("messageDate"));
        // The record count 12 is rendered as the text "12 messages".
        assertEquals("12 messages", card.getString("records"));
        assertFalse(card.getBooleanValue("skeleton"));
        assertEquals("Buyer wants 500 pcs", card.getJSONObject("copyTextAction").getJSONObject("actionParams").getString("content"));
        // The template passed in is filled in place as well, so callers holding cardData see the
        // copy content too.
        assertEquals("Buyer wants 500 pcs", cardData.getJSONObject("copyTextAction").getJSONObject("actionParams").getString("content"));
        // Without a message no rating keys are written at all.
        assertFalse("no message: no rating keys", card.containsKey("showBottom"));
        assertFalse("no attachments: no file keys", card.containsKey("mediaFiles"));
    }

    @Test
    public void attachmentsSplitIntoTheLastFourMediaNewestFirstAndOtherFiles() {
        JSONArray files = new JSONArray();
        // Seven attachments: jpg, mp4, png, gif and mov count as media (5), while pdf and the
        // upper-case JPG go to other files, so the type match is case-sensitive.
        for (String type : new String[] {"jpg", "pdf", "mp4", "png", "gif", "JPG", "mov"}) {
            files.add(JSON.parseObject("{\"fileType\":\"" + type + "\",\"previewUrl\":\"file:///" + type + "\"}"));
        }
        JSONObject aiData = JSON.parseObject("{\"content\":\"c\",\"summaryRecords\":1}");
        aiData.put("attachmentList", files);
        JSONObject card = new SummaryProcessor().convertTemplate(AiCardStatus.finish, copyCard(), answer(aiData.toJSONString()), null);

        JSONArray media = card.getJSONArray("mediaFiles");
        // Of the five media only the last four are kept, reversed: mov, gif, png, mp4; the first
        // jpg is dropped.
        assertEquals(4, media.size());
        assertEquals("mov", media.getJSONObject(0).getString("fileType"));
        assertTrue(media.getJSONObject(0).getBooleanValue("isVideo"));
        assertEquals("gif", media.getJSONObject(1).getString("fileType"));
        assertEquals("mp4", media.getJSONObject(3).getString("fileType"));
        // The length before trimming (5) is kept, so the card can show that more media exist than
        // it displays.
        assertEquals(5, card.getIntValue("originMediaFilesLength"));
        JSONArray others = card.getJSONArray("otherFiles");
        assertEquals(2, others.size());
        assertEquals("JPG", others.getJSONObject(1).getString("fileType"));
        JSONObject open = others.getJSONObject(0).getJSONObject("actionEvent");
        assertEquals("openFile", open.getString("actionName"));
        // Each other file gets an openFile action whose fileUrl is its previewUrl.
        assertEquals("file:///pdf", open.getJSONObject("actionParams").getString("fileUrl"));
        assertEquals(9409, others.getJSONObject(0).getJSONObject("traceInfo").getJSONObject("param").getIntValue("cardType"));
        // The count covers all seven attachments, media and others alike.
        assertEquals("7 related files", card.getString("relatedFileContent"));
    }

    /** A finished summary message of the chat (card 9409) whose rating is kept in its local ext. */
    private static ImMessage summaryMessage(String id, String evaluate) {
        // The element answers only getCardType, with 9409, so the message reads as a summary card.
        ImMessageElement element = (ImMessageElement) Proxy.newProxyInstance(ImMessageElement.class.getClassLoader(),
                new Class<?>[] {ImMessageElement.class}, (proxy, method, args) -> "getCardType".equals(method.getName()) ? 9409 : null);
        // A null rating leaves the local ext null rather than empty, modelling a summary that was
        // never rated.
        Map<String, String> ext = evaluate == null ? null : Collections.singletonMap("evaluateType", evaluate);
        return (ImMessage) Proxy.newProxyInstance(ImMessage.class.getClassLoader(), new Class<?>[] {ImMessage.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getId": return id;
                        case "getMessageElement": return element;
                        case "getLocalExt": return ext;
                        // isLocalMsg must return false explicitly: it returns a primitive, so a
                        // null from the proxy would fail when unboxed.
                        case "isLocalMsg": return false;
                        default: return null;
                    }
                });
    }

    /**
     * Builds a finished card for the given message, so only the rating keys differ between calls.
     */
    private static JSONObject rating(ImMessage message) {
        return new SummaryProcessor().convertTemplate(AiCardStatus.finish, copyCard(),
                answer("{\"content\":\"c\",\"summaryRecords\":1}"), message);
    }

    @Test
    public void theRatingBarShowsOnlyOnADisplayedSummaryWithItsChoiceChecked() {
        ImMessage liked = summaryMessage("m-like", "LIKE");
        ImMessage hated = summaryMessage("m-hate", "HATE");
        ImMessage unrated = summaryMessage("m-none", null);
        // Before the message is marked as displayed, the rating bar stays hidden even though a
        // rating is stored.
        assertFalse("not yet shown: no rating bar", rating(liked).getBooleanValue("showBottom"));
        try {
            for (ImMessage message : new ImMessage[] {liked, hated, unrated}) {
                // Marking puts the message ids into the static display set that the processor
                // consults.
                AISummaryUtils.markContentMsgDisplaySuccess(message);
            }
            JSONObject like = rating(liked);
            assertTrue(like.getBooleanValue("showBottom"));
            // A stored "LIKE" checks only the good button, and "HATE" only the bad one.
            assertTrue(like.getBooleanValue("goodChecked"));
            assertFalse(like.getBooleanValue("badChecked"));
            JSONObject hate = rating(hated);
            assertTrue(hate.getBooleanValue("badChecked"));
            assertFalse(hate.getBooleanValue("goodChecked"));
            JSONObject none = rating(unrated);
            assertTrue(none.getBooleanValue("showBottom"));
            // A displayed message with no stored rating shows the bar with neither button checked.
            assertFalse(none.getBooleanValue("goodChecked") || none.getBooleanValue("badChecked"));
        } finally {
            // The display set is static and shared, so these ids are removed to keep the other
            // tests independent.
            AISummaryUtils.sDisplaySuccessContentMsgIds.removeAll(Arrays.asList("m-like", "m-hate", "m-none"));
        }
    }

    @Test
    public void onlyTheFinishedStateMakesACardAndNoMessageHidesTheRating() {
        SummaryProcessor processor = new SummaryProcessor();
        // Generating and error states produce no card data at all; only the finished state does.
        assertNull(processor.convertTemplate(AiCardStatus.generating, copyCard(), answer("{}"), null));
        assertNull(processor.convertTemplate(AiCardStatus.error, copyCard(), answer("{}"), null));

        JSONObject rating = new JSONObject();
        // With a null message putEvaluate still writes all three keys, each as an explicit false
        // rather than leaving them absent.
        SummaryProcessor.putEvaluate(rating, null);
        assertEquals(Boolean.FALSE, rating.get("showBottom"));
        assertEquals(Boolean.FALSE, rating.get("goodChecked"));
        assertEquals(Boolean.FALSE, rating.get("badChecked"));
    }
}
