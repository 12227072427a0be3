/*
 * Runs on a background thread started by the extra button. It reads the search results page as
 * UTF-8 text line by line, cuts a sound URL out of the first matching line, and streams it with
 * MediaPlayer. The player is released when playback completes or setup fails.
 */
package app.hanja.ui;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// Searches the online dictionary page for the word and plays the first pronunciation clip found there
public class SoundFetchTask implements Runnable{
    /**
     * Cast to String in run, so the caller must pass a string; HanjaDetailView passes the entry
     * origin.
     */
    public final Object word;

    @Override
    public void run() {
        String text = (String) word;
        String soundUrl = null;
        HttpURLConnection urlConnection = null;
        try {
            // The word is URL-encoded as UTF-8 before being appended as the query parameter.
            URL url = new URL(
                    "http://krdic.naver.com/search.nhn?query="
                            + URLEncoder.encode(text, "UTF-8"));
            urlConnection = (HttpURLConnection) url
                    .openConnection();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream(),
                            "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                // Blank lines are skipped. A line containing the fixed title marker ends the scan
                // with no sound URL.
                if (!line.trim().equals("")) {
                    if (line
                            .contains("<title>'': 네이버 베트남어사전")) {
                        break;
                    } else {
                        // Only a line that shows the word inside a strong tag and contains the
                        // audio prefix is used. The URL runs from that prefix up to the next
                        // double quote. For example, in a line of the form `x "PREFIXa=1" y`, it
                        // yields PREFIXa=1.
                        if (line.contains("<strong>" + text
                                + "</strong>")) {
                            if (line.contains("http://dic.dn.naver.com/v?")) {
                                soundUrl = line.substring(line
                                        .indexOf("http://dic.dn.naver.com/v?"));
                                soundUrl = soundUrl.substring(0,
                                        soundUrl.indexOf("\""))
                                        .trim();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is disconnected whether the scan succeeded, stopped early or threw an
            // exception.
            if (urlConnection != null) urlConnection.disconnect();
        }

        if (soundUrl != null) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(soundUrl);
                // prepare blocks until the stream is ready, which this background thread allows. A
                // failure in setup releases the player immediately.
                mediaPlayer.setOnCompletionListener(mp -> mp.release());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                mediaPlayer.release();
                Log.e("HHV Media", "prepare() failed");
            }
        }
    }

    public SoundFetchTask(HanjaDetailView ref, Object word) {
        this.word = word;
    }
}
