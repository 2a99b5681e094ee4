/*
 * Holds fixed encryption settings, one format string and two integer codes, each set by its field
 * initializer and read through getters with no setters.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

public class EncryptParameter {
    String encryptFormat = "simple";
    int searchEncryptFormat = 2;
    int encryptSeckeyType = 1;


    public String getEncryptFormat() {
        return encryptFormat;
    }

    public int getSearchEncryptFormat() {
        return searchEncryptFormat;
    }

    public int getEncryptSeckeyType() {
        return encryptSeckeyType;
    }

}
