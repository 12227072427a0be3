package com.renravik.hhv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.data.DbHelper;
import app.data.NotificationDao;
import app.data.UserDbHelper;
import app.data.dictionary.LocalDictionary;
import app.dict.util.FenmeLiaUtils;
import app.dict.detail.CharDetailFragment;
import app.fenmelia.data.FenmeLiaDictionary;
import app.fenmelia.model.AppState;
import app.hanja.ui.HanjaDetailView;

/** The host's part: a fresh process state, MainActivity started and its database copied. */
public class AppHost {

    /** Nothing listens here: the notice request is refused at once. */
    public static final String NO_SERVER = "http://127.0.0.1:9";

    /** Forgets what an earlier start left in the process, as a new process would. */
    public static void newProcess(String noticeServer) {
        DbHelper.instance = null;
        UserDbHelper.instance = null;
        LocalDictionary.instance = null;
        FenmeLiaDictionary.instance = null;
        AppState.instance = null;
        HanjaDetailView.current = null;
        CharDetailFragment.current = null;
        com.google.BillingDataSource.r = null;
        NotificationDao.enabled = false;
        FenmeLiaUtils.typeface = null;
        FenmeLiaUtils.storageDirs = null;
        Locale.setDefault(Locale.US);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("noticeServer", noticeServer).commit();
    }

    public static ActivityController<MainActivity> main;

    public static MainActivity startMain() {
        newProcess(NO_SERVER);
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Starts MainActivity with the intent, in the process as it is. */
    public static MainActivity startMain(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        final MainActivity activity = main.get();
        waitFor(() -> activity.config.ready);
        return activity;
    }

    /** Opens an entry ("direction;word_id") as MainActivity does on a tap of the list. */
    public static DetailActivity openEntry(MainActivity main, String url) {
        main.onWordSelected(url);
        Intent intent = shadowOf(main).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        waitFor(() -> true);
        return detail;
    }

    public static void drawerItem(Activity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        waitFor(() -> true);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
