/*
 * Static helpers shared by the tests: the application context, rows written to and read from
 * TenFoodTable through TenDBOpenHelper, running the main looper, the resource behind a drawable,
 * views found by id name, and a synthetic swipe.
 */
package net.velnotra.a10food_groupschecker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;

import java.time.Duration;

/** Shared steps of the job tests: rows in TenFoodTable, the main looper, touches. */
final class TestSupport {
    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Column names come from Global.sInternalName by position, so more states than names throws;
     * replace removes any row that conflicts on a unique key before inserting.
     */
    static void putRow(LocalDate date, int[] states, String note, int userId) {
        SQLiteDatabase db = new TenDBOpenHelper(app()).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("date", date.toString());
        for (int i = 0; i < states.length; i++) v.put(Global.sInternalName[i], states[i]);
        v.put("note", note);
        v.put("userid", userId);
        db.replace("TenFoodTable", null, v);
    }

    /** The rows as "date|states...|note|userid" lines, in date order. */
    static String rows() {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = new TenDBOpenHelper(app()).getReadableDatabase()
                .rawQuery("select * from TenFoodTable order by userid, date", null)) {
            while (c.moveToNext()) {
                // Column 0 is skipped, the rest are joined with "|", a null prints as "null", and
                // rows come sorted by userid and then date.
                for (int i = 1; i < c.getColumnCount(); i++) sb.append(i > 1 ? "|" : "").append(c.getString(i));
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    static int[] states(int... s) {
        return s;
    }

    static void idle() {
        // Runs the tasks that are due now without moving the looper clock; idleFor also moves the
        // clock, so delayed tasks that fall due in that span run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    static <T extends View> T view(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    /** A finger put down at x1, moved quickly to x2 and lifted. */
    static void swipe(View v, float x1, float x2) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, x2, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 45, MotionEvent.ACTION_UP, x2, 10, 0));
    }
}
