/*
 * One search hit: the Query that produced it, a title, and a subtitle normalized on construction.
 * toString gives the title.
 */
package app.adapter;

import app.fenmelia.model.Query;
import app.dict.util.StringUtils;

public class SearchResult {

    public Query query;

    public String title;

    public String subtitle;

    public SearchResult(Query query, String title, String subtitle) {
        this.query = query;
        this.title = title;

        this.subtitle = StringUtils.normalize(subtitle);
    }

    public String toString() {
        return title;
    }

}
