/*
 * Shows the recommended plugins as a checklist with every entry ticked, then installs the ticked
 * ones one at a time before opening the main plugin page. If the plugin manager already holds
 * recommendations, they are shown at once. Otherwise a spinner is shown while PlatformProxy
 * fetches them, and a retry tip appears if that fails. The data and selected vectors are parallel
 * and shared with the adapter. Installing starts from the first ticked entry, and each success
 * removes that entry and starts the next, until nothing ticked remains. Skip, back and an empty
 * list all lead to the main plugin page.
 */
package com.alibaba.icbu.app.seller.activity.plugin;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ali.crm.plugin.PlugInManager;
import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.plugin.AliSellerPlugInManager;
import com.alibaba.icbu.app.seller.plugin.AliSellerPluginResource;
import com.alibaba.icbu.app.seller.plugin.PlatformProxy;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.Collections;
import java.util.Vector;

public class PluginRecommendationActivity extends BaseActivity {
  private View skipBtn;
  private View contentZone;
  private ListView pluginList;
  private View sureBtn;
  private ProgressBar progressBar;
  private View networkTip;

  /**
   * Index i of selected is the tick for index i of data. The adapter holds these same vectors, so
   * edits here appear after notifyDataSetChanged.
   */
  private Vector<PlugInModel> data;
  private Vector<Boolean> selected;
  private PluginAdapter adapter;
  private PlatformProxy proxy;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.plugin_recommendation);
    createPage("plugin_recommendation");
    skipBtn = findViewById(R.id.skip);
    contentZone = findViewById(R.id.plugin_zone);
    pluginList = (ListView) findViewById(R.id.plugin_list);
    sureBtn = findViewById(R.id.sure);
    progressBar = (ProgressBar) findViewById(R.id.grogress_bar);
    networkTip = findViewById(R.id.network_error_zone);

    data = new Vector<PlugInModel>();
    selected = new Vector<Boolean>();
    adapter = new PluginAdapter(data, selected);
    pluginList.setAdapter(adapter);
    pluginList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on selected having been sized to data in initPluginList, or a tap would index
        // past its end.
        selected.set(position, !selected.get(position));
        adapter.notifyDataSetChanged();
      }
    });
    skipBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        FlowUtil.launchMainPluginPage(PluginRecommendationActivity.this);
      }
    });
    // Result 0 means the fetch worked. An empty list then shows the empty page instead of jumping
    // to the main page, because autoRedirectMain is false.
    proxy = new PlatformProxy(this, new RequestProxy.RequestCallback() {
      public void onRequestOver(int result) {
        if (result == 0) {
          initPluginList(false);
        } else {
          showNetworkUnavailable();
        }
      }
    });
    // The activity draws its own progress bar through showProgress, so the proxy's bar is turned
    // off.
    proxy.setNeedProgressBar(false);
    // Tapping the error tip retries the fetch. showPluginNullContent later replaces this listener.
    networkTip.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        showProgress();
        proxy.getRecommendPlugin();
      }
    });
    sureBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        installPlugin();
      }
    });
    // With cached recommendations an empty list sends the user straight to the main page.
    // Otherwise the list waits for the network callback.
    if (AliSellerPlugInManager.getInstance().hasRecommendPlugin()) {
      initPluginList(true);
    } else {
      showProgress();
      proxy.getRecommendPlugin();
    }
  }

  /**
   * Repeats the choice made at the end of onCreate.
   */
  public void onRefresh() {
    if (AliSellerPlugInManager.getInstance().hasRecommendPlugin()) {
      initPluginList(true);
    } else {
      showProgress();
      proxy.getRecommendPlugin();
    }
  }

  /**
   * fetchRecommendPlugin is given data to fill. setSize then pads selected with nulls to match,
   * and fill turns each into true, so 3 plugins give [true, true, true].
   */
  private void initPluginList(boolean autoRedirectMain) {
    AliSellerPlugInManager.getInstance().fetchRecommendPlugin(data);
    selected.setSize(data.size());
    Collections.fill(selected, true);
    if (selected.size() > 0) {  // 服务器返回结果是否为空
      showPluginContent();
    } else {
      // Only the cached path passes true. After a network fetch an empty list shows the empty page
      // instead.
      if (autoRedirectMain) {
        FlowUtil.launchMainPluginPage(this);
      } else {
        showPluginNullContent();
      }
    }
  }

  /**
   * Only the first ticked plugin is installed here, and the success callback calls back in for the
   * next. For example, ticks [false, true, true] install index 1. It is then removed, giving
   * [false, true], so the old index 2 installs next. Then nothing is ticked and the main page
   * opens, while unticked entries stay in the list.
   */
  private void installPlugin() {
    String targetId = null;
    for (int i = 0; i < selected.size(); i++) {
      if (selected.elementAt(i)) {
        targetId = data.elementAt(i).getId();
        break;
      }
    }
    if (targetId != null) {
      AliSellerPlugInManager.getInstance().installPlugIn(this, targetId, callback);
    } else {
      FlowUtil.launchMainPluginPage(this);
    }
  }

  /**
   * On success the first ticked entry is dropped from both vectors, which is the one installPlugin
   * just chose. On failure only a toast shows, the chain stops, and pressing sure again resumes
   * from the first ticked entry.
   */
  private PlugInManager.Callback callback = new PlugInManager.Callback() {
    public void onSuccess() {
      for (int i = 0; i < selected.size(); i++) {
        if (selected.elementAt(i)) {
          selected.remove(i);
          data.remove(i);
          adapter.notifyDataSetChanged();
          break;
        }
      }
      installPlugin();
    }

    public void onFailed(int errorCode) {
      UIHelper.showToastAsCenter(PluginRecommendationActivity.this, R.string.plugin_install_failed);
    }
  };

  /**
   * INVISIBLE keeps the content zone's layout space while the spinner shows, whereas GONE hides
   * the tip entirely.
   */
  private void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
    contentZone.setVisibility(View.INVISIBLE);
    networkTip.setVisibility(View.GONE);
  }

  private void showNetworkUnavailable() {
    progressBar.setVisibility(View.GONE);
    contentZone.setVisibility(View.INVISIBLE);
    networkTip.setVisibility(View.VISIBLE);
  }

  private void showPluginContent() {
    progressBar.setVisibility(View.GONE);
    contentZone.setVisibility(View.VISIBLE);
    networkTip.setVisibility(View.GONE);
    adapter.notifyDataSetChanged();
  }

  /**
   * Reuses the network error zone with its own image and texts, and rewires its tap to open the
   * main page instead of retrying the fetch.
   */
  private void showPluginNullContent() {
    showNetworkUnavailable();

    ImageView icon = (ImageView) networkTip.findViewById(R.id.network_unavailable_image);
    icon.setImageResource(R.drawable.no_recommend_plugin);

    TextView tip = (TextView) networkTip.findViewById(R.id.network_unavailable_tip);
    tip.setText(R.string.recommend_plugin_list_empty);

    TextView action = (TextView) networkTip.findViewById(R.id.network_unavailable_action);
    action.setText(R.string.enter_main);
    networkTip.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        FlowUtil.launchMainPluginPage(PluginRecommendationActivity.this);
      }
    });
  }

  /**
   * Back opens the main plugin page, and returning true consumes the key so the default back
   * handling does not run.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      FlowUtil.launchMainPluginPage(this);
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * Reads the activity's own vectors, so it never copies the list. Unticked rows are drawn grey.
   */
  class PluginAdapter extends BaseAdapter {
    Vector<PlugInModel> data;
    Vector<Boolean> selected;
    LayoutInflater inflater;
    ColorMatrixColorFilter colorFilter;

    PluginAdapter(Vector<PlugInModel> data, Vector<Boolean> selected) {
      this.data = data;
      this.selected = selected;
      this.inflater = getLayoutInflater();

      ColorMatrix colorMatrix = new ColorMatrix();
      // Saturation 0 makes the icon greyscale when the filter is applied to unticked rows.
      colorMatrix.setSaturation(0);
      this.colorFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    public int getCount() {
      return data.size();
    }

    public Object getItem(int position) {
      // Positions outside the list give null.
      if (position >= 0 && position < data.size()) {
        return data.elementAt(position);
      } else {
        return null;
      }
    }

    public long getItemId(int position) {
      return position;
    }

    /**
     * Rows are recycled through the ViewHolder tag, so both branches set every colour and the
     * filter. A reused view would otherwise keep the previous row's look.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.plugin_recommendation_item, null);
        ViewHolder holder = new ViewHolder();
        holder.pluginName = (TextView) convertView.findViewById(R.id.plugin_name);
        holder.pluginDescription = (TextView) convertView.findViewById(R.id.plugin_description);
        holder.pluginIcon = (ImageView) convertView.findViewById(R.id.plugin_icon);
        holder.pluginSelected = (ImageView) convertView.findViewById(R.id.plugin_selected);

        convertView.setTag(holder);
      }

      PlugInModel item = (PlugInModel) getItem(position);
      ViewHolder holder = (ViewHolder) convertView.getTag();
      holder.pluginName.setText(item.getName());
      holder.pluginDescription.setText(item.getDescription());

      if (isSelected(position) == false) {
        holder.pluginIcon.setColorFilter(colorFilter);
        holder.pluginSelected.setImageResource(R.drawable.plugin_unselected);
        holder.pluginName.setTextColor(Color.GRAY);
        holder.pluginDescription.setTextColor(Color.LTGRAY);
      } else {
        holder.pluginIcon.clearColorFilter();
        holder.pluginSelected.setImageResource(R.drawable.plugin_selected);
        holder.pluginName.setTextColor(Color.BLACK);
        holder.pluginDescription.setTextColor(Color.GRAY);
      }
      AliSellerPluginResource.getInstance().loadPluginIcon(item, holder.pluginIcon);

      return convertView;
    }

    /**
     * Positions past the end of selected count as ticked, so a row is drawn selected before
     * selected has been resized.
     */
    private boolean isSelected(int index) {
      if (index < selected.size()) {
        return selected.get(index);
      } else {
        return true;
      }
    }

    class ViewHolder {
      TextView pluginName;
      TextView pluginDescription;
      ImageView pluginIcon;
      ImageView pluginSelected;
    }
  }
}
