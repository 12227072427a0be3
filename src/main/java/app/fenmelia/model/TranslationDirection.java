/*
 * Two translation directions, each with an int code. Query writes the code in its "code;text"
 * form, and byCode turns the code back into the constant.
 */
package app.fenmelia.model;

import java.util.HashMap;
import java.util.Map;

public enum  TranslationDirection {

    KORVI(0),
    VIKOR(1)
    ;

    public int code;

    TranslationDirection(int code) {
        this.code = code;
    }

    public static final Map<Integer, TranslationDirection> byCode = new HashMap<Integer, TranslationDirection>();

    static {
        for(TranslationDirection e: values())
            byCode.put(e.code, e);
    }

}
