/*
 * Robolectric tests of ListActivity's week table: each day's food-group marks and counts, the sums
 * row, moving between weeks, sending a tapped day back to MainActivity, and the error dialog when
 * the database cannot be opened. setUp computes today and the Monday of the current week, and the
 * expected values are built from them so the tests pass on any weekday. The helpers row, cell,
 * text and shown read the table and the shown date through fixed child positions.
 */
package net.velnotra.a10food_groupschecker;

import static net.velnotra.a10food_groupschecker.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.jakewharton.threetenabp.AndroidThreeTen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAdjusters;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WeekListTest {
    private LocalDate today;
    private LocalDate monday;

    @Before
    public void setUp() {
        AndroidThreeTen.init(app());
        today = LocalDate.now();
        // Snaps back to Monday: on a Wednesday it gives the date two days earlier, and on a Monday
        // it gives that same day.
        monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    /**
     * Row 1 is Monday and the rows run through Sunday at row 7, so a day's index equals its
     * getDayOfWeek() value; row 8 holds the sums.
     */
    static TableRow row(Activity a, int i) {
        return (TableRow) ((ViewGroup) a.findViewById(R.id.tableLayout1)).getChildAt(i);
    }

    /**
     * Column 0 holds the date; columns 1 to 10 each hold a food-group image, and column 11 holds
     * the count text at child 0 and an image at child 1.
     */
    static View cell(TableRow r, int i, int child) {
        return ((ViewGroup) r.getChildAt(i)).getChildAt(child);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String shown(Activity a) {
        return text(a.findViewById(R.id.textView_date2));
    }

    // J5
    @Test
    public void weekTableShowsEachDayAndTheSums() {
        // Expected: Monday counts 10, Tuesday only its seven 1s (its 0, -1 and 10 stay uncounted
        // and filtered), and Wednesday's row belongs to user 1.
        putRow(monday, states(1, 1, 1, 1, 1, 1, 1, 1, 11, 1), "", 0);
        putRow(monday.plusDays(1), states(1, 1, 1, 1, 1, 1, 1, 0, -1, 10), "", 0);
        putRow(monday.plusDays(2), states(1, 1, 1, 1, 1, 1, 1, 1, 1, 1), "", 1);
        Activity a = Robolectric.buildActivity(ListActivity.class).setup().get();

        TableRow mon = row(a, 1);
        assertEquals(monday.format(DateTimeFormatter.ofPattern("dd E")), text(mon.getChildAt(0)));
        for (int i = 1; i <= 10; i++) assertNull(((ImageView) cell(mon, i, 0)).getColorFilter());
        assertEquals("10", text(cell(mon, 11, 0)));
        assertNotNull(((ImageView) cell(mon, 11, 1)).getDrawable());

        TableRow tue = row(a, 2);
        assertNull(((ImageView) cell(tue, 7, 0)).getColorFilter());
        assertNotNull(((ImageView) cell(tue, 8, 0)).getColorFilter());
        assertNotNull(((ImageView) cell(tue, 10, 0)).getColorFilter());
        assertEquals("7", text(cell(tue, 11, 0)));
        assertEquals(Color.rgb(0xe1, 0xfb, 0xed), ((ColorDrawable) cell(tue, 11, 0).getBackground()).getColor());
        assertNull(((ImageView) cell(tue, 11, 1)).getDrawable());
        // Another user's row is not shown.
        assertEquals("0", text(cell(row(a, 3), 11, 0)));

        // Sums cover user 0 only: column 1 gives 1 + 1 = 2, column 8 gives 1 + 0 = 1, and the
        // total is 10 + 7 = 17.
        TableRow sum = row(a, 8);
        assertEquals("2", text(cell(sum, 1, 0)));
        assertEquals("1", text(cell(sum, 8, 0)));
        assertEquals("17", text(cell(sum, 11, 0)));
        assertEquals(Color.rgb(0xfb, 0xe1, 0xe1), ((ColorDrawable) cell(sum, 11, 0).getBackground()).getColor());

        // Today's count is 10 on Monday, 7 on Tuesday, and 0 later in the week, where no rows
        // exist; each count picks a different background for today's date cell.
        int todayCount = today.equals(monday) ? 10 : today.equals(monday.plusDays(1)) ? 7 : 0;
        int expected = todayCount == 10 ? Color.rgb(0xfb, 0xf3, 0xc8) : todayCount == 7 ? Color.rgb(0xe1, 0xfb, 0xed) : Color.rgb(0xfb, 0xe1, 0xe1);
        View todayCell = row(a, today.getDayOfWeek().getValue()).getChildAt(0);
        assertEquals(expected, ((ColorDrawable) todayCell.getBackground()).getColor());
    }

    // J5: previous/next buttons, swipe, date picker; never past the current week, always a Monday
    @Test
    public void weekMovesButNeverPastTheCurrentWeek() {
        Activity a = Robolectric.buildActivity(ListActivity.class).setup().get();
        String thisWeek = MainActivityTest.medium(monday);
        assertEquals(thisWeek, shown(a));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imageButton_next_week).getVisibility());

        // The hidden next button is still clicked, and the week must not move past the current
        // one.
        a.findViewById(R.id.imageButton_next_week).performClick();
        // Gives posted or delayed view updates 500 ms of looper time to finish before the date is
        // read.
        idleFor(500);
        assertEquals(thisWeek, shown(a));

        a.findViewById(R.id.imageButton_prev_week).performClick();
        idleFor(500);
        assertEquals(MainActivityTest.medium(monday.minusWeeks(1)), shown(a));
        assertEquals(monday.minusWeeks(1).format(DateTimeFormatter.ofPattern("dd E")), text(row(a, 1).getChildAt(0)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageButton_next_week).getVisibility());

        // A right-to-left swipe moves one week forward and a left-to-right swipe one week back.
        swipe(row(a, 3).getChildAt(4), 250, 50);
        idleFor(500);
        assertEquals(thisWeek, shown(a));
        swipe(row(a, 3).getChildAt(4), 50, 250);
        idleFor(500);
        assertEquals(MainActivityTest.medium(monday.minusWeeks(1)), shown(a));

        // Ten days before Monday is the Friday of the week before last, so the shown week becomes
        // monday minus 14 days.
        MainActivityTest.pickDate(a, R.id.textView_date2, monday.minusDays(10));
        assertEquals(MainActivityTest.medium(monday.minusWeeks(2)), shown(a));
        // A date three weeks ahead is limited to the current week.
        MainActivityTest.pickDate(a, R.id.textView_day2, monday.plusWeeks(3));
        assertEquals(thisWeek, shown(a));
    }

    // J6
    @Test
    public void tappedDayGoesBackToMainOnYesOnly() {
        MainActivity main = MainActivityTest.start();
        main.findViewById(R.id.buttonList).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ListActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ListActivity.class, started.intent).setup().get();

        // Clicking any cell of a day's row asks about that day; columns 3, 5 and 2 of the Monday
        // row are used.
        row(list, 1).getChildAt(3).performClick();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(monday.format(DateTimeFormatter.ofPattern("dd E")), shadowOf(ask).getTitle().toString());
        assertEquals(list.getString(R.string.ask_move_to_input), shadowOf(ask).getMessage().toString());
        // Neither the negative button nor a cancel closes the list; only the positive button
        // finishes it with RESULT_OK and the ISO date.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(list.isFinishing());

        row(list, 1).getChildAt(5).performClick();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(ask, again);
        again.cancel();
        idle();
        assertFalse(list.isFinishing());

        row(list, 1).getChildAt(2).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(monday.toString(), shadowOf(list).getResultIntent().getStringExtra("date"));

        // Main receives the list's own result intent and must show that Monday as its date.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idleFor(500);
        assertEquals(MainActivityTest.medium(monday), text(main.findViewById(R.id.textView_date)));
    }

    // J15, in the week table
    @Test
    public void databaseThatCannotBeOpenedShowsTheErrorDialog() {
        File db = app().getDatabasePath(TenDBOpenHelper.DB_NAME);
        // Making the database path a directory means SQLite cannot open a file there, so
        // ListActivity must show the db_error dialog.
        assertTrue(new File(db, "blocked").mkdirs());
        Activity a = Robolectric.buildActivity(ListActivity.class).setup().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.db_error), shadowOf(d).getTitle().toString());
        assertTrue(d.isShowing());
    }
}
