package android.alibaba.onetouch.riskmanager;

import android.alibaba.member.base.MemberInterface;
import android.app.Activity;

/**
 * Seller-side checks of the one-touch shipment pages.
 */
public class OneTouchSellerExt {

    /**
     * Request code of the sign-in page that checkLoginAuthority opens.
     */
    public static final int REQUEST_CODE_SIGN_IN = 9601;

    private static OneTouchSellerExt sInstance;

    public static synchronized OneTouchSellerExt getInstance() {
        if (sInstance == null) {
            sInstance = new OneTouchSellerExt();
        }
        return sInstance;
    }

    /**
     * A page that needs the seller signed in: without a sign-in, the sign-in page opens over it.
     */
    public void checkLoginAuthority(Activity activity) {
        MemberInterface memberInterface = MemberInterface.getInstance();
        if (activity == null || memberInterface == null || memberInterface.hasAccountLogin()) {
            return;
        }
        memberInterface.startMemberSignInPageForResult(activity, REQUEST_CODE_SIGN_IN);
    }
}
