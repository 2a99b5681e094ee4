package com.alibaba.hermes.im.ai.question.conditions;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.ai.question.AIQuestionCallback;
import com.alibaba.hermes.im.ai.question.AIQuestionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 条件服务类：AI问一问最后一条来自对方消息非疑问
 */
public class AIQuestionConditionLastMsgNotDoubt extends AIQuestionCondition {
    public AIQuestionConditionLastMsgNotDoubt(String selfAliId,
                                              String cId, @NonNull AIQuestionHelper helper) {
        super(selfAliId, cId, helper);
    }

    @Override
    public void doCheck(@NonNull AIQuestionCallback callback) {
        // Empty or null text is not treated as a question, so this check passes.
        if (!isDoubtSentence(getHelper().getMsgHelper().getLastTargetMsgText())) {
            callback.yes();
        } else {
            callback.no();
        }
    }

    private boolean isDoubtSentence(String sentence) {
        // Null or empty text returns false, meaning not a question.
        if (TextUtils.isEmpty(sentence)) {
            return false;
        }
        String str = sentence.toLowerCase();
        List<String> questionWords = new ArrayList<>(
            Arrays.asList(
                "what", "when", "where",
                "which", "who", "whom", "whose",
                "why", "how"));
        ArrayList<String> auxiliaryWords = new ArrayList<>(
            Arrays.asList("is", "am", "are", "was",
                "were", "have", "has", "had",
                "can", "could", "should", "would",
                "will", "shall", "may", "might",
                "do", "does", "did", "must"));
        // Any ASCII or full-width '?' anywhere, or any question word as a whole word, in the
        // lowercased text counts as a question.
        String hasQuestionWord = "\\b(" + String.join("|", questionWords) + ")\\b";
        // Pattern.matches must match the whole string, and a space must follow the word. "can you
        // ship" matches, but a lone "is" does not. Without DOTALL, '.*' does not cross line breaks.
        // Text that opens with a question word, such as "how do you", is already caught by the
        // question-word check.
        String isBeQuestion = "^(" + String.join("|", auxiliaryWords) + ") .*"; // starts with an auxiliary verb

        return (str.contains("?") || str.contains("？") || Pattern.compile(hasQuestionWord).matcher(str).find()
                || Pattern.matches(isBeQuestion, str));
    }
}
