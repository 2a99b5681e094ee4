/*
 * Holds the options for an OCR session. Instances come only from build(), because the constructor
 * is private, so every configuration starts from the same defaults.
 */
package com.alibaba.icbu.ocr.sdk;

public class OcrConfig {
    private OcrType ocrtype;
    private boolean isSavephoto;
    private boolean canlog;
    private boolean canChoosePhoto;
    private boolean canAutoTakePhoto;

    public static OcrConfig build() {
        return new OcrConfig();
    }

    /**
     * Defaults are card recognition, photos saved, logging on and auto capture off; canChoosePhoto
     * is left at Java's default of false.
     */
    private OcrConfig() {
        ocrtype = OcrType.Card;
        isSavephoto = true;
        canlog = true;
        canAutoTakePhoto = false;
    }

    public boolean isCanlog() {
        return canlog;
    }

    /**
     * Returns this, so build().setCanlog(false).setSavephoto(false) changes two defaults in one
     * expression.
     */
    public OcrConfig setCanlog(boolean canlog) {
        this.canlog = canlog;
        return this;
    }

    public OcrType getOcrtype() {
        return ocrtype;
    }


    public OcrConfig setOcrtype(OcrType ocrtype) {
        this.ocrtype = ocrtype;
        return this;
    }

    public boolean isSavephoto() {
        return isSavephoto;
    }


    public OcrConfig setSavephoto(boolean savephoto) {
        isSavephoto = savephoto;
        return this;
    }

    public boolean isCanChoosePhoto() {
        return canChoosePhoto;
    }

    public OcrConfig setCanChoosePhoto(boolean canChoosePhoto) {
        this.canChoosePhoto = canChoosePhoto;
        return this;
    }

    public OcrConfig setCanAutoTakePhoto(boolean autoTakePhoto) {
        canAutoTakePhoto = autoTakePhoto;
        return this;
    }

    public boolean isCanAutoTakePhoto() {
        return canAutoTakePhoto;
    }

    /**
     * The kind of recognition; getValue gives its integer code, 0 for Card and 1 for Text.
     */
    public enum OcrType {
        Card(0),
        Text(1);

        private int value;

        OcrType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


}
