/*
 * Builds the tools adapter in edit mode over three tools and lays out a RecyclerView at a fixed
 * 480 by 1600 so view holders exist. It moves the first holder onto the second and then taps the
 * moved item. The delete listener records the tool id it receives and removes that index from the
 * same list the adapter was given, and the test expects the tapped tool's id.
 */
package com.taobao.daldafen.desktop.tools.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.desktop.tools.data.HomeToolsInfoListDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The home tools being edited: a tap on a tool deletes that tool, also after the tools were dragged into a new order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HomeToolsShowAdapterTest {

    /**
     * Each tool's id also serves as its title, and the three ids used are distinct.
     */
    private static HomeToolsInfoListDTO.ToolsModel tool(String id) {
        HomeToolsInfoListDTO.ToolsModel tool = new HomeToolsInfoListDTO.ToolsModel();
        tool.toolId = id;
        tool.title = id;
        return tool;
    }

    @Test
    public void aTapAfterADragDeletesTheTappedTool() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HomeToolsInfoListDTO.ToolsModel> tools = new ArrayList<>();
        tools.add(tool("orders"));
        tools.add(tool("products"));
        tools.add(tool("rfq"));
        HomeToolsShowAdapter adapter = new HomeToolsShowAdapter(AllToolsStatus.EDIT, tools);
        List<String> deleted = new ArrayList<>();
        adapter.setItemEditAddListener(new HomeToolsShowAdapter.ItemEditAddListener() {
            @Override
            public void deleteItem(String toolId, int index) {
                deleted.add(toolId);
                // Removes from the list passed to the adapter's constructor, keeping that list in
                // step with the deletes.
                tools.remove(index);
            }

            @Override
            public void moveItem(List<? extends HomeToolsInfoListDTO.ToolsModel> data) {
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // A RecyclerView outside a window gets no child views until it is measured and laid out,
        // and findViewHolderForAdapterPosition needs those views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        RecyclerView.ViewHolder orders = list.findViewHolderForAdapterPosition(0);
        // Worked case: orders is at position 0 and products at 1 when onItemMove runs. The later
        // tap on the orders holder is still expected to report "orders".
        adapter.onItemMove(orders, list.findViewHolderForAdapterPosition(1));
        orders.itemView.performClick();

        assertEquals(List.of("orders"), deleted);
    }
}
