/*
 * Imports CSV text into TenFoodTable in the background. The whole file is read from the content
 * URI as UTF-8 and split by parseCsv. The header row maps column names to positions, and each data
 * row is written with replace into inside one transaction. Three flags record a missing column, a
 * bad date and at least one written row, and onPostExecute hands them to
 * MainActivity.end_import_data.
 */
package net.velnotra.a10food_groupschecker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a CSV file in the format ExportAsyncTask writes into TenFoodTable. fileinfo[0] is the URI
 * string. Columns are found by their header names; a userid column is optional and Global.iUserId
 * stands in when it is missing. The progress dialog, progress and cancel work as in
 * ExportAsyncTask, whose code they share.
 */
public class ImportAsyncTask extends ExportAsyncTask {
    /**
     * The order matters: index j here is SQL placeholder j, and the separately read userid fills
     * the thirteenth slot.
     */
    static final String[] REQUIRED_COLUMNS = {"date", "meat", "egg", "milk", "oil", "fish", "soybean", "gyvegetable", "potato", "fruit", "seaweed", "note"};
    private boolean bNoAllField = false;
    private boolean bIllegalDate = false;
    private boolean bImported = false;

    public ImportAsyncTask(Context cont) { super(cont);}

    @Override
    protected Long doInBackground(String... fileinfo) {
        List<List<String>> records;
        // try-with-resources closes the stream even when reading fails; a null stream or an
        // IOException ends the task with nothing imported.
        try (InputStream input = context.getContentResolver().openInputStream(Uri.parse(fileinfo[0]))) {
            if (input == null) return 0L;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = input.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            records = parseCsv(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0L;
        }
        if (records.isEmpty()) return 0L;

        // 項目名から列の位置を求める
        Map<String, Integer> columns = new HashMap<>();
        List<String> header = records.get(0);
        for (int i = 0; i < header.size(); i++) {
            // A repeated header name keeps its last position, and names are trimmed so spaces
            // around commas don't hide a column.
            columns.put(header.get(i).trim(), i);
        }
        // A single missing required column rejects the whole file before the database is opened.
        for (String name : REQUIRED_COLUMNS) {
            if (!columns.containsKey(name)) {
                bNoAllField = true;
                return 0L;
            }
        }
        Integer userColumn = columns.get("userid");

        dialog.setMax(records.size() - 1);
        TenDBOpenHelper helper = new TenDBOpenHelper(context);
        try {
            SQLiteDatabase dbw = helper.getWritableDatabase();
            dbw.beginTransaction();
            try {
                for (int i = 1; i < records.size(); i++) {
                    // Cancel and progress are checked only on every tenth row. A cancel stops the
                    // loop, but the rows written so far are still committed, because the
                    // transaction is marked successful after the loop.
                    if (i % 10 == 0) {
                        if (isCancelled()) break;
                        publishProgress(i);
                    }
                    List<String> record = records.get(i);
                    // parseCsv turns a blank line into a record with one empty field.
                    if (record.size() == 1 && record.get(0).isEmpty()) continue;        // 空行
                    String[] values = new String[13];
                    for (int j = 0; j < REQUIRED_COLUMNS.length; j++) {
                        int k = columns.get(REQUIRED_COLUMNS[j]);
                        // A short row leaves its missing trailing fields as empty strings.
                        values[j] = (k < record.size()) ? record.get(k) : "";
                    }
                    try {
                        // Parsing and re-formatting normalises the date. ISO_LOCAL_DATE is strict,
                        // so 2024-02-30 or 01/03/2024 throws and only that row is skipped.
                        values[0] = LocalDate.parse(values[0].trim(), DateTimeFormatter.ISO_LOCAL_DATE).format(DateTimeFormatter.ISO_LOCAL_DATE);
                    } catch (DateTimeParseException ex) {
                        bIllegalDate = true;                                                // 日付が不正な行は読み飛ばす
                        continue;
                    }
                    // Without a userid column, or when a row is too short to reach it,
                    // Global.iUserId is used.
                    values[12] = (userColumn != null && userColumn < record.size()) ? record.get(userColumn).trim() : String.valueOf(Global.iUserId);
                    // Date and userid are unique together, so a day already stored for that user
                    // is overwritten, not duplicated.
                    dbw.execSQL("replace into TenFoodTable (date, meat, egg, milk, oil, fish, soybean, gyvegetable, potato, fruit, seaweed, note, userid) values(?,?,?,?,?,?,?,?,?,?,?,?,?)", values);
                    bImported = true;
                }
                dbw.setTransactionSuccessful();
            } finally {
                dbw.endTransaction();
            }
        } catch (SQLiteException se) {
            // A database error reports nothing as imported and posts the error dialog to the main
            // thread.
            bImported = false;
            new SQLErrorDialog(se, context, true);
        }
        return 123L;
    }

    /**
     * Splits CSV text into records of fields. Lines end with CRLF or LF; a field in double quotes
     * may hold commas, line breaks and doubled quotes.
     */
    static List<List<String>> parseCsv(String text) {
        // For example, the text a,"b,""c"""\r\n gives one record ["a", "b,\"c\""]. The comma
        // inside quotes stays in the field, the doubled quote becomes one quote, and CRLF ends the
        // record.
        List<List<String>> records = new ArrayList<>();
        List<String> record = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean inQuotes = false;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if (inQuotes) {
                if (ch == '"') {
                    if (i + 1 < len && text.charAt(i + 1) == '"') {
                        field.append('"');
                        i++;
                    } else {
                        inQuotes = false;
                    }
                } else {
                    field.append(ch);
                }
            } else if (ch == '"') {
                inQuotes = true;
            } else if (ch == ',') {
                record.add(field.toString());
                field.setLength(0);
            } else if (ch == '\n' || ch == '\r') {
                if (ch == '\r' && i + 1 < len && text.charAt(i + 1) == '\n') i++;
                record.add(field.toString());
                field.setLength(0);
                records.add(record);
                record = new ArrayList<>();
            } else {
                field.append(ch);
            }
        }
        // When the text ends with a line break nothing is pending, so no empty last record is
        // added; otherwise the unfinished record is kept.
        if (field.length() > 0 || !record.isEmpty()) {
            record.add(field.toString());
            records.add(record);
        }
        return records;
    }

    /**
     * The context must be the MainActivity that started this task.
     */
    @Override
    protected void onPostExecute(Long result) {
        ((MainActivity) context).end_import_data(bNoAllField, bIllegalDate, bImported);
        dialog.dismiss();
    }
}
