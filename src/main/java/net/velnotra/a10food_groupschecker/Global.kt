/*
 * Holds app-wide constants and shared mutable state as static members of a companion object:
 * request codes, an intent action name, the internal names of ten food groups, fixed colours, and
 * the current user and graph settings. Any class reads and writes these through Global without
 * creating an instance; the widget, for one, reads iUserId on every redraw.
 */
package net.velnotra.a10food_groupschecker

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable

/**
 * Has no instance members; everything lives in the companion object.
 */
class Global
{
    // JvmField makes the marked vars plain static fields when read from Java, with no getters or
    // setters.
    companion object {
        const val READ_REQUEST_CODE = 42
        const val S_GLOBAL_IUSERID  = "sGlobalIUserId"
        const val S_GLOBAL_BFUTURE  = "sGlobalbFuture"
        //UI内に利用しているbitmapを保持
        @JvmField
        var bmpDesc: Bitmap? = null
        //ボリューム倍率
        const val d_volume_rate: Double = 0.68

        //インテントで利用するアクション名
        const val A10FGCE_DATE_CHANGED = "net.velnotra.a10food_groupscheckereasy.action.A10FGCE_DATE_CHANGED"

        //インテントのリクエストコード
        const val i_request_code_list_to_search   =  1
        /**
         * Each request code is a distinct small integer, so the PendingIntents and results that
         * use them can be told apart.
         */
        const val i_request_code_main_to_search   =  2
        const val i_request_code_main_to_title_icon =  3
        const val i_request_code_main_to_user      =  4
        const val i_request_code_main_to_list      =  5
        const val i_request_code_list_to_graph     =  6
        const val i_request_code_choose_file       =  7
        const val i_request_code_save_file         =  8
        const val i_request_code_save_file_all     =  9
        /**
         * The widget uses this as the request code of its tap PendingIntent that opens
         * MainActivity.
         */
        const val i_request_code_from_widget       = 10
        /**
         * The widget's daily alarm broadcast uses this code; lookups by FLAG_NO_CREATE must pass
         * the same code to find that alarm.
         */
        const val i_request_code_from_widget_for_alarm = 11

        //インテントの名前など
        const val s_from_widget = "fromWidget"

        //食品全般
        @JvmField
        val sInternalName = arrayOf("meat", "egg", "milk", "oil", "fish", "soybean", "gyvegetable", "potato", "fruit", "seaweed") //各食品の内部名
//利用頻度からユーザの操作では変化しない食品群の色を保持
        val bgColors: IntArray = intArrayOf(
                Color.rgb(  0, 128, 255),  //肉
                Color.rgb(255, 128,   0),  //卵
                Color.rgb(255,   0,   0),  //乳
                Color.rgb(255,   0, 191),  //油
                Color.rgb(191,   0, 255)   //魚
        )

        //ユーザに関する情報
        @JvmField
        var iUserId: Int = 0
        /**
         * Five slots, each null until assigned.
         */
        var drUserIcon = arrayOfNulls<Drawable?>(5)

        //グラフ１項目
        //次の１週間を表示するか否か
        var bFuture = false  // false:過去１週間、true:これから１週間
    }
}
