package com.alibaba.icbu.alisupplier.bizbase.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The cut of struck-out text from a long message's HTML before the message list shows it. */
public class UtilsTest {

    @Test
    public void cuttingStruckOutTextKeepsTheOtherTagsThatStartWithAnS() {
        String html = "<span>Price</span> <s>was 9</s> <strong>now 5</strong>";

        assertEquals("<span>Price</span>  <strong>now 5</strong>", Utils.removeHtmlStrikeTag(html));
    }
}
