/*
 * Tests GridViewAdapter, built each time on a fresh activity with a boolean flag. webPicture()
 * makes a WEB_PIC bean holding a picture URI. The first test adds a batch whose first entry is
 * null and expects only the picture to be counted. The second, with the flag set, makes the cell
 * at position 0 first, adds a picture, and then asks for position 0 again with the earlier cell
 * passed in for reuse.
 */
package com.daldafen.workbench.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.common.widget.PictureItemView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The picture grid's adapter: items added in a batch, and cells made from a recycled cell of another kind. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class GridViewAdapterTest {

    private static GridViewItemBean webPicture() {
        GridViewItemBean bean = new GridViewItemBean();
        bean.type = GridViewItemType.WEB_PIC;
        // picInfo is used without being created here, so the bean must already provide it when it
        // is constructed.
        bean.picInfo.setUri("web://url=http://localhost/b.jpg");
        return bean;
    }

    @Test
    public void aBatchWhoseFirstEntryIsEmptyAddsTheOthers() {
        GridViewAdapter adapter = new GridViewAdapter(Robolectric.buildActivity(Activity.class).setup().get(), false);
        // Arrays.asList accepts null elements, so the batch really starts with null; a count of 1
        // means the null was skipped and the picture was kept.
        adapter.addItems(Arrays.asList(null, webPicture()));
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void aPictureCellMadeInPlaceOfTheRecycledAddCellShowsItsPicture() {
        GridViewAdapter adapter = new GridViewAdapter(Robolectric.buildActivity(Activity.class).setup().get(), true);
        View addCell = adapter.getView(0, null, null);
        adapter.addItems(Collections.singletonList(webPicture()));

        // Passing the earlier cell as convertView simulates recycling a cell of another kind; a
        // non-null imageView shows that the result was set up as a picture cell.
        View cell = adapter.getView(0, addCell, null);
        PictureItemView item = cell.findViewById(R.id.grid_view_item);
        assertNotNull(item.imageView);
    }
}
