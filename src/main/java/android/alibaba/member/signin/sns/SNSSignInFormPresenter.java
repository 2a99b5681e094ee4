/*
 * A presenter, marked deprecated, that ties a social sign-in form fragment to an SNS sign-in API
 * worker it creates itself.
 */
package android.alibaba.member.signin.sns;

import android.alibaba.member.sdk.api.ApiSNSSignIn;
import android.alibaba.member.sdk.api.ApiSNSSignIn_ApiWorker;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;

@Deprecated
public class SNSSignInFormPresenter extends RxBasePresenter{
    private static final String TAG = SNSSignInFormPresenter.class.getSimpleName();

    private ApiSNSSignIn apiSNSSignIn;

    private SNSSignInFormFragment mViewer;

    /**
     * Each presenter builds its own API worker and keeps the given fragment as its viewer for its
     * whole lifetime.
     */
    public SNSSignInFormPresenter(SNSSignInFormFragment viewer) {
        apiSNSSignIn = new ApiSNSSignIn_ApiWorker();
        mViewer = viewer;
    }

    @Override
    public void onViewerDestroy() {
        // Teardown is left entirely to the base presenter.
        super.onViewerDestroy();
    }


    public void submitSNSForm(SNSSignInAccount snsAccount, final String email) {
    }


}
