// Stand-in for the LinkedIn SDK (shrunk name): the set of permissions a sign-in asks for.
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class gl {

    public static final String a_4 = "r_basicprofile";
    public static final String c = "r_emailaddress";
    public static final String e = "rw_company_admin";
    public static final String f = "w_share";

    private final List<String> mPermissions;

    private gl(List<String> permissions) {
        mPermissions = permissions;
    }

    public static gl a(String... permissions) {
        return new gl(Collections.unmodifiableList(Arrays.asList(permissions)));
    }

    public List<String> getPermissions() {
        return mPermissions;
    }
}
