package com.taobao.daldafen.icbu.im.translate.pojo;

import java.io.Serializable;

/**
 * Whether the account is among those that get message translation (result).
 */
public class TranslationGrayScale implements Serializable {
    public boolean result;
}
