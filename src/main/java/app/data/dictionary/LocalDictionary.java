/*
 * Looks up Korean–Vietnamese and Vietnamese–Korean entries in the helper's dictionary database.
 * findByIds pages through either table by row position. search guesses the input language from the
 * first character, then either runs a paged prefix match or hands off to FenmeLiaDictionary.
 * getEntry assembles one entry with its definitions and examples. All three methods share the
 * single DictionaryTable, and each sets its tableName and mode right before querying, so no call
 * may rely on values left behind by an earlier one.
 */
package app.data.dictionary;

import android.content.Context;
import android.database.Cursor;

import app.adapter.SearchResult;
import app.data.DbHelper;
import app.data.Record;
import app.data.WordQueryBase;
import app.dict.util.CjkChars;
import app.dict.util.StringUtils;
import app.fenmelia.data.FenmeLiaDictionary;
import app.fenmelia.model.InputMode;
import app.fenmelia.model.Language;
import app.fenmelia.model.Query;
import app.fenmelia.model.TranslationDirection;

import java.util.ArrayList;
import java.util.List;

public class LocalDictionary extends WordQueryBase {

    public static LocalDictionary instance;

    /**
     * Field initializers run after the superclass constructor, so this reads helper as
     * WordQueryBase's constructor left it.
     */
    public DictionaryTable table = new DictionaryTable(helper.getDatabase());

