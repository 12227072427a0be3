/*
 * Robolectric tests of the character dialog opened from an entry's origin line. Each test starts
 * from entry 0;13 and taps a CharClickSpan. The dialog is found by its fragment tag, and the page
 * it shows is read from the static CharDetailFragment.current, which moves with each navigation.
 * The tests cover a character's fields and tabs, link and span navigation with back stepping out,
 * and the font used for a supplementary character.
 */
package com.renravik.hhv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dict.detail.CharDetailFragment;
import app.dict.util.CharClickSpan;
import app.dict.util.FenmeLiaUtils;
import app.hanja.ui.HanjaDetailView;
import app.hanja.ui.HanjaDialog;

@RunWith(RobolectricTestRunner.class)
public class HanjaTest {

    DetailActivity detail;

    @Before
    public void start() {
        detail = AppHost.openEntry(AppHost.startMain(), "0;13");
    }

    /** Taps the span of the given text in a text view, as LinkMovementMethod does. */
    static void tap(TextView view, String text) {
        // Calls onClick on the first span whose text matches, as a tap would, then idles so the
        // dialog can update. If nothing matches, it fails and reports the text searched.
        Spanned spanned = (Spanned) view.getText();
        for (CharClickSpan span : spanned.getSpans(0, spanned.length(), CharClickSpan.class)) {
            if (span.text.equals(text)) {
                span.onClick(view);
                AppHost.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no span " + text + " in " + spanned);
    }

    /**
     * Gives null once the dialog has been dismissed and its fragment removed.
     */
    HanjaDialog dialog() {
        return (HanjaDialog) detail.getSupportFragmentManager().findFragmentByTag("hjdialog");
    }

    static CharDetailFragment page() {
        return CharDetailFragment.current;
    }

    /**
     * Sends back as a full down-and-up pair through the dialog's key handling. Each press steps
     * one page back, and on the first page it closes the dialog.
     */
    static void pressBack(HanjaDialog dialog) {
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.waitFor(() -> true);
    }

    @Test
    public void tappingAHanjaOpensItsCharacterPage() {
        // 國 gives its reading, the code point line, and pinyin whose span carries the numbered
        // form guo2. In the definition, the Hán Việt section comes before Nôm, and the Unicode
        // gloss ends with the simplified form.
        tap(((HanjaDetailView) detail.detailFragment.presenter).originView, "國");
        assertTrue(dialog().getDialog().isShowing());
        CharDetailFragment page = page();
        assertEquals("國", page.charText.getText().toString());
        assertEquals("quốc", page.viText.getText().toString());
        assertEquals("U+570B , R: vi 囗 (8 / 11) , L: 2 , F: 1", page.generalText.getText().toString());
        assertEquals("guó  ", page.pinyinText.getText().toString());
        assertEquals("guo2", ((Spanned) page.pinyinText.getText()).getSpans(0, 3, CharClickSpan.class)[0].text);
        String definition = EntryTest.page(page, 0);
        assertTrue(definition.contains("Hán Việt</font></u></h4><B>Danh</B> Nước, quốc gia<LI>Kinh đô"));
        assertTrue(definition.indexOf(">Nôm<") > definition.indexOf(">Hán Việt<"));
        assertTrue(definition.contains("Unicode</font></u></h4>nation, country, nation-state<hr /><i>Giản thể: 国</i>"));

        // Tab 1 lists words as word= links. Tab 2 loads the stroke animation named by the decimal
        // code point: U+570B is 0x570B = 22283.
        EntryTest.selectTab(page, 1);
        String words = EntryTest.page(page, 1);
        assertTrue(words.contains("<a class=\"word\" href=\"word=國家\" >[國家] quốc gia</a>"));
        assertTrue(words.contains("[韓國] hàn quốc"));
        EntryTest.selectTab(page, 2);
        assertTrue(shadowOf(page.webViews[2]).getLastLoadData().data.contains("/stroke_anim/22283.gif"));
    }

    @Test
    public void linksOpenInTheDialogAndBackStepsBack() {
        // From 韓, a word link opens 韓國, a span tap opens 國 and a char= link opens 家. Four backs
        // then step to 國, 韓國 and 韓, then close the dialog.
        tap(((HanjaDetailView) detail.detailFragment.presenter).originView, "韓");
        HanjaDialog dialog = dialog();
        EntryTest.selectTab(page(), 1);
        EntryTest.clickLink(page(), 1, "file:///android_asset/word=%E9%9F%93%E5%9C%8B");
        assertEquals("韓國", page().charText.getText().toString());
        tap(page().charText, "國");
        assertEquals("國", page().charText.getText().toString());
        EntryTest.clickLink(page(), 0, "file:///android_asset/char=家");
        assertEquals("家", page().charText.getText().toString());

        pressBack(dialog);
        assertEquals("國", page().charText.getText().toString());
        pressBack(dialog);
        assertEquals("韓國", page().charText.getText().toString());
        pressBack(dialog);
        assertEquals("韓", page().charText.getText().toString());
        pressBack(dialog);
        assertNull(dialog());

        tap(((HanjaDetailView) detail.detailFragment.presenter).originView, "語");
        // The ext button on a character page also closes the dialog.
        page().extButton.performClick();
        AppHost.waitFor(() -> true);
        assertNull(dialog());
    }

    @Test
    public void wordCharactersAreSpansAndSupplementaryCharactersTakeTheHanNomFont() {
        // Entry 0;46 opens the word 漢字, whose page leaves the general line hidden.
        detail = AppHost.openEntry(AppHost.startMain(), "0;46");
        tap(((HanjaDetailView) detail.detailFragment.presenter).originView, "漢字");
        assertEquals(View.GONE, page().generalText.getVisibility());
        tap(page().charText, "漢");
        EntryTest.selectTab(page(), 1);
        EntryTest.clickLink(page(), 1, "file:///android_asset/word=𡨸漢");
        // 𡨸 takes two UTF-16 units, so the first 3 chars of 𡨸漢 already hold two spans, one per
        // character.
        assertEquals(2, ((Spanned) page().charText.getText()).getSpans(0, 3, CharClickSpan.class).length);
        tap(page().charText, "𡨸");
        assertEquals("𡨸", page().charText.getText().toString());
        assertEquals("chữ", page().viText.getText().toString());
        // assertSame alone would also pass if both were null, so the next line checks that the
        // font was really loaded.
        assertSame(FenmeLiaUtils.typeface, page().charText.getTypeface());
        assertFalse(FenmeLiaUtils.typeface == null);
    }
}
