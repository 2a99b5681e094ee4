/*
 * Top-level payload of the wisdom widget: WidgetController.loadWisdomWidget parses the response's
 * model string into this class and posts it in a WisdomWidgetInfoEvent. It groups one category
 * model, one guide scene, a list of hot keyword entries and a ThemeTags value, and any of these
 * stays null when the JSON leaves it out.
 */
package com.daldafen.workbench.business.widget.block.wisdom.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.List;

public class WisdomWidgetEntity implements Serializable{
    private CategoryModel categoryModel;
    private GuideSceneModel guideSceneModel;
    private List<HotSeKeyWordsModel> hotSeKeyWordsModel;
    private ThemeTags themeTags;

    static {
        ReportUtil.by(-1210580826);
        ReportUtil.by(1028243835);
    }

    public CategoryModel getCategoryModel() {
        return categoryModel;
    }

    public void setCategoryModel(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    public GuideSceneModel getGuideSceneModel() {
        return guideSceneModel;
    }

    public void setGuideSceneModel(GuideSceneModel guideSceneModel) {
        this.guideSceneModel = guideSceneModel;
    }

    public ThemeTags getThemeTags() {
        return themeTags;
    }

    public void setThemeTags(ThemeTags themeTags) {
        this.themeTags = themeTags;
    }

    public List<HotSeKeyWordsModel> getHotSeKeyWordsModel() {
        return hotSeKeyWordsModel;
    }

    public void setHotSeKeyWordsModel(List<HotSeKeyWordsModel> hotSeKeyWordsModel) {
        this.hotSeKeyWordsModel = hotSeKeyWordsModel;
    }


    @Override
    public String toString() {
        // Nests each child's own toString, and the keyword list prints through List.toString, so
        // the output includes every keyword entry.
        return "WisdomWidgetEntity{" +
                "categoryModel=" + categoryModel +
                ", guideSceneModel=" + guideSceneModel +
                ", hotSeKeyWordsModel=" + hotSeKeyWordsModel +
                ", themeTags=" + themeTags +
                '}';
    }
}
