/*
 * Builds one page of a beauty panel from the type string at this page's position: a horizontal
 * filter list, two beauty sliders, or a face-template list with a per-feature detail editor. User
 * choices go into the CompositorBridge (filter, face beautifier, face shaper). Face-shape values
 * also go into FaceTemplateManager, which holds them. The filter page listens to FilterManager
 * through materialCallback, so outside changes to the filter list refresh and scroll the adapter.
 * The inflated page is exposed through the public view field, which stays null when the type is
 * unknown or the position is out of range.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.CompositorBridge;
import com.taobao.taopai.business.filter.FilterItemDecoration;
import com.taobao.taopai.business.project.SimpleFaceInfo;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜、美颜、脸型的单页内容
 */
public class FilterPageContentView implements View.OnClickListener {
    /**
     * Root of the inflated page, set by whichever of the three init methods runs, and left null
     * when init matches no type.
     */
    public View view;
    public Context context;
    private final CompositorBridge bridge;
    private final List<BeautyFilterType> types;
    private final FilterManager filterManger;

    private TaopaiParams params;
    private SeekBar faceBeautyProcess;
    private SeekBar skinBeautyProcess;
    private SeekBar mSeekBar;
    private RecyclerView filterScrollView;
    private FilterBeautyAdapter filterAdapter;

    private final FaceTemplateManager faceTemplateManager;
    /**
     * 磨皮等美颜数据
     */
    private BeautyData currentBeautydata;
    /**
     * 当前选中的bShape
     */
    private FaceTemplateManager.TPFaceInfo currentFaceInfo;
    /**
     * faceShaper
     */
    private SimpleFaceInfo simpleFaceInfo;

    private ArrayList<FilterRes1> resArrayList;

    private LinearLayoutManager layoutManager;


    /**
     * Index in faceFilterList of the selected face template; it starts at the first entry. The
     * selection callback reads it before overwriting it, so the previously selected row can be
     * redrawn.
     */
    private int currentFaceTemplate = 0;
    /**
     * Index into the detail editor's itemInfos of the feature being tuned; set by item clicks and
     * reset to 0 when a different template is chosen.
     */
    private int currentFaceTypePos = 1;
    private TextView resetButton;

    /**
     * 重置区域
     */
    private RelativeLayout resetProcess;
    private LinearLayout beautyDetail;
    private RecyclerView beautyScrollView;
    private RecyclerView beautyDtailScrollView;
    private FaceBeautyAdapter faceBeautyAdapter;
    private FaceDetailEditAdapter faceDetailEditAdapter;
    private List<FaceTemplateManager.TPFaceInfo> faceFilterList;
    private int position;
    private TrackRecyclerViewHelper filterHelper;

    public FilterPageContentView(ViewGroup viewGroup, int position, CompositorBridge bridge, List<BeautyFilterType> types, FaceTemplateManager manager, FilterManager filterManger, TaopaiParams params) {
        this.context = viewGroup.getContext();
        this.position = position;
        this.bridge = bridge;
        this.types = types;
        this.filterManger = filterManger;
        this.faceTemplateManager = manager;
        this.params = params;

        // Inflation happens here, so the view field is ready once the constructor returns.
        init(viewGroup);
    }

