package android.alibaba.hermes.im.model.impl;

/**
 * Template card that MessageViewAdapter picks by the schema "3" (registered first by AbstractConfiguration). It shows as the simple template card.
 */
public class TemplateWithIconsCardChattingType extends SimpleTemplateCardChattingType {

    @Override
    public String getSchema() {
        return "3";
    }
}
