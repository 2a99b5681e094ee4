package com.alibaba.icbu.cloudmeeting.core;

import com.alibaba.icbu.privetec.core.MeetingSignalData;

/**
 * A caption command between the two sides of a call: whether captions are on, the language
 * speech is recognized in and the languages it is translated from and to.
 */
public class TransMeetingSignalData extends MeetingSignalData {
    public String domain;
    public boolean enable;
    public String recognizeLang;
    public String transSrcLang;
    public String transDstLang;

    public TransMeetingSignalData() {
    }
}
