/*
 * Robolectric tests that open the secondary screens from MainActivity's options menu and check
 * each one: the help pages and their links, the sound volume screen, and the version screen. They
 * also check that each screen hands control back to MainActivity on a later day, and what happens
 * to banners on reload and close. Before each test, setUp loads the ThreeTen time data and starts
 * a fresh main activity. fromMenu checks which screen a menu item starts, and link passes a URL to
 * the page's WebViewClient.
 */
package net.velnotra.a10food_groupschecker;

import static net.velnotra.a10food_groupschecker.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.jakewharton.threetenabp.AndroidThreeTen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;
import org.threeten.bp.LocalDate;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // The ThreeTen backport needs its time-zone data loaded before any LocalDate call,
        // including those the app makes while starting.
        AndroidThreeTen.init(app());
        main = MainActivityTest.start();
    }

    /**
     * Fails unless the menu click was handled and the next activity started for result is the
     * given screen; the returned start lets a test build that screen from its intent or send a
     * result back to main.
     */
    private ShadowActivity.IntentForResult fromMenu(int menuId, Class<?> screen) {
        assertTrue(shadowOf(main).clickMenuItem(menuId));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /**
     * Sends the URL as a main-frame GET with a gesture to the WebViewClient that WebActivity
     * installed; true means the client handled the URL itself instead of letting the WebView load
     * it.
     */
    static boolean link(WebView web, String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    // J9
    @Test
    public void helpPagesLoadForTheLocaleAndLinksLeaveTheApp() throws Exception {
        Intent about = fromMenu(R.id.menu_about, WebActivity.class).intent;
        assertEquals("file:///android_asset/bg.html", about.getStringExtra("sUrl"));
        Activity web = Robolectric.buildActivity(WebActivity.class, about).setup().get();
        assertEquals(main.getString(R.string.about), web.getTitle().toString());
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/bg.html", shadowOf(view).getLastLoadedUrl());
        // Opening the asset throws, failing the test, if the page named by the URL is not
        // packaged.
        web.getAssets().open("bg.html").close();

        assertTrue(link(view, "https://example.com/"));
        Intent out = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.com/", out.getDataString());
        assertTrue(link(view, "app://accessibility/"));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(web).getNextStartedActivity().getAction());
        assertTrue(link(view, "app://appdetails/"));
        out = shadowOf(web).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, out.getAction());
        assertEquals("package:" + web.getPackageName(), out.getDataString());

        // The default locale is JVM-wide, so it is restored in finally; otherwise later tests
        // would run with the Japanese pages.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            for (int menuId : new int[]{R.id.menu_how_to_use, R.id.menu_about}) {
                String url = fromMenu(menuId, WebActivity.class).intent.getStringExtra("sUrl");
                assertTrue(url, url.endsWith("_j.html"));
                web.getAssets().open(url.substring(url.lastIndexOf('/') + 1)).close();
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    // J10
    @Test
    public void volumesAreStoredAndReadOnReturn() {
        ShadowActivity.IntentForResult started = fromMenu(R.id.menu_set_sound_volume, SetSoundVolumeActivity.class);
        Activity volume = Robolectric.buildActivity(SetSoundVolumeActivity.class, started.intent).setup().get();
        SeekBar app = volume.findViewById(R.id.sbApp);
        SeekBar ads = volume.findViewById(R.id.sbAds);
        // The app bar runs from 0 to 10 and starts at 10, and the ads bar starts at 5; each move
        // is saved to "pref" at once, and it is read back with -1 as the default so that a missing
        // key fails.
        assertEquals(10, app.getMax());
        assertEquals(10, app.getProgress());
        assertEquals(5, ads.getProgress());
        app.setProgress(3);
        ads.setProgress(0);
        assertEquals(3, app().getSharedPreferences("pref", 0).getInt("iAppVolume", -1));
        assertEquals(0, app().getSharedPreferences("pref", 0).getInt("iAdsVolume", -1));

        // Main re-reads the volumes even when the screen returns RESULT_CANCELED.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        MainActivityTest.tap(main, "meat");
        ShadowSoundPool.Playback played = MainActivityTest.sounds(main).getResourcePlaybacks(R.raw.red).get(0);
        // With app volume 3 the expected volume is 0.8 × 0.68^7 ≈ 0.8 × 0.0672 ≈ 0.054, whose
        // exponent matches 10 − 3.
        assertEquals(0.8f * (float) Math.pow(0.68, 7), played.leftVolume, 0.0001f);
    }

    // J11
    @Test
    public void versionScreenShowsIconVersionPolicyAndConsentReset() {
        Intent intent = fromMenu(R.id.menu_version, VersionActivity.class).intent;
        Activity version = Robolectric.buildActivity(VersionActivity.class, intent).setup().get();
        // Runs work the screen posted to the main looper before the views are checked.
        idle();
        assertNotNull(((ImageView) version.findViewById(R.id.imageViewAppIcon)).getDrawable());
        assertEquals("Version : 3.0.1", ((TextView) version.findViewById(R.id.textView_version)).getText().toString());
        Spanned policy = (Spanned) ((TextView) version.findViewById(R.id.tvPp)).getText();
        assertEquals(version.getString(R.string.pp), policy.toString());
        assertEquals(version.getString(R.string.pp_url), policy.getSpans(0, policy.length(), URLSpan.class)[0].getURL());
        ViewGroup ads = version.findViewById(R.id.ad_view_container);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        View reset = version.findViewById(R.id.btnResetCi);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        assertTrue(version.isFinishing());
    }

    // J13, the other screens
    @Test
    public void otherScreensBringMainBackOnALaterDay() {
        // Yesterday's stop date is stored with commit, which writes synchronously, so each screen
        // sees the day change as soon as it starts.
        app().getSharedPreferences("pref", 0).edit().putString("StopDate", LocalDate.now().minusDays(1).toString()).commit();
        // Each screen must start MainActivity with exactly CLEAR_TOP and SINGLE_TOP; the screen
        // name is the assertion message, so a failure names the screen.
        for (Class<? extends Activity> screen : java.util.List.of(ListActivity.class, VersionActivity.class,
                SetSoundVolumeActivity.class, WebActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            Intent back = shadowOf(a).getNextStartedActivity();
            assertEquals(screen.getName(), MainActivity.class.getName(), back.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        }
    }

    // J14, each screen's banner
    @Test
    public void bannersAreDestroyedOnReloadAndStopRetryingOnClose() throws InterruptedException {
        // MainActivity is built so its banner is part of the close check, while the reload check
        // covers only the version and volume screens (subList(1, 3)).
        java.util.List<ActivityController<? extends Activity>> screens = java.util.List.of(
                Robolectric.buildActivity(MainActivity.class).setup(),
                Robolectric.buildActivity(VersionActivity.class).setup(),
                Robolectric.buildActivity(SetSoundVolumeActivity.class).setup());
        idle();
        for (ActivityController<? extends Activity> c : screens.subList(1, 3)) {
            AdView first = (AdView) ((ViewGroup) c.get().findViewById(R.id.ad_view_container)).getChildAt(0);
            // Pausing and resuming replaces the banner, and the old AdView must have lost its
            // listener, which the stub AdView clears in destroy().
            c.pause().resume();
            assertNull(first.getAdListener());
        }
        // Every load fails here, so each screen has a retry pending when it closes.
        idle();
        View[] banners = new View[screens.size()];
        for (int i = 0; i < banners.length; i++) {
            banners[i] = ((ViewGroup) screens.get(i).get().findViewById(R.id.ad_view_container)).getChildAt(0);
            screens.get(i).pause().stop().destroy();
        }
        // Real time plus another idle give any retry that was pending at close its chance to run;
        // each container must still hold the same banner, so no retry replaced it.
        Thread.sleep(1500);
        idle();
        for (int i = 0; i < banners.length; i++) {
            assertSame(banners[i], ((ViewGroup) screens.get(i).get().findViewById(R.id.ad_view_container)).getChildAt(0));
        }
    }
}
