package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older chat tree's chat documents, opened with the "chatDocuments" link of a chat: the files of the chat come in under their date header, and a short page ends the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChatDocumentsActivityTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    @Test
    public void listsTheFilesOfTheChatUnderTheirDateHeader() throws Exception {
        try (LocalGateway gateway = new LocalGateway()) {
            gateway.answer("mtop.alibaba.interaction.clouddisk.queryChatFileListNew",
                    "{\"result\":{\"list\":[{\"id\":7,\"nodeName\":\"offer.pdf\",\"gmtCreateLong\":" + System.currentTimeMillis() + "}]}}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDocumentsActivity.class)
                    .setData(Uri.parse("enalibaba://chatDocuments?sceneType=1&fromLoginId=seller01&toLoginId=buyer01"));
            ChatDocumentsActivity page = Robolectric.buildActivity(ChatDocumentsActivity.class, intent).setup().get();
            RecyclerView list = page.findViewById(R.id.id_rv_file_list);
            // the "last seven days" header, the file, and the "all loaded" row of a short page
            assertTrue(LocalGateway.await(() -> list.getAdapter().getItemCount() == 3));
            assertEquals(1, gateway.calls.size());
        }
    }
}