    /**
     * From position 2 on, puts item position-2 first and shifts the list by minus half the pixel
     * size of a dp width made of a left padding plus 18+39+39. Example: position 2 gives 18+96 =
     * 114 dp, so the offset is minus half of 114 dp in pixels. Position 5 gives 7.5+96 = 103.5 dp,
     * with item 3 first. Positions 0 and 1 just return to the start.
     */
    private void filterScroll(int position) {
        if (position >= 2) {
            float padding = 0;
            float padding_left = 0;
            if (position == 2) {
                padding_left = 18;
            } else {
                padding_left = 7.5F;
            }
            padding = padding_left + 18 + 39 + 39;
            ((LinearLayoutManager) filterScrollView.getLayoutManager()).scrollToPositionWithOffset(position - 2, -ScreenUtils.dpToPx(context, padding) / 2);
        } else {
            ((LinearLayoutManager) filterScrollView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    private void init(ViewGroup container) {
        // A page index outside types leaves the page without a view.
        if (null != types && position < types.size()) {
            String type = types.get(position).type;

            if (TextUtils.equals(type, "filter")) {

                // The callback is registered before initFilter creates the adapter, which is why
                // every callback method checks filterAdapter for null.
                filterManger.setMaterialCallback(materialCallback);
                resArrayList = filterManger.getResArrayList();
                initFilter(container);
            } else if (TextUtils.equals(type, "beauty")) {
                initBeauty(container);
            } else if (TextUtils.equals(type, "face")) {
                initFace(container);
            }
        }
    }

    private void initBeauty(ViewGroup container) {
        view = LayoutInflater.from(context).inflate(R.layout.taopai_record_pop_beauty, container, false);
        // An empty listener makes the root clickable, so taps on blank areas of the panel are
        // consumed and do not reach views underneath.
        view.setOnClickListener((View.OnClickListener) v -> {
        });
        currentBeautydata = faceTemplateManager.getCurrentBeauty();
        faceBeautyProcess = (SeekBar) view.findViewById(R.id.tp_face_beauty);
        faceBeautyProcess.setOnSeekBarChangeListener(faceBeautyListener);
        skinBeautyProcess = (SeekBar) view.findViewById(R.id.tp_skin_beauty);
        skinBeautyProcess.setOnSeekBarChangeListener(skinBeautyListener);
        // -1 takes the default branch and loads both bars from the stored beauty data. Any
        // resulting progress change runs the listeners, which push the values to the bridge.
        updateBeautyPocess(-1);
    }


    private void initFace(ViewGroup container) {
        view = LayoutInflater.from(context).inflate(R.layout.taopai_record_face_beauty, container, false);
        view.setOnClickListener((View view1) -> {
        });
        mSeekBar = (SeekBar) view.findViewById(R.id.tp_face_process);
        mSeekBar.setOnSeekBarChangeListener(editFaceListener);
        resetButton = (TextView) view.findViewById(R.id.taopai_face_reset_textview);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 重置
                 */
                if (currentFaceInfo != null) {
                    // Only the feature selected in the detail editor is reset: its value is copied
                    // from defaultBShape into currentBShape, then the manager and the slider are
                    // refreshed.
                    int typePosition = faceDetailEditAdapter.itemInfos.get(currentFaceTypePos).getTypePosition();
                    float defaultValue = currentFaceInfo.defaultBShape.
                            getAMValueByIndex(typePosition);
                    currentFaceInfo.currentBShape.setAMValueByIndex(defaultValue, typePosition);
                    faceTemplateManager.updateFaceInfo(currentFaceInfo);
                    updateSeekBar();
                }
            }
        });

        beautyScrollView = (RecyclerView) view.findViewById(R.id.taopai_record_face_pop_list);

        faceFilterList = faceTemplateManager.getAliBeautyFaceInfos();
        if (null != faceFilterList && faceFilterList.size() > 0) {
            // Before any user choice, the default is the template at currentFaceTemplate, which is
            // the first one.
            currentFaceInfo = faceFilterList.get(currentFaceTemplate);
        }
        beautyScrollView.addItemDecoration(new FilterItemDecoration(context));
        // Creates faceDetailEditAdapter and beautyDetail, which the selection callback below uses.
        initFaceDetail(view);

        // Marks the template matching the bridge's current filter index as tapped once. Its
        // filterIndex is used as a list position, so the two must agree.
        for (FaceTemplateManager.TPFaceInfo faceInfo : faceFilterList) {
            if (faceInfo.filterIndex == bridge.getFilterIndex()) {
                updateFaceTypeStatus(faceInfo.filterIndex);
                break;
            }
        }

        faceBeautyAdapter = new FaceBeautyAdapter(context, faceFilterList);
        faceBeautyAdapter.setFilterInterface(new FaceBeautyAdapter.FilterInterface() {
            @Override
            public void onItemChoosed(int filterInTterIndex) {

                RecordPageTracker.TRACKER.specificFaceSelected(faceFilterList.get(filterInTterIndex).type + "", params);


                // chooseCount is 1 for the template already selected by an earlier tap, so tapping
                // it again opens the fine-tune editor. Example: the first tap on entry 3 takes the
                // else branch, raises its count from 0 to 1 and zeroes the rest. The next tap on
                // entry 3 sees 1 and shows the detail list.
                if (faceFilterList.get(filterInTterIndex).chooseCount == 1) {
                    /**
                     * 显示微调界面
                     */
                    currentFaceInfo = faceFilterList.get(filterInTterIndex);
                    faceDetailEditAdapter.setFilterInfo(faceFilterList.get(filterInTterIndex), filterInTterIndex, currentFaceTypePos);
                    beautyScrollView.setVisibility(View.GONE);
                    beautyDetail.setVisibility(View.VISIBLE);
                    // Reset stays hidden until a feature other than the first is picked in the
                    // editor.
                    resetProcess.setVisibility(View.INVISIBLE);
                } else {
                    if (null != faceFilterList && faceFilterList.size() > 0) {
                        currentFaceInfo = faceFilterList.get(filterInTterIndex);
                        faceTemplateManager.updateFaceInfo(currentFaceInfo);
                    }
                    updateFaceTypeStatus(filterInTterIndex);
                    // currentFaceTemplate still holds the previous selection here, so this redraws
                    // the row being deselected.
                    faceBeautyAdapter.notifyItemChanged(currentFaceTemplate);
                }
                // Switching templates restarts feature editing at the first feature.
                if (currentFaceTemplate != filterInTterIndex) {
                    currentFaceTypePos = 0;
                }
                faceBeautyAdapter.notifyItemChanged(filterInTterIndex);
                currentFaceTemplate = filterInTterIndex;

                // One SimpleFaceInfo is created and handed to the bridge on the first choice;
                // later choices only update its template id and name in place.
                if (null == simpleFaceInfo) {
                    simpleFaceInfo = new SimpleFaceInfo();
                    bridge.setFaceShaper(simpleFaceInfo);
                }
                FaceTemplateManager.TPFaceInfo info = faceFilterList.get(filterInTterIndex);
                simpleFaceInfo.templateID = info.templateID;
                simpleFaceInfo.name = info.name;


            }
        });
        beautyScrollView.setAdapter(faceBeautyAdapter);
    }

