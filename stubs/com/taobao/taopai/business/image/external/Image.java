/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.external): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.external;

public class Image implements Comparable<Image> {
    public Object id;
    private Object mOriginalPath;
    private String mPath;
    private Object mSequence;

    public void setPath(String p0) {
        this.mPath = p0;
    }

    public String getPath() {
        return mPath;
    }

    public void setSequence(Object p0) {
        this.mSequence = p0;
    }

    public void setOriginalPath(Object p0) {
        this.mOriginalPath = p0;
    }

    /** Images sort by their sequence; one without a numeric sequence sorts last. */
    @Override
    public int compareTo(Image other) {
        return Integer.compare(sequenceOf(this), sequenceOf(other));
    }

    private static int sequenceOf(Image image) {
        return image.mSequence instanceof Number ? ((Number) image.mSequence).intValue() : Integer.MAX_VALUE;
    }
}
