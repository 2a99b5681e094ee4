/*
 * Process-wide holder for one ContactSupplementService: one caller stores it with
 * setContactProfile, and others read it back. Nothing is created by default, so getContactProfile
 * returns null until a service is set, and each set replaces the previous one.
 */
package android.alibaba.openatm;

import android.alibaba.openatm.service.ContactSupplementService;

public class ImProvider {

    private ImProvider() {}

    public static ImProvider getInstance() {
        return ImProvider.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ImProvider INSTANCE = new ImProvider();
    }

    private ContactSupplementService mContactSupplementService;

    public void setContactProfile(ContactSupplementService mContactSupplementService) {
        this.mContactSupplementService = mContactSupplementService;
    }


    public ContactSupplementService getContactProfile() {
        return mContactSupplementService;
    }
}
