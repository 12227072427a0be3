/*
 * Builds a character record from a database row map, reading each column through
 * FenmeLiaUtils.getFromMap. It turns the hDefinition text into HTML with list and bold tags, plus
 * a link on each CJK character.
 */
package app.fenmelia.data;

import android.util.Log;

import app.data.Record;
import app.dict.util.CjkChars;
import app.dict.util.FenmeLiaUtils;

import java.util.Map;

public class CharInfo implements Record {

    public String unicode, han, pinyin, definition, definitionHtml, nom;

    public String form;

    public Integer radical, extraStrokes, totalStrokes, frequency, gradeLevel;

    public static CharInfo fromMap(Map row) {
        // A null row gives a null record.
        if (row == null) return null;
        CharInfo c = new CharInfo();
        c.unicode = (String) FenmeLiaUtils.getFromMap("unicode", row);
        c.han = (String) FenmeLiaUtils.getFromMap("hHan", row);
        c.pinyin = (String) FenmeLiaUtils.getFromMap("hPinyin", row);
        // These casts need the column values to be Integer already, or they throw
        // ClassCastException. Only hTotalStrokes is guarded: on error it logs and leaves the field
        // null.
        c.radical = (Integer) FenmeLiaUtils.getFromMap("hRadical", row);
        c.extraStrokes = (Integer) FenmeLiaUtils.getFromMap("hExtraStrokes", row);
        try {
            c.totalStrokes = (Integer) FenmeLiaUtils.getFromMap("hTotalStrokes", row);
        } catch (Exception e) {
            Log.e("ERR", "hTotalStrokes");
        }
        c.frequency = (Integer) FenmeLiaUtils.getFromMap("kFrequency", row);
        c.gradeLevel = (Integer) FenmeLiaUtils.getFromMap("kGradeLevel", row);

        c.nom = (String) FenmeLiaUtils.getFromMap("hNom", row);

        String cangjie = (String) FenmeLiaUtils.getFromMap("kCangjie", row);
        String cheungBauer = (String) FenmeLiaUtils.getFromMap("kCheungBauer", row);
        String cihaiT = (String) FenmeLiaUtils.getFromMap("kCihaiT", row);
        String fenn = (String) FenmeLiaUtils.getFromMap("kFenn", row);
        String fourCornerCode = (String) FenmeLiaUtils.getFromMap("kFourCornerCode", row);

        c.form = (String) FenmeLiaUtils.getFromMap("hForm", row);

        String comp = (String) FenmeLiaUtils.getFromMap("hComp", row);
        c.definition = (String) FenmeLiaUtils.getFromMap("kDefinition", row);

        String s = (String) FenmeLiaUtils.getFromMap("hDefinition", row);
        if(s != null) {
            // Each "/" becomes an LI tag, and braces become bold tags, so "{a}/b" becomes
            // "<B>a</B><LI>b".
            s = s.replace("/", "<LI>");
            s = s.replace("{", "<B>");
            s = s.replace("}", "</B>");
            // add links
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                // Each CJK char becomes a link with an href of the form char= plus that character.
                // For example, 水 becomes <a href="char=水">水</a>.
                if (CjkChars.isCjk(ch)) {
                    sb.append("<a href=\"char=" + ch + "\">" + ch + "</a>");
                } else sb.append(ch);
            }
            // definitionHtml stays null when the row has no hDefinition.
            c.definitionHtml = sb.toString();
        }
        return c;
    }

}
