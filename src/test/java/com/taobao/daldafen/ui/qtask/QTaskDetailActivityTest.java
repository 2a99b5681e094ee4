package com.taobao.daldafen.ui.qtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A task's details, opened by start from the to-do or my-posts lists: comments open for a known task, not for a posted meta alone; no ids, no screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QTaskDetailActivityTest {

    /**
     * Starts the screen through its helper for account 3300L and builds it from the intent the
     * caller recorded.
     */
    private static QTaskDetailActivity open(Activity caller, int metaId, int taskId, String from) {
        QTaskDetailActivity.start(caller, metaId, taskId, from, 3300L);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(QTaskDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aTodoTaskOpensItsCommentFormAndAPostedMetaDoesNot() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QTaskDetailActivity todo = open(caller, 0, 77, "todo");
        todo.findViewById(R.id.btn_comment).performClick();
        Intent comment = Shadows.shadowOf(todo).getNextStartedActivity();
        assertEquals(QTaskAddCommentActivity.class.getName(), comment.getComponent().getClassName());
        // The form gets the task id, 77, and the same account id under "key_user_id".
        assertEquals(77, comment.getIntExtra(QTaskAddCommentActivity.KEY_TASKID, 0));
        assertEquals(3300L, comment.getLongExtra("key_user_id", 0));

        QTaskDetailActivity posted = open(caller, 9, 0, "myarrange");
        posted.findViewById(R.id.btn_comment).performClick();
        // With only a meta id, the comment click starts nothing.
        assertNull(Shadows.shadowOf(posted).getNextStartedActivity());

        // Called without open(), because no intent is started here and there would be nothing to
        // build a screen from.
        QTaskDetailActivity.start(caller, 0, 0, "todo", 3300L);
        assertNull(Shadows.shadowOf(caller).getNextStartedActivity());
    }
}
