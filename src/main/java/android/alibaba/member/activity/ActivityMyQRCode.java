package android.alibaba.member.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.QrCodeUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the signed-in member's profile as a QR code ("qr_profile" route). The code holds the
 * app-open link whose "goto" names the profile page of this member, the form that the app's QR
 * scanner opens as a profile.
 */
@RouteScheme(scheme_host = "qr_profile")
public class ActivityMyQRCode extends ActivityParentSecondary {

    private static final String APP_OPEN_URL = "https://activities.alibaba.com/alibaba/app-open-or-download.php";

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView nameText = new TextView(this);
        ImageView qrImage = new ImageView(this);
        body.addView(nameText);
        body.addView(qrImage);
        mContentView.addView(body, 1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        MemberInterface member = MemberInterface.getInstance();
        String aliId = member.getCurrentAccountAlid();
        nameText.setText(member.getCurrentAccountLoginId());
        if (TextUtils.isEmpty(aliId)) {
            finish();
            return;
        }
        String content = Uri.parse(APP_OPEN_URL).buildUpon()
                .appendQueryParameter("goto", "profile?targetAliId=" + aliId)
                .build().toString();
        try {
            Bitmap bitmap = QrCodeUtils.generateQrCode(content);
            qrImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            showToastMessage(e.getMessage(), 0);
        }
    }
}
