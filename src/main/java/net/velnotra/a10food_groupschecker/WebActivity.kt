package net.velnotra.a10food_groupschecker

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.jakewharton.threetenabp.AndroidThreeTen

import java.util.Timer
import java.util.TimerTask
import kotlin.math.pow

class WebActivity : AppCompatActivity() {
    companion object {
        internal val S_CURRENT_URL = "sCurrentUrl"
        internal val i_CURRENT_SCROLL_Y = "iCurrentScrollY"
    }

    private var mAdView: AdView? = null
    /**
     * Counts failed banner loads in a row; it is reset to 0 by a successful load, by a new AdView,
     * and on the tenth failure.
     */
    private var bannerAdErrorReloadCount = 0
    /**
     * Holds the pending retry; each new schedule cancels the previous timer first, so only one
     * retry is pending at a time.
     */
    private var timerB: Timer?           = null
    /**
     * Timer tasks run on the timer's own background thread, so retries are posted here to call
     * loadAd on the main thread.
     */
    internal  val      mHandler               = Handler(Looper.getMainLooper())
    // Links starting with this prefix are handled inside the app
    internal val internalOpenUrl = "app://"

/**
 * Converts the screen size from pixels to dp. For example, 1080x2160 px at density 2.0 is 540x1080
 * dp, which gets an adaptive banner; below 419 dp high, a fixed 32 dp banner at full width is
 * used. The container's minimum height is set in pixels so space is reserved before an ad arrives.
 */
private fun getAdSize(): AdSize {
    val display = windowManager.defaultDisplay
    val outMetrics = DisplayMetrics()
    display.getMetrics(outMetrics)
    val density = outMetrics.density
    val  screenHeightDp      = outMetrics.heightPixels.div(density).toInt()
    val  screenWidthDp      = outMetrics.widthPixels.div(density).toInt()
    var  adSize = AdSize(screenWidthDp,  32)

    if (419 <= screenHeightDp) {
        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screenWidthDp)
        findViewById<FrameLayout>(R.id.ad_view_container).minimumHeight = (adSize.height * density).toInt()
    } else {
        findViewById<FrameLayout>(R.id.ad_view_container).minimumHeight = (32.0 * density).toInt()
    }

    return adSize
}

/**
 * Returns true when the consent status is NON_PERSONALIZED, or when the user is in the EEA or of
 * unknown location and has not chosen PERSONALIZED; outside the EEA it is true only for
 * NON_PERSONALIZED.
 */
