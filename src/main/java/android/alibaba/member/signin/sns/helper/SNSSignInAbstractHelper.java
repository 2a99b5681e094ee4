package android.alibaba.member.signin.sns.helper;

import android.alibaba.member.signin.sns.entity.SNSSignInAccount;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Sign-in through a social network account. The result of a sign-in reaches the listener set.
 */
public abstract class SNSSignInAbstractHelper {

    /**
     * The result of a social sign-in; snsType names the network.
     */
    public interface SNSSignInListener {
        void onSucceed(SNSSignInAccount account);

        void onCancel(String snsType);

        void onError(String snsType, int errorCode, String errorMessage);
    }

    protected SNSSignInListener snsSignInListener;

    public void setSNSSignInListener(SNSSignInListener listener) {
        snsSignInListener = listener;
    }

    public abstract void signIn(AppCompatActivity activity);

    public abstract void signOut(AppCompatActivity activity);

    public abstract void signIn(Fragment fragment);

    public abstract void signOut(Fragment fragment);
}
