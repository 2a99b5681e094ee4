package android.alibaba.hermes.im.model.impl;

/**
 * Template card that MessageViewAdapter picks by the schema "7" (registered third by AbstractConfiguration). It shows as the simple template card.
 */
public class TemplateWithWatermarkCardChattingType extends SimpleTemplateCardChattingType {

    @Override
    public String getSchema() {
        return "7";
    }
}
