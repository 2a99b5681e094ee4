/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.template.mlt): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.template.mlt;

/**
 * A template document: its producers and the recorder settings the template asks for.
 */
public class MLTDocumentElement {
    public MLTProducer[] mlt = new MLTProducer[0];
    public RecordAttr recordAttr;

    public RecordAttr getRecordAttr() {
        return recordAttr;
    }

    /**
     * A recorder feature the template may turn off.
     */
    public static class FeatureAttr {
        public boolean featureOff;
    }

    public static class RecordAttr {
        public FeatureAttr audio;
        public FeatureAttr filter;
        public FeatureAttr paster;
        public FeatureAttr rate;
        public FeatureAttr ratio;
        public int lensFacing;
        public int speedLevel;
        public boolean countDown;

        public int getLensFacing() {
            return lensFacing;
        }

        public int getSpeedLevel() {
            return speedLevel;
        }

        public boolean countDownOpen() {
            return countDown;
        }
    }
}
