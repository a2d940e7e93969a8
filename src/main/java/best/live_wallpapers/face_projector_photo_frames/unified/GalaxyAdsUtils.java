/*
 * Manages ads for the whole app: app-open, interstitial and native ads. It learns the current
 * activity from activity lifecycle callbacks, and when the process comes back to the foreground it
 * tries to show an app-open ad. Both kinds of full-screen ad share one throttle built from
 * showCount, timeoutElapsed and a countdown timer. The first ad may show at once, and every later
 * one only after the timer has run out since the last dismissal. adDisplayed also keeps an
 * app-open ad from showing while a full-screen ad is up. Loading starts in the constructor, and
 * only when ads are enabled.
 */
package best.live_wallpapers.face_projector_photo_frames.unified;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import ads.AdCallback;
import ads.NativeAdSlot;

import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GalaxyAdsUtils implements LifecycleObserver, Application.ActivityLifecycleCallbacks {


    /**
     * Both slots stay null until loadNativeAdSlots runs, and each is filled later when its load
     * completes.
     */
    public NativeAdSlot firstNativeAdSlot;
    public NativeAdSlot secondNativeAdSlot;
    public AdRequest adRequest;
    /**
     * Counts dismissed app-open and interstitial ads together, so each kind affects the other's
     * throttle.
     */
    public int showCount = 0;
    /**
     * Becomes true when the cooldown timer finishes and goes back to false on the timer's ticks
     * after each restart.
     */
    public boolean timeoutElapsed = false;
    public CountDownTimer adCountDownTimer;
    /**
     * The cooldown length: 50000 ms is 50 seconds.
     */
    public int timeoutMillis = 50000;
    AppOpenAd.AppOpenAdLoadCallback appOpenCallback;
    public InterstitialAd interstitialAd;
    /**
     * Grows with each ad delivered by loadContentAd; nothing shown here removes entries.
     */
    public List<NativeAd> nativeAds = new ArrayList<>();
    boolean adsLoaded;
    NativeAdView nativeAdView;
    private AdCallback callback;
    /**
     * While true, showAppOpenAd only loads and does not show.
     */
    private boolean adDisplayed;
    private final MyApplication application;
    /**
     * The activity that full-screen ads are shown on, kept current by the lifecycle callbacks
     * below.
     */
    private Activity currentActivity;
    /**
     * Holds at most one loaded app-open ad. It is cleared once the ad is shown or fails to show,
     * because each ad can only be used once.
     */
    private AppOpenAd appOpenAd = null;

    /**
     * Registers for lifecycle events before loading anything, so currentActivity is tracked even
     * when ads are off.
     */
    public GalaxyAdsUtils(MyApplication app) {
        application = app;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        if (app.isAdsEnabled()) {
            initAds();
        }
    }

    /**
     * On failure the field is set to null, so the next showInterstitialAd takes the load-again
     * path instead of showing.
     */
    private void loadInterstitial() {
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(application, application.getString(R.string.interstitial_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                        System.out.println("ssssssssss " + adError.getMessage());
                        System.out.println("ssssssssss " + adError.getCode());
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitial) {
                        interstitialAd = interstitial;
                    }
                });
    }

    /**
     * Binds each asset view in the ad_unified layout and hides the ones whose asset the ad lacks.
     * It then registers the ad with setNativeAd and hides the shimmer placeholder. requireNonNull
     * throws if the layout lacks a view id used here.
     */
    private void populateNativeAdView(View shimmer, NativeAd nativeAd, NativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);

        // adjustViewBounds lets an image added inside the media view keep its aspect ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        adView.setMediaView(mediaView);
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView()))
                    .setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.GONE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is set so the SDK sees the finished view.
        adView.setNativeAd(nativeAd);

        // The placeholder is hidden only once real content is in place.
        shimmer.setVisibility(View.GONE);
    }

    /**
     * Runs when the load started in loadNativeAdSlots completes, and marks the slot loaded so its
     * users can read the ad.
     */
    private void fillFirstNativeAdSlot(NativeAd nativeAd) {
        firstNativeAdSlot.setNativeAd(nativeAd);
        firstNativeAdSlot.setLoaded(true);
    }

    private void fillSecondNativeAdSlot(NativeAd nativeAd) {
        secondNativeAdSlot.setNativeAd(nativeAd);
        secondNativeAdSlot.setLoaded(true);
    }

    /**
     * Inflates without a parent and takes the NativeAdView by id. removeAllViews then swaps it in
     * for whatever the holder showed before. The field keeps only the latest view, for
     * destroyNativeAd.
     */
    private void inflateNativeAd(View shimmer, FrameLayout frameLayout, NativeAd nativeAd) {
        LayoutInflater inflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        nativeAdView = (NativeAdView) inflater.inflate(R.layout.ad_unified, null).findViewById(R.id.ad);
        populateNativeAdView(shimmer, nativeAd, nativeAdView);
        frameLayout.removeAllViews();
        frameLayout.addView(nativeAdView);
    }

    /**
     * Starts the app-open load first. initAdsSdk then creates the cooldown timer and starts the
     * interstitial load, and after that the two native slots and the batch of content ads are
     * requested.
     */
    public void initAds() {
        System.out.println("sssssssssss load ads");
        MobileAds.initialize(application);
        loadAppOpenAd();
        initAdsSdk();
        loadNativeAdSlots();
        loadContentAd();
        setAdsLoaded(false);
    }

    /**
     * One request asks for up to three native ads, and each one that loads is appended to
     * nativeAds.
     */
    public void loadContentAd() {
        new AdLoader.Builder(application,application.getString(R.string.admob_content_unit_id))
                .forNativeAd(this::addNativeAd)
                .build()
                .loadAds(new AdRequest.Builder().build(), 3);
    }

    /**
     * Returns early while an ad is already held, so repeated calls neither replace it nor start a
     * second load.
     */
    public void loadAppOpenAd() {

        if (hasAppOpenAd()) return;
        this.appOpenCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
            }
        };

        AdRequest request = buildAdRequest();
        AppOpenAd.load(
                application, application.getString(R.string.open_id), request,
                this.appOpenCallback);
    }

    /**
     * Makes two new slot objects and starts a separate load for each, replacing any earlier slots.
     */
    public void loadNativeAdSlots() {
        firstNativeAdSlot = new NativeAdSlot();

        AdLoader.Builder builder1 = new AdLoader.Builder(application,
                application.getString(R.string.admob_content_unit_id));
        builder1
                .forNativeAd(this::fillFirstNativeAdSlot)
                .build()
                .loadAd(new AdRequest.Builder().build());

        secondNativeAdSlot = new NativeAdSlot();

        AdLoader.Builder builder2 = new AdLoader.Builder(application,
                application.getString(R.string.admob_content_unit_id));
        builder2
                .forNativeAd(this::fillSecondNativeAdSlot)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Starts a fresh load on each call, and the ad is inflated into holder only when it arrives.
     */
    public void loadNativeAdInto(FrameLayout holder, View shimmer) {

        AdLoader.Builder builder =
                new AdLoader.Builder(application, application.getString(R.string.admob_content_unit_id));


        builder
                .forNativeAd(nativeAd -> inflateNativeAd(shimmer, holder, nativeAd))
                .withAdListener(new AdListener() {
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Trace of the throttle. At start showCount is 0 and timeoutElapsed is false, so the first ad
     * shows. After it is dismissed, showCount is 1 and the timer restarts, and the ticks keep
     * timeoutElapsed false, so calls are skipped. Once the timer finishes, the next call shows
     * again. A skipped call keeps the loaded ad, and the else branch only loads.
     */
    public void showAppOpenAd() {
        if (!adDisplayed && hasAppOpenAd()) {
            // Show the first ad right away, later ones only once the cooldown timer has finished
            if ((!timeoutElapsed && showCount == 0) || (timeoutElapsed && showCount > 0)) {
                this.appOpenAd.show(this.currentActivity);
                this.appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        adDisplayed = false;
                        // Dismissal clears the used ad, counts it, restarts the cooldown and loads
                        // the next ad.
                        appOpenAd = null;
                        showCount++;
                        // initAdsSdk creates adCountDownTimer; it never ran when ads were off at
                        // startup.
                        if (adCountDownTimer == null) initAdsSdk();
                        adCountDownTimer.start();
                        loadAppOpenAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        appOpenAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        appOpenAd = null;
                        adDisplayed = true;
                    }
                });
            }
        } else {
            loadAppOpenAd();
        }
    }

    public void displayNativeAd(FrameLayout holder, NativeAdView adView,
                                View shimmer, NativeAd nativeAd) {
        populateNativeAdView(shimmer, nativeAd, adView);

        holder.removeAllViews();
        holder.addView(adView);
        holder.invalidate();
    }

    /**
     * Runs when the process as a whole comes to the foreground. Activities whose class name
     * contains ExitActivity or SplashScreen are skipped by substring match.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        if (currentActivity != null) {
            String className = currentActivity.getLocalClassName();
            if (!className.contains("ExitActivity") && !currentActivity.getLocalClassName().contains("SplashScreen")) {
                if (application.isAdsEnabled()) {
                    System.out.println("opennnnnnnn excu");
                    showAppOpenAd();
                }
            }
        }
    }

    public void clearCallback() {
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * Only destroys the view built by inflateNativeAd; views passed into displayNativeAd are not
     * tracked here.
     */
    public void destroyNativeAd() {
        if (nativeAdView != null) {
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }

    /**
     * Each path ends in one onAdFinished call. It comes at once when ads are off, when throttled
     * or when no ad is ready; otherwise it comes after the ad is dismissed or fails to show.
     * adCallback must not be null.
     */
    public void showInterstitialAd(AdCallback adCallback) {
        callback = adCallback;
        if (!application.isAdsEnabled()) {
            callback.onAdFinished();
        } else {
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        adRequest = null;
                        adDisplayed = false;
                        showCount++;
                        // Builds the cooldown timer here when initAdsSdk has never run.
                        if (adCountDownTimer == null) {
                            adCountDownTimer =
                                    new CountDownTimer(timeoutMillis, 50) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            timeoutElapsed = false;
                                        }

                                        @Override
                                        public void onFinish() {
                                            timeoutElapsed = true;
                                        }
                                    };
                        }
                        adCountDownTimer.start();
                        // The next interstitial starts loading before the caller is told to
                        // continue.
                        loadInterstitial();
                        callback.onAdFinished();
                        if (interstitialAd != null) {
                            interstitialAd.setFullScreenContentCallback(null);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        interstitialAd = null;
                        adRequest = null;
                        adDisplayed = false;
                        callback.onAdFinished();
                        if (interstitialAd != null) {
                            interstitialAd.setFullScreenContentCallback(null);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        adDisplayed = true;
                        interstitialAd = null;
                        adRequest = null;
                    }
                });
            }

            // The same throttle that showAppOpenAd uses. A throttled call skips the ad but leaves
            // it loaded for later.
            if ((!timeoutElapsed && showCount == 0) || (timeoutElapsed && showCount > 0)) {
                if (interstitialAd != null) {
                    // Set before show so an app-open attempt from onStart cannot start while the
                    // interstitial is opening.
                    adDisplayed = true;
                    interstitialAd.show(currentActivity);
                } else {
                    // With no ad ready the caller is not kept waiting: a load starts and the
                    // caller continues at once.
                    loadInterstitial();
                    callback.onAdFinished();
                }
            } else {
                callback.onAdFinished();
            }
        }
    }

    /**
     * Replaces the cooldown timer on every call; it ticks every 50 ms for timeoutMillis. It then
     * sets the request configuration's test device ids from a string resource and starts the first
     * interstitial load.
     */
    public void initAdsSdk() {

        adCountDownTimer =
                new CountDownTimer(timeoutMillis, 50) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        timeoutElapsed = false;
                    }

                    @Override
                    public void onFinish() {
                        timeoutElapsed = true;
                    }
                };

        List<String> testDeviceIdList = new ArrayList<>();
        testDeviceIdList.add(application.getString(R.string.device_id));


        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIdList).build());

        MobileAds.initialize(application);

        loadInterstitial();
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    private void addNativeAd(NativeAd nativeAd) {
        nativeAds.add(nativeAd);
    }

    public void setAdDisplayed(boolean adDisplayed) {
        this.adDisplayed = adDisplayed;
    }

    public void setAdsLoaded(boolean adsLoaded){
        this.adsLoaded = adsLoaded;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    /**
     * Only the tracked activity clears the reference; a finished one destroyed after the next has
     * resumed leaves it alone.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Both started and resumed events update the reference, so the activity in front is the one
     * full-screen ads use.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * True when ads are turned off.
     */
    public boolean isAdFree() {
        return !application.isAdsEnabled();
    }

    /**
     * True only while a loaded, not yet shown app-open ad is held.
     */
    public boolean hasAppOpenAd() {
        return this.appOpenAd != null;
    }
}
