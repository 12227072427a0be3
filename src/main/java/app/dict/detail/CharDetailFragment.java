/*
 * Shows one dictionary entry, either a single Han character or a compound, in a header of text
 * views plus three web tabs. bindData stores the key and clears history, and loadTab(0) looks the
 * key up, parses the row into a CharInfo, fills the header and renders the definition page. That
 * CharInfo is also saved on the static current fragment, and tabs 1 and 2 read it from there, so
 * they depend on tab 0 having loaded. Taps on compound characters and on char= or word= links all
 * go through navigateTo, which pushes the old key onto history and swaps in the new one.
 */
package app.dict.detail;

import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.adapter.WebTabController;
import app.data.CursorRows;
import app.dict.util.CharClickSpan;
import app.dict.util.FenmeLiaUtils;
import app.fenmelia.FenmeLiaData;
import app.fenmelia.data.CharInfo;
import app.fenmelia.data.FenmeLiaDictionary;

import com.renravik.hhv.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class CharDetailFragment extends WebTabController {

    // fragment holding the detail shown last
    public static CharDetailFragment current;

    /**
     * Header views are filled by loadTab(0) and bound in onViewsBound, which must run before any
     * tab loads.
     */
    public TextView charText;
    public TextView viText;
    public TextView generalText;
    public TextView pinyinText;
    public ImageView extButton;

    /**
     * Closes the host dialog, so the host fragment has to be a DialogFragment for this cast to
     * hold.
     */
    public View.OnClickListener extClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ((DialogFragment) hostFragment).dismiss();
        }
    };

    public View.OnClickListener charClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reached through CharClickSpan, which puts the tapped character into the view's tag
            // just before calling here, so the tag holds the key to open.
            final TextView textView = (TextView) v;
            String key = textView.getTag().toString();
            navigateTo(key);
        }
    };

    public View.OnClickListener soundClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Passes the tapped view's tag to the pronunciation player; this listener is attached
            // to the pinyin words built in loadTab(0).
            FenmeLiaUtils.playPronunciation(v.getTag());
        }
    };

    @Override
    public void onViewsBound(View view) {
        charText = ( TextView ) view.findViewById(R.id.hj_detail_char);
        viText = ( TextView ) view.findViewById(R.id.hj_detail_vi);
        generalText = ( TextView ) view.findViewById(R.id.hj_detail_general);
        pinyinText = ( TextView ) view.findViewById(R.id.hj_detail_pinyn);
        extButton = (ImageView) view.findViewById(R.id.hj_detail_ext_btn);
        extButton.setOnClickListener(extClickListener);
    }

    /**
     * Tab 0 fills the header and definition page, tab 1 lists compounds that contain the entry,
     * and tab 2 shows a stroke animation; any other tab value does nothing.
     */
    @Override
    public void loadTab(int tab) {
        if (tab == 0) {
            Object key = data;
            // Nothing is shown until bindData or navigateTo has stored a key.
            if (key == null) {
                return;
            }
            FenmeLiaDictionary dictionary = (FenmeLiaDictionary) this.dictionary;
            String word = (String) key;
            // compounds are stored in hv_word, single characters in hv_char
            String query = word.codePointCount(0, word.length()) > 1
                    ? String.format("SELECT * FROM %s WHERE unicode = ?", "hv_word")
                    : String.format("SELECT * FROM %s WHERE unicode = ?", "hv_char");
            // The key is passed as a bound argument, and codePointCount rather than length picks
            // the table, so one supplementary character (two chars, one code point) still queries
            // hv_char.
            Cursor rowCursor = dictionary.helper.database.rawQuery(query, new String[]{word});
            // Only one row is taken from the cursor, which is closed before the row is parsed.
            Map<String, Object> row = CursorRows.currentRow(rowCursor);
            rowCursor.close();
            CharInfo detail = null;
            // A parse failure is only logged; detail stays null and every view keeps what it
            // showed before.
            try {
                detail = CharInfo.fromMap(row);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(detail != null) {
                //save the last showing detail to fragment
                CharDetailFragment.current.provider = detail;
                // Length differs from the code point count only when a surrogate pair is present;
                // for example, one Extension B character has length 2 and 1 code point.
                int codePoints = detail.unicode.codePointCount(0, detail.unicode.length());
                if (detail.unicode.length() != codePoints) {
                    // characters outside the BMP need the Han Nom font
                    if (FenmeLiaUtils.typeface == null) {
                        // The typeface is created once, cached in a static field and reused for
                        // later entries.
                        FenmeLiaUtils.typeface = Typeface.createFromAsset(activity.getAssets(), "font/HAN NOM B.ttf");
                    }
                    charText.setTypeface(FenmeLiaUtils.typeface);
                }
                StringBuilder general = new StringBuilder();
                // The info line is built only for a single code point; for example, U+4E00 starts
                // as "U+4E00", and radical, stroke, grade and frequency parts are appended when
                // present.
                if(detail.unicode.codePointCount(0, detail.unicode.length()) == 1) {
                    String charCode = "U+" + Integer.toHexString(detail.unicode.codePointAt(0)).toUpperCase();
                    general.append(charCode);
                    if(detail.radical != null && detail.radical > 0) {
                        // The radical number indexes both READINGS and CHARACTERS, so it must lie
                        // within both arrays.
                        general.append(String.format(" , R: %s %c", FenmeLiaData.READINGS[detail.radical],FenmeLiaData.CHARACTERS[detail.radical]));
                    }
                    // Both counts are needed; for example, 3 extra and 7 total strokes append " (3
                    // / 7)".
                    if(detail.extraStrokes != null && detail.extraStrokes >= 0 &&
                            detail.totalStrokes != null && detail.totalStrokes >= 0) {
                        general.append(String.format(" (%d / %d)", detail.extraStrokes ,detail.totalStrokes));
                    }
                    if(detail.gradeLevel != null && detail.gradeLevel > 0 ) {
                        general.append(" , L: ").append(detail.gradeLevel);
                    }
                    if(detail.frequency != null && detail.frequency > 0 ) {
                        general.append(" , F: ").append(detail.frequency);
                    }
                }
                String generalString = general.toString();
                // For compounds the info line is empty, so it is hidden and cleared instead of
                // keeping text from a previous entry.
                if(codePoints == 1 && !generalString.trim().equals("")) {
                    generalText.setVisibility(View.VISIBLE);
                    generalText.setText(generalString);
                } else {
                    generalText.setVisibility(View.GONE);
                    generalText.setText("");
                }
                if(detail.pinyin != null && !detail.pinyin.equals("")) {
                    pinyinText.setVisibility(View.VISIBLE);
                    // Comma-separated readings become separate clickable words. LinkMovementMethod
                    // is what lets ClickableSpans receive taps, and it is only set when a
                    // different method is in place.
                    pinyinText.setText(FenmeLiaUtils.buildClickableWords(detail.pinyin, soundClickListener, ","));
                    MovementMethod m = pinyinText.getMovementMethod();
                    if ((m == null) || !(m instanceof LinkMovementMethod)) {
                        pinyinText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else {
                    pinyinText.setText("");
                    pinyinText.setVisibility(View.GONE);
                }
                if(codePoints > 1) {
                    // make every character of a compound clickable
                    SpannableStringBuilder clickable = new SpannableStringBuilder();
                    int length = detail.unicode.length();
                    int codePoint;
                    // Advancing by Character.charCount keeps surrogate pairs together, so each
                    // span covers one whole character.
                    for (int offset = 0; offset < length; offset += Character.charCount(codePoint)) {
                        codePoint = detail.unicode.codePointAt(offset);
                        String character = new String(Character.toChars(codePoint));
                        // Each span carries its own character, which CharClickSpan hands to
                        // charClickListener to open that character.
                        CharClickSpan span = new CharClickSpan(charClickListener, character);
                        SpannableString spannable = SpannableString.valueOf(character);
                        spannable.setSpan(span, 0, character.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        clickable.append(spannable);
                    }
                    charText.setText(clickable);
                    MovementMethod m = charText.getMovementMethod();
                    if ((m == null) || !(m instanceof LinkMovementMethod)) {
                        charText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else {
                    charText.setText(detail.unicode);
                }
                viText.setText(detail.han);
                // Sections are joined with <hr /> only between non-empty parts, so the page starts
                // with whichever of the Hán Việt, Nôm and Unicode sections exists first.
                String explain = "";
                if(detail.definitionHtml != null) {
                    String definitionHTML = String.format("<h4><u><font color=\"blue\">%s</font></u></h4>", "Hán Việt");
                    explain = explain + definitionHTML + detail.definitionHtml;
                }
                if(detail.nom != null) {
                    String nomString = detail.nom;
                    // Nôm text without a list item tag gets one prepended, so it renders as a list
                    // entry.
                    if(!nomString.contains("<LI>")) {
                        nomString = "<LI>" + nomString;
                    }
                    if(explain.length() > 0) {
                        explain += "<hr />";
                    }
                    String nomHeader = String.format("<h4><u><font color=\"blue\">%s</font></u></h4>", "Nôm");
                    explain += nomHeader + nomString;
                }
                if(detail.definition != null) {
                    if(explain.length() > 0) {
                        explain += "<hr />";
                    }
                    String definitionString = String.format("<h4><u><font color=\"blue\">%s</font></u></h4>", "Unicode");
                    explain += definitionString + detail.definition;
                    // The form note is appended only together with the Unicode section.
                    if(detail.form != null) {
                        explain = explain + "<hr /><i>" + detail.form + "</i>";
                    }
                }
                //display in WebView
                webViews[0].loadDataWithBaseURL("file:///android_asset/", "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" /> "+ explain, "text/html", "UTF-8", "");
            }
        } else if (tab == 1) {
            // Reads the entry stored by tab 0 instead of querying it again.
            String unicode = ((CharInfo) CharDetailFragment.current.provider).unicode;
            String words = null;
            if (this.dictionary.helper != null) {
                FenmeLiaDictionary dictionary = (FenmeLiaDictionary) this.dictionary;
                // words containing the character
                String query = "select word_id, unicode, hHan from hv_word where unicode like ? order by unicode";
                // The LIKE pattern %key% matches every hv_word row whose unicode contains the
                // entry, sorted by unicode.
                Cursor cursor = dictionary.helper.database.rawQuery(query, new String[]{"%" + unicode + "%"});
                String list = "";
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Column 1 serves as both the link target and the bracketed label, and
                        // column 2 as the reading; an empty result leaves only the stylesheet
                        // link.
                        list += String.format("<LI><a class=\"word\" href=\"word=%s\" >[%s] %s</a>",
                                cursor.getString(1), cursor.getString(1), cursor.getString(2));
                    }
                    cursor.close();
                }
                words = list;
            }
            // words stays null when there is no database helper, and a blank page is loaded
            // instead.
            if (words != null) {
                webViews[1].loadDataWithBaseURL("file:///android_asset/", "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" /> " + words, "text/html", "UTF-8", "");
            } else {
                webViews[1].loadDataWithBaseURL("file:///android_asset/", "", "text/html", "UTF-8", "");
            }
        } else if(tab == 2) {
            String unicode = ((CharInfo) CharDetailFragment.current.provider).unicode;
            // The GIF is named by the first code point in decimal; for example, U+4E00 requests
            // 19968.gif.
            String url = String.format("https://www.mdbg.net/chindict/rsc/img/stroke_anim/%d.gif", unicode.codePointAt(0));
            webViews[2].loadData("<div style='text-align: center;' ><img src=\"" + url + "\" alt=\"" + unicode + "\" /> </div>","text/html", "UTF-8");
        }
    }

    /**
     * Returns true for char= and word= links under the asset base and opens the decoded rest as a
     * key; any other URL returns false.
     */
    @Override
    public boolean handleUrl(WebView view, String url) {
        // 27 is the length of both prefixes
        if(url.startsWith("file:///android_asset/char=")) {
            try {
                // Percent escapes are decoded as UTF-8, so the key matches the stored unicode
                // text.
                String key = URLDecoder.decode(url.substring(27), "UTF-8");
                navigateTo(key);
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        } else if(url.startsWith("file:///android_asset/word=")) {
            try {
                String key = URLDecoder.decode(url.substring(27), "UTF-8");
                navigateTo(key);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Opens a new key and remembers the previous one; the call is ignored when nothing is loaded
     * yet or the key is already showing.
     */
    public final void navigateTo(String url) {
        Object key = data;
        if(key != null && !url.equals(key)) {
            // Removing an older copy before pushing keeps each key in history at most once, at its
            // most recent position.
            if(history.contains(data)) {
                history.remove(data);
            }
            history.push(data);
            data = url;
            reset();
        }
    }

    /**
     * Non-String input, including null, keeps the current key and history, but reset still runs.
     */
    @Override
    public void bindData(Object newData) {
        // data can also be a null object
        if(newData != null && newData instanceof String) {
            this.history.clear();
            this.data = newData;
        }
        this.reset();
    }

}
