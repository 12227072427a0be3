/*
 * Holds one dictionary entry as getEntry fills it. defIds, definitions and exampleLists are
 * parallel lists in which index i describes the same definition; the constructor starts all three
 * empty and stores the given string as word, which getEntry passes as a word id.
 */
package app.data.dictionary;

import app.data.Record;
import app.fenmelia.model.TranslationDirection;

import java.util.ArrayList;

public class WordDetail implements Record{
    public String word;
    public String origin;

    public TranslationDirection direction;

    public ArrayList<String> definitions;
    public ArrayList<ArrayList<Example>> exampleLists;
    public ArrayList<Integer> defIds;

    public String pronunciation;
    public String hanja;
    public String extra;
    public String notes;
    public String vietMeaning;

    public WordDetail(String word){
        this.word = word;
        definitions = new ArrayList<String>();
        defIds = new ArrayList<Integer>();
        exampleLists = new ArrayList<ArrayList<Example>>();
    }
}
