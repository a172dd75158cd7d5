/*
 * Draws a home-screen widget that counts how many of ten food groups the current user has recorded
 * for today and tints each food icon to match. Every redraw goes through updateAppWidget: it
 * builds the RemoteViews and tap intent, then getTodaysRec reads today's row from TenFoodTable
 * into foodStates and i_checked, and assessmentShow turns those into the score text and
 * backgrounds. A daily inexact alarm sends A10FGCE_DATE_CHANGED back to this provider near local
 * midnight so the widget moves to the new day. The alarm is set on enable, boot, package
 * replacement and clock changes, and cancelled on disable.
 */
package net.velnotra.a10food_groupschecker

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.Color
import android.widget.RemoteViews

import com.jakewharton.threetenabp.AndroidThreeTen

import java.util.Calendar

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Implementation of App Widget functionality.
 */
class HomeWidget : AppWidgetProvider()
{
    /**
     * Kept in the companion because a receiver instance may not outlive one broadcast, so setAlarm
     * and onDisabled share one reference.
     */
    companion object
    {
        private var alarmIntent: PendingIntent? = null
    }

    /**
     * Reads Global.iUserId on each access, so the query uses whatever user id the process holds at
     * that moment.
     */
    private val iUserId: Int get() = Global.iUserId
    private var sdb: SQLiteDatabase? = null
    /**
     * Number of groups whose state is 1 or 11, from 0 to 10.
     */
    private var i_checked = 0
    /**
     * Keys double as TenFoodTable column names; a state of 0 is drawn grey.
     */
    private val foodStates = mutableMapOf(
        "meat" to 0, "egg" to 0, "milk" to 0, "oil" to 0, "fish" to 0,
        "soybean" to 0, "gyvegetable" to 0, "potato" to 0, "fruit" to 0, "seaweed" to 0
    )
    /**
     * Must hold the same keys as foodStates, because assessmentShow looks each key up with !!.
     */
    private val imageIds = mapOf(
        "meat" to R.id.image__meat, "egg" to R.id.image__egg, "milk" to R.id.image__milk,
        "oil" to R.id.image__oil, "fish" to R.id.image__fish,
        "soybean" to R.id.image__soybean, "gyvegetable" to R.id.image__gyvegetable,
        "potato" to R.id.image__potato, "fruit" to R.id.image__fruit, "seaweed" to R.id.image__seaweed
    )

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onEnabled(context: Context) {
        AndroidThreeTen.init(context)

        setAlarm(context)
    }

    /**
     * Each call schedules one midnight alarm; re-setting with the same PendingIntent replaces the
     * earlier alarm.
     */
    private fun setAlarm(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // Reuses the kept PendingIntent, if any; otherwise one is created or updated.
            if (null == alarmIntent) {
                alarmIntent = alarmPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT)
            }

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            // Moves to tomorrow first, then zeroes the time: at 15:30 on the 4th this yields
            // 00:00:00.000 on the 5th, and month or year ends roll over through add.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)

