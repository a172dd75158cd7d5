package net.velnotra.a10food_groupschecker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and creates TenFoodTable. Callers rely on the column order: 0 the row
 * id (never exported), 1 date (ISO yyyy-MM-dd), 2..11 the ten groups, 12 note, 13 userid. Date and
 * userid are unique together, so "replace into" replaces a day's row instead of adding one.
 */
public class TenDBOpenHelper extends SQLiteOpenHelper {
    static final String DB_NAME = "TenFood.db";
    static final int DB_VERSION = 1;

    public TenDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table TenFoodTable ("
                + "_id integer primary key autoincrement, date text not null, "
                + "meat integer default 0, egg integer default 0, milk integer default 0, "
                + "oil integer default 0, fish integer default 0, soybean integer default 0, "
                + "gyvegetable integer default 0, potato integer default 0, fruit integer default 0, "
                + "seaweed integer default 0, note text default '', userid integer default 0, "
                + "unique(date, userid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
