/*
 * Shows one week of food-group check results, Monday to Sunday, read from the SQLite table
 * TenFoodTable for the current user, with a per-day count column and a weekly sum row. The user
 * moves between weeks with the prev/next buttons, horizontal flings or a date picker. Weeks after
 * the one containing today are never shown. ldCurrent holds the shown Monday and ldMaxWeekStart
 * the latest allowed Monday. The animator fields let change_week_validity_and_set delay the redraw
 * in get_week_rec until the table has slid off screen. Tapping a day cell asks through a dialog
 * whether to open input for that date, and a yes returns the date as the activity result. The
 * screen also hosts a banner ad that retries on failure.
 */
package net.velnotra.a10food_groupschecker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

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
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;
import org.threeten.bp.temporal.ChronoUnit;

public class ListActivity extends AppCompatActivity {

    private AdView mAdView;
    private ConstraintLayout adContainerView;

    /**
     * Counts consecutive banner load failures and is reset by every successful load. Failures 1 to
     * 9 each retry after 1 s. The 10th failure resets the count to 0 and retries after 3 s
     * instead.
     */
    private int bannerAdErrorReloadCount = 0;
    /**
     * Holds the single pending banner retry. Any older timer is cancelled before a new one is
     * created, and onDestroy cancels it too.
     */
    private Timer timerB = null;
    /**
     * Main-thread handler. Timer tasks run on the timer's own thread, so they post nextBanner
     * here. onDestroy clears it, which also drops a move_date that was posted from onCreate and
     * has not run yet.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Overlay that is flashed over the target day row after a date jump; setHighlightPos sets its
     * place and size.
     */
    private View vHighlightView;

    private TextView tv_date;

    /**
     * Monday of the week on screen. It stays null until the first change_week_validity_and_set, so
     * each reader falls back to ldMaxWeekStart.
     */
    private LocalDate ldCurrent;
    private SQLiteDatabase sdb;
    private File file;

    private GestureDetector mGestureDetector;
    private GestureDetector gd_day;
    /**
     * Fling limits in pixels and pixels per second. The vertical travel must not exceed 700, and
     * the horizontal travel must exceed 100 at a horizontal speed above 200.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MAX_OFF_PATH = 700;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Bundle key; its value is the shown Monday as an ISO date (yyyy-MM-dd), read back in
     * onCreate.
     */
    final static String S_CURRENT_WEEK_START_DATE = "sCurrentDateStartDate";
    private TenDBOpenHelper db_helper;
    /**
     * Slide-out animation of the latest week change. change_week_validity_and_set checks whether
     * it has started, so it can defer the table redraw until the slide-out ends. It is set to null
     * when the target lies past the latest week.
     */
    private ObjectAnimator animator = null;
    private ObjectAnimator animator2 = null;
    /**
     * Stays true from the moment dayClick opens the dialog until ask_move_to_input_from_dlg runs,
     * so repeated taps open only one dialog.
     */
    private boolean b_dlg_showing = false;
    /**
     * Day chosen in dayClick, returned to the caller if the dialog is answered yes.
     */
    private LocalDate ldSelectDate;
    /**
     * Dates of the last filled week, Monday at index 0, written by get_week_rec.
     */
    private LocalDate[] ldDay = new LocalDate[7];
    /**
     * Monday of the week containing today, set by setMaxDate; no later week is ever displayed.
     */
    private LocalDate ldMaxWeekStart = null;
    /**
     * Day offset 0..6 of the jump target within its week; setHighlightPos uses row iInterval + 1.
     */
    private int iInterval = 0;

