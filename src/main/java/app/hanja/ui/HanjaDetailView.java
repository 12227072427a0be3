/*
 * Renders one dictionary entry as a header plus three HTML tabs: the loadTab method builds the
 * header and definitions for the query in appState.current, example sentences, and other words
 * that share its sino characters. Tab 0 stores the entry it finds in the provider of the static
 * current instance, and tabs 1 and 2 read it from there, so they show nothing until tab 0 has
 * loaded an entry. navigateTo pushes the shown query onto history and calls reset, while bindData
 * clears history first. Taps on sino characters in the header open a HanjaDialog, and the extra
 * button plays a sound clip through a SoundFetchTask on its own thread.
 */
package app.hanja.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.data.DbAccessBase;
import app.data.WordQueryBase;
import app.fenmelia.data.CharDatabase;
import app.fenmelia.data.FenmeLiaDictionary;
import app.data.dictionary.Example;
import app.data.dictionary.LocalDictionary;
import app.data.dictionary.WordDetail;
import app.fenmelia.model.Query;
import app.fenmelia.model.TranslationDirection;
import app.adapter.WebTabController;
import app.dict.util.CharClickSpan;
import app.dict.util.CjkChars;
import app.dict.util.StringUtils;

import com.renravik.hhv.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class HanjaDetailView extends WebTabController {
    /**
     * Shared instance whose provider carries the loaded entry between tabs. Tabs 1 and 2
     * dereference it unconditionally, and tab 0 does so once an entry is found, so it must be set
     * before loadTab runs.
     */
    public static HanjaDetailView current;
    public TextView wordView;
    /**
     * Shows either the bracketed pronunciation with clickable characters (Korean-to-Vietnamese
     * entries) or the Vietnamese meaning, and is hidden when the chosen text is blank.
     */
    public TextView originView;

    /**
     * Its tag is 0 when the entry already has a row in the review table (filled icon) and 1
     * otherwise.
     */
    public ImageView favButton;
    /**
     * Its tag holds the entry's origin, which the click listener in onViewsBound passes to
     * SoundFetchTask as the word to search for.
     */
    public ImageView extButton;

    /**
     * Last dialog opened by clickListener; a new tap replaces it.
     */
    public DialogFragment hanjaDialog;


    // Tab 0: definitions, tab 1: example sentences, tab 2: words sharing the sino characters
    @Override
    public void loadTab(int tabIndex) {
        WordDetail wordDetail = null;
        switch (tabIndex) {
            case 0:
                // A failing lookup is only printed, which leaves wordDetail null, so nothing in
                // the header or tab 0 is updated for this query.
                try {
                    wordDetail = (WordDetail) ((LocalDictionary) dictionary).getEntry(appState.current);
                } catch (Exception e) {
                    e.printStackTrace();
                    wordDetail = null;
                }
                if (wordDetail != null) {
                    // Storing the entry here is what later lets tabs 1 and 2 render.
                    current.provider = wordDetail;
                    wordView.setText(wordDetail.origin);

                    // Made visible and emptied on every load because an earlier entry may have
                    // hidden the view or left old text in it.
                    originView.setVisibility(View.VISIBLE);
                    originView.setText("");
                    if (wordDetail.direction == TranslationDirection.KORVI) {
                        if (wordDetail.pronunciation != null
                                && !wordDetail.pronunciation.trim().equals("")) {
                            String pronunciation = wordDetail.pronunciation
                                    .trim();
                            WordQueryBase localDictionary = dictionary;
                            View.OnClickListener listener = clickListener;
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            // The header reads "[" + text + "]", where text is either the whole
                            // run as one clickable span followed by ": meaning", or the
                            // pronunciation with each sino character made clickable, followed by
                            // ": " and its readings.
                            builder.append("[");
                            // Collect the first run of sino characters; it only counts when no other run follows it
                            StringBuilder sinoChars = new StringBuilder();
                            // The scan records where the first run of sino characters starts and
                            // ends. When a sino character appears after that run has ended,
                            // singleRun becomes false. For example, "abc學校" gives runStart 3,
                            // runEnd 5 and singleRun true, while "學 校" stops at index 2 with
                            // singleRun false. Because the loop breaks as soon as a second run
                            // begins, sinoChars only ever holds characters of the first run.
                            boolean runFound = false;
                            boolean runEnded = false;
                            int index = 0;
                            int runStart = 0;
                            int runEnd = 0;
                            boolean singleRun;
                            while (true) {
                                if (index >= pronunciation.length()) {
                                    singleRun = true;
                                    break;
                                }
                                char character = pronunciation.charAt(index);
                                if (CjkChars.isCjk(character)) {
                                    if (!runFound) {
                                        runFound = true;
                                        runStart = index;
                                    }
                                    if (runEnded) {
                                        singleRun = false;
                                        break;
                                    }
                                    sinoChars.append(character);
                                } else if (runFound && !runEnded) {
                                    runEnd = index;
                                    runEnded = true;
                                }
                                index++;
                            }
                            // If nothing followed the run, it extends to the end of the string.
                            if (!runEnded) {
                                runEnd = pronunciation.length();
                            }
                            Object[] returnedValue;
                            // A first run spanning more than one character (5 - 3 = 2 in the
                            // example above), with no second run after it, is looked up as a whole
                            // in the character database. The first column of the first row is
                            // taken as its meaning.
                            if (runEnd - runStart > 1 && singleRun) {
                                FenmeLiaDictionary fenmeLiaDictionary = (FenmeLiaDictionary) FenmeLiaDictionary
                                        .getInstance(localDictionary.context, localDictionary.helper);
                                Cursor cursor = fenmeLiaDictionary.charDb.queryByUnicode(sinoChars.toString());
                                String meaning;
                                if (cursor != null && cursor.moveToNext()) {
                                    meaning = cursor.getString(0);
                                } else {
                                    meaning = null;
                                }
                                // The cursor is closed whether or not a row was read.
                                if (cursor != null) cursor.close();
                                if (meaning != null && !meaning.trim().equals("")) {
                                    // Layout: [run characters, meaning, run start, run end]. The
                                    // span below uses end minus start as its length, which equals
                                    // the run's character count.
                                    returnedValue = new Object[]{sinoChars, meaning, runStart, runEnd};
                                } else {
                                    // A blank meaning falls back to per-character rendering, just
                                    // like a run that is too short or not alone.
                                    returnedValue = null;
                                }
                            } else {
                                returnedValue = null;
                            }
                            // Stays true in the whole-run path and when the pronunciation has no
                            // sino characters. In those cases no readings are appended after the
                            // text.
                            boolean entire = true;
                            if (returnedValue != null) {
                                CharClickSpan clickSpan = new CharClickSpan(
                                        listener, returnedValue[0].toString());
                                SpannableString spanString = SpannableString
                                        .valueOf(returnedValue[0].toString());
                                spanString.setSpan(clickSpan, 0,
                                        (Integer) returnedValue[3]
                                                - (Integer) returnedValue[2],
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                builder.append(spanString);
                                builder.append(": "
                                        + returnedValue[1].toString());
                            } else {
                                // Each sino character becomes its own one-character span carrying
                                // that character, so tapping it opens the dialog for that
                                // character alone. Other characters are copied as plain text.
                                for (int i = 0; i < pronunciation.length(); i++) {
                                    char character = pronunciation.charAt(i);
                                    if (CjkChars.isCjk(character)) {
                                        if (entire)
                                            entire = false;
                                        CharClickSpan clickSpan = new CharClickSpan(
                                                listener,
                                                character + "");
                                        SpannableString spanString = SpannableString
                                                .valueOf(character + "");
                                        spanString.setSpan(
                                                clickSpan,
                                                0,
                                                1,
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        builder.append(spanString);
                                    } else {
                                        builder.append(character);
                                    }
                                }
                            }
                            // Builds the readings line by replacing each sino character with
                            // charDb.getReading. A space goes before every reading except one at
                            // index 0, and non-sino characters are copied as they are. trim
                            // removes only the leading and trailing spaces.
                            if (!entire) {
                                CharDatabase charDb = ((FenmeLiaDictionary) FenmeLiaDictionary
                                        .getInstance(localDictionary.context,
                                                localDictionary.helper)).charDb;
                                StringBuilder pronunciations = new StringBuilder();
                                int length = pronunciation.length();
                                for (int i = 0; i < length; i++) {
                                    char character = pronunciation.charAt(i);
                                    if (CjkChars.isCjk(character)) {
                                        if (i > 0) {
                                            pronunciations.append(" ");
                                        }
                                        pronunciations.append(charDb.getReading(character));
                                    } else {
                                        pronunciations.append(character);
                                    }
                                }
                                builder.append(": "
                                        + pronunciations.toString().trim());
                            }
                            builder.append("]");
                            originView.setText(builder);
                            // Clickable spans in a TextView only react to taps under
                            // LinkMovementMethod. The method is installed once and kept across
                            // reloads.
                            MovementMethod mm = originView.getMovementMethod();
                            if ((mm == null)
                                    || !(mm instanceof LinkMovementMethod)) {
                                originView.setMovementMethod(LinkMovementMethod
                                        .getInstance());
                            }
                        } else {
                            // With a blank pronunciation, the whole origin line is hidden.
                            originView.setVisibility(View.GONE);
                        }
                    } else {
                        // In the other direction, the header shows the trimmed Vietnamese meaning
                        // instead, with no clickable characters.
                        if (wordDetail.vietMeaning != null
                                && !wordDetail.vietMeaning.trim().equals("")) {
                            originView.setText(wordDetail.vietMeaning.trim());
                        } else {
                            originView.setVisibility(View.GONE);
                        }
                    }

                    // Favorite check: looks up the review table by word_id equal to the entry's
                    // word and table_id equal to the direction code. The entry counts as a
                    // favorite only if the first row's second column is non-null.
                    DbAccessBase favoriteWordDetailAccessor = dbManager.reviewDao;
                    int direction = wordDetail.direction.code;
                    String word = wordDetail.word;
                    String sql = String.format(
                            "select * from %s where %s=? and %s=?",
                            favoriteWordDetailAccessor.tableName,
                            "word_id",
                            "table_id");
                    Cursor cursor = favoriteWordDetailAccessor.db.rawQuery(sql,
                            new String[]{String.valueOf(word), String.valueOf(direction)});
                    boolean isExisted = false;
                    if (cursor != null && cursor.moveToFirst()) {
                        String name = cursor.getString(1);
                        if (name != null) {
                            isExisted = true;
                        }
                    }
                    if (cursor != null) cursor.close();
                    if (isExisted) {
                        favButton.setImageResource(R.drawable.ic_btn_favorite);
                        favButton.setTag(0);
                    } else {
                        favButton.setImageResource(R.drawable.ic_btn_favorite_grey);
                        favButton.setTag(1);
                    }
                    // The button is first shown and then overridden. It stays visible only for
                    // Korean-to-Vietnamese entries that have notes, and in that case it carries
                    // the origin as its tag.
                    extButton.setVisibility(View.VISIBLE);
                    if (wordDetail.direction == TranslationDirection.KORVI
                            && wordDetail.notes != null) {
                        extButton.setVisibility(View.VISIBLE);
                        extButton.setTag(wordDetail.origin);
                    } else {
                        extButton.setVisibility(View.GONE);
                    }
                    // Controls the order of each example: Korean then Vietnamese for
                    // Korean-to-Vietnamese entries, the reverse otherwise.
                    boolean isKorVi = wordDetail.direction == TranslationDirection.KORVI;
                    // Sections are appended in a fixed order (extra, hanja, detailed definitions
                    // with examples), and each is skipped when its field is null or empty.
                    String definitionString = "";
                    if (wordDetail.extra != null) {
                        String sinoRep = String.format(
                                "<h4><u><font color=\"blue\">%s</font></u></h4>",
                                "\u0110\u1ecbnh ngh\u0129a (\uc815\uc758) ");
                        definitionString = definitionString + sinoRep;
                        // Extra text is sanitized, and a space is added after each semicolon so
                        // long lists can wrap.
                        definitionString = definitionString
                                + StringUtils
                                .sanitize(wordDetail.extra)
                                .replace(";", "; ");
                    }
                    if (wordDetail.hanja != null) {
                        String sinoRep = String.format(
                                "<h4><u><font color=\"blue\">%s</font></u></h4>",
                                "Ph\u00e1i sinh (\ud30c\uc0dd\uc5b4) ");
                        definitionString = definitionString + sinoRep;
                        // Unlike extra, hanja is appended without sanitizing.
                        definitionString = definitionString + wordDetail.hanja;
                    }
                    if (wordDetail.definitions != null
                            && wordDetail.definitions.size() > 0) {
                        String genRep = String.format(
                                "<h4><u><font color=\"blue\">%s</font></u></h4>",
                                "\u0110\u1ecbnh ngh\u0129 chi ti\u1ebft (\uc0c1\uc138\ud55c \uc815\uc758)");
                        definitionString = definitionString + genRep;
                        // Definition i takes its examples from exampleLists.get(i), so
                        // exampleLists must hold at least as many lists as there are definitions.
                        for (int i = 0; i < wordDetail.definitions.size(); i++) {
                            definitionString = definitionString + "<LI><b>"
                                    + wordDetail.definitions.get(i) + "</b></LI>";
                            if (wordDetail.exampleLists.get(i).size() > 0) {
                                for (int j = 0; j < wordDetail.exampleLists
                                        .get(i).size(); j++) {
                                    Example example = wordDetail.exampleLists
                                            .get(i).get(j);
                                    String exampleString = isKorVi ? example.korSentence
                                            + ": " + example.viSentence
                                            : example.viSentence
                                            + ": "
                                            + example.korSentence;
                                    definitionString = definitionString
                                            + "- "
                                            + StringUtils
                                            .sanitize(exampleString)
                                            + "</br></br>";
                                }
                            }
                        }
                    }
                    // The stylesheet link is relative. It resolves against the asset base URL
                    // passed to loadDataWithBaseURL, so style.css is read from the app's assets.
                    definitionString = "<link rel=\"stylesheet\" type=\"text/css\" "
                            + "href=\"style.css\" /> " + definitionString;
                    webViews[0].loadDataWithBaseURL(
                            "file:///android_asset/", definitionString,
                            "text/html", "UTF-8", "");
                }
                break;
            case 1:
                // Reuses the entry that tab 0 stored. If none is stored, the tab is left as it is.
                wordDetail = (WordDetail) current.provider;
                if (wordDetail != null) {
                    String origin = wordDetail.origin;
                    int direction = wordDetail.direction.code;
                    LocalDictionary localDictionary = (LocalDictionary) dictionary;
                    String sql = "SELECT kor_sen, vi_sen FROM korvi_ex WHERE ";
                    // Direction code 0 searches the Korean sentences, and any other code searches
                    // the Vietnamese ones.
                    String field = direction == 0 ? "kor_sen" : "vi_sen";
                    // The two patterns match sentences that start with the origin or contain it
                    // right after a space. For example, "학교" matches both "학교에 가요" and "나는 학교에".
                    // At most 25 rows are returned.
                    sql += field + " LIKE ?" + " OR "
                            + field + " LIKE ? LIMIT 25";
                    localDictionary.helper.reopen();
                    Cursor cursor = localDictionary.table.db.rawQuery(sql,
                            new String[]{origin + "%", "% " + origin + "%"});
                    List<String> list = null;
                    String segment = "";
                    if (cursor != null) {
                        list = new ArrayList<String>();
                        while (cursor.moveToNext()) {
                            String kor = cursor.getString(0);
                            String vi = cursor.getString(1);
                            // The Vietnamese part is trimmed and loses one trailing period. Its
                            // first letter is lowercased when it follows the Korean text
                            // (direction 0) and uppercased when it starts the line. For example,
                            // "Tôi đi học." becomes "tôi đi học".
                            if (vi != null) {
                                vi = vi.trim();
                            }
                            if (vi != null && vi.endsWith(".")) {
                                vi = vi.substring(0, vi.length() - 1);
                            }

                            if (vi != null && vi.length() > 0) {
                                char[] characters = vi.toCharArray();
                                char character = characters[0];
                                if (direction == 0) {
                                    character = Character.toLowerCase(character);
                                } else {
                                    character = Character.toUpperCase(character);
                                }
                                characters[0] = character;
                                vi = new String(characters);
                            }


                            // The Korean part only loses a trailing period and is not trimmed.
                            if (kor != null && kor.endsWith(".")) {
                                kor = kor.substring(0, kor.length() - 1);
                            }

                            StringBuilder stringBuilder = new StringBuilder();
                            if (direction == 0) {
                                stringBuilder.append(kor).append(": ").append(vi);
                            }
                            else {
                                stringBuilder.append(vi).append(": ").append(kor);
                            }
                            segment = stringBuilder.toString();
                            list.add(segment);
                        }
                        cursor.close();
                    }
                    String result = "";
                    if (list != null) {

                        // Highlighting finds each match case-insensitively in the lowercased
                        // copies and then uses those indices on the original segment. The text
                        // between matches is copied, and each match is written as the origin in
                        // bold. For example, with origin "학교", the segment "학교 학교" becomes
                        // "<b>학교</b> <b>학교</b>".
                        for (int i = 0; i < list.size(); i++) {
                            int last = 0;
                            int old = 0;
                            String highlighted = "";

                            segment = list.get(i);
                            String segmentLower = segment.toLowerCase();
                            String originLower = origin.toLowerCase();
                            while (old != -1) {
                                old = segmentLower.indexOf(originLower, old);
                                if (old != -1) {
                                    highlighted += segment.substring(last, old)
                                            + "<b>";
                                    highlighted += origin + "</b>";
                                    // The search resumes just past the match, so matches never
                                    // overlap and the loop ends when indexOf returns -1.
                                    last = old + originLower.length();
                                    old = last;
                                }
                            }
                            // Whatever follows the last match, or the whole segment if nothing
                            // matched, is appended unchanged.
                            result = result + "<LI>" + highlighted + segment.substring(last)
                                    + "</LI>";
                        }

                    }
                    result = "<link rel=\"stylesheet\" type=\"text/css\" "
                            + "href=\"style.css\" /> " + result;
                    webViews[1].loadDataWithBaseURL(
                            "file:///android_asset/", result, "text/html",
                            "UTF-8", "");
                }
                break;
            case 2:
                if (current.provider != null) {
                    WordDetail detail = (WordDetail) current.provider;
                    LocalDictionary tempDictionary = (LocalDictionary) dictionary;
                    // Takes its sino characters from the pronunciation field, which is the text
                    // the header scans for clickable characters.
                    String origin = detail.pronunciation;
                    String result = "";
                    List<String> list = null;
                    if (origin != null && !origin.trim().equals("")) {
                        tempDictionary.helper.reopen();
                        origin = origin.trim();

                        list = new ArrayList<String>();
                        StringBuilder stringBuilder = null;
                        // One query runs per sino character, for dictionary rows whose origin
                        // contains it, sorted by word. The results of all queries are
                        // concatenated, so a word that shares two characters with the entry is
                        // listed twice.
                        for (int i = 0; i < origin.length(); i++) {
                            char character = origin.charAt(i);
                            if (CjkChars.isCjk(character)) {
                                String sql = "SELECT word_id, word, origin, def FROM korvi_dict WHERE origin LIKE '%"
                                        + character + "%'  ORDER BY word";
                                Cursor cursor = tempDictionary.table.db
                                        .rawQuery(sql, null);

                                if (cursor != null) {
                                    try {
                                        while (cursor.moveToNext()) {
                                            stringBuilder = new StringBuilder();
                                            // Each row becomes a link of the form kv?id=<word_id>,
                                            // followed by the word, "[origin]" and the definition.
                                            // handleUrl turns these links into navigateTo calls.
                                            stringBuilder
                                                    .append("<a href='file:///android_asset/kv?id=")
                                                    .append(cursor.getInt(0))
                                                    .append("' >")
                                                    .append(cursor
                                                            .getString(1))
                                                    .append("</a>")
                                                    .append(" [")
                                                    .append(cursor
                                                            .getString(2))
                                                    .append("]")
                                                    .append(": ")
                                                    .append(cursor
                                                            .getString(3));
                                            list.add(stringBuilder.toString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    cursor.close();
                                }
                            }
                        }
                    }
                    // list stays null only when the pronunciation is blank. In that case the tab
                    // receives just the stylesheet link.
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            result = result + "<LI>" + list.get(i) + "</LI>";
                        }
                    }
                    result = "<link rel=\"stylesheet\" type=\"text/css\" "
                            + "href=\"style.css\" /> " + result;
                    webViews[2].loadDataWithBaseURL(
                            "file:///android_asset/", result, "text/html",
                            "UTF-8", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no query is bound or the word equals the current query text. Otherwise it
     * moves the current query to the top of history, removing an earlier copy so each query
     * appears there once. It then builds a new query in the same direction, publishes it as
     * appState.current, and reloads through reset.
     */
    public final void navigateTo(String word) {
        if (data != null && !word.equals(((Query) data).text)) {
            if (history.contains(data)) {
                history.remove(data);
            }
            history.push(data);
            data = new Query(((Query) data).direction.code, word);
            appState.current = (Query) data;

            reset();
        }
    }

    // Hanja links are only decoded; word id links open the linked entry
    @Override
    public boolean handleUrl(WebView view, String url) {
        // Returning true for this prefix marks the URL as handled here, even though the decoded
        // character is not used.
        if (url.startsWith("file:///android_asset/hanja?char=")) {
            try {
                URLDecoder.decode(
                        url.substring("file:///android_asset/hanja?char="
                                .length()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("file:///android_asset/hanja?word=")) {
            try {
                URLDecoder.decode(url
                        .substring("file:///android_asset/hanja?word=".length()),
                        "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("file:///android_asset/kv?id=")) {
            try {
                String keyword = URLDecoder.decode(url
                        .substring("file:///android_asset/kv?id=".length()),
                        "UTF-8");
                navigateTo(keyword);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            // Any other URL is reported as not handled.
            return false;
        }
    }

    /**
     * Looks up the header views in rootView. The extra button then starts a SoundFetchTask on a
     * new thread, so the network access runs off the UI thread. It does so only when an entry is
     * loaded and the button carries a tag.
     */
    @Override
    public void onViewsBound(View rootView) {
        wordView = (TextView) rootView.findViewById(R.id.textView_word);
        originView = (TextView) rootView
                .findViewById(R.id.textView_wordOrigin);
        favButton = (ImageView) rootView.findViewById(R.id.detail_fav_btn);
        extButton = (ImageView) rootView.findViewById(R.id.detail_ext_btn);
        extButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (HanjaDetailView.this.provider != null) {
                    Object tag = view.getTag();
                    if (tag != null) {
                        Thread soundFetchTask = new Thread(new SoundFetchTask(
                                HanjaDetailView.this, tag));
                        soundFetchTask.start();
                    }
                }
            }
        });
    }


    /**
     * A Query replaces the bound data and clears the back history. Any other value keeps the
     * previous data. reset runs in both cases.
     */
    @Override
    public void bindData(Object data) {
        if (data != null && data instanceof Query) {
            history.clear();
            this.data = data;
        }

        reset();
    }

    /**
     * Expects the clicked view to be a TextView whose tag is the tapped text. It opens a dialog
     * only when that text starts with a sino character. Any earlier dialog under the same fragment
     * tag is removed in the same transaction, so at most one is shown. The dialog is not
     * cancelable because HanjaDialog handles the back key itself.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            TextView textView = (TextView) view;
            String word = textView.getTag().toString();
            if (word != null && word.length() > 0 && CjkChars.isCjk(word.charAt(0))) {
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                String tag = "hjdialog";

                Fragment prev = fragmentManager.findFragmentByTag(tag);
                if (prev != null) {
                     transaction.remove(prev);
                }
                transaction.addToBackStack(null);

                // Create and show the dialog.
                HanjaDialog newFragment = new HanjaDialog();
                Bundle args = new Bundle();
                args.putString("str", word);
                newFragment.setArguments(args);
                newFragment.setCancelable(false);

                hanjaDialog = newFragment;

                newFragment.show(transaction, tag);
            }
        }
    };
}
