/*
 * Runs the version screen: it shows the app icon, the version name, a clickable link and an
 * optional consent-reset button, and it keeps one banner ad loaded. onCreate fills the static
 * views, sets the ad volume from the "iAdsVolume" preference, and posts nextBanner so the ad
 * container already has a width when the ad size is computed. nextBanner replaces any previous
 * AdView, sizes it through getAdSize and requests an ad, non-personalized when isNpa says so. Its
 * listener retries failed loads through timerB and mHandler. onResume reloads the banner, onPause
 * pauses it, and onDestroy destroys it, cancels the timer and strips drawables from the layout.
 */
package net.velnotra.a10food_groupschecker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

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

public class VersionActivity extends AppCompatActivity {
    /**
     * Counts failed loads since the last success. It goes back to 0 on a successful load and after
     * the tenth failure, and it picks the 1 s or 3 s retry delay.
     */
    private int bannerAdErrorReloadCount = 0;
    /**
     * Holds the pending retry. Each new schedule cancels the previous Timer first, so at most one
     * retry from this field is queued, and onDestroy cancels it.
     */
    private Timer timerB = null;
    /**
     * TimerTask bodies run on the Timer's own background thread, so retries are posted through
     * this main-looper handler before they touch the AdView or the container.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Walks the view tree depth-first and drops drawable references (image, progress, thumb and
     * background) so they are not kept alive after the activity is destroyed. v must be non-null,
     * because it is dereferenced unconditionally.
     */
    private static void cleanupView(View v) {
        if (v instanceof ImageButton) {
            ((ImageButton) v).setImageDrawable(null);
        }else if(v instanceof ImageView){
            ((ImageView) v).setImageDrawable(null);
        }
        else if (v instanceof SeekBar) {
            ((SeekBar) v).setProgressDrawable(null);
            ((SeekBar) v).setThumb(null);
        }
        v.setBackgroundDrawable(null);
        if (v instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup)v;
            for(int i = 0, size = vg.getChildCount(); i < size; ++i)
            {
                View child = vg.getChildAt(i);
                cleanupView(child);
            }
        }
    }

    /**
     * Returns true when the stored status is NON_PERSONALIZED. It also returns true when the
     * request location is in the EEA or unknown and the status is anything other than
     * PERSONALIZED, for example UNKNOWN. An explicit PERSONALIZED status always gives false.
     */
    private boolean isNpa(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        if (consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED
                || consentInformation.isRequestLocationInEeaOrUnknown()) {
            if (consentInformation.getConsentStatus() != ConsentStatus.PERSONALIZED)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the stored consent decision and closes this screen, so the next consent check starts
     * from an unknown status.
     */
    private final View.OnClickListener btnResetCiClick=new View.OnClickListener() {
        public void onClick(View v) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(VersionActivity.this);
            consentInformation.reset();
            finish();
        }
    };

    /** The view to show the ad. */
    private AdView mAdView;
    /**
     * Parent of the banner. nextBanner empties it and adds each new AdView, and getAdSize reads
     * its width and resizes its minimum height.
     */
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the time-zone data for the ThreeTen backport before any date code in this process
        // uses it.
        AndroidThreeTen.init(this);
        setContentView(R.layout.activity_version);
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        {
            // Uses the same test as the outer check in isNpa, without the PERSONALIZED exclusion.
            // The button is shown only if the layout contains it.
            if (consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED
                    || consentInformation.isRequestLocationInEeaOrUnknown()) {
                View btnResetCi = findViewById(R.id.btnResetCi);
                if (btnResetCi != null) {
                    btnResetCi.setVisibility(View.VISIBLE);
                    btnResetCi.setOnClickListener(this.btnResetCiClick);
                }
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        setTitle(getString(R.string.version));
        ImageView im = findViewById(R.id.imageViewAppIcon);
        // Round launcher icons exist from API 25 (N_MR1). Older devices get the square icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            im.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher_round,null));
        } else {
            im.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher,null));
        }

        TextView tv = findViewById(R.id.textView_version);
        tv.setText("Version : " + BuildConfig.VERSION_NAME);

        TextView tvPp = findViewById(R.id.tvPp);
        // Without LinkMovementMethod the anchor built below would render but tapping it would do
        // nothing.
        tvPp.setMovementMethod(LinkMovementMethod.getInstance());
        tvPp.setText(
                Html.fromHtml("<a href=\""+getString(R.string.pp_url)+"\">"+getString(R.string.pp)+"</a>")
        );
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // バナー広告
        adContainerView = findViewById(net.velnotra.a10food_groupscheckereasy.R.id.ad_view_container);
        // Reserves banner space before any ad arrives, 50 or 32 by the dimension resources
        // depending on orientation. getAdSize later overwrites this with the chosen ad height.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            adContainerView.setMinimumHeight((int)getResources().getDimension(R.dimen.dp50));
        }
        else{
            adContainerView.setMinimumHeight((int)getResources().getDimension(R.dimen.dp32));
        }
        SharedPreferences prefer = getSharedPreferences("pref", MODE_PRIVATE);
        // The default is 5 when the preference was never saved. 0 mutes ads entirely.
        int iAdsVolume = prefer.getInt("iAdsVolume",5);
        if (iAdsVolume == 0)
        {
            MobileAds.setAppVolume(0.0f);
            MobileAds.setAppMuted(true);
        }
        else{
            MobileAds.setAppMuted(false);
            // The volume is Global.d_volume_rate raised to (10 - iAdsVolume). At 10 the exponent
            // is 0, giving full volume 1.0, and at the default 5 it is the rate to the fifth
            // power.
            MobileAds.setAppVolume((float)Math.pow(Global.d_volume_rate,10 - iAdsVolume));
        }
        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
             nextBanner();
            }
        });
    }
    private void nextBanner(){
        // nextBanner runs on every retry and every resume, so the previous AdView is destroyed
        // before a fresh one replaces it.
        if (mAdView != null) {
            mAdView.destroy();
        }
        mAdView = new AdView(VersionActivity.this);
        mAdView.setAdUnitId(getString(R.string.ad_unit_id_banner));
        // Keeps exactly one AdView in the container.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);
        // The size is computed only after the container is laid out (the post in onCreate), since
        // getAdSize reads the container's width.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                bannerAdErrorReloadCount = 0;
                // onDestroy nulls mAdView, so a load that completes after destruction does
                // nothing.
                if (mAdView != null) {
                    // バナー広告が成功時しか表示しないようにする
                    mAdView.startAnimation(getAlpha0());
                    mAdView.startAnimation(getAlphaFadeIn());
                }
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                ++bannerAdErrorReloadCount;
                // Failures 1 to 9 each retry after 1 s. The tenth resets the count and retries
                // after 3 s, so the cycle repeats for as long as loads keep failing.
                if (10<=bannerAdErrorReloadCount) {
                    // エラー回数10回以上
                    bannerAdErrorReloadCount = 0;
                    if (timerB != null) {
                        timerB.cancel();
                    }
                    timerB = new Timer();
                    timerB.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Hops back to the main thread, where the AdView and container must be
                            // used.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the retry when onDestroy has already nulled mAdView.
                                    if (mAdView != null) {
                                        nextBanner();
                                    }
                                }
                            });
                        }
                    }, 3 * 1000);
                }
                else {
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
                                    if (mAdView != null) {
                                        nextBanner();
                                    }
                                }
                            });
                        }
                    }, 1 * 1000);
                }

            }
        });

        AdRequest.Builder adRequest = new AdRequest.Builder();
        // The "npa" extra with value "1" asks the AdMob adapter for non-personalized ads.
        if (this.isNpa()){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        mAdView.loadAd(adRequest.build());
    }
    /**
     * Converts the container width to dp and picks an adaptive anchored banner when the screen is
     * at least 419 dp tall, otherwise a fixed 32 dp strip. For example, at density 2.0 a 720 px
     * container gives 360 dp. A 1600 px screen height is 800 dp, so the adaptive size is used,
     * while a 720 px landscape height is 360 dp and gives a 360x32 banner.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        float heightPixels = outMetrics.heightPixels;

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        int heightDp = (int) (heightPixels / density);

        // Whichever size is chosen, the container's minimum height is set to that ad height in
        // pixels, so the reserved space matches the banner.
        if (419<=heightDp){
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            adContainerView.setMinimumHeight((int) (adSize.getHeight() * density));
            return adSize;
        }
        else{
            adContainerView.setMinimumHeight((int) (32 * density));
            return new AdSize(adWidth,32);
        }
    }

    private Animation getAlphaFadeIn()
    {
        return getAlphaFadeIn(500);
    }
    /**
     * Animates alpha from 0 to 1 over mili milliseconds. fillAfter keeps the final opacity after
     * the animation ends.
     */
    private Animation getAlphaFadeIn(int mili){
        Animation anime = new AlphaAnimation(0, 1);
        anime.setDuration(mili);
        anime.setFillAfter(true);
        return anime;
    }
    /**
     * Hides the view instantly and keeps it hidden through fillAfter until another animation
     * replaces it.
     */
    private Animation getAlpha0(){
        Animation anime = new AlphaAnimation(1, 0);
        anime.setDuration(0);
        anime.setFillAfter(true);
        return anime;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdView stays null until the first nextBanner call, so only an existing banner is
        // rebuilt with a fresh request when returning to this screen.
        if (mAdView != null) {
            nextBanner();
        }

        SharedPreferences prefer = getSharedPreferences("pref", MODE_PRIVATE);
        // When MainActivity.isNewDay reports true for the stored preferences, MainActivity is
        // brought back.
        if (MainActivity.isNewDay(prefer)){
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity and
            // delivers the intent to it instead of creating a second instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
    @Override
    public void onPause() {
        if (mAdView != null) {
            // The ad is paused before the activity's own pause handling.
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (timerB != null) {
            timerB.cancel();
        }
        // Nulled after destroy so any retry already posted to mHandler, or a late onAdLoaded,
        // skips its work.
        mAdView = null;
        View v = findViewById(R.id.layoutVersion);
        // activity_version must contain layoutVersion, since cleanupView dereferences the view it
        // is given.
        cleanupView(v);
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The home item is the up arrow enabled in onCreate. Finishing returns to the previous
            // screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