    /**
     * Jumps to the week that holds target_date_ and briefly highlights that day's row. The slide
     * animation is skipped when the target is in the shown week, or when the latest week is shown
     * and the target is later. The redraw always goes through change_week_validity_and_set, which
     * clamps to the latest week.
     */
    private void move_date(LocalDate target_date_) {
        // ISO weekday values run from Monday 1 to Sunday 7, so adding 1 - value gives that week's
        // Monday. For example, Sunday (7) moves back 6 days.
        LocalDate w_ldTargetWeek = target_date_.plusDays(1 - target_date_.getDayOfWeek().getValue());
        LocalDate w_ldShownWeek = (ldCurrent == null) ? ldMaxWeekStart : ldCurrent;
        w_ldShownWeek = w_ldShownWeek.plusDays(1 - w_ldShownWeek.getDayOfWeek().getValue());
        boolean bMove = true;
        if(w_ldShownWeek.isEqual(ldMaxWeekStart)){
            if(w_ldTargetWeek.compareTo(w_ldShownWeek) > 0){
                bMove = false;
            }
        }
        if(w_ldTargetWeek.isEqual(w_ldShownWeek)){
            bMove = false;
        }
        if(bMove){
            // For a later week iSign is +1: the table slides left to -1200 px, then comes back in
            // from +1200 px. For an earlier week both directions are reversed.
            int iSign = ((w_ldTargetWeek.compareTo(w_ldShownWeek) > 0) ? 1 : -1);
            View theLayout = findViewById(R.id.tableLayout1);
            animator = ObjectAnimator.ofFloat(theLayout, "translationX", 0f, 1200f * -1 * iSign);
            animator.setStartDelay(100);
            animator.setDuration(100);
            animator.start();
            // The second animator starts at 200 ms, right after the first one ends at 100 + 100
            // ms, and brings the table back to 0.
            animator2 = ObjectAnimator.ofFloat(theLayout, "translationX", 1200f * 1 * iSign, 0f);
            animator2.setStartDelay(200);
            animator2.setDuration(100);
            animator2.start();
        }
        // The highlight is shown only if the target week can actually be displayed. For a
        // Wednesday target, iInterval = 2, which selects table child 3.
        if( w_ldTargetWeek.compareTo(ldMaxWeekStart) <= 0){
            iInterval =  (int) ChronoUnit.DAYS.between(w_ldTargetWeek, target_date_);
            setHighlightPos();
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(1800);
            fadeOut.setFillAfter(true);
            // The overlay appears at 60% alpha and fades out over 1.8 s. Because fillAfter is set,
            // it stays invisible once the fade ends.
            vHighlightView.setAlpha(0.6f);
            vHighlightView.startAnimation(fadeOut);
        }
        change_week_validity_and_set(w_ldTargetWeek);
    }

