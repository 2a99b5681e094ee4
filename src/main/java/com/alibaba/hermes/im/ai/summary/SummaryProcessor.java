/*
 * Turns a finished AI chat-summary response into the data object a card template renders.
 * convertTemplate is the entry point: when the status is finish, it copies the summary fields from
 * the response and fills the copy-text action with the summary content. It adds like and dislike
 * flags through putEvaluate when the extra argument is an ImMessage, and merges in the attachment
 * block built by generateFiles. Any other status yields null.
 */
package com.alibaba.hermes.im.ai.summary;

import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.ai.ui.card.processor.ITemplateProcessor;
import com.alibaba.ai.ui.card.status.AiCardStatus;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SummaryProcessor extends ITemplateProcessor {
    /**
     * Lower-case extensions that go into mediaFiles; matching in generateFiles is exact and
     * case-sensitive, so a fileType of "JPG" lands in otherFiles.
     */
    List<String> imgExtension = Arrays.asList("jpg", "png", "bmp", "jpeg", "jpe", "gif", "tif", "fax");
    List<String> videoExtension = Arrays.asList("mp4", "avi", "mov", "mpe", "mpg", "mpeg", "mkv", "rmvb", "rm", "ram");

    /**
     * Returns null when the response has no attachmentList or it is empty, so the caller merges
     * nothing. Each JSONObject attachment is changed in place, gaining trace info and an openFile
     * action built from its fileType and previewUrl. Entries that are not JSONObjects are skipped
     * but still counted in the totals below.
     */
    private JSONObject generateFiles(JSONObject data) {
        JSONArray attachments = data.getJSONArray("attachmentList");
        if (attachments == null || attachments.size() == 0) {
            return null;
        }
        JSONObject output = new JSONObject();

        JSONArray mediaFiles = new JSONArray();
        JSONArray otherFiles = new JSONArray();
        for (Object attachment : attachments) {
            if (!(attachment instanceof JSONObject)) {
                continue;
            }
            JSONObject file = (JSONObject)attachment;
            String fileType = file.getString("fileType");
            JSONObject actionEvent = new JSONObject();
            actionEvent.put("actionName", "openFile");
            JSONObject actionParams = new JSONObject();
            actionParams.put("fileExtension", fileType);
            actionParams.put("fileUrl", file.getString("previewUrl"));
            actionEvent.put("actionParams", actionParams);

            JSONObject traceInfo = new JSONObject();
            traceInfo.put("name", "openFile");
            JSONObject traceParam = new JSONObject();
            traceParam.put("cardType", 9409);
            traceInfo.put("param", traceParam);

            file.put("traceInfo", traceInfo);
            file.put("actionEvent", actionEvent);

            if (imgExtension.contains(fileType)) {
                mediaFiles.add(file);
            } else if (videoExtension.contains(fileType)) {
                file.put("isVideo", true);
                mediaFiles.add(file);
            } else {
                otherFiles.add(file);
            }
        }
        // Media is reversed and cut to four. For example, images A, B, C, D, E become E, D, C, B,
        // with originMediaFilesLength 5 so the card can tell that more exist.
        Collections.reverse(mediaFiles);
        int originMediaFilesLength = mediaFiles.size();
        if (mediaFiles.size() > 4) {
            mediaFiles = new JSONArray(mediaFiles.subList(0, 4));
        }
        output.put("mediaFiles", mediaFiles);
        output.put("originMediaFilesLength", originMediaFilesLength);
        output.put("otherFiles", otherFiles);

        // These texts count every attachmentList entry, other files included: six attachments give
        // "6 related files", and {{0}} in the view-more string becomes 6.
        output.put("relatedFileContent", attachments.size() + " related files");
        output.put("relatedFileContentNew", SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.im_aisummary_card_relatedFilesNew));
        output.put("viewMoreText", SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.im_aisummary_card_viewMore));
        output.put("viewMoreTextNew", SourcingBase
            .getInstance()
            .getApplicationContext()
            .getResources()
            .getString(R.string.im_aisummary_card_viewMoreNew)
            .replace("{{0}}", String.valueOf(attachments.size())));
        return output;
    }
    /**
     * A null message leaves all three flags false. LIKE or HATE shows the bottom bar with the
     * matching choice checked, and HIDE hides it. Any other type shows it with neither choice
     * checked.
     */
    public static void putEvaluate(JSONObject cardData, ImMessage imMessage) {
        boolean showBottom = false;
        boolean goodChecked = false;
        boolean badChecked = false;

        if (imMessage != null) {
            AISummaryUtils.EvaluateType evaluateType = AISummaryUtils.getEvaluateType(imMessage);
            switch (evaluateType) {
                case LIKE:
                    showBottom = true;
                    goodChecked = true;
                    break;
                case HATE:
                    showBottom = true;
                    badChecked = true;
                    break;
                case HIDE:
                    showBottom = false;
                    break;
                default:
                    showBottom = true;
                    break;
            }
        }

        cardData.put("showBottom", showBottom);
        cardData.put("goodChecked", goodChecked);
        cardData.put("badChecked", badChecked);
    }


    @Override
    public JSONObject convertTemplate(AiCardStatus status, JSONObject cardData, AiResponse aiResponse, Object extra) {
        if (status == AiCardStatus.finish) {
            JSONObject aiData = aiResponse.data();
            JSONObject data = new JSONObject();
            data.put("content", aiData.getString("content"));
            data.put("summaryDate", aiData.getString("summaryDate"));
            data.put("messageDate", aiData.getString("summaryMessageDate"));
            data.put("msgTimeRange", aiData.getString("msgTimeRange"));
            // getIntValue yields 0 for a missing field, giving "0 messages"; with 12 records the
            // text reads "12 messages".
            data.put("records", String.format(Locale.ENGLISH, "%d messages", aiData.getIntValue("summaryRecords")));
            data.put("skeleton", false);
            // The copy action comes from the existing card data and its actionParams are updated
            // in place, so the copy button copies the same content the card shows.
            JSONObject copyTextAction = cardData.getJSONObject("copyTextAction");
            Map actionParams = copyTextAction.getJSONObject("actionParams");
            actionParams.put("content", aiData.getString("content"));
            copyTextAction.put("actionParams", actionParams);
            data.put("copyTextAction", copyTextAction);
            if (extra instanceof ImMessage) {
                putEvaluate(data, (ImMessage) extra);
            }
            JSONObject files = generateFiles(aiData);
            if (files != null) {
                data.putAll(files);
            }
            return data;
        } else {
            return null;
        }
    }

    @Override
    public int cardType() {
        return 9409;
    }
}
