/*
 * Two input modes, each with an int code. byCode maps a code back to its constant and gives null
 * for an unknown code.
 */
package app.fenmelia.model;

import java.util.HashMap;
import java.util.Map;

public enum InputMode {

    TEXT(0),
    HAN(1);

    public int code;

    InputMode(int code){
        this.code = code;
    }

    public static final Map<Integer, InputMode> byCode = new HashMap<Integer, InputMode>();

    static {
        for(InputMode e: values())
            byCode.put(e.code, e);
    }

}
