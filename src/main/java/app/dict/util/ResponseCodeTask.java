/*
 * A Callable that opens an HTTP connection to the stored URL and returns the response status code,
 * or -1 when any exception occurs.
 */
package app.dict.util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class ResponseCodeTask implements Callable {

    public final String url;

    public ResponseCodeTask(String url) {
        this.url = url;
    }

    @Override
    public Object call() {
        int response = -1;
        try {
            // Check the response code
            URL u = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            // Only the status line is read here; the response body is never consumed.
            response = connection.getResponseCode();
            connection.disconnect();
        } catch (Exception ignored) {
        }
        return response;
    }
}
