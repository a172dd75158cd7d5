/*
 * Robolectric tests of HomeWidget: what a placed widget draws from today's row and where a tap
 * leads. They also cover how the midnight alarm is set, fired and cancelled, and how it is rearmed
 * on boot and clock changes. Each test starts with today's row stored for user 0 and one widget
 * created on the home_widget layout.
 */
package net.velnotra.a10food_groupschecker;

import static net.velnotra.a10food_groupschecker.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.threetenabp.AndroidThreeTen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import org.threeten.bp.LocalDate;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest {
    private ShadowAppWidgetManager widgets;
    private ShadowAlarmManager alarms;
    private int widgetId;

    @Before
    public void setUp() {
        AndroidThreeTen.init(app());
        // The kept alarm PendingIntent lives as long as the process; each test has a new application.
        ReflectionHelpers.setStaticField(HomeWidget.class, "alarmIntent", null);
        // Seven groups at 1 count, while potato 0, fruit -1 and seaweed 10 do not, so the widget
        // reads 7/10.
        putRow(LocalDate.now(), states(1, 1, 1, 1, 1, 1, 1, 0, -1, 10), "", 0);
        widgets = shadowOf(AppWidgetManager.getInstance(app()));
        alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        widgetId = widgets.createWidget(HomeWidget.class, R.layout.home_widget);
    }

    private View widget() {
        return widgets.getViewFor(widgetId);
    }

    private String score() {
        return ((TextView) widget().findViewById(R.id.textView_assessment)).getText().toString();
    }

    /**
     * Local 00:00:00.000 of tomorrow is the trigger time the alarm should carry.
     */
    private static long nextMidnight() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // J12: placing the widget draws today's row
    @Test
    public void placedWidgetShowsTodaysScoreAndColours() {
        // Seven counted groups reach the green tier, and the uncounted groups, gold-state seaweed
        // included, are drawn gray.
        assertEquals("7/10", score());
        assertEquals(R.drawable.assessment_green, resId(widget().findViewById(R.id.layout_assessment).getBackground()));
        assertEquals(R.drawable.widget_image_green, resId(widget().findViewById(R.id.image__meat).getBackground()));
        assertEquals(R.drawable.widget_image_gray, resId(widget().findViewById(R.id.image__potato).getBackground()));
        assertEquals(R.drawable.widget_image_gray, resId(widget().findViewById(R.id.image__seaweed).getBackground()));
    }

    @Test
    public void tapOpensMainActivityOnToday() {
        // An open activity is moved to yesterday, so the check below shows that the widget's
        // intent brings it back to today.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.imageButton_prev_day).performClick();
        idleFor(500);

        widget().performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra(Global.s_from_widget, false));
        // The widget intent reaches the running activity through onNewIntent.
        c.pause().newIntent(open).resume();
        assertEquals(MainActivityTest.medium(LocalDate.now()), ((TextView) c.get().findViewById(R.id.textView_date)).getText().toString());
    }

    @Test
    public void midnightAlarmIsSetRedrawsAndIsCancelled() {
        // Delivers the enabled broadcast straight to the provider, which must schedule exactly one
        // repeating alarm.
        widgets.getAppWidgetProviderFor(widgetId).onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(nextMidnight(), alarm.getTriggerAtMs());

        // The row changes after the first draw, so only the alarm's redraw can show it.
        putRow(LocalDate.now(), states(1, 1, 1, 1, 1, 1, 1, 1, 1, 11), "", 0);
        alarms.fireAlarm(alarm);
        idle();
        assertEquals("10/10", score());
        // At 10/10 the group images switch to the gold drawable.
        assertEquals(R.drawable.widget_image_gold, resId(widget().findViewById(R.id.image__meat).getBackground()));

        // After disabling, no alarm may remain scheduled.
        widgets.getAppWidgetProviderFor(widgetId).onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void bootAndTimeChangesRearmAndRedraw() {
        // The boot broadcast goes through the app's receivers as a real boot would, and exactly
        // one alarm must result.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(1, alarms.getScheduledAlarms().size());

        // With all groups at zero, the time-zone change must redraw to 0/10 on red.
        putRow(LocalDate.now(), new int[10], "", 0);
        app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        idle();
        assertEquals("0/10", score());
        assertEquals(R.drawable.assessment_red, resId(widget().findViewById(R.id.layout_assessment).getBackground()));

        putRow(LocalDate.now(), states(1, 0, 0, 0, 0, 0, 0, 0, 0, 0), "", 0);
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idle();
        assertEquals("1/10", score());
        // Rearming after a time change replaces the alarm instead of adding a second one.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void widgetShowsTheCurrentUsersDay() {
        putRow(LocalDate.now(), states(1, 1, 1, 1, 1, 1, 1, 1, 1, 1), "", 3);
        // iUserId is static, so it is put back in the finally block to keep other tests on user 0.
        Global.iUserId = 3;
        try {
            app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
            idle();
            assertEquals("10/10", score());
        } finally {
            Global.iUserId = 0;
        }
    }
}
