package app.data;

import android.content.Context;
import android.database.Cursor;

import app.adapter.SearchResult;
import app.fenmelia.model.InputMode;
import app.fenmelia.model.Language;
import app.fenmelia.model.Query;
import app.fenmelia.model.TranslationDirection;

import java.util.List;

/**
 * Base class for word queries on the dictionaries.
 *
 */
public abstract class WordQueryBase {
	public Context context;
	public DbHelper helper;
	
	public WordQueryBase(Context context, DbHelper helper) {
		this.context = context;
		this.helper = helper;
	}
	
	/**
	 * Search a word database according to the given parameters
	 * @param text The needle to search
	 * @param inputMode The input mode of the text
	 * @param limit Maximum number of results
	 * @return A set of matched results
	 */
	public abstract List<SearchResult> search(String text, InputMode inputMode, int limit);
	
	/**
	 * Search a word database according to a list of IDs
	 * @param ids An array of word IDs
	 * @return A list of matched words
	 */
	public abstract List<SearchResult> findByIds(int[] ids);
	
	/**
	 * Reads word, subtitle and details from cursor columns 0 to 2. Only TEXT mode with HAN or KOR
	 * also reads column 3, so that query must select a fourth column; a null note leaves the
	 * subtitle as it is. Non-TEXT modes always keep KORVI, and TEXT mode with any other language
	 * becomes VIKOR.
	 */
	public void addEntry(Cursor c, List<SearchResult> results, InputMode mode, Language lang) {
		String word = c.getString(0);
		String subtitle = c.getString(1);
		String details = c.getString(2);
		TranslationDirection direction = TranslationDirection.KORVI;
		if (mode == InputMode.TEXT) {
			if (lang == Language.HAN || lang == Language.KOR) {
				direction = TranslationDirection.KORVI;
				String note = c.getString(3);
				if (note != null) {
					subtitle += " [" + note + "]";
				}
			} else {
				direction = TranslationDirection.VIKOR;
			}
		}
		Query query = new Query(mode, direction, word);
		results.add(new SearchResult(query, subtitle, details));
	}
}
