/*
 * A search request made of a translation direction and its text. toString writes it as
 * "code;text".
 */
package app.fenmelia.model;

public class Query {

    public TranslationDirection direction;

    public String text = null;

    public Query(InputMode inputMode, TranslationDirection direction, String text) {
        this.direction = direction;
        this.text = text;
    }

    public Query(){ }

    /**
     * Looks up dirCode in TranslationDirection.byCode. For example, Query(1, "abc") gets VIKOR,
     * and its toString is "1;abc".
     */
    public Query(int dirCode, String text) {
        this(InputMode.TEXT, TranslationDirection.byCode.get(dirCode), text);
    }

    public String toString(){
        return direction.code + ";" + text;
    }

}
