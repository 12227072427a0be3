/*
 * A SearchResult subtype that adds only its pass-through constructor.
 */
package app.adapter;

import app.fenmelia.model.Query;

public class TextItem extends SearchResult {

    public TextItem(Query query, String title, String subtitle) {
        super(query, title, subtitle);
    }

}
