package com.alibaba.hermes.im.conversationlist.model;

/**
 * How a seller row shows the inquiry reply countdown: whether it shows, and the time already
 * elapsed since the inquiry (milliseconds) that the countdown starts from.
 */
public class CLInquiryCountdownDisplayModel {

    public boolean showCountDown;

    public long countDownStartTime;
}