    /**
     * @param ids a single row count, or an offset followed by a row count;
     * offsets from 18621 on address the Korean-Vietnamese table
     * @return the entries found, empty if there are none
     */
    @Override
    public List<SearchResult> findByIds(int[] ids) {
        List<SearchResult> list = new ArrayList<SearchResult>();
        // With one element, ids[0] is a row count from offset 0, so single-element input always
        // reads vikor_dict; an empty array throws when ids[0] is read.
        int startIndex = ids.length == 2 ? ids[0] : 0;
        int direction;
        String tableName;
        // Example: {18630, 10} selects korvi_dict with direction 0 and fetches LIMIT 9, 10, while
        // {100, 10} stays on vikor_dict with direction 1.
        if(startIndex >= 18621){
            tableName = "korvi_dict";
            direction = 0;
            startIndex -= 18621;
        }else{
            tableName = "vikor_dict";
            direction = 1;
        }

        table.tableName = tableName;
        Cursor cursor = (ids.length == 2) ? table.queryPage(new int[]{ startIndex, ids[1] }) : table.queryPage(new int[]{ 0, ids[0] });
        if(cursor != null){
            while(cursor.moveToNext()){
                String wordId = cursor.getString(0);
                String word = cursor.getString(1);
                String def = cursor.getString(2);
                // The Query carries the table's direction code with the id, 0 for korvi_dict and 1
                // for vikor_dict.
                Query query = new Query(direction, wordId);
                SearchResult result = new SearchResult(query, word, def);
                list.add(result);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Searches the dictionary for a given word/phrase.
     *
     * @param query the word/phrase to look up
     * @param mode the input mode deciding which dictionary is searched
     * @param from the offset of the page of results to return
     * @return the matching entries, empty if there are none
     */
    @Override
    public List<SearchResult> search(String query, InputMode mode, int from) {

        helper.reopen();
        List<SearchResult> list = new ArrayList<SearchResult>();
        if(table == null)
        {
            table = new DictionaryTable(helper.getDatabase());
        }

        /*
        * detect the input language from its first character
        * */
        Language language = Language.VIET;
        // Only the first non-blank character decides, and an empty or blank query stays VIET.
        String trimmed = query.trim();
        if(trimmed.length()>0){
            char c = trimmed.charAt(0);
            // A leading hyphen, or any character in the Hangul Jamo, Compatibility Jamo, Jamo
            // Extended-A, Hangul Syllables or Jamo Extended-B blocks, counts as Korean; this is
            // checked before the CJK test.
            if(c == '-' || ('\u1100' <= c && c <= '\u11FF')|| ('\u3130' <= c && c <= '\u318F') || ('\uA960' <= c && c <= '\uA97F') || ('\uAC00' <= c && c <= '\uD7AF') || ('\uD7B0' <= c && c <= '\uD7FF'))
                language = Language.KOR;
            else if(CjkChars.isCjk(c)) {
                language = Language.HAN;
            }
        }
        // Stored on the shared table for the column choice in the TEXT branch.
        table.mode = language;

        switch(mode){
            case HAN:
                FenmeLiaDictionary dict = (FenmeLiaDictionary)FenmeLiaDictionary.getInstance(context, helper);
                // The HAN input mode ignores the detected language and returns whatever
                // FenmeLiaDictionary finds for the raw query.
                list = dict.search(query, mode, from);
                break;
            case TEXT:
                String tableName;
                switch(language){
                    case KOR:
                        tableName = "korvi_dict";
                        break;
                    // Hanja input is looked up in korvi_dict, the only table whose origin column
                    // is read here.
                    case HAN:
                        tableName = "korvi_dict";
                        break;
                    case VIET:
                    default:
                        tableName = "vikor_dict";
                        break;
                }
                table.tableName = tableName;

                String where = " WHERE word LIKE ? OR word LIKE ?";
                String columns = "word_id, word, def, origin";
                // korvi_dict also returns origin, and for Hanja input the match moves from word to
                // origin; vikor_dict selects three columns.
                if(table.tableName.equals("korvi_dict")){
                    if(table.mode == Language.HAN){
                        where = " WHERE origin LIKE ? OR origin LIKE ?";
                    }
                }else{
                    columns = table.tableName.equals("vikor_dict") ? "word_id, word, def" : "";
                }
                String sql = "SELECT " + columns + " FROM " + table.tableName + where + " ORDER BY word";
                String pagedSql = sql + " LIMIT " + from + ", 25";
                // Both patterns are prefix matches on the untrimmed query, and the first also
                // finds stored forms with a leading hyphen: the query 가 gives -가% and 가%. Results
                // come 25 at a time from offset from, sorted by word.
                Cursor cursor = table.db.rawQuery(pagedSql, new String[]{ "-" + query + "%", query + "%" });
                if(cursor != null){
                    try {
                        while (cursor.moveToNext()) {
                            addEntry(cursor, list, mode, language);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    cursor.close();
                }
                break;
            default:
                break;
        }

        return list;
    }

    public LocalDictionary(Context context, DbHelper helper) {
        super(context, helper);
    }

    // query detail
    public Record getEntry(Query query){

        helper.reopen();

        // check direction
        TranslationDirection direction = query.direction;
        String wordId = query.text;
        TranslationDirection finalDirection;
        String defTable, tableName, exampleTable;

        if(direction == TranslationDirection.KORVI){
            tableName = "korvi_dict";
            defTable = "korvi_def";
            exampleTable = "korvi_dex";
            finalDirection = TranslationDirection.KORVI;
        }else{
            tableName = "vikor_dict";
            defTable = "vikor_def";
            exampleTable = "vikor_dex";
            finalDirection = TranslationDirection.VIKOR;
        }
        table.tableName = tableName;

        // The word id, not the headword, is stored as WordDetail.word.
        WordDetail wordDetail = new WordDetail(wordId);
        wordDetail.direction = finalDirection;
        ArrayList<Integer> defIds = wordDetail.defIds;
        ArrayList<String> definitions = wordDetail.definitions;
        ArrayList<ArrayList<Example>> examples = wordDetail.exampleLists;

        String queryWord = "SELECT * FROM " + tableName +
                " WHERE " + "word_id" + " = ?";

        Cursor cursor = table.db.rawQuery(queryWord, new String[]{ wordId });
        // Only the first row with this id is read; if none exists, the detail fields stay null but
        // the definitions are still loaded.
        if (cursor != null && cursor.moveToNext()) {
            wordDetail.origin = cursor.getString(2);
            // The two tables lay out their columns differently from index 3 on: korvi_dict has
            // pronunciation, hanja, extra and notes, while vikor_dict has the Vietnamese meaning,
            // extra and notes.
            if(direction == TranslationDirection.KORVI){
                wordDetail.pronunciation = cursor.getString(3);
                wordDetail.hanja = cursor.getString(4);
                wordDetail.extra = cursor.getString(5);
                wordDetail.notes = cursor.getString(6);
            }else{
                wordDetail.vietMeaning = cursor.getString(3);
                wordDetail.extra = cursor.getString(4);
                wordDetail.notes = cursor.getString(5);
            }
        }
        if (cursor != null) cursor.close();

        String queryDef = "SELECT * FROM " + defTable +
                " WHERE " + "word_id" + " = ?";

        cursor = table.db.rawQuery(queryDef, new String[]{ wordId });
        if (cursor != null) {

            // load basic info
            while (cursor.moveToNext()) {
                defIds.add(cursor.getInt(0));
                String part = cursor.getString(2);
                String pos = cursor.getString(3);
                String semantic = cursor.getString(4);
                String definition = cursor.getString(5);

                // Non-blank parts are trimmed and joined by single spaces: part 1, pos noun, no
                // semantic and definition ' love ' give '1 noun love' before normalizing; a blank
                // part leaves a leading space.
                String finalDef = "";

                if(part != null && !part.trim().equals("")){
                    finalDef += part.trim();
                }

                if(pos != null && !pos.trim().equals("")){
                    finalDef += " " + pos.trim();
                }

                if(semantic != null && !semantic.trim().equals("")){
                    finalDef += " " + semantic.trim();
                }

                if(definition != null && !definition.trim().equals("")){
                    finalDef += " " + definition.trim();
                }

                definitions.add(StringUtils.normalize(finalDef));
                ArrayList<Example> exs = new ArrayList<Example>();
                // One empty example list is added per definition, so index i in defIds,
                // definitions and exampleLists refers to the same definition.
                examples.add(exs);
            }
            cursor.close();

            // load examples for each def
            if(defIds != null && defIds.size()>0){
                Cursor dexCursor;
                String queryDex = "SELECT ex_id FROM " + exampleTable + " WHERE def_id = ";

                // Sentences are always read from korvi_ex, whichever direction was chosen.
                String queryEx =  "SELECT kor_sen, vi_sen FROM korvi_ex" + " WHERE " + table.idColumn + " = ";
                for(int i=0; i<defIds.size(); i++){
                    dexCursor = table.db.rawQuery(queryDex + defIds.get(i), null);
                    if (dexCursor != null) {
                        while (dexCursor.moveToNext()) {
                            int exId = dexCursor.getInt(0);

                            cursor = table.db.rawQuery(queryEx + exId, null);
                            // Each example id adds at most one sentence pair, taken from the first
                            // matching row, to the list for definition i.
                            if (cursor != null && cursor.moveToNext()) {
                                Example example = new Example();
                                example.korSentence = cursor.getString(0);
                                example.viSentence = cursor.getString(1);
                                ArrayList<Example> exs = examples.get(i);
                                exs.add(example);
                            }
                            if (cursor != null) cursor.close();
                        }
                        dexCursor.close();
                    }
                }
            }
        }

        return wordDetail;
    }

}
