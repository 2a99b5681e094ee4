/*
 * Builds two adapters over the same one-item file list, one in each mode, then creates and binds a
 * row from the first adapter and reads its owner text view. The second adapter is never bound; it
 * exists only so that it is constructed after the first one.
 */
package com.taobao.daldafen.icbu.im.chatdoc.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.kit.chat.oss.ChatFile;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The chat's file list, with a cloud disk picker made after it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FileDataAdapterTest {

    @Test
    public void chatFileRowShowsItsSenderWhenAPickerWasMadeLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatFile file = new ChatFile();
        file.id = 7;
        file.nodeName = "quote.pdf";
        file.senderNickName = "Anna";
        // Both adapters share this same list instance.
        List<ChatFile> files = Collections.singletonList(file);
        FileDataAdapter chatFiles = new FileDataAdapter(files, FileDataAdapter.MODE1, activity);
        // Created after chatFiles and then discarded; its construction must not change how
        // chatFiles binds its rows.
        new FileDataAdapter(files, FileDataAdapter.MODE2, activity);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The holder is created with the view type the adapter reports for position 0, as a
        // RecyclerView would do.
        RecyclerView.ViewHolder row = chatFiles.onCreateViewHolder(list, chatFiles.getItemViewType(0));
        chatFiles.onBindViewHolder(row, 0);

        // The MODE1 row must show the sender's nickname in its owner field.
        assertEquals("Anna", ((TextView) row.itemView.findViewById(R.id.id_file_owner_tv_item)).getText().toString());
    }
}
