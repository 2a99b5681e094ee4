/*
 * Checks how the translation service decides that a caption signal asks for a language switch. The
 * test sets the recognize and target languages as the selected caption settings, sends a signal
 * that names those same codes, and then changes only the destination code.
 */
package com.alibaba.icbu.cloudmeeting.translate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.core.TransMeetingSignalData;
import com.alibaba.icbu.privetec.inner.mtop.bean.LanguageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A caption command that names the languages already chosen asks for no language switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MeetingTransServiceTest {

    @Test
    public void onlyOtherLanguagesCountAsAChange() {
        // The selected languages are written straight into the service's caption settings, so no
        // meeting or network set-up is needed before isLanguageCodeChange is called.
        MeetingTransService service = new MeetingTransService();
        LanguageInfo recognize = new LanguageInfo();
        recognize.code = "zh";
        recognize.transCode = "zh-CN";
        LanguageInfo target = new LanguageInfo();
        target.code = "en";
        service.mCaptionUISetting.mSelectedRecognizeLang = recognize;
        service.mCaptionUISetting.mSelectedTransDstLang = target;

        TransMeetingSignalData signal = new TransMeetingSignalData();
        // The three signal fields line up with the settings: recognizeLang with recognize.code,
        // transSrcLang with recognize.transCode and transDstLang with target.code.
        signal.recognizeLang = "zh";
        signal.transSrcLang = "zh-CN";
        signal.transDstLang = "en";
        assertFalse(service.isLanguageCodeChange(signal));

        // Only the destination changes, from "en" to "ja", and that one difference is enough for
        // the method to report a change.
        signal.transDstLang = "ja";
        assertTrue(service.isLanguageCodeChange(signal));
    }
}
