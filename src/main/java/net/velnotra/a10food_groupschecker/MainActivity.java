/*
 * Runs the main screen of a daily food-group checklist. Ten toggle buttons record which groups
 * were eaten on the shown day, and each tap rewrites that day's row in the SQLite table
 * TenFoodTable, keyed by ISO date and Global.iUserId. The shown day is held in ldCurrent and
 * changes through the prev/next buttons, horizontal swipes, a date picker and dates returned from
 * the list screen; every change goes through change_date_validity_and_set, which clamps future
 * dates to today and reloads the row with get_day_rec. assessmentShow turns the checked count into
 * a red, green or gold score, plays a sound, recolors the buttons and asks the home widgets to
 * refresh. Banner ads load after a consent check and retry on failure, and CSV import and export
 * are started from onActivityResult once the system document picker returns a file.
 */
package net.velnotra.a10food_groupschecker;

import static android.animation.ObjectAnimator.ofPropertyValuesHolder;
import static android.animation.PropertyValuesHolder.ofFloat;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

public class MainActivity extends AppCompatActivity {
    /**
     * Bundle key under which onSaveInstanceState stores the shown date as ISO yyyy-MM-dd text;
     * onCreate parses it back and forces a reload of that day.
     */
    static final String S_CURRENT_DATE = "sCurrentDate";

    public static final String TAG = "10fgce";
    private FirebaseAnalytics mFirebaseAnalytics;

    private final int REQUEST_PERMISSION_IMPORT = 1;
    private final int REQUEST_PERMISSION_EXPORT = 2;

    /**
     * Shared writable database handle. onCreate opens it, and update_db, get_note, get_day_rec and
     * update_db_del_read_error each try to open it again while it is null, showing SQLErrorDialog
     * when that fails and then skipping their database work.
     */
    private SQLiteDatabase sdb;
    private TextView tv_date;
    private TextView tv_day;
    private TextView tv_note;
    /**
     * Set while change_date_validity_and_set swaps days; buttonClick returns early while it is
     * true, so a tap cannot toggle a group during the swap.
     */
    private boolean b_get_rec = false;

    private TextView tv_assessment;
    private ImageView iv_assessment;
    private ImageView iv_hanamaru;

    /**
     * Volume levels read from the "pref" preferences, with defaults of 5 for ads and 10 for app
     * sounds. Level 0 mutes, and level n gives Global.d_volume_rate raised to 10 - n. For example,
     * level 10 is full volume with exponent 0, and level 8 uses the rate squared.
     */
    private int iAdsVolume = 5;
    private int iAppVolume = 10;

    /**
     * State code per food group. Each key is also the button tag, the table column name and the
     * suffix of the imageButton__ and textView_label__ resource ids. The handled codes are 0 and
     * -1 (unchecked), 1 (checked), 9, 10 (gold) and 11 (gold and checked); only 1 and 11 count
     * toward i_checked. LinkedHashMap keeps this insertion order in every loop over the keys.
     */
    private Map<String, Integer> checkStates = new LinkedHashMap<String, Integer>() {
        {
            put("meat", 0);
            put("egg", 0);
            put("milk", 0);
            put("oil", 0);
            put("fish", 0);
            put("soybean", 0);
            put("gyvegetable", 0);
            put("potato", 0);
            put("fruit", 0);
            put("seaweed", 0);
        }
    };
    /**
     * Built by buildForm when consent must be asked for; its loaded callback shows it once loading
     * has finished.
     */
    private ConsentForm consentForm = null;
    private AdView mAdView = null;

    /**
     * Plays the red, green and gold assessment sounds. The three ints are the sample ids returned
     * by load in onCreate and passed to play in assessmentShow.
     */
    private SoundPool soundPool;
    private int sound_red;
    private int sound_green;
    private int sound_gold;
    /**
     * gd_main receives touches on the main layout so it can detect flings. gd_btn receives the
     * button touches that buttonTouch did not consume, so its onShowPress can shrink the pressed
     * button.
     */
    private GestureDetector gd_main;
    private GestureDetector gd_btn;

    /**
     * Start point of the current button touch. An fTouchX of 0 means no touch is being tracked.
     * ACTION_UP and a detected swipe reset it to 0, and ACTION_MOVE ignores moves while it is 0,
     * so a touch starting exactly at x 0 is not tracked.
     */
    private float fTouchX = 0;
    private float fTouchY = 0;
    /**
     * Id of the button under the current touch, or 0 when there is none.
     */
    private int i_button_id = 0;
    /**
     * True once the pressed button has been shrunk, either by onShowPress or by ACTION_UP for a
     * quick tap, so that the matching grow-back animation runs.
     */
    private boolean b_showpress = false;
    /**
     * Set when the list screen is launched and cleared at the top of onActivityResult.
     */
    private boolean b_something_doing = false;
    /**
     * Id of a button pressed earlier whose touch did not end with ACTION_UP before a new
     * ACTION_DOWN arrived. ACTION_UP grows that button back to full size and then clears this
     * field.
     */
    private int i_prev_button_id = 0;
    /**
     * Marks that the next assessmentShow comes from a user tap, so it plays one sound and clears
     * the flag. Loading a day leaves the flag untouched.
     */
    private Boolean b_buttonClick = false;
    /**
     * Counts consecutive banner load failures. The ad listener retries after 1 s until the count
     * reaches 10, then shows the error text and resets the count.
     */
    private int bannerAdErrorReloadCount = 0;
    /**
     * Timer for delayed banner retries. TimerTask runs on a background thread, so each task posts
     * nextBanner to mHandler, which runs on the main looper because nextBanner creates and
     * attaches views.
     */
    private Timer timerB = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Per-group flags. onCreate resets them all to false, and get_day_rec resets any that are true
     * when it finds no row for the day.
     */
    private final Map<String, Boolean> bAlpha1 = new LinkedHashMap<String, Boolean>() {
        {
            put("meat", false);
            put("egg", false);
            put("milk", false);
            put("oil", false);
            put("fish", false);
            put("soybean", false);
            put("gyvegetable", false);
            put("potato", false);
            put("fruit", false);
            put("seaweed", false);
        }
    };
    /**
     * The date currently shown. It stays null until the first change_date_validity_and_set, and
     * every reader falls back to LocalDate.now() in that case.
     */
    private LocalDate ldCurrent;

    /**
     * Swipe limits in pixels and pixels per second. A swipe must drift less than 250 px
     * vertically, move more than 100 px horizontally and, in swipe_f, exceed a horizontal speed of
     * 200.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_MAX_OFF_PATH_X = 100;
    private static final int SWIPE_MIN_DISTANCE_Y = 70;
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Its onShowPress fires once a finger rests on a button without moving. It sets b_showpress so
     * that ACTION_UP, or a swipe-like move, grows the button back instead of shrinking it a second
     * time.
     */
    private final GestureDetector.SimpleOnGestureListener btnGestureListener  = new GestureDetector.SimpleOnGestureListener() {
        // 押下中のボタンを縮小表示する
        @Override
        public void onShowPress(MotionEvent e) {
            // Skips the animation when no button id has been recorded for this touch.
            if (i_button_id != 0) {
                PropertyValuesHolder p1 = ofFloat("scaleX", 1.0F, 0.8F);
                PropertyValuesHolder p2 = ofFloat("scaleY", 1.0F, 0.8F);
                ObjectAnimator a = ofPropertyValuesHolder(findViewById(i_button_id), p1, p2);
                a.setDuration(100L);
                a.start();
                b_showpress = true;
            }
        }
    };
    /**
     * Set when a move over a button is taken as a swipe. Until ACTION_UP clears it, it suppresses
     * the click, the long press and the ACTION_DOWN bookkeeping.
     */
    private boolean b_do_swipe = false;
    /**
     * Set when a long press opens a description, so that ACTION_UP consumes the release and the
     * press does not also count as a tap.
     */
    private boolean bLongClick = false;
    /**
     * Number of groups in state 1 or 11, so it ranges from 0 to 10. buttonClick changes it by one
     * per tap, while get_day_rec and reCountChecked recount it from scratch.
     */
    private int i_checked = 0;
    /**
     * Slide-out animator of the latest day change. While it is non-null, buttonClick ignores taps
     * and not_move_left_animation delays its bounce; get_day_rec sets it back to null.
     */
    private ObjectAnimator animator = null;

    /**
     * Last ACTION_DOWN seen by gd_main, kept as the fling start point for when onFling receives a
     * null first event.
     */
    protected MotionEvent mMainLastOnDownEvent = null;

