package android.alibaba.onetouch.profit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The profit filter, opened from the current profits with the filters in use: confirm hands the filters back and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProfitFiltrateActivityTest {

    @Test
    public void confirmHandsTheFiltersBack() {
        // as PredictProfitFragment opens it
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfitFiltrateActivity.class);
        i.putExtra("flag", "predict");
        i.putExtra("orderNum", "O7");
        i.putExtra("bussinessType", "B2");
        i.putExtra("bussinessTypeName", "Export");
        i.putExtra("status", "S1");
        i.putExtra("statusName", "Paid");
        i.putExtra("customerCode", "C3");
        i.putExtra("partitionStart", "2026-01");
        i.putExtra("partitionEnd", "2026-03");
        i.putExtra("partitionTime", "");
        ProfitFiltrateActivity page = Robolectric.buildActivity(ProfitFiltrateActivity.class, i).setup().get();
        assertEquals(page.getString(R.string.otp_partner_profits_filter_title_current), page.getActivityNavTitle());

        // the list's padding header carries a view of the same id, so the button is taken from the
        // fragment's own row below the list
        ViewGroup filter = (ViewGroup) page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_profit_filtrate).getView();
        View confirm = filter.getChildAt(filter.getChildCount() - 1);
        assertEquals(R.id.filtrate_confirm_btn, confirm.getId());
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        assertTrue(page.isFinishing());
        Intent result = Shadows.shadowOf(page).getResultIntent();
        assertEquals("O7", result.getStringExtra("orderNum"));
        assertEquals("B2", result.getStringExtra("bussinessType"));
        assertEquals("S1", result.getStringExtra("status"));
        assertEquals("C3", result.getStringExtra("customerCode"));
        assertEquals("2026-03", result.getStringExtra("partitionEnd"));
    }
}