    /**
     * Sizes the three highlight bands and sets the overlay's top margin so it lines up with the
     * row at iInterval. Positions are measured on screen relative to the title, so the result is
     * only right after layout; the global layout listener in onCreate therefore calls it again
     * after each layout pass.
     */
    private void setHighlightPos(){
        View titleView = findViewById(R.id.tableTitle);
        int iTitleHeight = titleView.getHeight();
        int iHeight = findViewById(R.id.list_row).getHeight();
        View hlTopView = findViewById(R.id.hlTop);
        ViewGroup.LayoutParams hlTopNewParams = hlTopView.getLayoutParams();
        View hlMiddleView = findViewById(R.id.hlMiddle);
        ViewGroup.LayoutParams hlMiddleNewParams = hlMiddleView.getLayoutParams();
        View hlBottomView = findViewById(R.id.hlBottom);
        int iHighlightHeight;
        // For Monday (offset 0), when the title is shorter than a day row, the top band takes the
        // title height instead.
        if((iInterval == 0) && (iTitleHeight < iHeight)){
            iHighlightHeight = iTitleHeight;
        }else{
            iHighlightHeight = iHeight;
        }
        if(iHighlightHeight != hlTopNewParams.height) {
            hlTopNewParams.height = iHighlightHeight;
            hlTopView.setLayoutParams(hlTopNewParams);
        }
        if(hlMiddleNewParams.height != iHeight){
            hlMiddleNewParams.height = iHeight;
            hlMiddleView.setLayoutParams(hlMiddleNewParams);
            // hlBottom is given the same params object as hlMiddle, so both share the row height.
            hlBottomView.setLayoutParams(hlMiddleNewParams);
        }

        // Child 0 of tableLayout1 is the title, children 1..7 are Monday..Sunday and child 8 is
        // the sum row, which is why 1 is added.
        TableRow tableRow = (TableRow) (((ViewGroup) findViewById(R.id.tableLayout1)).getChildAt(iInterval + 1));
        int iScrTitleY = 0;
        int iScrRow0Y = 1;
        {
            int[] pos1 = new int[2];
            int[] pos2 = new int[2];
            titleView.getLocationOnScreen(pos1);
            tableRow.getLocationOnScreen(pos2);
            iScrTitleY = pos1[1];
            iScrRow0Y = pos2[1];
        }

        int iTopMargin = 0;
        if((iHeight >= iTitleHeight) && (iInterval == 0)){
            iTopMargin = 0;
        }else{
            // The margin is the distance from the top of the title to the target row, less one row
            // height and 1 px. For example, with the title at y=300, the row at y=500 and a row
            // height of 80, the margin is 119.
            iTopMargin = iScrRow0Y - iScrTitleY - iHeight - 1;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)vHighlightView.getLayoutParams();
        if(layoutParams.topMargin != iTopMargin) {
            layoutParams.setMargins(layoutParams.leftMargin , iTopMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            vHighlightView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Horizontal flings switch weeks. Any exception is ignored, and false is always returned, so
     * the event is reported as not consumed.
     */
    private final GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // For example, a drag from x=600 to x=450 (150 > 100) at 300 px/s is a
                // right-to-left swipe and calls pn_week(+1).
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                //右から左へのスワイプ
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    pn_week(+1);
                }
                //左から右へのスワイプ
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    pn_week(-1);
                }
            } catch (Exception e) {
                // 何もしない
            }
            return false;
        }
    };

    /**
     * Recursively drops image and background drawables from a view tree; onDestroy runs it on
     * layoutList.
     */
    private static void cleanupView(View view) {
        // ImageViewのsrc
        if (view instanceof ImageButton) {
            ((ImageButton) view).setImageDrawable(null);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }

        // ViewのBackground
        view.setBackgroundDrawable(null);

        // ラッパービューならば、子ビューも再帰的にクリーンアップ
        if (view instanceof ViewGroup) {
            ViewGroup wrapperView = (ViewGroup) view;
            int childSize = wrapperView.getChildCount();
            for (int i = 0; i < childSize; i++) {
                cleanupView(wrapperView.getChildAt(i));
            }
        }
    }

    /**
     * Multiplies by the screen density and truncates; for example, 10 dp at density 2.75 gives 27
     * px.
     */
    public static int convertDp2Px(float dp, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale);
    }

    /**
     * Divides by the density and truncates, so a round trip through convertDp2Px can lose a pixel.
     */
    public static int convertPx2Dp(float px, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(px / scale);
    }

    /**
     * Opens a date picker preset to the shown Monday and passes the chosen date to move_date. The
     * dialog counts months from 0, hence the -1 here and the +1 in onDateSet.
     */
    private View.OnClickListener tv_date2Click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LocalDate dateToUse = (null != ldCurrent) ? ldCurrent : ldMaxWeekStart;
            int initialYear = dateToUse.getYear();
            int initialMonth = dateToUse.getMonthValue() - 1;
            int initialDay = dateToUse.getDayOfMonth();
            DatePickerDialog datePickerDialog = new DatePickerDialog(view.getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        LocalDate selectedDate = LocalDate.of(year, monthOfYear + 1, dayOfMonth);
                        move_date(selectedDate);
                    }
                },
                initialYear, initialMonth, initialDay);
            datePickerDialog.show();
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saves the shown Monday, or the latest Monday if no week has been set yet, as an ISO
        // date.
        if(null != outState){
            LocalDate dateToSave = (null != ldCurrent) ? ldCurrent : ldMaxWeekStart;
            String sCurrentDateStartDate = dateToSave.format(DateTimeFormatter.ISO_LOCAL_DATE);
            outState.putString(S_CURRENT_WEEK_START_DATE, sCurrentDateStartDate);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called with the dialog's answer, and the flag is cleared on either answer so a new tap can
     * open the dialog again. On yes, it puts the chosen day into the "date" extra as an ISO date,
     * sets RESULT_OK and finishes.
     */
    public void ask_move_to_input_from_dlg(boolean answer_is_yes_) {
        b_dlg_showing = false;
        if(! answer_is_yes_){
            return;
        }
        if(ldSelectDate == null){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("date",ldSelectDate.format(DateTimeFormatter.ISO_LOCAL_DATE));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The width in dp comes from the container, or the full screen if the container has not been
     * laid out. Screens at least 419 dp tall get an anchored adaptive banner; for example, 1920 px
     * at density 3 is 640 dp. Shorter screens get a fixed banner 32 dp high. The wrap layout's
     * minimum height is set to the ad height in pixels so that room is reserved for the banner.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float heightPixels = outMetrics.heightPixels;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        LinearLayout wrapLayout = findViewById(R.id.ad_wrap_view);

        if(419 <= (heightPixels / density)) {
            AdSize calcAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            int adHeightPixels = calcAdSize.getHeight();
            if(null != wrapLayout) {
                wrapLayout.setMinimumHeight((int) (adHeightPixels * density));
            }
            return calcAdSize;
        }else{
            if(null != wrapLayout) {
                wrapLayout.setMinimumHeight((int) (32.0 * density));
            }
            return new AdSize(adWidth, 32);
        }
    }

    /**
     * Returns true when consent is non-personalized, or when the request location is in the EEA or
     * unknown, unless consent is explicitly personalized.
     */
    private boolean isNpa() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        return (consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED
                || consentInformation.isRequestLocationInEeaOrUnknown())
                && (consentInformation.getConsentStatus() != ConsentStatus.PERSONALIZED);
    }

    /**
     * Loads a new banner and creates the AdView first if it is missing. When isNpa() is true, the
     * "npa" extra asks for non-personalized ads.
     */
    private void nextBanner() {
        if (mAdView == null) {
            bannerAdsInit();
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        if (isNpa()) {
            Bundle npaBundle = new Bundle();
            npaBundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, npaBundle);
        }
        mAdView.loadAd(builder.build());
    }

    /**
     * Default 500 ms fade from transparent to opaque, used when a banner loads.
     */
    private Animation getAlphaFadeIn(){
        return getAlphaFadeIn(500);
    }

    private Animation getAlphaFadeIn(int iDuration_){
        Animation alphaFadeIn = new AlphaAnimation(0.0f, 1.0f);
        alphaFadeIn.setDuration(iDuration_);
        alphaFadeIn.setFillAfter(true);
        return alphaFadeIn;
    }

    /**
     * A zero-length fade to transparent that holds its end state; onAdLoaded applies it just
     * before the fade-in, so each new ad starts hidden.
     */
    private Animation getAlpha0(){
        Animation alpha0 = new AlphaAnimation(1.0f, 0.0f);
        alpha0.setDuration(0);
        alpha0.setFillAfter(true);
        return alpha0;
    }

    /**
     * The order matters: AndroidThreeTen.init must run before any LocalDate use. setMaxDate,
     * prepare_table and the tv_date lookup must all precede the first
     * change_week_validity_and_set, which compares against ldMaxWeekStart, writes tv_date and
     * fills the inflated rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidThreeTen.init(this);
        setContentView(R.layout.activity_list);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainerView = findViewById(net.velnotra.a10food_groupscheckereasy.R.id.ad_view_container);
        SharedPreferences stateSave = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The ad volume level defaults to 5; 0 mutes ads. Otherwise the volume is d_volume_rate
        // raised to the power (10 - level), so level 10 always gives 1.0.
        int iAdsVolume = stateSave.getInt("iAdsVolume", 5);
        if(iAdsVolume == 0){
            MobileAds.setAppVolume(0.0f);
            MobileAds.setAppMuted(true);
        }else{
            MobileAds.setAppMuted(false);
            MobileAds.setAppVolume((float)Math.pow(Global.d_volume_rate, 10 - iAdsVolume));
        }
        bannerAdsInit();
        nextBanner();

        // Both detectors share one listener. The first receives touches that reach the activity,
        // and the second receives touches on the day cells, so a fling over a cell also switches
        // weeks.
        mGestureDetector = new GestureDetector(this, mOnGestureListener);
        gd_day = new GestureDetector(this, mOnGestureListener);
        setMaxDate();

        db_helper = new TenDBOpenHelper(getApplicationContext());
        try {
            // On failure sdb stays null and get_week_rec tries to open it again.
            sdb = db_helper.getReadableDatabase();
        } catch (SQLiteException | NullPointerException e) {
            SQLErrorDialog mSQLErrorDialog = new SQLErrorDialog(e, this);
            mSQLErrorDialog.show();
        }

        tv_date = findViewById(R.id.textView_date2);
        vHighlightView = findViewById(R.id.highlightView);
        vHighlightView.setAlpha(0.0f);
        prepare_table();
        // The restored week takes priority; with no saved state, or no saved date, the week of
        // today is shown.
        if(null != savedInstanceState) {
            String sCurrentDateStartDate = savedInstanceState.getString(S_CURRENT_WEEK_START_DATE);
            if (null != sCurrentDateStartDate) {
                LocalDate iniDate = LocalDate.parse(sCurrentDateStartDate, DateTimeFormatter.ISO_LOCAL_DATE);
                change_week_validity_and_set(iniDate);
            }else{
                change_week_validity_and_set(LocalDate.now());
            }
        }else{
            change_week_validity_and_set(LocalDate.now());
        }
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setTitle(getString(R.string.title_list));
        findViewById(R.id.imageButton_prev_week).setOnClickListener(pn_week_buttonClick);
        findViewById(R.id.imageButton_next_week).setOnClickListener(pn_week_buttonClick);

        findViewById(R.id.textView_date2).setOnClickListener(tv_date2Click);
        findViewById(R.id.textView_day2).setOnClickListener(tv_date2Click);

        Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        Button weekButton = findViewById(R.id.imageButton_prev_week);
        weekButton.setTypeface(fontAwesome);
        weekButton = findViewById(R.id.imageButton_next_week);
        weekButton.setTypeface(fontAwesome);

        // Covers day rows 1..7. Each cell after the date label, one per entry of
        // Global.sInternalName, gets the tap and fling listeners and a tag from 0 to 6 that
        // dayClick uses to index ldDay.
        for(int iRow = 1; iRow < 8; ++iRow) {
            TableRow tableRow2 = (TableRow) (((ViewGroup) findViewById(R.id.tableLayout1)).getChildAt(iRow));
            for (int i = 0; i < Global.sInternalName.length; ++i) {
                tableRow2.getChildAt(i + 1).setOnClickListener(dayClick);
                tableRow2.getChildAt(i + 1).setOnTouchListener(dayTouch);
                tableRow2.getChildAt(i + 1).setTag(iRow -1);
            }
        }

        /*ヘッダの幅に合わせてハイライトViewの位置を設定*/
        final ViewTreeObserver observer = findViewById(R.id.tableLayout1).getViewTreeObserver();
        // The listener is never removed, so the highlight is repositioned after every layout pass,
        // for example after rotation or a week change.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setHighlightPos();
            }
        });
        Intent calledIntent = getIntent();
        String sDate = calledIntent.getStringExtra("date");
        // A date passed by the caller is opened after a 400 ms delay on mHandler. If the activity
        // is destroyed first, onDestroy cancels it.
        if((sDate != null) && (sDate.length()>0)){
            LocalDate ldDate = LocalDate.parse(sDate, DateTimeFormatter.ISO_LOCAL_DATE);
            if(ldDate != null){
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        move_date(ldDate);
                    }
                }, 400);
            }
        }
    }

    /**
     * Replaces any existing AdView with a new one at index 0 of the container. Portrait, an
     * is_adaptive_ad resource or isLandMini == 1 give the size computed by getAdSize; other
     * landscape cases use the standard banner size.
     */
    private void bannerAdsInit() {
        if (mAdView != null) {
            adContainerView.removeView(mAdView);
        }
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.ad_unit_id_banner));
        adContainerView.addView(mAdView, 0);
        if ((Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation)
            || (getResources().getBoolean(R.bool.is_adaptive_ad))) {
            AdSize adSize = getAdSize();
            mAdView.setAdSize(adSize);
        } else{
            if(getResources().getInteger(R.integer.isLandMini) == 1){
                AdSize adSize = getAdSize();
                mAdView.setAdSize(adSize);
            }else {
                mAdView.setAdSize(AdSize.BANNER);
            }
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A successful load resets the failure count and fades the ad in from fully
                // transparent.
                bannerAdErrorReloadCount = 0;
                if (null != mAdView) {
                    mAdView.startAnimation(getAlpha0());
                    mAdView.startAnimation(getAlphaFadeIn());
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // The retry is run by a Timer thread and posted back through mHandler, because
                // nextBanner touches views. Cancelling timerB first keeps at most one retry
                // pending.
                bannerAdErrorReloadCount++;
                if (10 <= bannerAdErrorReloadCount) {
                    bannerAdErrorReloadCount = 0;
                    if (timerB != null) {
                        timerB.cancel();
                    }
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
                } else {
                    if (bannerAdErrorReloadCount < 0) {
                        bannerAdErrorReloadCount = 0;
                    }
                    if (timerB != null) {
                        timerB.cancel();
                    }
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
                }
            }
        });

    }

    @Override
    public void onResume() {
        // onPause's banner pause is undone here. If MainActivity.isNewDay reports a new day,
        // MainActivity is brought back, and CLEAR_TOP removes the activities above it, including
        // this one.
        super.onResume();
        // The banner paused in onPause is resumed, then a fresh ad is requested.
        if (mAdView != null) {
            mAdView.resume();
        }
        nextBanner();
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        if(MainActivity.isNewDay(pref)){
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // The ad, the retry timer and the pending handler tasks are stopped before the drawables
        // are released, so none of them fires after teardown.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (timerB != null) {
            timerB.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);

        cleanupView(findViewById(R.id.layoutList));
        super.onDestroy();
    }

    private Uri getDrawableUri(int resource_id) {
        Resources resources = getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(resource_id) + "/" + resources.getResourceTypeName(resource_id) + "/" + resources.getResourceEntryName(resource_id));
    }

    /**
     * For example, when today is Thursday (4), it moves back 3 days to Monday.
     */
    private void setMaxDate(){
        ldMaxWeekStart = LocalDate.now();
        DayOfWeek w_dow = ldMaxWeekStart.getDayOfWeek();
        ldMaxWeekStart = ldMaxWeekStart.plusDays(1 - w_dow.getValue());
    }

    /**
     * The action bar's home/up button finishes the activity without setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Hands activity-level touches to the fling detector and returns whatever the detector
     * returns.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Normalizes date to its Monday. A week before the latest one is shown with the next button
     * visible. The latest week, or any later one, is clamped to the latest week with the next
     * button hidden. Past the latest week, a 100 ms nudge plays instead (20 px shift, 98% scale),
     * delayed 300 ms if a slide was just started.
     */
    private void change_week_validity_and_set(LocalDate date){
        date = date.plusDays(1 - date.getDayOfWeek().getValue());
        if(date.compareTo(ldMaxWeekStart) < 0) {
            tv_date.setText(date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)));
            ldCurrent = date;
            findViewById(R.id.imageButton_next_week).setVisibility(View.VISIBLE);
        }else {
            if(date.compareTo(ldMaxWeekStart) > 0){
                View theLayout1 = findViewById(R.id.tableLayout1);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(theLayout1,
                        PropertyValuesHolder.ofFloat("translationX", -20, 0),
                        PropertyValuesHolder.ofFloat("scaleX", 0.98f, 1),
                        PropertyValuesHolder.ofFloat("scaleY", 0.98f, 1));
                animator.setDuration(100);
                if(this.animator != null) {
                    animator.setStartDelay(300);
                }
                animator.start();
                // Clearing the fields here makes the check below find no started slide, so the
                // table is redrawn at once rather than after a slide that belongs to the refused
                // move.
                this.animator = null;
                this.animator2 = null;
            }
            tv_date.setText(ldMaxWeekStart.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)));
            ldCurrent = ldMaxWeekStart;
            findViewById(R.id.imageButton_next_week).setVisibility(View.INVISIBLE);
        }
        // Here animator is the field, not the nudge local. If a slide-out has started,
        // get_week_rec runs in its end callback, while the table is off screen and before the
        // second animator brings it back. A finished animator is no longer started, so the table
        // is redrawn at once.
        if((animator != null) && animator.isStarted()) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    get_week_rec();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }else {
            get_week_rec();
        }
    }

    /**
     * Inflates seven day rows as children 1..7, tagged "table_row_1".."table_row_7", then the sum
     * row as child 8. On API 28+ with the default locale exactly Japanese or Japan, it keeps row
     * 1's extra line spacing and lowers the line-spacing multiplier to 0.9 for header cells 1..10
     * and 0.8 for the seven date labels.
     */
    private void prepare_table(){
        ViewGroup parent = findViewById(R.id.tableLayout1);
        for(int i = 1; i < 8; i++) {
            getLayoutInflater().inflate(R.layout.activity_list_row, parent);
            TableRow mRow = (TableRow) parent.getChildAt(i);
            mRow.setTag("table_row_" + Integer.toString(i));
        }
        getLayoutInflater().inflate(R.layout.activity_list_row_sum, parent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Locale locale = Locale.getDefault();
            if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
                TableRow mRow1 = (TableRow) parent.getChildAt(1);
                TextView mView1 = (TextView) mRow1.getChildAt(0);
                float spacingAdd = mView1.getLineSpacingExtra();
                ViewGroup mGroupX = (ViewGroup) parent.getChildAt(0);
                TableRow mRowX = (TableRow) mGroupX.getChildAt(0);
                TextView mViewX;
                for (int i = 1; i < 11; i++) {
                    mViewX = (TextView) mRowX.getChildAt(i);
                    mViewX.setLineSpacing( spacingAdd, 0.9f);
                }
                for (int i = 1; i < 8; i++) {
                    mRow1 = (TableRow) parent.getChildAt(i);
                    mView1 = (TextView) mRow1.getChildAt(0);
                    mView1.setLineSpacing( spacingAdd, 0.8f);
                }
            }
        }
    }

    /**
     * Fills the seven day rows from the shown Monday and then the sum row. Each day is queried by
     * ISO date and Global.iUserId, and only the first matching record is read. Cursor columns
     * 2..11 map to cell children 1..10. A value of 1 or 11 counts as checked and clears the icon's
     * tint. A value of -1, 0, 9 or 10, and every cell of a day with no record, tints the icon with
     * the default background color.
     */
    private void get_week_rec() {
        LocalDate nday = (ldCurrent==null) ? ldMaxWeekStart : ldCurrent;
        final String[] column_names = {"", "", "meat", "egg", "milk", "oil", "fish", "soybean", "gyvegetable","potato", "fruit", "seaweed"};
        // Indexes 2..11 line up with the cursor columns and count each group over the week; index
        // 12 counts every check in the week.
        int[] iCheckedCounts = new int[13];
        ViewGroup parent = findViewById(R.id.tableLayout1);
        LocalDate datest = LocalDate.now();
        DateTimeFormatter formatterD = DateTimeFormatter.ofPattern("E");
        DateTimeFormatter formatterM = DateTimeFormatter.ofPattern("dd");
        // In any orientation except landscape, a space separates the day number from the weekday.
        String sDatedayDelimita = (Configuration.ORIENTATION_LANDSCAPE != getResources().getConfiguration().orientation) ? " " : "";
        if (sdb == null) {
            TenDBOpenHelper helper = new TenDBOpenHelper(getApplicationContext());
            try {
                sdb = helper.getReadableDatabase();
            } catch (SQLiteException e) {
                SQLErrorDialog mSQLErrorDialog = new SQLErrorDialog(e, this);
                mSQLErrorDialog.show();
                return;
            }

        }
        // The default text and background colors are read from the sum row's label cell. They are
        // used to reset rows that are no longer today, and to tint unchecked icons.
        TableRow mRow0 = (TableRow)parent.getChildAt(8);
        TextView mView0 = (TextView)mRow0.getChildAt(0);
        ColorStateList mDefaultTextColor = mView0.getTextColors();
        ColorDrawable mView0BG = (ColorDrawable)mRow0.getChildAt(0).getBackground();
        int mDefaultBKColor = mView0BG.getColor();
        ImageView mHanamaruView;
        int i;
        for (i = 1; i < 8; i++){
            Cursor cursor = sdb.rawQuery("select * from TenFoodTable where "  + "date = ? AND userid = ?", new String[]{nday.format(DateTimeFormatter.ISO_LOCAL_DATE), String.valueOf(Global.iUserId)});
            TableRow mRow = (TableRow)parent.getChildAt(i);
            ldDay[i - 1] = nday;
            ((TextView)mRow.getChildAt(0)).setText(nday.format(formatterM) + sDatedayDelimita + nday.format(formatterD));
            int icheck_today = 0;
            if (cursor.moveToFirst()) {
                for (int j = 2; j < 12; j++) {
                    int w_state = cursor.getInt(j);
                    if (w_state == -1){
                        ((ImageView)((RelativeLayout)mRow.getChildAt(j - 1)).getChildAt(0)).setColorFilter(mDefaultBKColor);
                    }else if (w_state == 0){
                        ((ImageView)((RelativeLayout)mRow.getChildAt(j - 1)).getChildAt(0)).setColorFilter(mDefaultBKColor);
                    }else if ((w_state == 1) || (w_state == 11)){
                        iCheckedCounts[j]++;
                        iCheckedCounts[12]++;
                        icheck_today += 1;
                        ((ImageView)((RelativeLayout)mRow.getChildAt(j - 1)).getChildAt(0)).clearColorFilter();
                    }else if ((w_state == 9) || (w_state == 10)){
                        ((ImageView)((RelativeLayout)mRow.getChildAt(j - 1)).getChildAt(0)).setColorFilter(mDefaultBKColor);
                    }
                }
            }else{
                for (int j = 2; j < 12; j++){
                    ((ImageView) ((RelativeLayout) mRow.getChildAt(j - 1)).getChildAt(0)).setColorFilter(mDefaultBKColor);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // Only today's date label is colored by that day's score; the other rows are restored
            // to the defaults.
            if (nday.compareTo(datest) == 0) {
                mRow.getChildAt(0).setBackgroundColor(get_bkcolor(icheck_today));
                ((TextView)mRow.getChildAt(0)).setTextColor(getResources().getColor(R.color.browser_actions_title_color));
            }else{
                ((TextView)mRow.getChildAt(0)).setTextColor(mDefaultTextColor);
                mRow.getChildAt(0).setBackgroundColor(mDefaultBKColor);
            }
            ((TextView)((RelativeLayout)mRow.getChildAt(11)).getChildAt(0)).setText(Integer.toString(icheck_today));
            ((RelativeLayout)mRow.getChildAt(11)).getChildAt(0).setBackgroundColor(get_bkcolor(icheck_today));
            mHanamaruView = (ImageView)((RelativeLayout)mRow.getChildAt(11)).getChildAt(1);
            show_hanamaru(icheck_today, mHanamaruView);
            nday = nday.plusDays(1);
        }
        // After the loop i is 8, which is the sum row.
        TableRow mRowSum = (TableRow)parent.getChildAt(i);
        for(i = 2; i < 12; i++) {
            ((TextView)((RelativeLayout)mRowSum.getChildAt(i - 1)).getChildAt(0)).setText(Integer.toString(iCheckedCounts[i]));
            ((RelativeLayout)mRowSum.getChildAt(i - 1)).getChildAt(0).setBackgroundColor(get_bkcolor(iCheckedCounts[i] * 10 / 7));
            mHanamaruView = (ImageView)((RelativeLayout)mRowSum.getChildAt(i - 1)).getChildAt(1);
            show_hanamaru(iCheckedCounts[i] * 10 / 7, mHanamaruView);
        }
        ((TextView)((RelativeLayout)mRowSum.getChildAt(11)).getChildAt(0)).setText(Integer.toString(iCheckedCounts[12]));
        ((RelativeLayout)mRowSum.getChildAt(11)).getChildAt(0).setBackgroundColor(get_bkcolor_last(iCheckedCounts[12]));
        mHanamaruView = (ImageView)((RelativeLayout)mRowSum.getChildAt(11)).getChildAt(1);
        show_hanamaru(iCheckedCounts[12] / 7, mHanamaruView);
    }

    /**
     * Shows the mark only for a score of exactly 10; resource 0 clears the image.
     */
    private void show_hanamaru(int iCount, ImageView imgView){
        if (iCount == 10){
            imgView.setImageResource(R.drawable.s_hanamaru);
        }else{
            imgView.setImageResource(0);
        }
    }

    /**
     * Colors the week total from thresholds equal to an average of 9 (63) and 7 (49) checks per
     * day.
     */
    private int get_bkcolor_last(int iTotal){
        int iRet ;
        if (7 * 9 <= iTotal) {
            iRet = Color.rgb(0xfb, 0xf3, 0xc8);
        } else if (7 * 7 <= iTotal) {
            iRet = Color.rgb(0xe1, 0xfb, 0xed);
        } else {
            iRet = Color.rgb(0xfb, 0xe1, 0xe1);
        }
        return iRet;
    }

    /**
     * 10 gives gold and 7 to 9 give green; everything else, including 0, negatives and values
     * above 10, gives pink.
     */
    private int get_bkcolor(int iCount){
        int iRet;
        switch (iCount){
            case 7:
            case 8:
            case 9:
                iRet = Color.rgb(0xe1, 0xfb, 0xed);
                break;
            case 10:
                iRet = Color.rgb(0xfb, 0xf3, 0xc8);
                break;
            default:
                iRet = Color.rgb(0xfb, 0xe1, 0xe1);
                break;
        }
        return iRet;
    }

    private View.OnClickListener pn_week_buttonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every clicked view other than the prev button moves forward one week.
            if(v.getId() != R.id.imageButton_prev_week){
                pn_week(+1);
            }else{
                pn_week(-1);
            }
        }
    };

    private View.OnClickListener dayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the row's 0..6 offset, so ldDay gives that cell's date, which the
            // dialog shows as day number and weekday.
            if(! b_dlg_showing) {
                b_dlg_showing = true;
                DateTimeFormatter formatterD = DateTimeFormatter.ofPattern("dd E");
                ldSelectDate = ldDay[(int)(v.getTag())];
                String sQuestion = getString(R.string.ask_move_to_input);
                String sDay = ldSelectDate.format(formatterD);
                DialogFragment newFragment = AskMoveToInputDialogFragment.newInstance(sDay, sQuestion);
                newFragment.show(getSupportFragmentManager(), "ask_move_to_input_dialog");
            }
        }
    };

    private View.OnTouchListener dayTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The shared listener returns false, so the cell still handles the events itself and
            // dayClick fires on a tap.
            return gd_day.onTouchEvent(motionEvent);
        }
    };

    /**
     * Moves one week forward (+1) or back (-1). The slide is skipped when the latest week is shown
     * and the move is forward. In that case change_week_validity_and_set receives a later week,
     * plays the nudge and stays on the latest week.
     */
    private void pn_week(int iDiff_) {
        LocalDate w_ldShown = (ldCurrent==null) ? ldMaxWeekStart : ldCurrent;
        LocalDate w_ldShownWeek = w_ldShown.plusDays(1 - w_ldShown.getDayOfWeek().getValue());
        boolean bMove = true;
        if(ldMaxWeekStart.isEqual(w_ldShownWeek)){
            if(iDiff_ > 0){
                bMove = false;
            }
        }
        if(bMove) {
            View theLayout = findViewById(R.id.tableLayout1);
            animator = ObjectAnimator.ofFloat(theLayout, "translationX", 0f, 1200f * -1 * iDiff_);
            animator.setStartDelay(100);
            animator.setDuration(100);
            animator.start();
            animator2 = ObjectAnimator.ofFloat(theLayout, "translationX", 1200f * 1 * iDiff_, 0f);
            animator2.setStartDelay(200);
            animator2.setDuration(100);
            animator2.start();
        }
        LocalDate ldChanging = (ldCurrent==null) ? ldMaxWeekStart : ldCurrent;
        change_week_validity_and_set(ldChanging.plusWeeks(iDiff_));
    }
}
