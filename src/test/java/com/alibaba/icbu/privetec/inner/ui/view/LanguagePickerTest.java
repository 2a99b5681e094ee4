/*
 * Checks which languages the picker reports through its two listeners once its adapter is set. The
 * only source, English, has two destinations, French then German; French and German have none.
 * With nothing preselected, the first source and its first destination are reported. With English
 * and German given, those same objects come back. assertSame compares identity, not names.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The caption language wheels: what they report as chosen when they are filled. */
@RunWith(RobolectricTestRunner.class)
public class LanguagePickerTest {

    /**
     * A test language whose code equals its name and which carries its own destination list.
     */
    private static class Lang implements LanguagePicker.IPickerLanguage {
        final String name;
        final List<Lang> dst;

        Lang(String name, List<Lang> dst) {
            this.name = name;
            this.dst = dst;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getCode() {
            return name;
        }
    }

    private final Lang french = new Lang("French", Collections.emptyList());
    private final Lang german = new Lang("German", Collections.emptyList());
    private final Lang english = new Lang("English", Arrays.asList(french, german));
    private final LanguagePicker.IPickerLanguage[] chosen = new LanguagePicker.IPickerLanguage[2];

    /** Fills the wheels as the language dialog does: only a real language has destinations. */
    private void fill(LanguagePicker.IPickerLanguage src, LanguagePicker.IPickerLanguage dst) {
        LanguagePicker picker = new LanguagePicker(RuntimeEnvironment.getApplication());
        // The listeners go in before setPickerAdapter, so the selections made while the wheels
        // fill are recorded in chosen.
        picker.setSrcItemSelectedListener(language -> chosen[0] = language);
        picker.setDstItemSelectedListener(language -> chosen[1] = language);
        picker.setPickerAdapter(new LanguagePicker.PickerAdapter() {
            @Override
            public List<? extends LanguagePicker.IPickerLanguage> getDstList(LanguagePicker.IPickerLanguage src) {
                // Anything that is not a Lang, null included, gives a null destination list.
                return src instanceof Lang ? ((Lang) src).dst : null;
            }

            @Override
            public List<? extends LanguagePicker.IPickerLanguage> getSrcList() {
                return Collections.singletonList(english);
            }
        }, src, dst);
    }

    @Test
    public void withNoLanguageChosenYetTheFirstOnesAreReported() {
        // With null and null, English is reported as the only source and French as the first entry
        // of its list.
        fill(null, null);
        assertSame(english, chosen[0]);
        assertSame(french, chosen[1]);
    }

    @Test
    public void theGivenDestinationIsReported() {
        fill(english, german);
        assertSame(english, chosen[0]);
        assertSame(german, chosen[1]);
    }
}
