/*
 * Serializable bean for one keyword entry, which the wisdom widget entity keeps in a list. It
 * holds a double fluctuation ratio, a string index, a long leaf category id and the keyword
 * itself, and getParams exposes only the keyword, as one encoded query pair.
 */
package com.daldafen.workbench.business.widget.block.wisdom.model;

import android.net.Uri;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class HotSeKeyWordsModel implements Serializable{

    private double fluctuationRatio;
    private String index;
    /**
     * leafCategoryId is a long here, while CategoryModel keeps its leaf id as a String, so
     * comparing the two needs a conversion.
     */
    private long leafCategoryId;
    private String seKeyWord;

    static {
        ReportUtil.by(-1168632450);
        ReportUtil.by(1028243835);
    }

    public double getFluctuationRatio() {
        return fluctuationRatio;
    }

    public void setFluctuationRatio(double fluctuationRatio) {
        this.fluctuationRatio = fluctuationRatio;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public long getLeafCategoryId() {
        return leafCategoryId;
    }

    public void setLeafCategoryId(long leafCategoryId) {
        this.leafCategoryId = leafCategoryId;
    }

    public String getSeKeyWord() {
        return seKeyWord;
    }

    public void setSeKeyWord(String seKeyWord) {
        this.seKeyWord = seKeyWord;
    }

    /**
     * Returns a fragment starting with '&', so the keyword a b gives &seKeyWord=a%20b. An
     * exception during encoding is dropped and leaves the returned string empty.
     */
    public String getParams() {
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append("&").append("seKeyWord=").append(Uri.encode(seKeyWord));
        } catch (Exception e) {
        }
        return buffer.toString();
    }

    @Override
    public String toString() {
        return "HotSeKeyWordsModel{" +
                "fluctuationRatio=" + fluctuationRatio +
                ", index='" + index + '\'' +
                ", leafCategoryId=" + leafCategoryId +
                ", seKeyWord='" + seKeyWord + '\'' +
                '}';
    }
}
