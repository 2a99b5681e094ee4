package com.daldafen.workbench.business.setting.plugin.recommend.model;

import java.io.Serializable;

/**
 * The shop diagnosis score of the plugin center's recommend page: the current score against the best and the highest score, and the text shown under the dashboard.
 */
public class ScoreModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private float currentScore;
    private float bestScore;
    private float maxScore;
    private String description;

    public float getCurrentScore() {
        return currentScore;
    }

    public void setCurrentScore(float currentScore) {
        this.currentScore = currentScore;
    }

    public float getBestScore() {
        return bestScore;
    }

    public void setBestScore(float bestScore) {
        this.bestScore = bestScore;
    }

    public float getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(float maxScore) {
        this.maxScore = maxScore;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
