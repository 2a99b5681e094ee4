/*
 * Builds the content of the survey hint banner on the conversation list: a text with a clickable,
 * underlined action phrase appended, plus drawable ids for the background, close button and icon.
 * Instances come only from create, which assembles the text and wires the listener that a click on
 * the action phrase calls.
 */
package com.alibaba.hermes.im.conversationlist.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

public class ConversationListSurvyModel {

    public SpannableStringBuilder showContent; // 显示的文案
    public int backgroundResourceId; // 显示的背景色
    public int closeResourceId; // 关闭按钮
    public int contentResourceId; // 图标

    private CLSurvyClickOperationListener clSurvyClickOperationListener;

    public static final String SURVEY_URL = "https://survey.example/apps/questionnaire/form01";

    /**
     * Needs a Context for the string resources; content may be null or empty, in which case a
     * default tip from resources is used.
     */
    public static ConversationListSurvyModel create(Context context, String content, final CLSurvyClickOperationListener clSurvyClickOperationListener) {
        if(TextUtils.isEmpty(content)){
            content = context.getResources().getString(R.string.statistics_communicate_mc_tip);
        }
        String actionName =  context.getString(R.string.im_survy_action_name);
        SpannableStringBuilder showTip = new SpannableStringBuilder(content);
        // The action phrase is spanned on its own before being appended, so the clickable range
        // covers only that phrase: with content "Tell us" of length 7 and an action of length 2,
        // the span lands on positions 7 to 9 of the result.
        SpannableString clickableSpan = new SpannableString(actionName);
        clickableSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Draws the action phrase in white whatever the theme's link color, on top
                        // of the default link styling that super.updateDrawState applies.
                        ds.setColor(Color.parseColor("#ffffff"));
                        ds.setUnderlineText(true);  // 设置下划线
                    }

                    @Override
                    public void onClick(View view) {

                        // A null listener is allowed; the click then does nothing.
                        if (clSurvyClickOperationListener !=null) {
                            clSurvyClickOperationListener.clickSurvtyOperation();
                        }

                    }
                }, 0, actionName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted directly before or after the phrase
        // does not become clickable.
        showTip.append(clickableSpan);
        return new ConversationListSurvyModel(showTip,
                R.drawable.bg_chat_survey_hint,
                R.drawable.cl_chat_survey_close,
                R.drawable.cl_chat_survey, clSurvyClickOperationListener);

    }

    private ConversationListSurvyModel(SpannableStringBuilder showContent, int backgroundResourceId,
                                       int closeResourceId, int contentResourceId,
                                       final CLSurvyClickOperationListener clSurvyClickOperationListener) {
        this.showContent = showContent;
        this.backgroundResourceId = backgroundResourceId;
        this.closeResourceId = closeResourceId;
        this.contentResourceId = contentResourceId;
        this.clSurvyClickOperationListener = clSurvyClickOperationListener;
    }



    /**
     * Callback for a tap on the action phrase; create captures it inside the span, so it has to be
     * given at creation time.
     */
    public interface CLSurvyClickOperationListener{
        void clickSurvtyOperation();
    }
}
