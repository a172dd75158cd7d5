/*
 * Writes rows of TenFoodTable to a CSV file at a content URI on a background thread, while a
 * cancelable horizontal progress dialog tracks the row count. fileinfo[0] is the target URI
 * string, and fileinfo[1] picks between the current user's rows and every user's rows with a
 * trailing user column. Cancel via Back or the dialog's button goes through onCancel to
 * cancel(true), and the loop checks for it every tenth row. Without cancellation, onPostExecute
 * hands the success flag to MainActivity.end_export_data, so the Context given to the constructor
 * must be a MainActivity.
 */
package net.velnotra.a10food_groupschecker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class ExportAsyncTask extends AsyncTask<String, Integer, Long> implements DialogInterface.OnCancelListener {
    final String TAG = "10fgcExportAsyncTask";
    Context context;
    ProgressDialog dialog;
    /**
     * Stays false when the stream cannot be opened, a query or write throws, or closing fails;
     * onPostExecute passes it to MainActivity.
     */
    private boolean b_completed = false;

    public ExportAsyncTask(Context cont) { context = cont;}

    @Override
    protected void onPreExecute() {
        // Built on the UI thread before doInBackground starts; the Back key and the negative
        // button both end in onCancel.
        dialog = new ProgressDialog(context);
        dialog.setTitle(context.getString(R.string.io_please_wait));
        dialog.setMessage(context.getString(R.string.io_processing));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);   // 水平プログレス
        dialog.setCancelable(true);
        dialog.setOnCancelListener(this);
        dialog.setProgress(0);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCancel(dialog);
            }
        });
        dialog.show();
    }

    @Override
    protected Long doInBackground(String... fileinfo) {
        OutputStream output = null;
        // Any value other than "0" exports all users and appends the last cursor column to each
        // row; "0" filters by Global.iUserId.
        boolean b_IncludeUserName = !fileinfo[1].equals("0");

        try {
            // If opening fails, output stays null, nothing is written and b_completed stays false.
            output = context.getContentResolver().openOutputStream(Uri.parse(fileinfo[0]));
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        if (output != null) {
            SQLiteDatabase dbr = null;
            Cursor c = null;
            TenDBOpenHelper helper = new TenDBOpenHelper(context);
            try {
                dbr = helper.getReadableDatabase();
                if (b_IncludeUserName) {
                    c = dbr.rawQuery("select * from TenFoodTable order by date", null);
                } else {
                    String[] qargs = {String.valueOf(Global.iUserId)};
                    c = dbr.rawQuery("select * from TenFoodTable where userid = ? order by date", qargs);
                }
                // The maximum equals the row count, so the row index published below maps directly
                // onto the bar.
                dialog.setMax(c.getCount());
                if (c.moveToFirst()) {
                    int max = c.getColumnCount();
                    String tmpstr = c.getColumnName(1);
                    // Column 0 is never written. Example with 14 columns: the header names columns
                    // 1 to 13 when users are included, and 1 to 12 otherwise.
                    int iHeaderEnd = b_IncludeUserName ? max : max - 1;                                // userを含む場合、項目名が１多い
                    for (int i = 2; i < iHeaderEnd; i++) {
                        tmpstr = tmpstr + "," + c.getColumnName(i);
                    }                                                                                   // ベースとなる項目名はこれでOK
                    output.write((tmpstr + "\r\n").getBytes());
                    int rows = c.getCount();
                    for (int i = 0; i < rows; i++) {
                        // Progress and cancellation are checked at rows 0, 10, 20 and so on; a
                        // cancel breaks out before the next row is written.
                        if (i % 10 == 0) {
                            if (isCancelled()) break;
                            publishProgress(i);
                        }
                        String tmp = "" + c.getString(1);                                           // date の抽出
                        int sum = 0;
                        // Columns from 2 up to max-3 are the item values; the magnitudes of their
                        // getInt values feed the emptiness test, so a negative value still counts.
                        for (int j = 2; j < max - 2; j++) {
                            tmp = tmp + "," + c.getString(j);                                            // 各品目の抽出
                            int k = c.getInt(j);
                            k = (k >= 0) ? k : 0 - k;                                              // 絶対値を合計する
                            sum = sum + k;
                        }
                        // The text column is quoted and inner double quotes are doubled, so commas
                        // and quotes in it survive CSV parsing.
                        tmp = tmp + ",\"" + c.getString(max - 2).replace("\"", "\"\"") + "\"";  // テキストの抽出 "で囲む
                        sum = sum + c.getString(max - 2).length();
                        if (b_IncludeUserName) {                                       // user名の出力
                            tmp = tmp + "," + c.getString(max - 1);
                        }
                        // sum is zero only when every item column reads 0 and the text is empty,
                        // so a date-only row is skipped.
                        if (sum > 0) output.write((tmp + "\r\n").getBytes());                                     // 日付だけの場合は出力しない
                        c.moveToNext();
                    }
                }
                // Success is reported only when every row was written and the stream then closes
                // without error.
                b_completed = true;
            } catch (SQLiteException se) {
                new SQLErrorDialog(se, context, true);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (c != null) c.close();
                helper.close();
            }
            try {
                if (output != null) output.close();
            } catch (SQLiteException se) {
                new SQLErrorDialog(se, context, true);
            } catch (IOException ex) {
                // A failed close can lose buffered bytes, so the export is reported as failed even
                // after every row was written.
                b_completed = false;
                ex.printStackTrace();
            }
        }
        return 123L;
    }

    /**
     * Maps true to "1" and false to "0"; a null argument throws on unboxing.
     */
    private String btos(Boolean flag) {
        if (flag) return "1";
        else return "0";
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        dialog.setProgress(progress[0]);
    }

    @Override
    protected void onCancelled() {
        dialog.dismiss();
    }

    /**
     * AsyncTask skips this after cancel(true) and calls onCancelled instead, so MainActivity is
     * notified only for a run that was not cancelled.
     */
    @Override
    protected void onPostExecute(Long result) {
        ((MainActivity) context).end_export_data(b_completed);
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Toast.makeText(context, context.getString(R.string.io_canceled), Toast.LENGTH_SHORT).show();
        cancel(true);
    }
}
