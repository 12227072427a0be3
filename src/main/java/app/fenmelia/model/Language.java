/*
 * Four languages with int codes 0 to 3. byCode, filled once in the static block, maps a code back
 * to its constant.
 */
package app.fenmelia.model;

import java.util.HashMap;
import java.util.Map;

public enum Language{

    VIET(0),
    KOR(1),
    HAN(2),
    JAN(3);

    public int code;

    Language(int code){
        this.code = code;
    }

    public static final Map<Integer, Language> byCode = new HashMap<Integer, Language>();

    static {
        for(Language e: values())
            byCode.put(e.code, e);
    }

}
