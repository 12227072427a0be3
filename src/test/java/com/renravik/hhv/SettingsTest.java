/*
 * Checks the drawer items of MainActivity that lead away from search: settings, about, rate and
 * share, plus a start whose extras name a page. Each test starts MainActivity through AppHost,
 * picks an item with AppHost.drawerItem, and inspects what Robolectric records, either the next
 * started activity or the latest dialog. The settings test builds SettingActivity itself from the
 * recorded intent. It then passes the result back through onActivityResult to follow the restart
 * into the chosen language.
 */
package com.renravik.hhv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dict.util.ListMode;
import app.main.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    MainActivity main;

    @Before
    public void start() {
        main = AppHost.startMain();
    }

    @Test
    public void settingsShowChoicesAndALanguageChangeRestartsInThatLanguage() {
        AppHost.drawerItem(main, R.id.nav_setting);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the start without running it, so the activity is built from that
        // intent. The settings page is the fragment placed in android.R.id.content.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference language = (ListPreference) fragment.findPreference("languagePref");
        ListPreference size = (ListPreference) fragment.findPreference("fontSizePref");
        // Summaries show the entry names of the stored values: English and Normal at first, then
        // Extra large once the value 160 is set.
        assertEquals("English", language.getSummary().toString());
        assertEquals("Normal", size.getSummary().toString());

        size.setValue("160");
        assertEquals("Extra large", size.getSummary().toString());

        // The help entry's click listener is called directly; it opens an alert whose title is
        // Vietnamese even though the app language is still English here.
        fragment.findPreference("helpbutton").getOnPreferenceClickListener().onPreferenceClick(fragment.findPreference("helpbutton"));
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Danh mục kí hiệu, từ viết tắt", shadowOf(help).getTitle().toString());

        // Choosing a language saves it to the default shared preferences, finishes SettingActivity
        // and starts SettingActivity again.
        language.setValue("vi");
        assertEquals("vi", PreferenceManager.getDefaultSharedPreferences(main).getString("languagePref", null));
        assertTrue(settings.isFinishing());
        assertEquals(SettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Request code 100 with result code 0 makes MainActivity finish and start itself. The
        // restarted activity shows the Vietnamese hint and holds lang "vi".
        main.onActivityResult(100, 0, null);
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity again = AppHost.startMain(restart);
        assertEquals("Tìm một từ", again.searchEdit.getHint().toString());
        assertEquals("vi", again.lang);
    }

    @Test
    public void aboutShowsTheInformationWithLinks() {
        AppHost.drawerItem(main, R.id.nav_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = about.findViewById(android.R.id.message);
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        // The about message carries two URL spans made tappable by LinkMovementMethod; the first
        // points to the school site.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals("http://www.school.example", links[0].getURL());
    }

    @Test
    public void rateViewsTheStorePageAndShareSendsText() {
        AppHost.drawerItem(main, R.id.nav_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store page with ACTION_VIEW; share sends plain text that contains the
        // same store link.
        assertTrue(rate.getData().toString().startsWith("https://play.google.com/store/apps/details?id="));

        AppHost.drawerItem(main, R.id.nav_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void startWithAnExtraOpensThatPage() {
        // The url extra holds a drawer item id, so the new activity opens that page, here
        // favorites in FAVORITE mode with its title.
        Intent intent = new Intent(main, MainActivity.class).putExtra("url", R.id.nav_favorite);
        MainActivity started = AppHost.startMain(intent);
        assertEquals(ListMode.FAVORITE, started.appState.searchMode);
        assertEquals("FAVORITE", started.historyTitle.getText().toString());

        AppHost.drawerItem(started, R.id.nav_search);
        // With the action set to android.intent.action.hanhanviet, the same intent opens search
        // mode and the activity keeps running.
        intent.setAction("android.intent.action.hanhanviet");
        started = AppHost.startMain(intent);
        assertEquals(ListMode.SEARCH, started.appState.searchMode);
        assertFalse(started.isFinishing());
    }
}
