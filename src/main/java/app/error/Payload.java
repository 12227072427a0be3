package app.error;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One notice from the notice server: its JSON fields by name, JSON null as null.
 */
public class Payload {

    public Map<String, Object> data = new HashMap<String, Object>();

    public Payload(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            data.put(key, value == JSONObject.NULL ? null : value);
        }
    }

    public Object get(String key) {
        return data.get(key);
    }
}
