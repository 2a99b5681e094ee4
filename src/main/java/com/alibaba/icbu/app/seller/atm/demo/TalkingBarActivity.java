/*
 * Builds a paged grid of smiley images from SmilyManager's names and bitmaps into a ViewScroller,
 * with a PageControlView as page indicator. Each page holds 20 smilies in three rows of seven
 * cells, and a delete button fills the twenty-first cell. initView sets up the indicator before
 * showSmilies because showing binds it to the scroller. The grid is built only while smilyScroller
 * is null, so later calls just change visibility.
 */
package com.alibaba.icbu.app.seller.atm.demo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.SmilyManager;
import com.alibaba.hermes.im.view.PageControlView;
import com.alibaba.hermes.im.view.ViewScroller;
import com.alibaba.icbu.app.seller.util.LogHelper;

public class TalkingBarActivity extends Activity {
  private LayoutInflater inflater;
  private SmilyManager smilyManager;

  private ViewScroller smilyScroller;
  private PageControlView scrollerControl;
  int scrollPosition;

  private void initView() {
    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    smilyManager = SmilyManager.getInstance();

    initScrollControl();
    showSmilies(View.VISIBLE);

    Button test = (Button) this.findViewById(R.id.test);
    test.setOnClickListener(new TestClickListener(this));

    initPlaceholder();
  }

  private void showSmilies(int visibility) {
    if (smilyScroller == null) {
      smilyScroller = (ViewScroller) findViewById(R.id.smily_scroller);
      String[] resNames = smilyManager.getNames();

      Bitmap[] bitmaps = smilyManager.getBitmaps();
      // count comes from names and indexes both arrays, so bitmaps needs at least as many entries;
      // if either is null nothing is built, yet smilyScroller stays set and no later call retries.
      if (bitmaps != null && resNames != null) {
        int count = resNames.length;

        LinearLayout page = null;
        LinearLayout row = null;
        LinearLayout.LayoutParams columnParam =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
        LinearLayout.LayoutParams rowParam =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
        LinearLayout.LayoutParams pageParam =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);

        View innerView;

        // Pages of 20 smilies, each page laid out in rows of 7 cells
        // with a delete button closing the page
        int divider = 0;
        for (int i = 0; i < count; i++) {
          if (i % 20 == 0) {
            page = new LinearLayout(this);
            page.setOrientation(LinearLayout.VERTICAL);
            // A weightSum of 3 gives each row a third of the page height, even on a last page with
            // fewer rows.
            page.setWeightSum(3);
          }

          if (i + 1 == count || (i + 1) % 20 == 0) {
            // The page is attached at its last smiley, before that smiley's row and cell are
            // added; children added later still show.
            smilyScroller.addView(page, pageParam);
            divider++;
          }

          // divider counts delete buttons and rises on a page's last smiley before the row-end
          // check. For i=19 it is 1, so (19+1+1)%7==0 ends the third row and leaves its last cell
          // to the delete button. Rows start at page positions 0, 7 and 14.
          if (i % 20 % 7 == 0) {
            row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Seven equal cells, so a short final row keeps each cell at one seventh of the width.
            row.setWeightSum(7);
          }


          // On the second page divider is 1, so position 6 (i=26) gives 28%7==0 and closes its
          // first row; each earlier page's delete button shifts the count by one slot.
          if ((i + 1 + divider) % 7 == 0 || i + 1 == count) {
            page.addView(row, rowParam);
          }

          innerView = inflater.inflate(R.layout.atm_smily_item, null);
          // The view id equals the smiley's index into names and bitmaps.
          innerView.setId(i);
          ((ImageView) innerView.findViewById(R.id.image)).setImageBitmap(bitmaps[i]);

          innerView.setOnTouchListener(new SmilyTouchListener(this));
          row.addView(innerView, columnParam);
          if (i + 1 == count || (i + 1) % 20 == 0) {
            innerView = inflater.inflate(R.layout.atm_smily_delete_btn, null);
            Button deleteButton = (Button) innerView.findViewById(R.id.deleteButton);

            deleteButton.setOnTouchListener(new DeleteTouchListener(this));

            deleteButton.setOnLongClickListener(new DeleteLongClickListener(this));

            // A true test means this smiley filled its row, so the button needs a new one: count 7
            // gives i=6, divider 1, 7%7==0. With count 5, i=4 gives 5 and the button takes the
            // sixth cell.
            if ((i + divider) % 7 == 0) {
              row = new LinearLayout(this);
              row.setOrientation(LinearLayout.HORIZONTAL);
              row.setWeightSum(7);
              page.addView(row, rowParam);
            }

            row.addView(innerView,
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1));
          }
        }

        // After building, the scroller jumps to the page held in scrollPosition.
        int scrollPos = scrollPosition;
        smilyScroller.scrollToScreen(scrollPos);
      }
    }

    if (visibility == View.VISIBLE) {
      scrollerControl.bindScrollViewGroup(smilyScroller);
    }
    smilyScroller.setVisibility(visibility);
  }

  private void initPlaceholder() {

  }

  private void initScrollControl() {
    if (scrollerControl == null) {
      scrollerControl = (PageControlView) findViewById(R.id.scrollerControl);
      scrollerControl.setScrollToScreenCallback(new ScrollToScreenCallback(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.atm_talking_bar);
    initView();
    LogHelper.info("talkingBarActivity", "talkingBarActivity,taskId=" + getTaskId());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LogHelper.info("talkingBarActivity", "onDestroy");
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
