package com.alibaba.hermes.im.ai.model;

/**
 * One solution and the answer written from it, with the answer translated for the user.
 */
public class SolutionAnswerListItem {
    public String solution;
    public String answer;
    public String answerForUser;

    public String getSolution() {
        return solution;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerForUser() {
        return answerForUser;
    }
}