            // Inexact delivery may come some time after midnight; RTC_WAKEUP wakes the device for
            // it.
            alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP, calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY, alarmIntent
            )
    }

    // The midnight broadcast to this provider; FLAG_NO_CREATE gives null when none is scheduled.
    private fun alarmPendingIntent(context: Context, flag: Int): PendingIntent? {
        // Explicit target plus the custom action route the alarm into the A10FGCE_DATE_CHANGED
        // branch of onReceive.
        val intent = Intent(context, HomeWidget::class.java)
        intent.action = Global.A10FGCE_DATE_CHANGED
        return PendingIntent.getBroadcast(context, Global.i_request_code_from_widget_for_alarm, intent,
            flag or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Called when the last instance of this widget is removed, so the daily alarm is no longer
     * needed.
     */
    override fun onDisabled(context: Context) {
        // After a process restart the kept PendingIntent is gone, so the scheduled one is looked up.
        if (null == alarmIntent) {
            alarmIntent = alarmPendingIntent(context, PendingIntent.FLAG_NO_CREATE)
        }
        if (null != alarmIntent) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(alarmIntent)
            alarmIntent = null
        }

        super.onDisabled(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        AndroidThreeTen.init(context)

        when(intent.action) {
            // Boot clears scheduled alarms, so the alarm is rescheduled, but only while at least
            // one widget exists.
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED -> {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, HomeWidget::class.java))

                if (ids.isNotEmpty())
                    setAlarm(context)
            }

            // A clock or zone change can change today's date and the next midnight, so the widget
            // is redrawn now and the alarm set again.
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED -> {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, HomeWidget::class.java))

                for (appWidgetId in ids) {
                    updateAppWidget(context, appWidgetManager, appWidgetId)
                }

                if (ids.isNotEmpty())
                    setAlarm(context)
            }

            // Sent by the daily alarm.
            Global.A10FGCE_DATE_CHANGED -> {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, HomeWidget::class.java))

                // Redraws every placed widget for the new date.
                for (i in ids.indices) {
                    updateAppWidget(context, appWidgetManager, ids[i])
                }
            }
        }

        // Lets the base class dispatch the standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled.
        super.onReceive(context, intent)
    }

    //前回利用時ユーザの当日の記録を取得
    private fun getTodaysRec(context: Context, views: RemoteViews) {
        // Date in the device's default zone, so the day turns at local midnight.
        val today = LocalDate.now()

        // Opened for each redraw and closed after the query. If opening fails, sdb stays null, no
        // query runs, and the widget is drawn from the current counts.
        if (null == sdb) {
            val helper = TenDBOpenHelper(context)
            try {
                sdb = helper.readableDatabase
            } catch (e: SQLiteException) {
            }
        }

        sdb?.let {
            //データベースの読み出し
            val ss = arrayOf(today.format(DateTimeFormatter.ISO_LOCAL_DATE), "$iUserId")
            val cursor = it.rawQuery("select * from TenFoodTable where date = ? and userid = ?", ss)
            // Reset before reading; if no row matches, the count stays 0 and foodStates keep their
            // current values.
            i_checked = 0

            @Suppress("CascadeIf")

            //データを取り込み
            if (cursor.moveToFirst()) {
                for (k in foodStates.keys) {
                    val cursorIndex: Int = cursor.getColumnIndex(k)
                    // A column missing from the result leaves that group's state unchanged.
                    if (cursorIndex < 0) continue

                    foodStates[k] = cursor.getInt(cursorIndex)

                    foodStates[k]?.let {
                        // States 1 and 11 both count as recorded; six columns at 1 plus one at 11
                        // give 7.
                        if (it == 1 || it == 11) {
                            ++i_checked
                        }
                    }
                }
            }
            cursor.close()
            // The database is closed and the reference cleared, so the next redraw opens it again.
            it.close()
            sdb = null
        }

        assessmentShow(views)
    }

    //健康度を表示
    private fun assessmentShow(views: RemoteViews) {
        val foodBG: Int; val assessmentBG: Int

        // The tiers are 10 for gold, 7 to 9 for green, and 0 to 6 for red.
        when(i_checked) {
            10 -> {
                foodBG = R.drawable.widget_image_gold; assessmentBG = R.drawable.assessment_gold
            }
            in 7..9 -> {
                foodBG = R.drawable.widget_image_green; assessmentBG = R.drawable.assessment_green
            }
            else -> {
                foodBG = R.drawable.widget_image_red; assessmentBG = R.drawable.assessment_red
            }
        }

        // Shows the count over ten, e.g. "7/10".
        views.setTextViewText(R.id.textView_assessment, i_checked.toString() + "/10")
        views.setInt(R.id.layout_assessment, "setBackgroundResource", assessmentBG)

        //利用頻度を表す食品群別色を描画
        for ((key, value) in foodStates) {
            val res = value; val rid = imageIds[key]!!

            // States -1, 0, 9 and 10 are greyed out; 1 and 11 get the tier background; any other
            // value leaves the view as the layout draws it.
            if ((res != -1) && (res != 0) && (res != 9) && (res != 10)) {
                @Suppress("CascadeIf")
                if (res == 1) {
                    // A colour filter of 0 clears the tint that a greyed draw may have left.
                    views.setInt(rid, "setColorFilter", 0)
                    views.setInt(rid, "setBackgroundResource", foodBG)
                } else if (res == 11) {
                    views.setInt(rid, "setColorFilter", 0)
                    views.setInt(rid, "setBackgroundResource", foodBG)
                } else
                { /* none */ }
            } else {
                // Semi-transparent grey tint over the icon.
                views.setInt(rid, "setColorFilter", Color.argb(200, 170, 170, 170))
                views.setInt(rid, "setBackgroundResource", R.drawable.widget_image_gray)
            }
        } //for
    }

    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // The tap reopens MainActivity, reusing an instance already at the top of its task, and
        // marks the launch as coming from the widget.
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra(Global.s_from_widget, true)
        val pendingIntent: PendingIntent = PendingIntent.getActivity(context, Global.i_request_code_from_widget, intent, PendingIntent.FLAG_MUTABLE)
        val views = RemoteViews(context.packageName, R.layout.home_widget)
        views.setOnClickPendingIntent(R.id.HomeWidget, pendingIntent)

        // The views must be filled before they are pushed to the manager.
        getTodaysRec(context, views)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