fun isNpa(): Boolean {
    val consentInformation = ConsentInformation.getInstance(this)
    return if (
        (consentInformation.consentStatus === ConsentStatus.NON_PERSONALIZED) ||
        consentInformation.isRequestLocationInEeaOrUnknown) {
        consentInformation.consentStatus !== ConsentStatus.PERSONALIZED
    } else false
}

    /**
     * Builds a fresh request each time, so consent is read again on every retry; does nothing
     * while mAdView is null.
     */
    fun nextBanner()
    {
        val adRequest = AdRequest.Builder()
        if (isNpa()) {
            val extras = Bundle()
            // The "npa" extra with value "1" asks AdMob for non-personalized ads.
            extras.putString("npa", "1")
            adRequest.addNetworkExtrasBundle(
                AdMobAdapter::class.java,
                extras
            )
        }
        mAdView?.loadAd(adRequest.build())
    }

    private fun getAlphaFadeIn(): Animation {
        return getAlphaFadeIn(500)
    }
    private fun getAlphaFadeIn(iMs:Int): Animation {
        val alphaAnimation = AlphaAnimation(0.0F, 1.0F)
        alphaAnimation.duration  = iMs.toLong()
        // fillAfter keeps the final alpha after the animation ends.
        alphaAnimation.fillAfter = true
        return alphaAnimation
    }
    private fun getAlpha0(): Animation {
        val alphaAnimation = AlphaAnimation(1.0F, 0.0F)
        // Zero duration with fillAfter hides the view at once.
        alphaAnimation.duration  = 0
        alphaAnimation.fillAfter = true
        return alphaAnimation
    }
    override fun onCreate(savedInstanceState: Bundle?)
        {
        super.onCreate(savedInstanceState)
        AndroidThreeTen.init(this)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
            title = intent.getStringExtra("sTitle")

        // Must run before initLoadBanner, since it sets the layout that holds ad_view_container.
        run_webview()

        // add ads
        MobileAds.initialize(this)
        {}

        val  sPreferences   : SharedPreferences
             = getSharedPreferences("pref", AppCompatActivity.MODE_PRIVATE)
        val  iAdsVolume     = sPreferences.getInt( "iAdsVolume"     , 5)

        if(iAdsVolume == 0) {
            MobileAds.setAppVolume(0.0f)
            MobileAds.setAppMuted(true)
        }else {
            MobileAds.setAppMuted(false)
            // The volume setting runs from 0 to 10, defaulting to 5; 10 gives d_volume_rate to the
            // power 0, which is 1.0, full volume, and each step down multiplies by d_volume_rate
            // once more.
            MobileAds.setAppVolume(  Global.d_volume_rate.pow(10.0 - iAdsVolume).toFloat())
        }

        initLoadBanner()
    }


    private fun initLoadBanner()
    {
        // Removes and destroys the old AdView so the container never holds two banners.
        if (mAdView != null) {
            (findViewById<FrameLayout>(R.id.ad_view_container))?.removeView(mAdView)
            mAdView?.destroy()
        }
        mAdView = AdView(this)
        mAdView?.adUnitId = getString(R.string.ad_unit_id_banner)
        findViewById<FrameLayout>(R.id.ad_view_container).addView(mAdView)

        // The size must be set before the first loadAd in nextBanner.
        mAdView?.adSize = getAdSize()

        bannerAdErrorReloadCount = 0

        mAdView?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                bannerAdErrorReloadCount = 0

                mAdView?.let {
                    // The fade-in replaces the zero-alpha animation, so the banner appears from
                    // alpha 0 to 1 over 500 ms.
                    it.startAnimation(getAlpha0())
                    it.startAnimation(getAlphaFadeIn())
                }
            }
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Failures 1 to 9 retry after 1000 ms; the tenth resets the count and waits 30000
                // ms, so the cycle then begins again.
                bannerAdErrorReloadCount += 1
                // after many failures, wait longer before retrying
                if (10 <= bannerAdErrorReloadCount) {
                    bannerAdErrorReloadCount = 0
                    timerB?.cancel()
                    timerB = Timer()
                    timerB?.schedule(object : TimerTask() {
                        override fun run() {
                            mHandler.post { nextBanner() }
                        }
                    }, 30000)
                } else {
                    if (bannerAdErrorReloadCount < 0) {
                        bannerAdErrorReloadCount = 0
                    }
                    timerB?.cancel()
                    timerB = Timer()
                    timerB?.schedule(object : TimerTask() {
                        override fun run() {
                            mHandler.post { nextBanner() }
                        }
                    }, 1000)
                }
            }
        }

        nextBanner()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The screen width in dp changes with orientation, so the banner is rebuilt at the new
        // size.
        initLoadBanner()
    }

    override fun onResume() {
        super.onResume()

        initLoadBanner()

        val  sPreferences   : SharedPreferences
                = getSharedPreferences("pref", AppCompatActivity.MODE_PRIVATE)

        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought forward
        // and the activities above it, this one included, are finished.
        if(MainActivity.isNewDay(sPreferences)) {
            val intent = Intent(this, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            startActivity(intent)
        }
   }

    override fun onPause()
    {
        // Pauses ad refresh before the activity stops being in the foreground.
        mAdView?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        mAdView?.destroy()
        // Stops a retry still waiting on the timer.
        timerB?.cancel()
        // Once mAdView is null, a retry that was already posted reaches nextBanner, and its
        // mAdView?.loadAd then does nothing.
        mAdView = null
        val viewA = findViewById<View>(R.id.layoutWebview)
        // Detaches drawables from the whole view tree under layoutWebview.
        cleanupView(viewA)

        super.onDestroy()
    }
    fun run_webview()
    {
        setContentView(R.layout.activity_web)

        findViewById<WebView>(R.id.web_view).webViewClient       = LinkWebViewClient()
        findViewById<WebView>(R.id.web_view).webChromeClient     = WebChromeClient()
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.web_view).settings.builtInZoomControls = true
        findViewById<WebView>(R.id.web_view).settings.displayZoomControls = false
        // The isDarkMode integer resource picks a black background so the page area does not flash
        // white.
        if (resources.getInteger(R.integer.isDarkMode) == 1) {
            findViewById<WebView>(R.id.web_view).setBackgroundColor(Color.BLACK)
        }

        // Without an "sUrl" extra, nothing is loaded.
        intent.getStringExtra("sUrl")?.let { findViewById<WebView>(R.id.web_view).loadUrl(it) }
    }
    // Releases drawables of the view tree recursively
    private fun cleanupView(view: View) {
        when (view) {
           is ImageButton -> {
               view.setImageDrawable(null)
           }
            is ImageView -> {
                view.setImageDrawable(null)
            }
        is SeekBar -> {
            view.progressDrawable = null
            view.thumb = null
        }
        }
        // Runs for every view, including those matched above, then visits children depth first.
        view.setBackgroundDrawable(null)
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val childView = view.getChildAt(i)
                cleanupView(childView)
            }
        }
    }

    inner class LinkWebViewClient() : WebViewClient()
        {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            request?.let {
                val s = request.url.toString()
                if (!s.startsWith(internalOpenUrl)) {
                    val intent = Intent(Intent.ACTION_VIEW, request.url)
                    try {
                        startActivity(intent)
                    } catch(e : ActivityNotFoundException) {
                        e.printStackTrace()
                        // Shown when no installed app can open the link.
                        Toast.makeText(applicationContext, getString(R.string.no_valid_ex_app), Toast.LENGTH_LONG).show()
                    }
                    return true
                }

                if (request.url.toString() == internalOpenUrl + "accessibility/") {
                    val intent = Intent()
                    intent.action = Settings.ACTION_ACCESSIBILITY_SETTINGS
                    startActivity(intent)
                } else if (request.url.toString() == internalOpenUrl + "appdetails/") {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // The package: URI selects this app's details screen.
                    intent.data = Uri.parse("package:" + packageName)
                    startActivity(intent)
                }
                return true
            }
            return false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow enabled in onCreate closes this activity.
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
