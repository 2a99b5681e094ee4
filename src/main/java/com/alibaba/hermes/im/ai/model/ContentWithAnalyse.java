package com.alibaba.hermes.im.ai.model;

import java.util.List;

/**
 * A generated answer with its analysis: a summary of the buyer's request and the solutions with
 * their answers.
 */
public class ContentWithAnalyse {
    public String summary;
    public List<SolutionAnswerListItem> solutionAnswerList;
}
