/*
 * Robolectric tests of MainActivity's day screen. They cover the ten group buttons and labels,
 * toggling a group and the score tiers it moves through, and changing the day by buttons, swipe
 * and date picker. They also cover long-press descriptions, the day shown on resume or widget
 * launch, the ad banner's failure text and the database error dialog. The static helpers here are
 * shared with the other test classes.
 */
package net.velnotra.a10food_groupschecker;

import static net.velnotra.a10food_groupschecker.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.jakewharton.threetenabp.AndroidThreeTen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private LocalDate today;

    @Before
    public void setUp() {
        AndroidThreeTen.init(app());
        today = LocalDate.now();
    }

    /**
     * The date label is expected in the locale's MEDIUM style.
     */
    static String medium(LocalDate d) {
        return d.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
    }

    static MainActivity start() {
        // setup runs create, start and resume, so the returned activity is visible with its first
        // day drawn.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void tap(MainActivity a, String key) {
        // Group buttons are found by the name imageButton__ plus the internal key, for example
        // imageButton__meat.
        view(a, "imageButton__" + key).performClick();
    }

    static ShadowSoundPool sounds(MainActivity a) {
        // soundPool is private, so it is read by reflection to see what was played.
        return shadowOf((SoundPool) ReflectionHelpers.getField(a, "soundPool"));
    }

    static void assertScore(MainActivity a, String text, int assessment) {
        assertEquals(text, ((TextView) a.findViewById(R.id.textView_assessment)).getText().toString());
        // Checks both the score text and the background drawable of the score image.
        assertEquals(assessment, resId(a.findViewById(R.id.imageView_assessment).getBackground()));
    }

    // J1
    @Test
    public void startShowsTodayTenGroupsAndZeroOnRed() {
        // With no row for today, every group is unchecked and the score is 0/10 on red.
        MainActivity a = start();
        assertEquals(medium(today), ((TextView) a.findViewById(R.id.textView_date)).getText().toString());
        assertEquals(today.format(DateTimeFormatter.ofPattern("E")), ((TextView) a.findViewById(R.id.textView_day)).getText().toString());
        // Every internal key must have a button tagged with that key and a label showing its
        // <key>_title string.
        for (String key : Global.sInternalName) {
            assertEquals(key, view(a, "imageButton__" + key).getTag());
            int title = a.getResources().getIdentifier(key + "_title", "string", a.getPackageName());
            assertEquals(a.getString(title), ((TextView) view(a, "textView_label__" + key)).getText().toString());
        }
        assertScore(a, "0/10", R.drawable.assessment_red);
        // Today is the newest day allowed, so the forward button is hidden.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imageButton_next_day).getVisibility());
    }

    // J2, with the widget update it asks for
    @Test
    public void tickWritesOneRowKeepsNoteAndUpdatesWidget() {
        putRow(today, new int[10], "memo", 0);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int widgetId = widgets.createWidget(HomeWidget.class, R.layout.home_widget);
        // The widget is created before start so the tick's widget update has something to draw.
        MainActivity a = start();

        tap(a, "meat");
        idle();
        assertScore(a, "1/10", R.drawable.assessment_red);
        assertEquals(today + "|1|0|0|0|0|0|0|0|0|0|memo|0\n", rows());
        assertEquals(R.drawable.button_red, resId(view(a, "imageButton__meat").getBackground()));
        // The red-tier sound plays at left volume 0.8.
        ShadowSoundPool.Playback played = sounds(a).getResourcePlaybacks(R.raw.red).get(0);
        assertEquals(0.8f, played.leftVolume, 0.001f);
        assertEquals("1/10", ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.textView_assessment)).getText().toString());

        // Tapping the label toggles the group just as the button does, here back to 0.
        view(a, "textView_label__meat").performClick();
        idle();
        assertScore(a, "0/10", R.drawable.assessment_red);
        assertEquals(today + "|0|0|0|0|0|0|0|0|0|0|memo|0\n", rows());
        assertEquals("0/10", ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.textView_assessment)).getText().toString());
    }

    @Test
    public void scoreTiersRedGreenGold() {
        // Six counted groups give red. The taps below step through green from seven to nine and
        // gold at ten.
        putRow(today, states(1, 1, 1, 1, 1, 1, 0, 0, 0, 0), "", 0);
        MainActivity a = start();
        assertScore(a, "6/10", R.drawable.assessment_red);
        tap(a, "gyvegetable");
        assertScore(a, "7/10", R.drawable.assessment_green);
        assertTrue(sounds(a).wasResourcePlayed(R.raw.green));
        assertEquals(R.drawable.button_green, resId(view(a, "imageButton__meat").getBackground()));
        tap(a, "potato");
        tap(a, "fruit");
        assertScore(a, "9/10", R.drawable.assessment_green);
        // The hanamaru image appears only at 10/10.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imageView_hanamaru).getVisibility());
        tap(a, "seaweed");
        assertScore(a, "10/10", R.drawable.assessment_gold);
        assertTrue(sounds(a).wasResourcePlayed(R.raw.gold));
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageView_hanamaru).getVisibility());
        assertEquals(R.drawable.button_gold, resId(view(a, "imageButton__seaweed").getBackground()));
    }

    @Test
    public void goldAndUncheckedStatesToggle() {
        // 10 is gold and unchecked, -1 and 9 read as unchecked: none of them counts.
        putRow(today, states(10, -1, 9, 1, 1, 1, 1, 1, 1, 1), "", 0);
        MainActivity a = start();
        assertScore(a, "7/10", R.drawable.assessment_green);
        assertEquals(R.drawable.button_gray, resId(view(a, "imageButton__meat").getBackground()));
        // Meat 10 becomes 11, and egg -1 and milk 9 become 1, so all ten count.
        tap(a, "meat");
        tap(a, "egg");
        tap(a, "milk");
        assertScore(a, "10/10", R.drawable.assessment_gold);
        assertEquals(today + "|11|1|1|1|1|1|1|1|1|1||0\n", rows());
        // Untapping gold meat steps 11 back to 10, which does not count.
        tap(a, "meat");
        assertScore(a, "9/10", R.drawable.assessment_green);
        assertEquals(today + "|10|1|1|1|1|1|1|1|1|1||0\n", rows());
    }

    // J3
    @Test
    public void changeDayByButtonsSwipeAndPicker() {
        LocalDate yesterday = today.minusDays(1);
        putRow(yesterday, states(1, 1, 0, 0, 0, 0, 0, 0, 0, 0), "", 0);
        MainActivity a = start();
        TextView date = a.findViewById(R.id.textView_date);

        a.findViewById(R.id.imageButton_prev_day).performClick();
        idleFor(500);
        assertEquals(medium(yesterday), date.getText().toString());
        assertEquals(yesterday.format(DateTimeFormatter.ofPattern("E")), ((TextView) a.findViewById(R.id.textView_day)).getText().toString());
        assertScore(a, "2/10", R.drawable.assessment_red);
        // Off today, the forward button becomes visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageButton_next_day).getVisibility());

        a.findViewById(R.id.imageButton_next_day).performClick();
        idleFor(500);
        assertEquals(medium(today), date.getText().toString());
        assertScore(a, "0/10", R.drawable.assessment_red);
        // Forward from today is refused.
        a.findViewById(R.id.imageButton_next_day).performClick();
        idleFor(500);
        assertEquals(medium(today), date.getText().toString());

        // A swipe to the right over a group button goes back a day, one to the left forward again.
        swipe(view(a, "imageButton__milk"), 100, 250);
        idleFor(500);
        assertEquals(medium(yesterday), date.getText().toString());
        swipe(view(a, "imageButton__milk"), 250, 100);
        idleFor(500);
        assertEquals(medium(today), date.getText().toString());

        // Tapping the weekday label opens the date picker, just as the date label does.
        pickDate(a, R.id.textView_day, today.minusDays(3));
        assertEquals(medium(today.minusDays(3)), date.getText().toString());
        // A date after today is clamped to today.
        pickDate(a, R.id.textView_date, today.plusDays(2));
        assertEquals(medium(today), date.getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imageButton_next_day).getVisibility());
    }

    static void pickDate(android.app.Activity a, int viewId, LocalDate d) {
        a.findViewById(viewId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the minus one.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(500);
    }

    // J4
    @Test
    public void longPressShowsGroupDescription() {
        // A display name stored in the pref preferences replaces the egg title in the dialog.
        app().getSharedPreferences("pref", 0).edit().putString("sDispName0-1", "Hen eggs").commit();
        MainActivity a = start();
        ImageButton egg = view(a, "imageButton__egg");
        egg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The long press must be consumed, and the score staying at 0/10 below shows it did not
        // also toggle the group.
        assertTrue(egg.performLongClick());
        egg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hen eggs", shadowOf(d).getTitle().toString());
        assertEquals(a.getString(R.string.egg_desc), shadowOf(d).getMessage().toString());
        // The dialog's picture is left in Global.bmpDesc.
        assertNotNull(Global.bmpDesc);
        assertEquals("0/10", ((TextView) a.findViewById(R.id.textView_assessment)).getText().toString());

        // Labels answer a long press too; fish has no stored name, so its title string is used.
        View label = view(a, "textView_label__fish");
        label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(label.performLongClick());
        idle();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.fish_title), shadowOf(d).getTitle().toString());
        assertEquals(a.getString(R.string.fish_desc), shadowOf(d).getMessage().toString());
    }

    // J13, MainActivity's part
    @Test
    public void resumingOnALaterDayShowsToday() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        a.findViewById(R.id.imageButton_prev_day).performClick();
        idleFor(500);
        // Stops the activity, then writes yesterday as StopDate, as if the app had been stopped
        // the day before.
        c.pause().stop();
        app().getSharedPreferences("pref", 0).edit().putString("StopDate", today.minusDays(1).toString()).commit();
        // Coming back on a later day drops the picked past day and shows today.
        c.restart().resume();
        idleFor(500);
        assertEquals(medium(today), ((TextView) a.findViewById(R.id.textView_date)).getText().toString());
    }

    @Test
    public void widgetLaunchShowsTodayOnceThenKeepsThePickedDay() {
        // When started from the widget, today is shown once, and a later resume keeps the day
        // picked after that.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra(Global.s_from_widget, true)).setup();
        MainActivity a = c.get();
        a.findViewById(R.id.imageButton_prev_day).performClick();
        idleFor(500);
        c.pause().resume();
        assertEquals(medium(today.minusDays(1)), ((TextView) a.findViewById(R.id.textView_date)).getText().toString());
    }

    // J14
    @Test
    public void bannerRetriesAndShowsTheReasonAfterTenFailures() {
        MainActivity a = start();
        idle();
        android.view.ViewGroup container = a.findViewById(net.velnotra.a10food_groupscheckereasy.R.id.ad_view_container);
        AdView ad = (AdView) container.getChildAt(0);
        assertEquals(a.getString(R.string.ad_unit_id_banner), ad.getAdUnitId());
        assertEquals(View.VISIBLE, ad.getVisibility());
        TextView reason = a.findViewById(R.id.tvAdView);
        assertEquals(View.GONE, reason.getVisibility());
        int failures = 0;
        // Reports failures until the reason text shows, at most ten times.
        while (reason.getVisibility() != View.VISIBLE && failures++ < 10) {
            ad.getAdListener().onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR));
        }
        assertEquals(View.VISIBLE, reason.getVisibility());
        // The reason shows the string for the error code.
        assertEquals(a.getString(R.string.ERROR_CODE_NETWORK_ERROR), reason.getText().toString());
        // Two seconds later the reason text is hidden again.
        idleFor(2000);
        assertEquals(View.GONE, reason.getVisibility());
    }

    // J15
    @Test
    public void databaseThatCannotBeOpenedShowsTheErrorDialog() {
        File db = app().getDatabasePath(TenDBOpenHelper.DB_NAME);
        // A directory at the database path keeps the database from opening.
        assertTrue(new File(db, "blocked").mkdirs());
        MainActivity a = start();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.db_error), shadowOf(d).getTitle().toString());
        // The error dialog shows and the activity keeps running instead of finishing.
        assertTrue(d.isShowing());
        assertFalse(a.isFinishing());
    }
}
