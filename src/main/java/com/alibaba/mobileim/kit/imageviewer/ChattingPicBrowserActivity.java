/*
 * Shows the pictures and videos of a chat as a grid and returns the index of the one the user
 * taps. The list arrives as a serializable ArrayList under PICLIST. Without it, the activity
 * finishes before any layout is set. The same spanCount feeds both the GridLayoutManager and the
 * adapter, so cell sizes match the columns. A tap finishes the activity with RESULT_OK and the
 * position under POSITION.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.io.Serializable;
import java.util.ArrayList;

public class ChattingPicBrowserActivity extends IMBaseActivity implements View.OnClickListener, ChattingPicBrowserRecyclerViewAdapter.OnItemClickListener {
    public static final String PICLIST = "picinfo";
    public static final String POSITION = "position";
    /**
     * The request code is exposed for callers that start this screen for a result.
     */
    public static final int REQUEST_CODE = 1001;

    private RecyclerView chattingPicListRecyclerView;
    private CoTitleBar coTitleBar ;

    private ArrayList<BrowserPicInfo> picList;
    private ChattingPicBrowserRecyclerViewAdapter mAdapter ;

    /**
     * Shared by the layout manager and the adapter's cell-width calculation, so both must use the
     * same value.
     */
    private int spanCount = 4 ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, because a window feature must be
        // requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Returns straight after finish() so no view setup runs without a list.
        if (!parseIntent()) {
            finish();
            return;
        }
        setContentView(R.layout.aliwx_activity_chatting_pic_browser);

        allFindViewById() ;
        coTitleBar.setTitle(getString(R.string.aliwx_chat_file)) ;

        chattingPicListRecyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        chattingPicListRecyclerView.addItemDecoration(new DividerGridItemDecoration(this)); // 这里是分割线
        // The activity serves both as the Context and as the item click listener.
        mAdapter = new ChattingPicBrowserRecyclerViewAdapter(this, picList, spanCount, this);
        chattingPicListRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is read and checked for null first, and only then cast.
            if (intent.getSerializableExtra(PICLIST) != null) {
                picList = (ArrayList<BrowserPicInfo>) intent.getSerializableExtra(PICLIST);
                return true;
            }
        }
        return false;
    }

    private void allFindViewById() {
        coTitleBar = findViewById(R.id.cotitle) ;
        chattingPicListRecyclerView = findViewById(R.id.chatting_pic_list) ;
    }

    @Override
    public void onClick(View view) {
        view.getId() ;
    }

    /**
     * Tap result: the grid position goes back to the caller and the screen closes.
     */
    @Override
    public void onClick(View view, int position) {
        Intent intent = new Intent() ;
        intent.putExtra(POSITION, position);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Serializable so a list of these can travel as an Intent extra. The fields are
     * package-private and are read directly by the grid adapter.
     */
    public static class BrowserPicInfo implements Serializable {
        String picUrl ;
        YWMessage ossMessage ;
        String longUserId ;
        boolean isVideo ;
        int position ; // 图片所在列表index
        /**
         * A duration in seconds. The adapter shows it only when it is above 0.
         */
        int playTime = 0 ;
    }
}
