/*
 * Shows two seek bars whose levels are saved under "iAppVolume" and "iAdsVolume" in the "pref"
 * preferences. The ad level is also applied to the Mobile Ads SDK at once. A banner sized from the
 * container width and screen height loads at the bottom, and failed loads are retried on a timer
 * whose callback hops back to the main thread. Each resume reloads the banner and checks
 * MainActivity.isNewDay, returning to MainActivity with the user id reset when a new day starts.
 * onDestroy destroys the ad, cancels any pending retry and strips drawables from the layout.
 */
package net.velnotra.a10food_groupschecker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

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

import java.util.Timer;
import java.util.TimerTask;

public class SetSoundVolumeActivity extends AppCompatActivity {

    private AdView mAdView;                                             // バナー広告
    private FrameLayout adContainerView;                                // バナー広告
    /**
     * Counts consecutive failed loads; it returns to 0 on a successful load and after the tenth
     * failure in a row.
     */
    private int bannerAdErrorReloadCount = 0;                           // 広告のロードエラーに関する各種カウントと保証
    /**
     * At most one retry is pending, because each failure cancels the previous Timer before
     * scheduling a new one.
     */
    private Timer timerB = null;                                        // タイマー

    /**
     * Bound to the main looper so Timer callbacks, which run on the Timer's own thread, can
     * rebuild views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());     // バナー広告ロジック

    /**
     * Walks the view tree depth first, dropping image, progress, thumb and background drawables so
     * they are not held after the activity is destroyed.
     */
    private static void cleanupView(View v) {
        if (v instanceof ImageButton) {
            ((ImageButton)v).setImageDrawable(null);
        }
        else if (v instanceof ImageView) {
            ((ImageView)v).setImageDrawable(null);
        } else if (v instanceof SeekBar) {
            ((SeekBar)v).setProgressDrawable(null);
            ((SeekBar)v).setThumb(null);
        }

        v.setBackgroundDrawable(null);

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            // The child count is read once before the loop; cleanupView only clears drawables and
            // does not add or remove children.
            for (int i = 0, size = vg.getChildCount(); i < size; i++) cleanupView(vg.getChildAt(i));
        }
    }

    //広告処理用メソッド：同意結果取得
    private boolean isNpa() {
        ConsentInformation consentInfo = ConsentInformation.getInstance(this);
        // The PERSONALIZED check overrides the others: an EEA user with PERSONALIZED status gets
        // false, while one with UNKNOWN status gets true.
        if ((consentInfo.getConsentStatus() == ConsentStatus.NON_PERSONALIZED
                || consentInfo.isRequestLocationInEeaOrUnknown()) &&
                consentInfo.getConsentStatus() != ConsentStatus.PERSONALIZED) {
            return true;
        }
        else return false;
    }
    //広告処理用メソッド：AdSize決定
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adHeightPixels = outMetrics.heightPixels;
        // Before layout the container width is 0, so the screen width is used instead.
        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels are divided by density to get dp; for example 1080 px at density 2.75 gives 392
        // dp.
        int adWidth = (int) (adWidthPixels / density);  // adWidth の単位は DP

        int adHeight = (int) (adHeightPixels / density);
        // With 2.0 density and 800 px of screen height, adHeight is 400 dp, below 419, so a fixed
        // 32 dp banner is used and the container gets a minimum of 64 px.
        if (419 <= adHeight) {
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            // The container's minimum height is set to the adaptive banner's pixel height so the
            // layout does not jump when the ad arrives.
            adContainerView.setMinimumHeight((int)(adSize.getHeight() * density));
            return adSize;
        } else {
            adContainerView.setMinimumHeight((int)(32 * density));
            return new AdSize(adWidth, 32);
        }
    }
    //バナー処理用メソッド
    private void nextBanner() {
        // Every load, including retries, builds a fresh AdView and replaces the container's
        // contents. The replaced one is destroyed.
        if (mAdView != null) mAdView.destroy();
        // Every call, including each retry, builds a new AdView, so the ad unit, size and listener
        // are set anew each time.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.ad_unit_id_banner));              //Adaptive Bannerなのでバリアント化せず
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        AdSize adSize = getAdSize();                                                        // adaptive ad size を設定
        mAdView.setAdSize(adSize);

        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // A success clears the failure streak, so a later failure starts again at the 1
                // second delay.
                bannerAdErrorReloadCount = 0;
                if (mAdView != null) {
                    mAdView.startAnimation(getAlpha0());
                    // Fades the banner from transparent to opaque over 500 ms; fillAfter keeps it
                    // opaque when the animation ends.
                    mAdView.startAnimation(getAlphaFadeIn());       //500msec アルファブレンディングにより 0 to 1 に変化させる
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                bannerAdErrorReloadCount++;
                // Failures 1 to 9 in a row retry after 1000 ms; the 10th resets the count and
                // waits 3000 ms, and then the cycle starts over.
                if (10 <= bannerAdErrorReloadCount) {               //何回エラーになったか覚える
                    bannerAdErrorReloadCount = 0;
                    if (timerB != null) timerB.cancel();
                    timerB = new Timer();
                    timerB.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // mAdView is null after onDestroy, so a retry that was already
                                    // posted does nothing.
                                    if (mAdView != null) nextBanner();
                                }
                            });
                        }
                    }, 3000);
                } else {
                    if (bannerAdErrorReloadCount < 0) bannerAdErrorReloadCount = 0;
                    if (timerB != null) timerB.cancel();
                    timerB = new Timer();
                    timerB.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAdView != null) nextBanner();
                                }
                            });
                        }
                    }, 1000);
                }
            }
        });

        AdRequest.Builder adRequestB = new AdRequest.Builder();

        // Only when isNpa is true does the request carry "npa" = "1" as AdMob network extras,
        // asking for non-personalized ads.
        if (isNpa()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestB.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        mAdView.loadAd(adRequestB.build());
    }

    private Animation getAlphaFadeIn() {
        return getAlphaFadeIn(500);
    }

    /**
     * Builds a 0 to 1 alpha animation of the given length whose end state is kept.
     */
    private Animation getAlphaFadeIn(int durMillisec) {
        AlphaAnimation tAnim = new AlphaAnimation(0.0f, 1.0f);  // 0 to 1 アニメーション
        tAnim.setDuration(durMillisec);                         //正数のミリ秒 長さ
        tAnim.setFillAfter(true);                               //アニメーションが終わったら、その状態を維持する。
        return tAnim;
    }

    /**
     * A zero-length 1 to 0 alpha animation that leaves the view fully transparent.
     */
    private Animation getAlpha0() {
        AlphaAnimation t0Anim = new AlphaAnimation(1.0f, 0.0f); // 1 to 0 アニメーション
        t0Anim.setDuration(0);                         //正数のミリ秒 長さ
        t0Anim.setFillAfter(true);                               //アニメーションが終わったら、その状態を維持する。
        return t0Anim;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the ThreeTen date-time library with this Context.
        AndroidThreeTen.init(this);
        setContentView(R.layout.activity_volume);

        // アクションバーを隠さないようにして、帰還ボタンを表示する
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setTitle(getString(R.string.set_sound_volume));         // タイトル設定

        SeekBar seekBarApp = findViewById(R.id.sbApp);
        SeekBar seekBarAds = findViewById(R.id.sbAds);
        SharedPreferences pref2 = getSharedPreferences("pref",MODE_PRIVATE);
        // Defaults apply when nothing is stored: 5 for ads and 10 for the app.
        int iads = pref2.getInt("iAdsVolume",5);
        int iapp = pref2.getInt("iAppVolume",10);
        seekBarApp.setProgress(iapp);
        seekBarAds.setProgress(iads);
        // The listeners are attached after the saved values are restored, so restoring them writes
        // nothing back and does not change the SDK volume.
        seekBarApp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //音量変更時に実行する処理
                SharedPreferences prefX = getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor edtX = prefX.edit();
                // Only the stored app volume changes here; no player is adjusted on this screen.
                edtX.putInt("iAppVolume",progress);
                edtX.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //スワイプ開始時に実行する処理
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //スワイプ終了時に実行する処理
            }
        });

        seekBarAds.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //音量変更時に実行する処理
                SharedPreferences prefX = getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor edtX = prefX.edit();
                edtX.putInt("iAdsVolume",progress);
                edtX.apply();
                // Progress 0 mutes ads; otherwise the volume is d_volume_rate raised to 10 minus
                // progress, so progress 10 gives 1 and each step down multiplies by d_volume_rate
                // once more.
                if (progress == 0){
                    MobileAds.setAppVolume(0);
                    MobileAds.setAppMuted(true);
                } else {
                    MobileAds.setAppMuted(false);
                    MobileAds.setAppVolume((float) Math.pow(Global.d_volume_rate, 10 - progress));               //あるていど 音らしく変化する
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //スワイプ開始時に実行する処理
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //スワイプ終了時に実行する処理
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // 広告のビューグループをレイアウトから取得
        adContainerView = findViewById(net.velnotra.a10food_groupscheckereasy.R.id.ad_view_container);
        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            // Reserves 50 dp in portrait or 32 dp in landscape so space is kept before the first
            // banner sizes itself.
            adContainerView.setMinimumHeight((int) getResources().getDimension(R.dimen.dp50));
        } else {
            adContainerView.setMinimumHeight((int) getResources().getDimension(R.dimen.dp32));
        }
        // The load waits until the container has been laid out and getAdSize can read its width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                nextBanner();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // mAdView stays null until nextBanner has run once, so this reload happens only after a
        // banner already exists.
        if(mAdView != null) {
            nextBanner();                                                //安全策：常に新しく開始する
        }

        SharedPreferences ps=getSharedPreferences("pref",MODE_PRIVATE);
        boolean isNewDay = MainActivity.isNewDay(ps);
        // CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity, this
        // one included, and hands the intent to that instance.
        if (isNewDay){                                                  //日付チェック日付が変わっていたらMainActivityを開きなおす
            Global.iUserId = 0;
            Intent intent = new Intent(this,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        // Pauses the banner while this screen is not in the foreground.
        if(mAdView != null) mAdView.pause();                             //バナー広告処理
        super.onPause();
    }
    @Override
    public void onDestroy() {
        if(mAdView != null) mAdView.destroy();
        if(timerB != null) timerB.cancel();
        // Nulling the field makes any retry already posted to mHandler skip its reload.
        mAdView = null;
        // Runs before super.onDestroy so the views still exist when their drawables are cleared.
        cleanupView(findViewById(R.id.layoutVolume));
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // 帰還キー
            case android.R.id.home:
                // The Up arrow in the action bar just closes this screen.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