    private void initFaceDetail(View view) {
        beautyDetail = (LinearLayout) view.findViewById(R.id.taopai_face_detail);
        resetProcess = (RelativeLayout) view.findViewById(R.id.taopai_face_reset_process);
        beautyDtailScrollView = (RecyclerView) view.findViewById(R.id.taopai_record_face_detail_list);
        faceDetailEditAdapter = new FaceDetailEditAdapter(context, faceTemplateManager);
        faceDetailEditAdapter.setFilterInterface(new FaceDetailEditAdapter.FaceDetailEditInterface() {
            @Override
            public void onCallback(int position) {
                // Leaving the editor marks the edited template as chosen, saves the shapes,
                // refreshes the template list and swaps back to it.
                updateFaceChooseStatus(position);
                faceTemplateManager.saveShapeInfo();
                faceBeautyAdapter.notifyDataSetChanged();
                beautyScrollView.setVisibility(View.VISIBLE);
                beautyDetail.setVisibility(View.GONE);
            }
        });

        faceDetailEditAdapter.setOnItemLitener(new FaceDetailEditAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                currentFaceTypePos = position;
                updateSeekBar();
                // Choosing the feature at position 0 hides the reset area.
                if (position > 0) {
                    resetProcess.setVisibility(View.VISIBLE);
                } else {
                    resetProcess.setVisibility(View.INVISIBLE);
                }
            }
        });
        beautyDtailScrollView.setAdapter(faceDetailEditAdapter);
    }

    private void initFilter(ViewGroup container) {
        view = LayoutInflater.from(context).inflate(R.layout.taopai_record_filter, container, false);
        view.setOnClickListener((View view1) -> {
        });
        filterScrollView = (RecyclerView) view.findViewById(R.id.taopai_record_filter_pop_list);

        filterScrollView.addItemDecoration(new FilterItemDecoration(context));

        // Shared with startExposureTrack, which builds the same horizontal manager if this one is
        // missing.
        if(layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            filterScrollView.setLayoutManager(layoutManager);
        }


        // An empty list from the manager is filled with the built-in beauty filters. The adapter
        // call below reads element 0, so the list must not be empty afterwards.
        if (resArrayList.isEmpty()) {
            resArrayList = filterManger.initBeautyFilterRes(resArrayList);
        }

        filterAdapter = new FilterBeautyAdapter(context, filterManger, resArrayList, 0, resArrayList.get(0), FilterBeautyAdapter.TYPE_RECORD);
        filterAdapter.setFilterInterface(new FilterBeautyAdapter.FilterInterface() {
            @Override
            public void onItemChoosed(int filterIndex) {
                FilterRes1 filterinfo = resArrayList.get(filterIndex);
                // Stamps the list position into the resource before passing it to the bridge, so
                // the bridge receives the index of the chosen entry.
                filterinfo.filterIndex = filterIndex;
                bridge.setFilter(filterinfo);
            }
        });
        filterScrollView.setAdapter(filterAdapter);

        // Scrolls to the first entry flagged choosed; when none is flagged, the list stays where
        // it is.
        for (FilterRes1 res : resArrayList) {
            if (res.choosed) {
                filterScroll(resArrayList.indexOf(res));
                break;
            }
        }


    }

    /**
     * Pushes stored beauty values back into the bars. 15 refreshes the skin smoothing bar, 0
     * refreshes the beauty bar, 16 does nothing, and any other value refreshes both.
     */
    private void updateBeautyPocess(int changeType) {
        switch (changeType) {
            case 15:
                //磨皮
                skinBeautyProcess.setProgress((int) currentBeautydata.skinType);
                break;
            case 16:
                //美牙
                break;
            case 0:
                //美颜
                faceBeautyProcess.setProgress((int) currentBeautydata.skinBeauty);
                break;
            default:
                faceBeautyProcess.setProgress((int) currentBeautydata.skinBeauty);
                skinBeautyProcess.setProgress((int) currentBeautydata.skinType);
                break;
        }
    }

    /**
     * 更新美颜数据
     */
    private void updateBeautydata(int progress, int progressType) {
        if (null != currentBeautydata) {
            // Writes the value into the shared BeautyData, hands the whole object to the bridge,
            // then resyncs the matching bar from it.
            currentBeautydata.setValueByIndex(progress, progressType);
            bridge.setFaceBeautifier(currentBeautydata);
        }

        updateBeautyPocess(progressType);
    }

    private IProcessChangedListener processChangedListener;

    public void setListener(IProcessChangedListener listener) {
        processChangedListener = listener;
    }

    public interface IProcessChangedListener {
        void onFaceBeauty(float process);

        void onSkinBeauty(float process);

        void onTeethBeauty(float process);
    }

    private final FilterManager.MaterialCallback materialCallback = new FilterManager.MaterialCallback() {
        @Override
        public void onFaceUpdate() {

        }

        @Override
        public void onFilterUpdate(ArrayList<FilterRes1> resArrayList) {
            // Redraws all rows and recomputes which one is chosen from the adapter's own state.
            if (filterAdapter != null) {
                filterAdapter.notifyDataSetChanged();
                filterAdapter.updateChooseStatus();
            }
        }

        @Override
        public void onItemOnClick(FilterRes1 item, int position) {
            if (filterAdapter != null) {
                filterAdapter.onItemOnClick(item, position);
                // After the adapter handles the click, the list scrolls to the clicked filter
                // using the offset rule in filterScroll.
                filterScroll(position);
            }
        }

        @Override
        public void updateFilterItemStatus(String name) {
            if (filterAdapter != null) {
                filterAdapter.updateFilterItemStatus(name);
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    /**
     * Set to false after the first progress change, so the initial sync from updateBeautyPocess is
     * not reported as a user choice.
     */
    private boolean faceInit = true;

    /**
     * 美颜
     */
    private final SeekBar.OnSeekBarChangeListener faceBeautyListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!faceInit) {
                RecordPageTracker.TRACKER.specificBeautySelected("meifu", params);
            }
            faceInit = false;
            // Type 0 selects the beauty value in setValueByIndex and the beauty bar in
            // updateBeautyPocess.
            updateBeautydata(progress, 0);
            if (null != currentBeautydata) {
                currentBeautydata.skinBeauty = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private boolean skinFirstInit = true;
    /**
     * 磨皮
     */
    private final SeekBar.OnSeekBarChangeListener skinBeautyListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Type 15 selects skin smoothing, both in the data and in the bar resync.
            updateBeautydata(progress, 15);
            if (!skinFirstInit) {
                RecordPageTracker.TRACKER.specificBeautySelected("fuse", params);
            }
            skinFirstInit = false;
            if (null != currentBeautydata) {
                currentBeautydata.skinType = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private boolean teethFirstInit = true;
    /**
     * 美牙
     */
    private final SeekBar.OnSeekBarChangeListener teethBeautyListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateBeautydata(progress, 16);
            if (!teethFirstInit) {
                RecordPageTracker.TRACKER.specificBeautySelected("meiya", params);
            }
            teethFirstInit = false;
            if (null != currentBeautydata) {
                currentBeautydata.whitenTeeth = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * 微调脸型
     */
    private final SeekBar.OnSeekBarChangeListener editFaceListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Skips changes made by updateSeekBar's setProgress, so only user drags write into the
            // shape.
            if (!fromUser) {
                return;
            }
            FaceDetailEditAdapter.EditInfo info = faceDetailEditAdapter.itemInfos.get(currentFaceTypePos);
            int typePosition = info.getTypePosition();
            // The progress is stored as the shape amount at the selected feature's index, then the
            // manager is told to apply the template.
            currentFaceInfo.currentBShape.setAMValueByIndex(progress, typePosition);
            faceTemplateManager.updateFaceInfo(currentFaceInfo);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * 更新脸型选中状态
     *
     * @param position
     */
    private synchronized void updateFaceChooseStatus(int position) {
        // Only the template at position ends up choosed; all others are cleared.
        if (null != faceFilterList) {
            faceFilterList.get(position).choosed = true;
            for (int i = 0; i < faceFilterList.size(); i++) {
                if (i != position) {
                    faceFilterList.get(i).choosed = false;
                }
            }
        }

    }

    private void updateFaceTypeStatus(int position) {
        if (null != faceFilterList) {
            // Repeated taps on the same entry keep raising its count, while every other entry
            // drops to 0.
            faceFilterList.get(position).chooseCount++;
            for (int i = 0; i < faceFilterList.size(); i++) {
                if (i != position) {
                    faceFilterList.get(i).chooseCount = 0;
                }
            }
        }

    }

    private void updateSeekBar() {
        FaceDetailEditAdapter.EditInfo editInfo = faceDetailEditAdapter.getTypePosition(currentFaceTypePos);

        // The maximum is set before the progress because SeekBar clamps progress to the current
        // max.
        mSeekBar.setMax(editInfo.getRateCount());
        int typePosition = faceDetailEditAdapter.itemInfos.get(currentFaceTypePos).getTypePosition();
        // The float amount is truncated for display; for example, 42.9 shows as 42.
        float value = currentFaceInfo.currentBShape.getAMValueByIndex(typePosition);
        mSeekBar.setProgress((int) value);
    }

    /**
     * 启动滤镜曝光埋点
     */
    public void startExposureTrack() {
        // Only the filter page has filterScrollView, so other pages skip exposure tracking.
        if (null != filterScrollView && null != filterScrollView) {
            if(layoutManager == null) {
                layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                filterScrollView.setLayoutManager(layoutManager);
            }

            filterHelper = new TrackRecyclerViewHelper(filterAdapter, layoutManager);

            // The listener reads the filterHelper field, so exposure is recorded with whichever
            // helper is set when scrolling stops.
            filterScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && filterHelper != null) {
                        filterHelper.trackExposureOfItemWhenIDLE();
                    }
                }
            });
        }
    }
}
