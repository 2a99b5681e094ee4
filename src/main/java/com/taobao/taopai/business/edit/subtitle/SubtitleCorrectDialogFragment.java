/*
 * Shows an editable list of subtitle lines in a frameless dialog and hands the edited lines back
 * as an activity-style result. The Builder packs the subtitles and a request code into the
 * arguments, and onCreateView passes the subtitles to the inner adapter. The adapter's text
 * watchers write each edit into a working list and flag lines that differ from the original.
 * Confirm sends RESULT_OK with the working list and flags, while cancel sends -2 without them;
 * both go through sendResult, which reaches the target fragment if one is set, otherwise an
 * activity implementing OnActivityResult.
 */
package com.taobao.taopai.business.edit.subtitle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.icbu.IcbuHookWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubtitleCorrectDialogFragment extends DialogFragment implements View.OnClickListener {

  /**
   * Reads the per-line flags stored under KEY_IS_MODIFIED; a cancel result never puts that key, so
   * there this returns null.
   */
  public static ArrayList<Boolean> getIsModified(Intent data) {
    return (ArrayList<Boolean>) data.getSerializableExtra(KEY_IS_MODIFIED);
  }

  /**
   * On a confirm result this is the edited list; on cancel it is the original list, because
   * sendResult starts from a copy of the arguments.
   */
  public static ArrayList<String> getSubtitles(Intent data) {
    return data.getStringArrayListExtra(KEY_SUBTITLES);
  }

  public static final String KEY_SUBTITLES = "subtitles";

  public static final String KEY_IS_MODIFIED = "modified";
  public static final String KEY_REQUEST_CODE = "request-code";

  private View vCancel;
  private View vConfirm;
  private RecyclerView mItemViews;
  private SubtitlesCorrectAdapter mSubtitleAdapter;

  @Override
  public void onClick(View view) {
    final int id = view.getId();
    // Cancel calls onCancel itself because dismiss does not trigger onCancel, and without this
    // call the -2 result would not be sent.
    if (R.id.tv_font_input_cancel == id) {
      onCancel(getDialog());
      dismiss();
      IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "fontFeatureAddCancel", new HashMap<>());
    } else if (R.id.tv_font_input_confirm == id) {
      dismiss();
      onConfirm();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Taopai_Dialog_TextInput);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.tp_edit_subtitle_correct_panel, container, false);

    vCancel = view.findViewById(R.id.tv_font_input_cancel);
    vCancel.setOnClickListener(this);
    vConfirm = view.findViewById(R.id.tv_font_input_confirm);
    vConfirm.setOnClickListener(this);

    mItemViews = view.findViewById(R.id.rv_subtitle_list);
    mItemViews.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

    //初始化原字幕列表
    ArrayList<String> originalList = getArguments().getStringArrayList(KEY_SUBTITLES);
    // The arguments must carry KEY_SUBTITLES, as the Builder sets it; the adapter copies the list,
    // so edits do not change the bundle.
    mSubtitleAdapter = new SubtitlesCorrectAdapter(getContext(), originalList);
    mItemViews.setAdapter(mSubtitleAdapter);

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Both lists are passed as null, so the result holds only what the arguments already held,
    // including the original subtitles.
    sendResult(-2, null, null);
    Map<String, String> map = new HashMap<>();
    map.put("ASCBusinessScene", "subtitle");
    map.put("ASCSubBusinessScen", "check");
    map.put("ASCBusinessStep", "cancelCheck");
    IcbuHookWrapper.ctrlClick("Page_Taopai_Subtitle","ASCVideo",map);
  }

  private void onConfirm() {
    // The adapter hands over its own working lists, not copies, so they include every edit made
    // before confirm.
    sendResult(Activity.RESULT_OK, mSubtitleAdapter.getModifiedSubtitles(),
      mSubtitleAdapter.getModifiedFlags());
    Map<String, String> map = new HashMap<>();
    map.put("ASCBusinessScene", "subtitle");
    map.put("ASCSubBusinessScen", "check");
    map.put("ASCBusinessStep", "finishCheck");
    IcbuHookWrapper.ctrlClick("Page_Taopai_Subtitle","ASCVideo",map);
  }

  private void sendResult(int resultcode, ArrayList<String> modifiedSubtitles, ArrayList<Boolean> modifiedFlags) {
    Bundle arguments = getArguments();
    Intent data = new Intent();
    // Copying the arguments first means every result carries KEY_REQUEST_CODE and the original
    // subtitles; the puts below replace the subtitles only when lists are given.
    data.putExtras(arguments);

    if (modifiedSubtitles != null) {
      data.putStringArrayListExtra(KEY_SUBTITLES, modifiedSubtitles);
    }
    if(modifiedFlags != null){
      data.putExtra(KEY_IS_MODIFIED, modifiedFlags);
    }

    Fragment targetFragment = getTargetFragment();
    int requestCode = arguments.getInt(KEY_REQUEST_CODE);
    // A target fragment wins and gets its own target request code. The activity path needs both
    // the OnActivityResult interface and a request code above zero, so with reqcode 0 and no
    // target, nothing is delivered.
    if (targetFragment != null) {
      targetFragment.onActivityResult(getTargetRequestCode(), resultcode, data);
    } else if (getActivity() instanceof OnActivityResult && requestCode > 0) {
      ((OnActivityResult)getActivity()).onActivityResult(requestCode, resultcode, data);
    }
  }

  /**
   * Call setText before get, because get reads the subtitles into a fresh bundle at that moment
   * and adds the request code.
   */
  public static class Builder {
    private ArrayList<String> mSubtitles;

    public SubtitleCorrectDialogFragment get(OnActivityResult callback, int reqcode) {
      Bundle args = getArguments();
      args.putInt(KEY_REQUEST_CODE, reqcode);
      SubtitleCorrectDialogFragment dialog = new SubtitleCorrectDialogFragment();
      dialog.setArguments(args);
      return dialog;
    }

    public Bundle getArguments() {
      Bundle arguments = new Bundle();
      arguments.putStringArrayList(KEY_SUBTITLES, mSubtitles);
      return arguments;
    }

    public Builder setText(ArrayList<String> text) {
      mSubtitles = text;
      return this;
    }
  }

  /**
   * Binds one EditText per subtitle line and keeps the working text and modified flags in step
   * with the user's typing.
   */
  public class SubtitlesCorrectAdapter extends RecyclerView.Adapter<CorrectViewHolder> {

    private Context context;
    //编辑中的字幕列表
    private List<String> list;
    //用于比较字幕有否变化
    private List<String> originalList;
    //定义一个列表存放字幕有否被修改过
    private List<Boolean> modifiedFlags;


    /**
     * The two separate copies let list change with edits while originalList stays fixed for
     * comparison; modifiedFlags starts with one false per line so all three lists share indexes.
     */
    public SubtitlesCorrectAdapter(Context context, List<String> originalList) {
      this.context = context;
      this.list = new ArrayList<>(originalList);
      this.originalList = new ArrayList<>(originalList);

      modifiedFlags = new ArrayList<>();
      for (String item : this.originalList) {
        modifiedFlags.add(false);
      }

    }

    @Override
    public void onBindViewHolder(CorrectViewHolder holder, final int position) {
      // 先更新位置标记，避免复用视图上的旧监听把文本写到旧位置
      holder.mEtView.setTag(position);
      holder.mEtView.setText(list.get(position));

      // Removing the previous watcher keeps a recycled holder from collecting several watchers
      // that would each write the text.
      if (holder.mWatcher != null) {
        holder.mEtView.removeTextChangedListener(holder.mWatcher);
      }
      holder.mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
          String editedText = s.toString();
          int pos = (int) holder.mEtView.getTag();
          // A flag only ever goes from false to true. For example, original "abc" edited to "abd"
          // and then back to "abc" stays marked as modified.
          if (!originalList.get(pos).equals(editedText)) {
            modifiedFlags.set(pos, true);
          }
          // The working list is updated on every change, whether or not the text matches the
          // original.
          list.set((Integer) holder.mEtView.getTag(), editedText);
        }
      };
      holder.mEtView.addTextChangedListener(holder.mWatcher);
    }

    @Override
    public CorrectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(context).inflate(R.layout.tp_edit_subtitle_correct_item, parent, false);
      return new CorrectViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
      return list == null ? 0 : list.size();
    }

    /**
     * The casts hold because the constructor creates both lists as ArrayList; the caller receives
     * the adapter's live lists.
     */
    public ArrayList<Boolean> getModifiedFlags() {
      return (ArrayList<Boolean>) modifiedFlags;
    }

    public ArrayList<String> getModifiedSubtitles() {
      return (ArrayList<String>) list;
    }

  }

  public class CorrectViewHolder extends RecyclerView.ViewHolder {
    public EditText mEtView;
    public TextWatcher mWatcher;

    public CorrectViewHolder(View itemView) {
      super(itemView);

      mEtView = (EditText) itemView.findViewById(R.id.subtitle_correct_edittext);
    }
  }

}