    private final GestureDetector.SimpleOnGestureListener mainGestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Records the down event and returns false, so the layout's own touch handling still
        // receives it.
        @Override
        public boolean onDown(MotionEvent e) {
            mMainLastOnDownEvent = e;
            return false;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The first event can arrive as null in onFling, so the recorded down event takes its
            // place. When neither is available, no swipe is checked.
            if (e1 == null) {
                e1 = mMainLastOnDownEvent;
            }

            if (e1 == null || e2 == null) {
                return false;
            }

            // Passes the real fling velocity, unlike the button path, which passes a fixed value
            // of 201.
            return MainActivity.this.swipe(e1, e2, velocityX, velocityY);
        }
    };

    private View.OnTouchListener mainTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Sends every layout touch to gd_main and returns whatever the detector reports as
            // handled.
            return gd_main.onTouchEvent(event);
        }
    };

    /**
     * Opens the description dialog for the group named by the view's tag. It acts only when no
     * swipe is in progress, no long press has already fired in this touch, and the view is the one
     * recorded at ACTION_DOWN.
     */
    private View.OnLongClickListener buttonLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!b_do_swipe && !bLongClick && i_button_id == v.getId()) {
                bLongClick = true;
                MainActivity.this.show_description(v.getTag().toString());
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Drives press feedback and swipe detection for the group buttons, and for their labels
     * through labelTouch. Returning true consumes the event, so the view's own click and
     * long-press handling never sees it. When the result is false, the event is passed on to
     * gd_btn.
     */
    private View.OnTouchListener buttonTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean bUsedEvent = false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // While this touch is still flagged as a swipe, a new down does not replace
                    // the tracked start point or button.
                    if (!b_do_swipe) {
                        fTouchX = event.getX();
                        fTouchY = event.getY();
                        // A non-zero id here means the previous touch never reached ACTION_UP, so
                        // that button may still be shrunk. It is remembered so that ACTION_UP can
                        // restore it.
                        if (i_button_id != 0) {
                            i_prev_button_id = i_button_id;
                        }
                        i_button_id = v.getId();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (i_button_id != 0) {
                        View vImage = findViewById(i_button_id);
                        if (vImage != null) {
                            // A quick tap can end before onShowPress fires. In that case the
                            // button is shrunk here and grown back after 100 ms by the next block,
                            // so every tap shows a press.
                            if (!b_showpress && !b_do_swipe) {
                                PropertyValuesHolder p1 = ofFloat("scaleX", 1.0F, 0.8F);
                                PropertyValuesHolder p2 = ofFloat("scaleY", 1.0F, 0.8F);
                                ObjectAnimator a = ofPropertyValuesHolder(vImage, p1, p2);
                                a.setDuration(100L);
                                a.start();
                                b_showpress = true;
                            }
                            if (b_showpress) {
                                PropertyValuesHolder p1 = ofFloat("scaleX", 0.8F, 1.0F);
                                PropertyValuesHolder p2 = ofFloat("scaleY", 0.8F, 1.0F);
                                ObjectAnimator a = ofPropertyValuesHolder(vImage, p1, p2);
                                a.setDuration(100L);
                                a.setStartDelay(100L);
                                a.start();
                            }
                            if (i_prev_button_id != 0) {
                                View viewP = findViewById(i_prev_button_id);
                                if (viewP != null) {
                                    PropertyValuesHolder p1 = ofFloat("scaleX", 0.8F, 1.0F);
                                    PropertyValuesHolder p2 = ofFloat("scaleY", 0.8F, 1.0F);
                                    ObjectAnimator a = ofPropertyValuesHolder(viewP, p1, p2);
                                    a.setDuration(100L);
                                    a.setStartDelay(100L);
                                    a.start();
                                }
                                i_prev_button_id = 0;
                            }
                        }
                    }
                    // A swipe or a long press consumes the release, so the view does not also
                    // treat it as a tap. All touch tracking is then reset for the next touch.
                    bUsedEvent = b_do_swipe || bLongClick;
                    b_do_swipe = false;
                    i_button_id = 0;
                    b_showpress = false;
                    fTouchX = 0;
                    bLongClick = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // An fTouchX of 0 means this touch is no longer tracked, either because a
                    // swipe has fired or because the press was undone.
                    if (fTouchX != 0) {
                        if (!b_showpress) {
                            if ((i_button_id != 0) && (i_button_id == v.getId())) {
                                // Before the press shows, a far enough sideways move counts as a
                                // swipe. The velocity passed is 201, just over
                                // SWIPE_THRESHOLD_VELOCITY, so only distances decide, and swipe_f
                                // itself moves the day. For example, a down at x 300 and a move to
                                // x 180 with little vertical change gives 300 - 180 = 120, which
                                // exceeds 100, so pn_day(1) shows the next day.
                                if (swipe_f(fTouchX, fTouchY, event.getX(), event.getY(),  SWIPE_THRESHOLD_VELOCITY + 1,SWIPE_THRESHOLD_VELOCITY + 1)) {
                                    // Stops tracking so that later moves in the same touch cannot
                                    // move the day again.
                                    fTouchX = 0;
                                    b_do_swipe = true;
                                    bUsedEvent = true;
                                } else {
                                    b_do_swipe = false;
                                }
                            }
                        } else {
                            // Once the press shows, a sideways move only cancels the press: the
                            // button grows back and tracking stops, and the day is not changed
                            // here.
                            if (is_maybe_swipe(fTouchX, fTouchY, event.getX(), event.getY())) {
                                if (i_button_id != 0) {
                                    View vImage = findViewById(i_button_id);
                                    if (vImage != null) {
                                        PropertyValuesHolder p1 = ofFloat("scaleX", 0.8F, 1.0F);
                                        PropertyValuesHolder p2 = ofFloat("scaleY", 0.8F, 1.0F);
                                        ObjectAnimator a = ofPropertyValuesHolder(vImage, p1, p2);
                                        a.setDuration(100L);
                                        a.setStartDelay(100L);
                                        a.start();
                                    }
                                }
                                b_showpress = false;
                                fTouchX = 0;
                            }
                        }
                    }
                    break;
            }

            if (!bUsedEvent) {
                // Events not consumed above go to gd_btn, whose onShowPress provides the delayed
                // press feedback.
                bUsedEvent = gd_btn.onTouchEvent(event);
            }

            return bUsedEvent;
        }
    };
    private View.OnLongClickListener labelLongClick = new View.OnLongClickListener() {
        // TextViewでのロングタップを横取りしてボタンでのロングタップとして扱う
        @Override
        public boolean onLongClick(View v) {
            // Each label must sit in a LinearLayout whose first child is a RelativeLayout holding
            // the group's image button first. Any other layout makes these casts throw
            // ClassCastException.
            View vFG = ((LinearLayout)v.getParent()).getChildAt(0);
            View vImage = ((RelativeLayout)vFG).getChildAt(0);
            // The label's touch was already redirected to this same button, so i_button_id matches
            // its id and the long-press check in buttonLongClick passes.
            return buttonLongClick.onLongClick(vImage);
        }
    };


    private View.OnTouchListener labelTouch = new View.OnTouchListener() {
        // TextViewでのタッチを横取りしてボタンでのタッチとして扱う
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            View vFG = ((LinearLayout)v.getParent()).getChildAt(0);
            View vImage = ((RelativeLayout)vFG).getChildAt(0);
            // The redirected touch records the button's id rather than the label's, which keeps
            // the press animation and the long-press check on the button.
            return buttonTouch.onTouch(vImage, event);
        }
    };

    private View.OnClickListener tv_dateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens a date picker on the shown date.
            LocalDate ld;
            if (ldCurrent != null) {
                ld = ldCurrent;
            } else {
                ld = LocalDate.now();
            }
            int Year = ld.getYear();
            int Month = ld.getMonthValue();
            // DatePickerDialog numbers months from 0, so month value 3 is passed as 2. A picked 2
            // is turned back into month 3 before move_date.
            int iOldMonth = Month - 1;
            int Day = ld.getDayOfMonth();
            DatePickerDialog d = new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    LocalDate ld;
                    ld = LocalDate.of(year, month + 1, day);
                    move_date(ld);
                }
            }, Year, iOldMonth, Day);
            d.show();
            return;
        }
    };


    private View.OnLongClickListener buttonListLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (b_something_doing || v.getId() != R.id.buttonList) {
                return false;
            }
            // Blocks a second launch until onActivityResult clears the flag. The request code
            // i_request_code_main_to_list makes the result move to the returned date and always
            // reload the record.
            b_something_doing = true;

            // The list screen receives the shown date as ISO text only after tv_date has been
            // filled.
            Intent intent = new Intent(getApplicationContext(), ListActivity.class);
            // 入力されている場合だけ設定
            if (tv_date.getText().length() > 0) {
                LocalDate ld;
                if (ldCurrent != null) {
                    ld = ldCurrent;
                } else {
                    ld = LocalDate.now();
                }

                intent.putExtra("date", ld.format(DateTimeFormatter.ISO_LOCAL_DATE));
            }
            startActivityForResult(intent, Global.i_request_code_main_to_list);

            return true;
        }
    };


    private View.OnClickListener buttonListClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the same guard as the long press, but the list opens with no date extra.
            if (b_something_doing || v.getId() != R.id.buttonList) {
                return;
            }

            b_something_doing = true;

            Intent intent = new Intent(getApplicationContext(), ListActivity.class);
            startActivityForResult(intent, Global.i_request_code_main_to_list);
        }
    };

    private Bitmap getDescBitmap(final int iId) {
        int ResId;
        String insideName;
        Resources res = getResources();

            // Builds the drawable name from s_ and the group's internal name, then decodes that
            // drawable for the description dialog.
            insideName = "s_" + Global.sInternalName[iId];
            ResId = res.getIdentifier(insideName, "drawable", getPackageName());

        return BitmapFactory.decodeResource(res, ResId);
    }
    private View.OnClickListener pn_day_buttonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than the previous-day button moves one day forward.
            int i_direction = 1;

            if(v.getId() != R.id.imageButton_prev_day) {
                i_direction = 1;
            } else {
                i_direction = -1;
            }
            pn_day(i_direction);
            return;
        }
    };


    private void show_description(String sGroupKey) {
        String sDesc;
        String sDispName;
        int ResId;
        int iId;
        // The display name and text come from the "pref" preferences, keyed by user id and group
        // index, and fall back to the <key>_title and <key>_desc string resources. For a group at
        // index 1 and user 0, the keys are sDispName0-1 and sDesc0-1. The picture reaches the
        // dialog through the static Global.bmpDesc.
        final SharedPreferences sPrefs = getSharedPreferences("pref", 0);
        Resources res = getResources();

        // sGroupKey must be one of Global.sInternalName. With no match the loop ends with iId equal
        // to the array length, which getDescBitmap then uses as an index.
        for (iId = 0; iId < Global.sInternalName.length; iId++) {
            if (sGroupKey.equals((Global.sInternalName[iId]))) {
                break;
            }
        }
        Global.bmpDesc = getDescBitmap(iId);

        ResId = res.getIdentifier(sGroupKey + "_title", "string", getPackageName());
        sDispName = sPrefs.getString("sDispName" + String.valueOf(Global.iUserId) + "-" + String.valueOf(iId), getString(ResId));

        ResId = res.getIdentifier(sGroupKey + "_desc", "string", getPackageName());
        sDesc = sPrefs.getString("sDesc" + String.valueOf(Global.iUserId) + "-" + String.valueOf(iId), getString(ResId));
        ShowDescriptionDialogFragment.newInstance(sDispName, sDesc, sGroupKey).show(getFragmentManager(), "show_dialog");
        return;
    }

    private View.OnClickListener buttonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while a date slide is pending (animator stays set until get_day_rec
            // clears it), while a record is loading, and right after a swipe. Toggling then would
            // write the wrong day's states.
            if(animator != null) return;
            if(b_get_rec) return;
            if(b_do_swipe) return;

            // The view's tag must be a key of checkStates, or unboxing the result throws.
            int status = checkStates.get(v.getTag().toString());


            // States 0, -1 and 9 become 1, and 1 becomes 0. State 10 becomes 11, and 11 becomes
            // 10, so the gold marker survives toggling. Each change moves i_checked by one, writes
            // the row and redraws with a sound. Any other code is left unchanged.
            switch (status) {
                case 0: // 未チェック -> チェック中
                case -1:
                case 9:
                    checkStates.put(v.getTag().toString(), 1);
                    i_checked ++;
                    b_buttonClick = true;
                    update_db();
                    assessmentShow();
                    return;

                case 1:
                    checkStates.put(v.getTag().toString(), 0);
                    i_checked --;
                    b_buttonClick = true;
                    update_db();
                    assessmentShow();
                    return;

                case 10 : // 金 -> 金＋チェック中
                    checkStates.put(v.getTag().toString(), 11);
                    i_checked ++;
                    b_buttonClick = true;
                    update_db();
                    assessmentShow();
                    return;

                case 11 : // 金＋チェック中 -> 金
                    checkStates.put(v.getTag().toString(), 10);
                    i_checked --;
                    b_buttonClick = true;
                    update_db();
                    assessmentShow();
                    return;
            }
            return;
        }
    };

    private View.OnClickListener labelClick = new View.OnClickListener() {
        // TextViewでのクリックを横取りしてボタンでのクリックとして扱う
        @Override
        public void onClick(View v) {
            View vFG = ((LinearLayout)v.getParent()).getChildAt(0);
            View vImage = ((RelativeLayout)vFG).getChildAt(0);
            // Forwards the click to buttonClick with the image button, whose tag names the group.
            buttonClick.onClick(vImage);
            return;
        }
    };

    private void update_db() {
        // Writes the shown day's ten states, its note and the user id as one row.
        LocalDate ldTmp;
        if (ldCurrent != null) {
            ldTmp = ldCurrent;
        } else {
            ldTmp = LocalDate.now();
        }

        // Reopens the database if it could not be opened earlier. If opening fails, the dialog is
        // shown and no write happens.
        if (sdb == null) {
            TenDBOpenHelper helper = new TenDBOpenHelper(getApplicationContext());
            try {
                sdb = helper.getWritableDatabase();
            } catch (SQLiteException e) {
                SQLErrorDialog ed = new SQLErrorDialog(e, MainActivity.this);
                ed.show();
            }
        }

        if (sdb != null) {
            try {
                String sNote = get_note();
                // The full row is rewritten, so the note is read first with get_note and written
                // back. Leaving it out would blank the stored note on every tap. Every value is
                // bound as a string, and the date uses ISO yyyy-MM-dd, the same key get_day_rec and
                // get_note query by.
                sdb.execSQL("replace into TenFoodTable (date, meat, egg, milk, oil, fish, soybean, gyvegetable, potato, fruit, seaweed, note, userid) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new String[]{ldTmp.format(DateTimeFormatter.ISO_LOCAL_DATE),
                                String.valueOf(checkStates.get("meat")),
                                String.valueOf(checkStates.get("egg")),
                                String.valueOf(checkStates.get("milk")),
                                String.valueOf(checkStates.get("oil")),
                                String.valueOf(checkStates.get("fish")),
                                String.valueOf(checkStates.get("soybean")),
                                String.valueOf(checkStates.get("gyvegetable")),
                                String.valueOf(checkStates.get("potato")),
                                String.valueOf(checkStates.get("fruit")),
                                String.valueOf(checkStates.get("seaweed")),
                                sNote,
                                String.valueOf(Global.iUserId)});
            } catch (SQLiteException e) {
                SQLErrorDialog ed = new SQLErrorDialog(e, MainActivity.this);
                ed.show();
            }
        }
    }

    // 読み取りエラー時に書き込まれたメモを消去する
    private void update_db_del_read_error() {
        // Runs from onCreate while the bEraseReadError preference is true, which is its default.
        // Two marker notes are blanked, and the flag is set to false only after both updates
        // succeed, so a failed run is retried at the next launch.
        if (sdb == null) {
            TenDBOpenHelper helper = new TenDBOpenHelper(getApplicationContext());
            try {
                sdb = helper.getWritableDatabase();
            } catch (SQLiteException e) {
                SQLErrorDialog ed = new SQLErrorDialog(e, MainActivity.this);
                ed.show();
            }
        }

        if (sdb != null) {
            try {
                sdb.execSQL("update TenFoodTable set note = '' where note = ?", new String[]{"!Read Error!"});
                // A second marker written with Unicode escapes; it is matched exactly, like the
                // first.
                sdb.execSQL("update TenFoodTable set note = '' where note = ?", new String[]{"!\u8aad\u307f\u53d6\u308a\u30a8\u30e9\u30fc!"});

                SharedPreferences.Editor sEditor = getSharedPreferences("pref", 0).edit();
                sEditor.putBoolean("bEraseReadError", false);
                sEditor.apply();
            } catch (SQLiteException e) {
                SQLErrorDialog ed = new SQLErrorDialog(e, MainActivity.this);
                ed.show();
            }
        }
    }

    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as denied.
        if (grantResults.length < 1) {
            return false;
        }
        // A single entry that is not granted makes the whole result false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the shown date, or today when none has been set, so that a recreated activity
        // reopens the same day.
        if (outState != null) {
            LocalDate ld;
            if (ldCurrent != null) {
                ld = ldCurrent;
            } else {
                ld = LocalDate.now();
            }
            outState.putString(S_CURRENT_DATE, ld.format(DateTimeFormatter.ISO_LOCAL_DATE));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        String sUrl;

        // The About and How-to-use pages open in WebActivity with an asset page chosen by locale
        // and theme. Only a default locale equal to Locale.JAPANESE (ja) or Locale.JAPAN (ja_JP)
        // picks the _j pages, and an isDarkMode integer resource of 1 picks the _d variants.
        switch (item.getItemId()) {
            case R.id.menu_about:
                intent = new Intent(getApplicationContext(), WebActivity.class);
                if (!Locale.getDefault().equals(Locale.JAPANESE) && !Locale.getDefault().equals(Locale.JAPAN)) {
                    if (getResources().getInteger(R.integer.isDarkMode) == 1) {
                        sUrl = "file:///android_asset/bg_d.html";
                    } else {
                        sUrl = "file:///android_asset/bg.html";
                    }
                } else {
                    if (getResources().getInteger(R.integer.isDarkMode) == 1) {
                        sUrl = "file:///android_asset/bg_j_d.html";
                    } else {
                        sUrl = "file:///android_asset/bg_j.html";
                    }
                }
                intent.putExtra("sUrl", sUrl);
                intent.putExtra("sTitle", getString(R.string.about));
                // Request code 0 reaches the general path of onActivityResult, which reruns the
                // consent check and reloads the ad volume.
                startActivityForResult(intent, 0);
                return true;

            case R.id.menu_export_data:
                export_data();
                return true;

            case R.id.menu_how_to_use:
                intent = new Intent(getApplicationContext(), WebActivity.class);
                if (!Locale.getDefault().equals(Locale.JAPANESE) && !Locale.getDefault().equals(Locale.JAPAN)) {
                    if (getResources().getInteger(R.integer.isDarkMode) == 1) {
                        sUrl = "file:///android_asset/htu_d.html";
                    } else {
                        sUrl = "file:///android_asset/htu.html";
                    }
                } else {
                    if (getResources().getInteger(R.integer.isDarkMode) == 1) {
                        sUrl = "file:///android_asset/htu_j_d.html";
                    } else {
                        sUrl = "file:///android_asset/htu_j.html";
                    }
                }
                intent.putExtra("sUrl", sUrl);
                intent.putExtra("sTitle", getString(R.string.how_to_use));
                startActivityForResult(intent, 0);
                return true;

            case R.id.menu_import_data:
                import_data();
                return true;

            case R.id.menu_set_sound_volume:
                startActivityForResult(new Intent(getApplicationContext(), SetSoundVolumeActivity.class), 0);
                return true;

            case R.id.menu_version:
                startActivityForResult(new Intent(getApplicationContext(), VersionActivity.class), 0);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void import_data() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/comma-separated-values");

        String[] mime_types = {"text/csv", "text/comma-separated-values"};
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mime_types);

        startActivityForResult(intent, Global.i_request_code_choose_file);

        return;
    }

    public void end_import_data(boolean bNoAllField, boolean bIllegalDate, boolean bImported) {
        // A missing-column result shows only that message. Otherwise a bad-date warning and a
        // success message can both appear, and success reloads the shown day with force so the
        // imported data replaces what is on screen. The orientation lock set in onActivityResult
        // is released in every case.
        if(bNoAllField) {
            Toast.makeText(getApplicationContext(), getString(R.string.io_not_all_col), Toast.LENGTH_LONG).show();
        } else {
            if(bIllegalDate) {
                Toast.makeText(getApplicationContext(), getString(R.string.io_bad_date), Toast.LENGTH_LONG).show();
            }

            if(bImported) {
                Toast.makeText(getApplicationContext(), getString(R.string.io_imported), Toast.LENGTH_SHORT).show();
                if (ldCurrent != null) {
                    change_date_validity_and_set(ldCurrent, true);
                }else {
                    change_date_validity_and_set(LocalDate.now(), true);
                }
            }
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void end_export_data(boolean bSaved) {
        // Shows the saved message on success and releases the orientation lock.
        if(bSaved) {
            Toast.makeText(getApplicationContext(), getString(R.string.io_saved), Toast.LENGTH_SHORT).show();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private void export_data() {
        export_data(false);
        return;
    }

    private void export_data(final boolean ask) {

            // Asks the system to create a CSV file named io_prefix, then today's ISO date, then
            // io_suffix. ask picks the request code, which onActivityResult turns into the task's
            // mode argument.
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.setType("text/comma-separated-values");
            LocalDate Date = LocalDate.now();
            intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.io_prefix) + Date.format(DateTimeFormatter.ISO_LOCAL_DATE) + getString(R.string.io_suffix));


            if(ask) {
                startActivityForResult(intent, Global.i_request_code_save_file_all);
            } else {
                startActivityForResult(intent, Global.i_request_code_save_file);
            }
    }

    /**
     * These alpha animations keep their end value after finishing because of setFillAfter(true).
     * The zero-duration ones set alpha at once. In onAdLoaded, getAlpha0 is started and then
     * getAlphaFadeIn, and the second start replaces the first.
     */
    private Animation getAlphaFadeIn() {
        return getAlphaFadeIn(200);
    }

    private Animation getAlphaFadeIn(int iMiliSeconds) {
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);

        alpha.setDuration(iMiliSeconds);
        alpha.setFillAfter(true);

        return alpha;
    }

    private Animation getAlphaFadeOut() {
        Animation alpha = new AlphaAnimation(1.0f, 0.0f);

        alpha.setDuration(200);
        alpha.setFillAfter(true);

        return alpha;
    }

    private Animation getAlpha0() {
        Animation alpha = new AlphaAnimation(1.0f, 0.0f);

        alpha.setDuration(0);
        alpha.setFillAfter(true);

        return alpha;
    }

    private Animation getAlpha1() {
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);

        alpha.setDuration(0);
        alpha.setFillAfter(true);

        return alpha;
    }

    private Animation getAlpha08() {
        Animation alpha = new AlphaAnimation(0.0f, 0.8f);

        alpha.setDuration(0);
        alpha.setFillAfter(true);

        return alpha;
    }

    /**
     * Used with getAlpha08 on the ad error text. The text is set to 0.8 at once and then faded to
     * 0 over 2 s, matching the 2 s delay before it is hidden.
     */
    private Animation getAlpha08FadeOut() {
        Animation alpha = new AlphaAnimation(0.8f, 0.0f);

        alpha.setDuration(2000);
        alpha.setFillAfter(true);

        return alpha;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Loads the time-zone data that the org.threeten.bp classes need; it runs before the first
        // LocalDate.now() below.
        AndroidThreeTen.init(this);

        SharedPreferences sPrefs = getSharedPreferences("pref", 0);
        iAdsVolume = sPrefs.getInt("iAdsVolume", 5);
        iAppVolume = sPrefs.getInt("iAppVolume", 10);

        // The initialization callback does nothing. Ads are requested later, through euConsent and
        // onResume.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Get and hold a reference to your ConstraintLayout container view.
        adContainerView = findViewById(net.velnotra.a10food_groupscheckereasy.R.id.ad_view_container);

        // Uses the same mapping as the app sounds: level 0 mutes ads, and any other level n sets
        // Global.d_volume_rate raised to 10 - n.
        if(iAdsVolume == 0) {
            MobileAds.setAppVolume(0f);
            MobileAds.setAppMuted(true);
        } else {
            MobileAds.setAppMuted(false);
            MobileAds.setAppVolume( (float)Math.pow(Global.d_volume_rate, (10-iAdsVolume)));
        }

        // Starts the asynchronous consent check. Its callbacks load the banner, so adContainerView
        // must already have been found.
        euConsent();

        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }

        TenDBOpenHelper helper = new TenDBOpenHelper(getApplicationContext());

        try {
            sdb = helper.getWritableDatabase();
        } catch(SQLiteException e) {
            SQLErrorDialog ed = new SQLErrorDialog(e, MainActivity.this);
            ed.show();
        }

        // bEraseReadError defaults to true, so the first launch runs the cleanup, which then sets
        // the flag to false.
        if(sPrefs.getBoolean("bEraseReadError", true)) {
            update_db_del_read_error() ;
        }

        tv_date = findViewById(R.id.textView_date);
        tv_day = findViewById(R.id.textView_day);
        tv_assessment = findViewById(R.id.textView_assessment);
        iv_assessment = findViewById(R.id.imageView_assessment);
        iv_hanamaru = findViewById(R.id.imageView_hanamaru);

        // Up to four sounds can play at once. load is asynchronous, so a play requested before
        // loading finishes makes no sound.
        soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        sound_red = soundPool.load(this, R.raw.red, 1);
        sound_green = soundPool.load(this, R.raw.green, 1);
        sound_gold = soundPool.load(this, R.raw.gold, 1);

        String checkButtonName;
        Resources res = getResources();

        // Each group key finds its button and label by resource name, so both views must exist in
        // activity_main.
        for (String str : checkStates.keySet()) {
            checkButtonName = "imageButton__" + str;
            int ResId = res.getIdentifier(checkButtonName, "id", getPackageName());
            View v = findViewById(ResId);
            v.setOnClickListener(buttonClick);
            v.setOnTouchListener(buttonTouch);
            v.setOnLongClickListener(buttonLongClick);

            checkButtonName = "textView_label__" + str;
            ResId = res.getIdentifier(checkButtonName, "id", getPackageName());
            findViewById(ResId).setOnClickListener(labelClick);
            findViewById(ResId).setOnTouchListener(labelTouch);
            findViewById(ResId).setOnLongClickListener(labelLongClick);
        }

        // aplhaは起動時に0にする
        for (String str : bAlpha1.keySet()) {
            bAlpha1.put(str, false);
        }

        // A restored date is forced so its record is reloaded, and a fresh start shows today.
        // tv_date is still empty at this point, so change_date_validity_and_set applies the change
        // either way.
        if (savedInstanceState != null) {
            String s = savedInstanceState.getString(S_CURRENT_DATE);

            if (s != null) {
                // 保存された日付を復元する
                change_date_validity_and_set(LocalDate.parse(s, DateTimeFormatter.ISO_LOCAL_DATE), true);
            } else {
                change_date_validity_and_set(LocalDate.now(), true);
            }
        } else {
            change_date_validity_and_set(LocalDate.now());
        }

        gd_main = new GestureDetector(getApplicationContext(), mainGestureListener);
        gd_btn = new GestureDetector(getApplicationContext(), btnGestureListener);
        // layoutMain is made clickable so that it keeps receiving the rest of a touch after
        // gd_main's onDown returns false.
        View v = findViewById(R.id.layoutMain);
        v.setClickable(true);
        v.setFocusable(true);
        v.setOnTouchListener(mainTouch);

        findViewById(R.id.imageButton_prev_day).setOnClickListener(pn_day_buttonClick);
        findViewById(R.id.imageButton_next_day).setOnClickListener(pn_day_buttonClick);
        findViewById(R.id.buttonList).setOnClickListener(buttonListClick);
        findViewById(R.id.buttonList).setOnLongClickListener(buttonListLongClick);
        findViewById(R.id.textView_date).setOnClickListener(tv_dateClick);
        findViewById(R.id.textView_day).setOnClickListener(tv_dateClick);

        // The prev and next buttons draw their text with the font in the fa-solid-900.ttf asset.
        Typeface	font  = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        ((Button)findViewById(R.id.imageButton_prev_day)).setTypeface(font);
        ((Button)findViewById(R.id.imageButton_next_day)).setTypeface(font);
    }

    private String getErrorReason(int errorCode) {
        String s;
        // Maps a banner error code to a message string. Any code other than the four listed gets
        // the unknown message.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                s = getString(R.string.ERROR_CODE_INTERNAL_ERROR);
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                s = getString(R.string.ERROR_CODE_INVALID_REQUEST);
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                s = getString(R.string.ERROR_CODE_NETWORK_ERROR);
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                s = getString(R.string.ERROR_CODE_NO_FILL);
                break;
            default:
                s = getString(R.string.ERROR_CODE_UNKNOWN);
        }
        return s;
    }

    private ConstraintLayout adContainerView;

    private void bannerAdsInit() {
        // Remove existing AdView if it exists.
        if (adContainerView.getChildCount() > 0 && adContainerView.getChildAt(0) != null) {
            adContainerView.removeView(adContainerView.getChildAt(0));
        }
        if (mAdView != null) mAdView.destroy();
        mAdView = null;

        if(getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
            // portrait

            mAdView  = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.ad_unit_id_banner));
            adContainerView.addView(mAdView, 0);

            AdSize adSize = getAdSize();
            mAdView.setAdSize(adSize);
        } else {
            // landscape

            mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.ad_unit_id_banner));
            adContainerView.addView(mAdView, 0);

            if ((getResources().getInteger(R.integer.isLandMini) == 1) || getResources().getBoolean(R.bool.is_adaptive_ad)) {
                // LAND MINI mode
                AdSize adSize = getAdSize();
                mAdView.setAdSize(adSize);
            } else {
                // Landscape mode
                mAdView.setAdSize(AdSize.BANNER);

            }
        }

        if(mAdView != null) {
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // A successful load resets the failure count and fades the banner in from
                    // transparent over one second.
                    bannerAdErrorReloadCount = 0;
                    if (mAdView != null) {
                        Animation a;
                        a = getAlpha0();
                        mAdView.startAnimation(a);
                        a = getAlphaFadeIn(1000);
                        mAdView.startAnimation(a);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Failures 1 through 9 retry after 1 s. The tenth failure shows the error
                    // text, which fades out and is hidden after 2 s, resets the count and retries
                    // after 3 s. Each retry runs nextBanner, which rebuilds the AdView.
                    bannerAdErrorReloadCount++;

                    // Gets the error code.
                    int errorCode = adError.getCode();

                    if (10 > bannerAdErrorReloadCount) {
                        if (bannerAdErrorReloadCount < 0) bannerAdErrorReloadCount = 0;
                        // Cancelling the previous timer first keeps at most one retry pending.
                        if (timerB != null) timerB.cancel();
                        timerB = new Timer();
                        timerB.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        nextBanner();
                                    }
                                });
                            }
                        }, 1000);
                    } else {
                        View v = findViewById(R.id.tvAdView);
                        if (v!= null) {
                            v.setVisibility(View.VISIBLE);
                            TextView tv = (TextView)v;
                            tv.setText(getErrorReason(errorCode));
                            Animation a = getAlpha08();
                            v.startAnimation(a);
                            a = getAlpha08FadeOut();
                            v.startAnimation(a);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View v = findViewById(R.id.tvAdView);
                                    if (v != null) {
                                        v.setVisibility(View.GONE);
                                    }
                                }
                            }, 2000);
                        }
                        // Resetting the count to 0 lets the next round of up to nine quick retries
                        // begin after this 3 s wait.
                        bannerAdErrorReloadCount = 0;
                        if (timerB != null) timerB.cancel();
                        timerB = new Timer();
                        timerB.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        nextBanner();
                                    }
                                });
                            }
                        }, 3000);
                    }
                }
            });
        }
    }

    /**
     * Determine the size of the banner from the ad container width and the screen height.
     *
     * @return Adaptive Banner size on tall screens, otherwise a 32dp high banner
     */
    private AdSize getAdSize() {

        // Determine the screen width (based on had pixel of X and density)
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float heightPixels = outMetrics.heightPixels;
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Converts pixels to dp, truncating; for example, 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Example: heightPixels 1920 at density 3.0 gives 640 dp, which is at least 419, so the
        // anchored adaptive size is used and ad_wrap_view is given its height. A height of 800 px
        // at density 2.0 gives 400 dp, which falls back to a 32 dp banner with the dp32 minimum
        // height.
        int adHeight = (int)(heightPixels / density);
        LinearLayout ll = findViewById(R.id.ad_wrap_view);
        if (419 <= adHeight) {
            AdSize s = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            if (ll != null) ll.setMinimumHeight((int) (s.getHeight() * density));
            return s;
        }
        if (ll != null) ll.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.dp32));
        return new AdSize(adWidth, 32);
    }

    public static int convertDp2Px(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Converts dp to pixels, truncating; for example, 32 dp at density 2.625 gives 84 px.
        return (int) (dp * metrics.density);
    }
    private ConsentForm buildForm() {
        // Create the consent form.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.pp_url_e));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        if (consentForm != null) {
                            consentForm.show();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Closing the form and a form error both load the banner and show again
                        // the AdView that euConsent hid before loading the form.
                        nextAllAd();
                        if (mAdView != null) mAdView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        nextAllAd();
                        if (mAdView != null) mAdView.setVisibility(View.VISIBLE);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
    }

    private void euConsent() {
        // Asks the consent library for the current status. Only an UNKNOWN status for a request
        // located in the EEA, or of unknown location, loads the form, and the banner is hidden
        // meanwhile. Every other status loads ads at once, and isNpa then picks the
        // non-personalized flag. If the update fails, nothing is loaded here, and ads come from
        // the nextBanner call in onResume.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.ad_pub_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (consentStatus == ConsentStatus.UNKNOWN) {
                    if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                        consentForm = buildForm();
                        if (consentForm != null) {
                            if (mAdView != null) mAdView.setVisibility(View.INVISIBLE);
                            consentForm.load();
                        }
                    } else {
                        // 同意フォーム対象外ユーザはNPAオプションで広告表示
                        nextAllAd();
                    }
                } else {
                    // 同意状態に基づいてNPA/PAオプション設定で広告表示
                    nextAllAd();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }
    private void nextAllAd() {
        // Loads the banner, the one ad format shown on this screen.
        nextBanner();
    }

    private boolean isNpa() {
        // Decides whether to request non-personalized ads. PERSONALIZED always gives false, and
        // NON_PERSONALIZED gives true. Any other status gives true only when the request location
        // is in the EEA or unknown.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        boolean bRet =
                consentInformation.getConsentStatus()
                        == ConsentStatus.NON_PERSONALIZED
                        || consentInformation.isRequestLocationInEeaOrUnknown();
        bRet &= 	consentInformation.getConsentStatus() != ConsentStatus.PERSONALIZED;

        return bRet;
    }

    private void nextBanner() {
        // Rebuilds the AdView, then loads a new ad. An npa value of 1 in the AdMob network extras
        // asks for non-personalized ads.
        bannerAdsInit();
        AdRequest.Builder builder = new AdRequest.Builder();
        if (isNpa()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        mAdView.loadAd(builder.build());

    }

    private Drawable getUserIcon(String rUserName, int rBackColor, int rForeColor ) {
        // Draws a round avatar 32 dp wide: a filled circle of rBackColor with the name's first
        // letter, upper-cased, centered in rForeColor. At density 3.0 the bitmap is 96 px square,
        // and the circle is centered at 48 with radius 48. An empty name leaves only the circle.
        String rTmp = "";
        if (0 < rUserName.length()) {
            rTmp = rUserName.toUpperCase().substring(0,1);
        }
        int rWH = 32;
        int rSizePX = convertDp2Px(rWH, getApplicationContext());
        Bitmap bm = Bitmap.createBitmap(rSizePX, rSizePX, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        Paint p = new Paint();
        p.setColor(rBackColor);
        p.setStrokeWidth(0f);
        p.setAntiAlias(true);
        canvas.drawCircle(rSizePX / 2, rSizePX / 2, rSizePX / 2, p);
        if (0 < rTmp.length()) {


            // The text size is a fixed 44 px and is not scaled by density.
            p.setTextSize(44f);

            // Centers the letter by shifting it left by half its width and down by the midpoint of
            // its font's top and bottom metrics.
            float sw = p.measureText(rTmp) / 2f;
            Paint.FontMetrics fm = p.getFontMetrics();
            float ty = (fm.top + fm.bottom) / 2f;

            p.setColor(rForeColor);
            canvas.drawText(rTmp, rSizePX / 2 - sw, rSizePX / 2 - ty - 1f, p);
        }
        return new BitmapDrawable(getResources(), bm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Handles every screen this activity starts, and clears b_something_doing for any result.
        // The three file requests lock the orientation, start an import or export task on the
        // chosen URI and return at once, so they skip the ad and volume refresh below.
        super.onActivityResult(requestCode, resultCode, intent);
        b_something_doing = false;
        if (requestCode == Global.i_request_code_choose_file && resultCode == RESULT_OK) {
            int orientation = getResources().getConfiguration().orientation;

            // Keeps the screen from rotating while the task runs; end_import_data and
            // end_export_data release the lock.
            setRequestedOrientation(orientation);

            if (intent.getData() != null) {
                Uri uri = intent.getData();
                ImportAsyncTask importAsyncTask = new ImportAsyncTask(this);
                importAsyncTask.execute(uri.toString());
            }

            return;
        } else

        if (requestCode == Global.i_request_code_save_file && resultCode == RESULT_OK) {
            if (intent.getData() != null) {
                Uri uri = intent.getData();
                int orientation = getResources().getConfiguration().orientation;
                setRequestedOrientation(orientation);
                ExportAsyncTask exportAsyncTask = new ExportAsyncTask(this);
                // "0" marks an export from i_request_code_save_file and "1" one from
                // i_request_code_save_file_all, where export_data was called with ask set.
                exportAsyncTask.execute(uri.toString(), "0");
            }

            return;
        } else

        if (requestCode == Global.i_request_code_save_file_all && resultCode == RESULT_OK) {
            if (intent.getData() != null) {
                Uri uri = intent.getData();
                int orientation = getResources().getConfiguration().orientation;
                setRequestedOrientation(orientation);
                ExportAsyncTask exportAsyncTask = new ExportAsyncTask(this);
                exportAsyncTask.execute(uri.toString(), "1");
            }

            return;
        }

        // All other results, including canceled ones, rerun the consent check, move to any date
        // returned by the search or list screen, and reload the ad volume and banner.
        euConsent() ;
        SharedPreferences sPrefs = getApplicationContext().getSharedPreferences("pref", 0);
        if (RESULT_OK == resultCode) {
            if (requestCode == Global.i_request_code_main_to_search || requestCode == Global.i_request_code_main_to_list) {
                String sDate;
                sDate = intent.getStringExtra("date");
                if (sDate != null && sDate.length() > 0) {
                    LocalDate ld;
                     ld = LocalDate.parse(sDate, DateTimeFormatter.ISO_LOCAL_DATE);
                    if (ld != null) {
                        // A future date triggers a warning but is still passed on;
                        // change_date_validity_and_set then shows today instead.
                        if (ld.isAfter(LocalDate.now())) {
                            Toast.makeText(getApplicationContext(), getString(R.string.search_not_use_future_edit), Toast.LENGTH_LONG).show();
                        }
                        move_date(ld);
                    }
                }
            }
        }

        if(requestCode == Global.i_request_code_main_to_list) {
            get_day_rec();
        }

        // Volumes are read again because the preferences may have changed while another screen was
        // open.
        iAdsVolume = sPrefs.getInt("iAdsVolume", 5);
        iAppVolume = sPrefs.getInt("iAppVolume", 10);

        if(iAdsVolume == 0) {
            MobileAds.setAppVolume(0f);
            MobileAds.setAppMuted(true);
        } else {
            MobileAds.setAppMuted(false);
            MobileAds.setAppVolume( (float)Math.pow(Global.d_volume_rate, (10-iAdsVolume)));
        }

        nextAllAd();
        return;

    }

    public static boolean isNewDay(SharedPreferences sPrefs) {
        // Returns true when the StopDate preference, written in onPause, names a day other than
        // today. With no stored value the default is today, so a first run returns false. For
        // example, pausing on one day and resuming on the next gives true.
        LocalDate today = LocalDate.now();

        LocalDate StopDate = LocalDate.parse(sPrefs.getString("StopDate", today.toString()), DateTimeFormatter.ISO_LOCAL_DATE);
        return !(today.isEqual(StopDate));
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Only an intent flagged as coming from the widget replaces getIntent, so onResume can see
        // the flag. Other new intents leave the current intent in place.
        boolean fromWidget = intent.getBooleanExtra(Global.s_from_widget, false);
        if (fromWidget) {
            setIntent(intent);
        }

        super.onNewIntent(intent);
    }

   @Override
   public void onResume() {
       super.onResume();
       // Reloads the banner on every resume, then decides whether to jump to today.
       nextBanner();

       LocalDate ldToday;
       SharedPreferences sPrefs = getSharedPreferences("pref", 0);

       ldToday = LocalDate.now();
       LocalDate ldOld;
       if(ldCurrent != null) {
           ldOld = ldCurrent;
       } else {
           ldOld = LocalDate.now();
       }
       // A shown date before today needs the next-day button.
       if(ldOld.isBefore(ldToday)) {
           findViewById(R.id.imageButton_next_day).setVisibility(View.VISIBLE);
       }


       Boolean fromWidget = getIntent().getBooleanExtra(Global.s_from_widget, false);
       // Jumps to today when a new day has begun since the last pause and another day is on
       // screen, with the slide animation. It also jumps when the screen is opened from the
       // widget, without the slide. The widget extra is removed afterwards so the jump happens
       // only once.
       if((isNewDay(sPrefs) && (!ldToday.isEqual(ldOld))  ) || fromWidget) {
           if(!fromWidget) {
               findViewById(R.id.imageButton_next_day).setVisibility(View.VISIBLE);

               View v = findViewById(R.id.MyContent);
               animator = ObjectAnimator.ofFloat(v, "translationX", 0.f, -1200.f);
               animator.setDuration(100);
               animator.start();
               ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "translationX", 1200.f, 0.f);
               animator1.setStartDelay(100);
               animator1.setDuration(100);
               animator1.start();
           }
           change_date_validity_and_set(ldToday, true);
           getIntent().removeExtra(Global.s_from_widget);
       }

    }

    @Override
    public void onPause() {
        // Pauses the banner and records today as StopDate for isNewDay.
        if (mAdView != null) {
            mAdView.pause();
        }
        SharedPreferences sPrefs = getSharedPreferences("pref", 0);
        SharedPreferences.Editor sEditor = sPrefs.edit();
        LocalDate ldToday = LocalDate.now();
        sEditor.putString("StopDate", ldToday.toString());
        sEditor.apply();

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        return;
    }

    @Override
    public void onDestroy() {
        // Releases the banner, cancels any pending retry timer and posted runnables, releases the
        // sound pool and strips drawables from the whole layout tree.
        if (mAdView != null) {
             mAdView.destroy();
        }
        if (timerB != null) timerB.cancel();
        mHandler.removeCallbacksAndMessages(null);
        soundPool.release();
        cleanupView(findViewById(R.id.layoutMain));

        super.onDestroy();
    }


    private static void cleanupView(View view){
        // Recursively drops the image, progress, thumb and background drawables from a view and
        // all its children. ImageButton extends ImageView, so its branch does the same as the next
        // one.
        if(view instanceof ImageButton){
            ImageButton iv = (ImageButton) view;
            iv.setImageDrawable(null);
        } else
            if(view instanceof ImageView){
                ImageView iv = (ImageView) view;
                iv.setImageDrawable(null);
            } else
                if(view instanceof SeekBar){
                    SeekBar sb = (SeekBar) view;
                    sb.setProgressDrawable(null);
                    sb.setThumb(null);
                }
        view.setBackgroundDrawable(null);
        if(view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int children = vg.getChildCount();
            for(int i = 0; i < children; i++) {
                cleanupView(vg.getChildAt(i));
            }
        }
    }

    /**
     * Counts only the states 1 and 11, matching buttonClick and get_day_rec.
     */
    private void reCountChecked() {
        // Recounts from zero and then redraws, so the score and colors match the states.
        i_checked = 0;


        for (String str : checkStates.keySet()) {
            if ( checkStates.get(str) == 1 || checkStates.get(str) == 11) {
                i_checked ++;
            }
        }
        assessmentShow();
    }

    private boolean is_maybe_swipe(final float rX1, final float rY1, final float rX2, final float rY2) {
        // A distance-only test used once the press shows: less than 250 px vertical drift and more
        // than 100 px horizontal movement in either direction. It changes nothing itself.
        boolean bRet = false;

        if (Math.abs(rY1 - rY2) > SWIPE_MAX_OFF_PATH)
            return false;

        if (rX1 - rX2 > SWIPE_MIN_DISTANCE) {
            return true;
        } else if (rX2 - rX1 > SWIPE_MIN_DISTANCE) {
            return true;
        }

        return bRet;
    }

    private boolean swipe(final MotionEvent e1, final MotionEvent e2, final float velocityX,
                          final float velocityY) {

        // Passes the fling's start and end positions on to swipe_f.
        return swipe_f(e1.getX(), e1.getY(), e2.getX(), e2.getY(), velocityX, velocityY);

    }

    private boolean swipe_f(final float rX1, final float rY1, final float rX2, final float rY2, final float velocityX,
                          final float velocityY) {


        // Moves the day and returns true for a horizontal swipe. For example, x moving from 400 to
        // 250 at velocity -900 gives 400 - 250 = 150, over 100, and |-900| is over 200, so
        // pn_day(1) shows the next day. The same move in reverse shows the previous day. Vertical
        // drift over 250 px rejects either.
        if (Math.abs(rY1 - rY2) > SWIPE_MAX_OFF_PATH) {
            return false;
        }

        // 左へのスワイプ
        if (rX1 - rX2 > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            pn_day(1);
            return true;
            // 右へのスワイプ
        } else if (rX2 - rX1 > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            pn_day(-1);
            return true;
        }

        return false;
    }

    private void move_date(LocalDate ld) {
            // Entry point for jumps from the date picker and from onActivityResult.
            move_date_do(ld);
    }

    private void move_date_do(LocalDate ld) {
        // Jumps to ld with a slide in the direction of travel. For example, with today shown and
        // ld set to tomorrow, there is no slide; change_date_validity_and_set clamps to today and
        // reloads today's record, and then the bounce from not_move_left_animation plays.
        LocalDate now;
        now = LocalDate.now();
        LocalDate old;
        if(ldCurrent != null) {
            old = ldCurrent;
        } else {
            old = LocalDate.now();
        }
        if(ld.isEqual(old)) {
            return;
        }

        // The slide runs unless today is shown and ld comes after it.
        if(!old.isEqual(now) || (ld.compareTo(old) <= 0)) {
            int iBack = 1;

            // An iBack of 1 slides the content out to the left and back in from the right, as for
            // a later day; -1 mirrors this.
            if (ld.compareTo(old) > 0) {
                iBack = 1;
            } else {
                iBack = -1;
            }
            View v = findViewById(R.id.MyContent);
            animator = ObjectAnimator.ofFloat(v, "translationX", 0.f, -1200.f * iBack);
            animator.setDuration(100);
            animator.start();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "translationX", 1200.f * iBack, 0.f);
            animator1.setStartDelay(100);
            animator1.setDuration(100);
            animator1.start();
        }
        change_date_validity_and_set(ld);

        if (ld.compareTo(now) > 0) {
            not_move_left_animation();
        }

    }

    private void change_date_validity_and_set(LocalDate ld) {
        change_date_validity_and_set(ld, false);
    }

    private void change_date_validity_and_set(LocalDate ld, Boolean force) {
        // Shows ld and loads its record. Once a date is on screen, the same date is skipped unless
        // force is set; the first call, made while tv_date is empty, always goes through. A date
        // after today is replaced by today and hides the next-day button, while a past date shows
        // it.
        boolean bChange = true;

        if(tv_date.getText().length() > 0) {
            LocalDate ldOld;
            if (ldCurrent != null) {
                ldOld = ldCurrent;
            }else {
                ldOld = LocalDate.now();
            }
            bChange = !ld.isEqual(ldOld);
            if(force) bChange = true;
        }

        if(bChange) {
            // Locks the current orientation during the update and releases the lock at the end.
            int orientation = getResources().getConfiguration().orientation;
            setRequestedOrientation(orientation);

            b_get_rec = true;

            LocalDate ldToday;
            ldToday = LocalDate.now();
            // Pattern E gives the abbreviated day-of-week name in the default locale.
            DateTimeFormatter sdf = DateTimeFormatter.ofPattern("E");

            tv_date.setText(ld.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)));
            ldCurrent = ld;

            tv_day.setText(ld.format(sdf));

            if (ld.compareTo(ldToday) < 0) {
                findViewById(R.id.imageButton_next_day).setVisibility(View.VISIBLE);
            } else if (ld.compareTo(ldToday) > 0) {
                tv_date.setText(ldToday.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)));
                ldCurrent = ldToday;

                tv_day.setText(ldToday.format(sdf));

                findViewById(R.id.imageButton_next_day).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.imageButton_next_day).setVisibility(View.INVISIBLE);
            }
            // While the slide-out animation runs, loading the record waits until it ends, so the
            // new day's states replace the old ones while the content is off screen. b_get_rec is
            // cleared just below either way. In the deferred case, only a non-null animator keeps
            // buttonClick from acting until get_day_rec runs.
            if(animator != null && animator.isStarted()) {
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        get_day_rec();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else {
                get_day_rec();
            }
            b_get_rec = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

    }

    private void not_move_left_animation() {
        // A small bounce signalling that the day cannot move forward. The content starts 20 px to
        // the left at 98% scale and returns over 100 ms. When a slide animator is set, the bounce
        // waits 300 ms so it starts after the 200 ms slide has finished.
        View v = findViewById(R.id.MyContent);
        PropertyValuesHolder p1 = ofFloat("translationX", -20.f, 0.f);
        PropertyValuesHolder p2 = ofFloat("scaleX", 0.98F, 1.f);
        PropertyValuesHolder p3 = ofFloat("scaleY", 0.98F, 1.f);
        ObjectAnimator a = ofPropertyValuesHolder(v, p1, p2, p3);
        a.setDuration(100);
        if(animator != null) {
            a.setStartDelay(300);
        }
        a.start();

    }

    private void pn_day(int iPN) {
        // Moves one day back with -1 or one day forward with +1, and moving forward from today
        // only bounces. Otherwise the content slides out to -1200 * iPN px over 100 ms, and a
        // second animator slides it back in from 1200 * iPN after a 100 ms delay. For +1 it goes
        // out to -1200 and comes in from +1200.
        LocalDate ldOld;
        if(ldCurrent != null) {
            ldOld = ldCurrent;
        } else {
            ldOld = LocalDate.now();
        }
        LocalDate ldNow = LocalDate.now();

        if(iPN > 0 && ldOld.equals(ldNow)  ) {
            not_move_left_animation();
        } else {
            View v = findViewById(R.id.MyContent);
            animator = ObjectAnimator.ofFloat(v, "translationX", 0.f, -1200.f * iPN);
            animator.setDuration(100);
            animator.start();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "translationX", 1200.f * iPN, 0.f);
            animator1.setStartDelay(100);
            animator1.setDuration(100);
            animator1.start();

            LocalDate ld;

            if(ldCurrent != null) {
                ld = ldCurrent;
            }else {
                ld = LocalDate.now();
            }

            // The date change starts at once. Because animator is running, get_day_rec waits until
            // the slide-out ends.
            ld = ld.plusDays(iPN);

            change_date_validity_and_set(ld);
        }

    }
    private void assessmentShow() {
        // Redraws the score from i_checked: 7 to 9 is green, 10 is gold with the hanamaru image,
        // and any other count is red. A pending tap plays the matching sound, green and red at 80%
        // of the app volume and gold at full volume. Each button is then colored by its state, the
        // score image is set, and the widgets are asked to refresh.
        int iResource;
        int iButtonResource;
        float fVolume = 0f;

        Resources res = getResources();
        iv_hanamaru.setVisibility(View.INVISIBLE);


        // Level 0 leaves the volume at 0; otherwise level n gives Global.d_volume_rate raised to
        // 10 - n.
        if(iAppVolume != 0) {
            fVolume = (float)Math.pow(Global.d_volume_rate, (10-iAppVolume));
        }

        switch(i_checked) {
            case 7:
            case 8:
            case 9:
                iResource = R.drawable.assessment_green;
                if(b_buttonClick) {
                    soundPool.play(sound_green, fVolume * 0.8F, fVolume * 0.8F, 0, 0, 1);
                    b_buttonClick = false;
                }
                iButtonResource = R.drawable.button_green;

                break;

            case 10:

                iResource = R.drawable.assessment_gold;
                if(b_buttonClick) {
                    soundPool.play(sound_gold, fVolume, fVolume, 0, 0, 1);
                    b_buttonClick = false;
                }
                iButtonResource = R.drawable.button_gold;
                iv_hanamaru.setVisibility(View.VISIBLE);
                break;

            default:
                iResource = R.drawable.assessment_red;

                if(b_buttonClick) {
                    soundPool.play(sound_red, fVolume * 0.8F, fVolume * 0.8F, 0, 0, 1);
                    b_buttonClick = false;
                }
                iButtonResource = R.drawable.button_red;
                break;
        }



        // Shown as the count over 10, for example 7/10.
        tv_assessment.setText(Integer.toString(i_checked)+"/10");

        for (Map.Entry<String, Integer> e : checkStates.entrySet()) {
            String s = "imageButton__" + e.getKey();
            ImageButton b = findViewById(res.getIdentifier(s, "id", getPackageName()));
            // Checked states 1 and 11 take the current tier's background with no tint. States 0,
            // -1, 9 and 10 are gray and tinted. Any code outside these leaves the button as it
            // was.
            switch (e.getValue()) {
                case 0: // 未チェック
                case -1:

                    b.setColorFilter(Color.argb(200, 170, 170, 170));

                    b.setBackground(ResourcesCompat.getDrawable(res, R.drawable.button_gray, null));
                    break;

                case 1: // チェック中
                    b.clearColorFilter();

                    b.setBackground(ResourcesCompat.getDrawable(res, iButtonResource, null));
                    break;

                case 9: // 金*未チェック
                    b.setColorFilter(Color.argb(200, 170, 170, 170));

                    b.setBackground(ResourcesCompat.getDrawable(res, R.drawable.button_gray, null));
                    break;

                case 10: // 金
                    b.setColorFilter(Color.argb(200, 170, 170, 170));

                    b.setBackground(ResourcesCompat.getDrawable(res, R.drawable.button_gray, null));
                    break;

                case 11: // 金＋チェック中
                    b.clearColorFilter();
                    b.setBackground(ResourcesCompat.getDrawable(res, iButtonResource, null));
                    break;
            }
        }

        Drawable drawable = ResourcesCompat.getDrawable(res, iResource, null);

        iv_assessment.setBackground(drawable);

        // Broadcasts ACTION_APPWIDGET_UPDATE carrying every HomeWidget id, so that each placed
        // widget redraws with the new state.
        Intent  intent = new Intent();
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        int[] ids = manager.getAppWidgetIds(new ComponentName(this, HomeWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        this.sendBroadcast(intent);
    }

    private Boolean itob(int x) {
        // Maps 0 to false and any other value to true.
        Boolean bRet = true;
        if (x == 0) bRet = false;
        return bRet;
    }

    private String get_note() {
        // Reads the note in the shown day's row for the current user. It returns an empty string
        // when the database cannot be opened, when no row matches or when the row has no note
        // column.
        int i;
        String sRet = "";
        LocalDate ldTmp;
        if(ldCurrent != null) {
                ldTmp = ldCurrent;
        }
        else {
            ldTmp = LocalDate.now();
        }

        if (sdb == null) {
            TenDBOpenHelper helper = new TenDBOpenHelper(getApplicationContext());
            try {
                sdb = helper.getWritableDatabase();
            } catch (SQLiteException e) {
                SQLErrorDialog ed = new SQLErrorDialog(e, MainActivity.this);
                ed.show();
            }
        }

        if (sdb != null) {
            Cursor cursor = sdb.rawQuery("select * from TenFoodTable where date = ? and userid = ?", new String[]{ldTmp.format(DateTimeFormatter.ISO_LOCAL_DATE), String.valueOf(Global.iUserId)});
            if (cursor.moveToFirst()) {
                i = cursor.getColumnIndex("note");
                if (0 <= i)  {
                    sRet = cursor.getString(i);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return sRet;
    }

    private void get_day_rec() {
        // Loads the shown day's row into checkStates, recounts i_checked from states 1 and 11, and
        // fills tv_note when that view is set. With no row, every group is reset to 0. The score
        // is then redrawn, and animator is cleared so buttonClick accepts taps again.
        int i;
        LocalDate ldTmp;
        if(ldCurrent != null) {
            ldTmp = ldCurrent;
        }
        else {
            ldTmp = LocalDate.now();
        }

        if (sdb == null) {
            TenDBOpenHelper helper = new TenDBOpenHelper(getApplicationContext());
            try {
                sdb = helper.getWritableDatabase();
            } catch (SQLiteException e) {
                SQLErrorDialog ed = new SQLErrorDialog(e, MainActivity.this);
                ed.show();
            }
        }
        if (sdb != null) {
            Cursor cursor = sdb.rawQuery("select * from TenFoodTable where date = ? and userid = ?", new String[]{ldTmp.format(DateTimeFormatter.ISO_LOCAL_DATE), String.valueOf(Global.iUserId)});
            boolean b = cursor.moveToFirst();
            i_checked = 0;

            if (b) {
                for (String str : checkStates.keySet()) {
                    i = cursor.getColumnIndex(str);
                    // A column missing from the row leaves that group's previous state in place.
                    if (0 <= i) {
                        checkStates.put(str, cursor.getInt(i));
                        if (checkStates.get(str) == 1 || checkStates.get(str) == 11) {
                            i_checked++;
                        }
                    }
                }
                if (tv_note != null) {
                    i = cursor.getColumnIndex("note");
                    if (0 <= i) {
                        tv_note.setText(cursor.getString(i));
                    }
                }
            } else {
                // With no stored row, the day starts with every group at 0, and the score drops to
                // 0/10.
                for (String str : checkStates.keySet()) {
                    checkStates.put(str, 0);
                    if(bAlpha1.get(str)) {
                        bAlpha1.put(str, false);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            assessmentShow();

            animator = null;
        }
    }
}
