/*
 * Bottom-sheet dialog with instructions for adding the widget by hand, shown by AccessWidgetImpl
 * when one-click pinning is unavailable. The confirm button dismisses the sheet and opens the home
 * screen so the user can place the widget there. The close icon only dismisses it. Both clicks are
 * tracked under the page info, exposure events fire when the view is built, and page appear and
 * disappear events follow onResume and onPause.
 */
package android.alibaba.support.widget.access;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.alibaba.track.base.model.TrackPageInfo;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AddWidgetBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener, UTBaseContext {

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Dismiss runs before launching the home intent; NEW_TASK starts the launcher as its own
        // task.
        if (id == R.id.add_widget_button) {
            //返回桌面
            dismiss();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "got_it", null);
        } else if (id == R.id.close_iv) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "close", null);
            dismiss();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, which is why it is set in onCreate
        // and not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.AddWidgetBottomSheetDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_bottom_dialog_add_widget, container, false);
        Button addWidgetButton = view.findViewById(R.id.add_widget_button);
        ImageView closeImageView = view.findViewById(R.id.close_iv);

        addWidgetButton.setOnClickListener(this);
        closeImageView.setOnClickListener(this);

        //曝光埋点
        BusinessTrackInterface.getInstance().onExpoUTCustomEvent(this, "got_it", "", null);
        BusinessTrackInterface.getInstance().onExpoUTCustomEvent(this, "close", "", null);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        BusinessTrackInterface.getInstance().pageDisAppear(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        BusinessTrackInterface.getInstance().onPageAppear(getActivity(), this, null);
    }

    @Override
    public boolean isAnalyticsPage() {
        return true;
    }

    @Override
    public TrackPageInfo getPageInfo() {
        // A new page info object is built on every call with the same page name.
        return new UTPageTrackInfo("widget_clickcard");
    }
}
