/*
 * Reports the app's default language, converted to its QAP language code, as the feedback
 * language. Country and currency are left null.
 */
package com.daldafen.workbench.business.feedback;

import com.alibaba.feedback.interfaces.IFeedbackI18N;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;

public class FeedbackI18NImpl implements IFeedbackI18N {
    @Override
    public String getLanguage() {
        final String defaultLang = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
        return CoreApiImpl.getInstance().getLanguageImpl().getQAPLanguageCode(defaultLang);
    }
    @Override
    public String getCountry() {
        return null;
    }

    @Override
    public String getCurrency() {
        return null;
    }

}
