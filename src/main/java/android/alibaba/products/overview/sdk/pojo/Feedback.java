/*
 * Serializable buyer review with sender name, portrait and country, a review id, a modified time,
 * a star rating and a comment. Numeric fields are boxed, so absent values stay null. A second star
 * getter takes a fallback so that callers can avoid null handling.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class  Feedback implements Serializable {
    public String senderName;
    public String senderPortrait;
    public String senderRegCountry;
    public String senderRegCountryPic;
    /**
     * Long and Integer here, not primitives, so "not provided" is null instead of 0.
     */
    public Long reviewId;
    public Long reviewModified;
    public Integer evaluateStar;
    public String reviewComment;
    /**
     * Preformatted companion to reviewModified; this class does no conversion between the two, so
     * they can disagree if set separately.
     */
    public String formatReviewModified;
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public String getSenderRegCountry() {
		return senderRegCountry;
	}
	public void setSenderRegCountry(String senderRegCountry) {
		this.senderRegCountry = senderRegCountry;
	}
    public String getSenderRegCountryPic() {
        return senderRegCountryPic;
    }

    public void setSenderRegCountryPic(String senderRegCountryPic) {
        this.senderRegCountryPic = senderRegCountryPic;
    }
	public Long getReviewId() {
		return reviewId;
	}
	public void setReviewId(Long reviewId) {
		this.reviewId = reviewId;
	}
    public Long getReviewModified() {
        return reviewModified;
    }
    public void setReviewModified(Long reviewModified) {
        this.reviewModified = reviewModified;
    }
    /**
     * May return null; assigning the result to an int throws NullPointerException when no rating
     * is set.
     */
    public Integer getEvaluateStar() {
		return evaluateStar;
	}

    /**
     * Returns the stored rating or the fallback when it is null, for example a null rating with
     * fallback 0 gives 0 and a rating of 4 gives 4; this avoids the unboxing exception of the
     * plain getter.
     */
    public int getEvaluateStar(int defaultValue) {
        return evaluateStar != null ? evaluateStar : defaultValue;
    }

    public void setEvaluateStar(Integer evaluateStar) {
        this.evaluateStar = evaluateStar;
    }
    public String getReviewComment() {
        return reviewComment;
    }

    public void setReviewComment(String reviewComment) {
        this.reviewComment = reviewComment;
    }
    public String getSenderPortrait() {
        return senderPortrait;
    }

    public void setSenderPortrait(String senderPortrait) {
        this.senderPortrait = senderPortrait;
    }
	public String getFormatReviewModified() {
		return formatReviewModified;
	}
	public void setFormatReviewModified(String formatReviewModified) {
		this.formatReviewModified = formatReviewModified;
	}
}
