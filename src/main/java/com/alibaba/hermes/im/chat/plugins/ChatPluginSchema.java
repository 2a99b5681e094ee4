package com.alibaba.hermes.im.chat.plugins;

public class ChatPluginSchema {
    public static final String SCHEMA_AUTO_RECEPTION_TRANSFER_MANUAL = "plugin://autoReceptionTransferManual";
    public static final String SCHEMA_OPEN_ADDRESS_CHOOSE = "plugin://openAddressChoose";
    public static final String SCHEMA_OPEN_FEEDBACK_DIALOG = "plugin://openSellerOfflineFeedbackDialog";
    public static final String SCHEMA_OPEN_AUTO_SEND_TRANSLATION = "plugin://openAutoSendTranslation";
    public static final String SCHEMA_OPEN_TRANSLATE_SETTINGS = "plugin://openTranslateSettings";
}
