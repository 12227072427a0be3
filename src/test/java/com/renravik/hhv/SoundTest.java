/*
 * Checks pronunciation playback through Robolectric's ShadowMediaPlayer. Before each test a local
 * HTTP server is started and set as the JVM's HTTP proxy, so plain http requests to the sound and
 * dictionary sites reach it. The shadow of every new MediaPlayer is collected in players. expect()
 * registers a one-second clip for a source, which ShadowMediaPlayer needs in order to play that
 * source. assertPlaying() checks that the newest player is playing that source and has ended after
 * one second of main-looper time.
 */
package com.renravik.hhv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.dict.detail.CharDetailFragment;
import app.hanja.ui.HanjaDetailView;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    StandInServer server;
    /**
     * The test thread reads this list while the app's background work may create players, which is
     * why waitForPlayers polls it.
     */
    final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();

    @Before
    public void start() throws Exception {
        server = new StandInServer(0, new File("stubs/standin"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    static void expect(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    void waitForPlayers(int count) throws InterruptedException {
        // Polls up to 300 times at 10 ms, about 3 s, then waits 300 ms more and runs pending
        // main-thread work. A count that never arrives (0;5 below) therefore still returns, and
        // the test asserts on it afterwards.
        for (int i = 0; i < 300 && players.size() < count; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        AppHost.waitFor(() -> true);
    }

    void assertPlaying(String source) {
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(source), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // MediaInfo(1000, 0) makes the clip last 1000 ms, so idling the main looper for one second
        // runs it to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void pinyinPlaysTheStoredFileOrTheSitesFile() throws Exception {
        DetailActivity detail = AppHost.openEntry(AppHost.startMain(), "0;13");
        HanjaTest.tap(((HanjaDetailView) detail.detailFragment.presenter).originView, "國");
        CharDetailFragment page = CharDetailFragment.current;
        // The file is deleted first so the first tap must play the site's URL; once the file is
        // written, the same tap plays the stored file.
        File stored = new File("target/storage/FenmeLia/pinyin/guo2.mp3");
        stored.delete();

        expect("http://www.zdic.net/p/mp3/guo2.mp3");
        HanjaTest.tap(page.pinyinText, "guo2");
        assertEquals(1, players.size());
        assertPlaying("http://www.zdic.net/p/mp3/guo2.mp3");

        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), new byte[] {0});
        expect(stored.getAbsolutePath());
        HanjaTest.tap(page.pinyinText, "guo2");
        assertPlaying(stored.getAbsolutePath());
        stored.delete();

        // ma, ma5 and ma0 all play the tone-0 file, each with a new player: 2 players before plus
        // 3 makes 5.
        expect("http://www.zdic.net/p/mp3/ma0.mp3");
        for (String neutral : new String[] {"ma", "ma5", "ma0"}) {
            page.soundClickListener.onClick(tagged(page, neutral));
            assertPlaying("http://www.zdic.net/p/mp3/ma0.mp3");
        }
        assertEquals(5, players.size());

        // A tap on zhong1 creates no player, so the count stays at 5.
        page.soundClickListener.onClick(tagged(page, "zhong1"));
        assertEquals(5, players.size());
    }

    static View tagged(CharDetailFragment page, String pinyin) {
        // The listener takes the syllable from the tag of the clicked view, so setting the tag
        // chooses what plays.
        page.pinyinText.setTag(pinyin);
        return page.pinyinText;
    }

    @Test
    public void koreanWordPlaysTheFirstSoundOfItsSearchPage() throws Exception {
        MainActivity main = AppHost.startMain();
        HanjaDetailView entry = (HanjaDetailView) AppHost.openEntry(main, "0;1").detailFragment.presenter;
        assertEquals(View.VISIBLE, entry.extButton.getVisibility());
        // The button reads the word's search page and plays the sound link found there, which
        // carries the URL-encoded word.
        expect(StandInServer.SOUND_LINK + "%ED%95%99%EA%B5%90");
        entry.extButton.performClick();
        waitForPlayers(1);
        assertEquals(1, players.size());
        assertPlaying(StandInServer.SOUND_LINK + "%ED%95%99%EA%B5%90");

        // Entry 0;5 gets no new player even after the wait: the server links a sound only when
        // krdic/ holds the word's mp3.
        entry = (HanjaDetailView) AppHost.openEntry(main, "0;5").detailFragment.presenter;
        entry.extButton.performClick();
        waitForPlayers(2);
        assertEquals(1, players.size());

        entry = (HanjaDetailView) AppHost.openEntry(main, "1;1").detailFragment.presenter;
        // Entries of table 1 hide the sound button.
        assertEquals(View.GONE, entry.extButton.getVisibility());
    }
}
