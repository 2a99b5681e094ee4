// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.register.model;

import com.ali.user.mobile.rpc.login.model.MLoginTokenReturnValue;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import java.util.List;

public class OceanCountryCodeContextResult extends MLoginTokenReturnValue {
    public List<RegisterCountryModel> countryList;
    public String currentLocation;
    public String flagBaseUrl;
}
