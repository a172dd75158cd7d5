/*
 * Robolectric tests of CSV export and import, driven through MainActivity's menu. Each test stores
 * rows directly, picks the export or import item and answers the picker's result with a temp
 * file's URI. It then checks the file text, the table rows and the toasts shown.
 */
package net.velnotra.a10food_groupschecker;

import static net.velnotra.a10food_groupschecker.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.jakewharton.threetenabp.AndroidThreeTen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CsvTest {
    static final String HEADER = "date,meat,egg,milk,oil,fish,soybean,gyvegetable,potato,fruit,seaweed,note";
    private MainActivity main;
    private File file;
    private Uri target;

    @Before
    public void setUp() throws IOException {
        AndroidThreeTen.init(app());
        // The task's background part runs at once; its results still come on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = MainActivityTest.start();
        // Each test gets a new temp file in the cache directory; export writes into it and import
        // reads from it.
        file = File.createTempFile("tenfood", ".csv", app().getCacheDir());
        target = Uri.fromFile(file);
    }

    /** Picks the menu item and plays the system picker's part, answering with the file. */
    private Intent pick(int menuId, int requestCode) {
        // The asserted request code proves which flow started: 7 for import and 8 for export, as
        // the callers pass them.
        assertTrue(shadowOf(main).clickMenuItem(menuId));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(target));
        // Runs the main looper so the task's result and its toast arrive before the caller checks
        // them.
        idle();
        return started.intent;
    }

    private void importText(String csv) throws IOException {
        Files.write(file.toPath(), csv.getBytes(StandardCharsets.UTF_8));
        // Earlier toasts are cleared so count and latest-toast checks see only this import.
        ShadowToast.reset();
        pick(R.id.menu_import_data, 7);
    }

    private String exported() throws IOException {
        Intent picker = pick(R.id.menu_export_data, 8);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        // The suggested file name carries today's ISO date.
        assertEquals("10fg_" + LocalDate.now() + ".csv", picker.getStringExtra(Intent.EXTRA_TITLE));
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // J7
    @Test
    public void exportWritesTheUsersDaysWithQuotedNotes() throws IOException {
        // This note holds a quote, a comma and a newline, so it must come out quoted with the
        // quote doubled.
        putRow(LocalDate.of(2024, 1, 2), states(1, 0, 0, 0, 0, 0, 0, 0, 0, 11), "say \"hi\", then\nleave", 0);
        putRow(LocalDate.of(2024, 1, 3), states(0, 0, 0, 0, 0, 0, 0, 0, 0, 0), "", 0);
        putRow(LocalDate.of(2024, 1, 4), states(0, -1, 0, 0, 0, 0, 0, 0, 0, 0), "", 0);
        putRow(LocalDate.of(2024, 1, 5), states(0, 0, 0, 0, 0, 0, 0, 0, 0, 0), "only a note", 0);
        putRow(LocalDate.of(2024, 1, 6), states(1, 1, 1, 1, 1, 1, 1, 1, 1, 1), "", 3);

        // The expected text leaves out Jan 3, which has all zero groups and no note, and Jan 6,
        // which belongs to user 3. Jan 4 stays for its -1 and Jan 5 for its note. Lines end in
        // CRLF and every note is quoted, even an empty one.
        assertEquals(HEADER + "\r\n"
                + "2024-01-02,1,0,0,0,0,0,0,0,0,11,\"say \"\"hi\"\", then\nleave\"\r\n"
                + "2024-01-04,0,-1,0,0,0,0,0,0,0,0,\"\"\r\n"
                + "2024-01-05,0,0,0,0,0,0,0,0,0,0,\"only a note\"\r\n", exported());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(main.getString(R.string.io_saved), ShadowToast.getTextOfLatestToast());
    }

    // J15, during an export
    @Test
    public void exportThatCannotOpenTheDatabaseShowsTheErrorDialog() {
        // Starting MainActivity has already created the database file, so delete succeeds. A
        // directory put in its place then keeps the task from opening it.
        File db = app().getDatabasePath(TenDBOpenHelper.DB_NAME);
        assertTrue(db.delete());
        assertTrue(new File(db, "blocked").mkdirs());
        pick(R.id.menu_export_data, 8);
        assertEquals(main.getString(R.string.db_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(ShadowToast.showedToast(main.getString(R.string.io_saved)));
    }

    @Test
    public void exportThatFailsToWriteIsNotReportedAsSaved() {
        putRow(LocalDate.of(2024, 1, 2), states(1, 0, 0, 0, 0, 0, 0, 0, 0, 0), "", 0);
        target = Uri.parse("content://full.disk/tenfood.csv");
        // Every write fails, so the export must not show the saved toast.
        shadowOf(main.getContentResolver()).registerOutputStream(target, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        });
        pick(R.id.menu_export_data, 8);
        assertFalse(ShadowToast.showedToast(main.getString(R.string.io_saved)));
    }

    // J8
    @Test
    public void importReadsTheFileAndReloadsTheDay() throws IOException {
        String today = LocalDate.now().toString();
        // The line ends mix CRLF and LF. The quoted note keeps its own CRLF, and its doubled
        // quotes read back as one. With no userid column, the rows get user 0.
        importText(HEADER + "\r\n" + today + ",1,1,1,0,0,0,0,0,0,0,\"lunch, \"\"late\"\"\r\nand more\"\r\n"
                + "2024-01-04,0,-1,0,0,0,0,0,0,0,9,\"\"\n");
        assertEquals("2024-01-04|0|-1|0|0|0|0|0|0|0|9||0\n"
                + today + "|1|1|1|0|0|0|0|0|0|0|lunch, \"late\"\r\nand more|0\n", rows());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.io_imported)));
        // 3/10 shows that the current day was reloaded from the imported row.
        assertEquals("3/10", ((TextView) main.findViewById(R.id.textView_assessment)).getText().toString());
    }

    @Test
    public void exportedFileImportsToTheSameRows() throws IOException {
        putRow(LocalDate.of(2024, 1, 2), states(1, 0, 0, 0, 10, 0, 0, 0, 0, 11), "a \"quoted\", note", 0);
        putRow(LocalDate.of(2024, 1, 4), states(0, -1, 0, 0, 0, 0, 0, 0, 9, 0), "x\r\ny", 0);
        String before = rows();
        exported();
        // Emptying the table means the comparison proves the rows came back from the file.
        new TenDBOpenHelper(app()).getWritableDatabase().execSQL("delete from TenFoodTable");
        importText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(before, rows());
    }

    @Test
    public void importSkipsBadDatesAndTakesTheUserColumn() throws IOException {
        // The columns come in a new order with userid first. Feb 30 and the slash date are
        // skipped, leaving only the March 1 row for user 2.
        importText("userid,note,date,meat,egg,milk,oil,fish,soybean,gyvegetable,potato,fruit,seaweed\n"
                + "2,\"\",2024-02-30,1,1,1,1,1,1,1,1,1,1\n"
                + "2,\"ok\",2024-03-01,1,0,0,0,0,0,0,0,0,0\n"
                + "5,,01/03/2024,1,0,0,0,0,0,0,0,0,0\n");
        assertEquals("2024-03-01|1|0|0|0|0|0|0|0|0|0|ok|2\n", rows());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.io_bad_date)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.io_imported)));
    }

    @Test
    public void importWithoutAllColumnsImportsNothing() throws IOException {
        // Dropping fruit from the header rejects the file, so only the missing-columns toast
        // appears.
        importText(HEADER.replace(",fruit", "") + "\n2024-03-01,1,0,0,0,0,0,0,0,0,\"\"\n");
        assertEquals("", rows());
        assertEquals(main.getString(R.string.io_not_all_col), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
