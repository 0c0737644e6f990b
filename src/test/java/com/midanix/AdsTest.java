/*
 * Tests for the ads library and the app screens that use it, run under Robolectric. startAds
 * points the remote config property at the stub values file, starts ads through MyApplication and
 * returns the AdsSDK singleton. deliver plays the loader's part by calling a loader's loaded-ad
 * listener with a FakeAd, so native-ad binding runs without a network. deliver reaches into
 * loaders that exist after startAds, so every test that delivers starts ads first. holder() gives
 * each binding a freshly inflated list layout. tearDown clears the property and resets AppStart
 * after every test, so state from one test does not carry into the next.
 */
package com.midanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.midanix.adapter.NativeAdsListAdapter;
import com.midanix.adapter.NativeUniqueAdsAdapter;
import com.midanix.nativead.NativeAdManager;
import com.midanix.nativead.NativeAdsUIUtil;
import com.midanix.nativead.UnifiedNativeAdData;
import com.midanix.util.AdsUtil;
import com.midanix.util.UnifiedNativeAdCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import letest.quotes.AppStart;
import letest.quotes.MyApplication;
import letest.quotes.QuoteListActivity;
import letest.quotes.model.QuoteData;
import letest.quotes.util.AppUtils;

/**
 * The ads library on the Google Mobile Ads stand-in. Where a loaded native ad is needed, the test
 * hands in its own through the loader's loaded-ad listener, as the SDK would.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The application context serves preferences, the connectivity service and plain containers;
     * views that need an activity are built on host() instead.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // withoutRemoteIdsNoAdIsBuilt runs with no property set, so a property left over from an
        // earlier test would change what that test sees.
        System.clearProperty("remoteconfig.file");
        AppStart.reset();
    }

    /**
     * getDeclaredField searches only the owner's own class, so a field inherited from a superclass
     * throws NoSuchFieldException. Here it flips the interstitial's loaded flag and swaps its
     * listener.
     */
    private static void setField(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** The app starts its ads with the stub's remote values. */
    private static AdsSDK startAds() {
        // The relative stub path is resolved against the JVM working directory, so these tests
        // must run from the directory that holds stubs/.
        System.setProperty("remoteconfig.file", new File("stubs/remote-config.json").getAbsolutePath());
        MyApplication.getInstance().initAds();
        AppStart.settle();
        return AdsSDK.getInstance();
    }

    /** Plays the SDK's part: the loader of this owner loads the given ad. */
    private static void deliver(Object loaderOwner, UnifiedNativeAd ad) throws Exception {
        // Reads the owner's adLoader field, then that loader's loadedListener, and calls the
        // listener with the ad. The owners used are NativeAdManager, AdsNative and
        // AdsNativeUnique, and each must hold an adLoader field.
        Object loader = AppStart.field(loaderOwner, "adLoader");
        ((UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) AppStart.field(loader, "loadedListener")).onUnifiedNativeAdLoaded(ad);
    }

    /**
     * Returns fixed values: the headline, "body of " plus the headline, "Open", a null price,
     * "Store", 4.5 stars and "Advertiser". The video flag drives both the media content and the
     * video controller. destroyed records a destroy() call, so a test can check that a replaced ad
     * was released.
     */
    static class FakeAd extends UnifiedNativeAd {
        final String headline;
        final boolean video;
        boolean destroyed;

        FakeAd(String headline, boolean video) {
            this.headline = headline;
            this.video = video;
        }

        @Override public String getHeadline() { return headline; }
        @Override public String getBody() { return "body of " + headline; }
        @Override public String getCallToAction() { return "Open"; }
        /**
         * The null price lets the bind test check that the price view becomes INVISIBLE.
         */
        @Override public String getPrice() { return null; }
        @Override public String getStore() { return "Store"; }
        @Override public Double getStarRating() { return 4.5; }
        @Override public String getAdvertiser() { return "Advertiser"; }
        @Override public void destroy() { destroyed = true; }
        /**
         * The lambda reports the video flag as the media content's only answer.
         */
        @Override public MediaContent getMediaContent() { return () -> video; }

        @Override
        public NativeAd.Image getIcon() {
            return new NativeAd.Image() {
                @Override
                public Drawable getDrawable() {
                    return new ColorDrawable(0xff00ff00);
                }
            };
        }

        @Override
        public VideoController getVideoController() {
            return new VideoController() {
                @Override
                public boolean hasVideoContent() {
                    return video;
                }
            };
        }
    }

    /**
     * Inflates the list ad layout without attaching it, because of the false argument, and then
     * adds it by hand, so the RelativeLayout becomes holder.parent. That is where text() and the
     * tag lookups search.
     */
    private static NativeUnifiedAdsFullViewHolder holder(Activity activity) {
        RelativeLayout container = new RelativeLayout(activity);
        container.addView(LayoutInflater.from(activity).inflate(R.layout.native_list_ad_app_install, container, false));
        return new NativeUnifiedAdsFullViewHolder(container);
    }

    private static String text(NativeUnifiedAdsViewHolder holder, String tag) {
        // A missing tag makes findViewWithTag return null, so the test fails with a
        // NullPointerException rather than an assertion message.
        return ((TextView) holder.parent.findViewWithTag(tag)).getText().toString();
    }

    private static Activity host() {
        // Each call builds a separate, fully set-up activity. NativeAdManager keeps its ad per
        // activity, so two calls give two distinct hosts.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private QuoteListActivity openList() {
        // The extras use the key names exactly as QuoteListActivity reads them, including
        // "servder_id".
        Intent intent = new Intent(app, QuoteListActivity.class).putExtra("id", 2).putExtra("servder_id", 102).putExtra("type", 2);
        QuoteListActivity activity = Robolectric.buildActivity(QuoteListActivity.class, intent).setup().get();
        AppStart.settle();
        return activity;
    }

    @Test
    public void theAppStartsItsAdsWithTheRemoteIds() {
        AdsSDK sdk = startAds();

        // AdsSDK stores the remote ids in this preferences file, and it also sets first_load
        // there.
        android.content.SharedPreferences ids = app.getSharedPreferences("letest.hindi.quotes.ads.sdk", Context.MODE_PRIVATE);
        assertEquals("ca-app-pub-0000000000000000/0000000002", ids.getString("banner_id", null));
        assertEquals("ca-app-pub-0000000000000000/0000000003", ids.getString("interstitial_id", null));
        assertTrue(ids.getBoolean("first_load", false));
        assertTrue(sdk.getAdsInterstitial() != null && NativeAdManager.getInstance() != null);
        assertEquals("ca-app-pub-0000000000000000/0000000004", sdk.getAdsNative().getAdId());

        // With true as the second argument the SDK is built apart from the singleton, and its
        // native ad id differs from the remote one.
        AdsSDK test = new AdsSDK(app, true, "letest.hindi.quotes");
        assertEquals("ca-app-pub-3940256099942544/2247696110", test.getAdsNative().getAdId());
    }

    @Test
    public void withoutRemoteIdsNoAdIsBuilt() {
        // There is no startAds call here, so no remote values file is set.
        MyApplication.getInstance().initAds();
        AppStart.settle();
        assertNull(AdsSDK.getInstance().getAdsInterstitial());
        assertNull(AdsSDK.getInstance().getAdsNative());
        RelativeLayout container = new RelativeLayout(app);
        // With no banner id, setBannerAdsOnView leaves the container empty.
        AdsSDK.getInstance().setBannerAdsOnView(container);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void theQuoteListShowsAnAdaptiveBannerThatRetriesThreeTimes() throws Exception {
        AdsSDK sdk = startAds();
        QuoteListActivity activity = openList();

        // The banner is read as the first child of the adViewtop container.
        AdView banner = (AdView) ((ViewGroup) activity.findViewById(letest.hindi.quotes.R.id.adViewtop)).getChildAt(0);
        assertEquals("ca-app-pub-0000000000000000/0000000002", banner.getAdUnitId());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The adaptive width is the screen width in dp. For example, 1080 px at density 2.625
        // gives 1080 / 2.625 = 411.4, which truncates to 411.
        assertEquals((int) (metrics.widthPixels / metrics.density), banner.getAdSize().getWidth());
        // After the list opens, the banner's failCount holds 3, the retry count the test name
        // refers to.
        assertEquals(3, AppStart.field(AppStart.field(sdk, "adsBanner"), "failCount"));
    }

    @Test
    public void bannerFormsAndWhenNoBannerIsShown() throws Exception {
        AdsSDK sdk = startAds();
        RelativeLayout container = new RelativeLayout(app);
        sdk.setBannerAdsOnView(container);
        assertSame(AdSize.BANNER, ((AdView) container.getChildAt(0)).getAdSize());
        // The container still has one child after the second call, so the smart banner takes the
        // place of the first AdView instead of being added beside it.
        sdk.setSmartBannerAdsOnView(container);
        assertSame(AdSize.SMART_BANNER, ((AdView) container.getChildAt(0)).getAdSize());
        assertEquals(1, container.getChildCount());

        // Clearing the active network and settling leaves failCount at 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppStart.settle();
        assertEquals(0, AppStart.field(AppStart.field(sdk, "adsBanner"), "failCount"));

        // Once ads are disabled, setBannerAdsOnView adds nothing.
        sdk.setIS_ADS_ENABLED(false);
        RelativeLayout disabled = new RelativeLayout(app);
        sdk.setBannerAdsOnView(disabled);
        assertEquals(0, disabled.getChildCount());
    }

    @Test
    public void theNativeAdManagerHandsEachActivityItsOwnAd() throws Exception {
        startAds();
        List<String> heard = new ArrayList<>();
        // The callback is registered under the key "list" and is heard once when the manager's ad
        // arrives.
        AdsSDK.getInstance().setAdsCallBack("list", () -> heard.add("list"));
        NativeAdManager manager = NativeAdManager.getInstance();
        Activity first = host(), second = host();
        FakeAd one = new FakeAd("one", false), two = new FakeAd("two", false);

        deliver(manager, one);
        assertEquals(List.of("list"), heard);
        // The first activity to ask receives the delivered ad.
        assertSame(one, manager.getNativeAdData(first).getCachedUNA());
        AppStart.settle();
        deliver(manager, two);
        // The second delivery replaces the ad held for the first activity and destroys the one it
        // replaced.
        assertSame(two, manager.getNativeAdData(first).getCachedUNA());
        assertTrue(one.destroyed);
        // The second activity never had an ad handed to it, so it gets null.
        assertNull(manager.getNativeAdData(second));
    }

    @Test
    public void bindShowsAFreshAdAndHidesTheContainerOtherwise() throws Exception {
        startAds();
        Activity activity = host();
        NativeUnifiedAdsFullViewHolder holder = holder(activity);
        FakeAd ad = new FakeAd("headline", false);
        deliver(NativeAdManager.getInstance(), ad);

        // The first activity already holds the delivered ad, and the third argument is true.
        NativeAdsUIUtil.bindUnifiedNativeAd(activity, holder, true);

        assertEquals(View.VISIBLE, holder.parent.getVisibility());
        assertSame(ad, holder.unifiedNativeAdView.getNativeAd());
        assertEquals("headline", text(holder, "ad_headline"));
        assertEquals("body of headline", text(holder, "ad_body"));
        assertEquals("Open", text(holder, "ad_call_to_action"));
        assertEquals("Store", text(holder, "ad_store"));
        assertEquals("Advertiser", text(holder, "ad_advertiser"));
        assertEquals(4.5f, ((RatingBar) holder.parent.findViewWithTag("ad_stars")).getRating(), 0);
        // A null price hides the price view as INVISIBLE, not GONE. A non-video ad shows its icon
        // and sets the media view to GONE.
        assertEquals(View.INVISIBLE, holder.parent.findViewWithTag("ad_price").getVisibility());
        assertEquals(View.VISIBLE, holder.parent.findViewWithTag("ad_icon").getVisibility());
        assertEquals(View.GONE, holder.parent.findViewWithTag("ad_media").getVisibility());

        NativeUnifiedAdsFullViewHolder video = holder(activity);
        AppStart.settle();
        deliver(NativeAdManager.getInstance(), new FakeAd("video", true));
        NativeAdsUIUtil.bindUnifiedNativeAd(activity, video, true);
        // For a video ad the two views swap: media is VISIBLE and the icon is GONE.
        assertEquals(View.VISIBLE, video.parent.findViewWithTag("ad_media").getVisibility());
        assertEquals(View.GONE, video.parent.findViewWithTag("ad_icon").getVisibility());

        Activity other = host();
        NativeUnifiedAdsFullViewHolder none = holder(other);
        // A host that never received an ad, bound with false, hides the whole container.
        NativeAdsUIUtil.bindUnifiedNativeAd(other, none, false);
        assertEquals(View.GONE, none.parent.getVisibility());

        AppStart.settle();
        deliver(NativeAdManager.getInstance(), new FakeAd("old", false));
        ((UnifiedNativeAdData) AppStart.field(NativeAdManager.getInstance(), "nativeAdData")).setCachedUNATime(System.currentTimeMillis() - 3541_000L);
        // The cached ad is stamped 3541_000 ms ago, which is 59 minutes 1 second. Binding with
        // false then hides the container, so an ad of that age is not shown on this call.
        NativeUnifiedAdsFullViewHolder stale = holder(activity);
        NativeAdsUIUtil.bindUnifiedNativeAd(activity, stale, false);
        assertEquals(View.GONE, stale.parent.getVisibility());
    }

    @Test
    public void adsUtilPrefersAFreshVideoAd() {
        startAds();
        // A cache built here, apart from the manager, with both the plain and the video ad stamped
        // with the current time.
        UnifiedNativeAdCache cache = new UnifiedNativeAdCache();
        cache.setCachedUNA(new FakeAd("plain", false));
        cache.setCachedUNATime(System.currentTimeMillis());
        cache.setCacheVideoUNA(new FakeAd("video", true));
        cache.setCacheVideoUNATime(System.currentTimeMillis());
        NativeUnifiedAdsFullViewHolder holder = holder(host());

        // When both ads are fresh, the video ad is bound and the media view is shown.
        AdsUtil.bindUnifiedNativeAd(cache, holder, true);
        assertEquals("video", text(holder, "ad_headline"));
        assertEquals(View.VISIBLE, holder.parent.findViewWithTag("ad_media").getVisibility());

        // The video ad is aged 3600_000 ms, which is exactly one hour, so the plain ad is bound
        // instead.
        cache.setCacheVideoUNATime(System.currentTimeMillis() - 3600_000L);
        AdsUtil.bindUnifiedNativeAd(cache, holder, true);
        assertEquals("plain", text(holder, "ad_headline"));
        // A time of 0 ages the plain ad to the epoch too, so neither ad is used and the container
        // is hidden.
        cache.setCachedUNATime(0);
        AdsUtil.bindUnifiedNativeAd(cache, holder, true);
        assertEquals(View.GONE, holder.parent.getVisibility());
    }

    @Test
    public void adsNativeCachesAndBindsAndAdsNativeUniqueFillsItsOwnHolder() throws Exception {
        AdsSDK sdk = startAds();
        List<String> heard = new ArrayList<>();
        sdk.setAdsCallBack("pager", () -> heard.add("pager"));
        AdsNative adsNative = sdk.getAdsNative();
        // cacheNativeAd(true) comes before the delivery. The delivery then sets isNativeAdCache
        // and fires the "pager" callback.
        adsNative.cacheNativeAd(true);
        deliver(adsNative, new FakeAd("cached", false));
        assertTrue(adsNative.isNativeAdCache());
        assertEquals(List.of("pager"), heard);
        NativeUnifiedAdsFullViewHolder holder = holder(host());
        adsNative.bindUnifiedNativeAd(holder, false);
        assertEquals("cached", text(holder, "ad_headline"));

        NativeUnifiedAdsFullViewHolder own = holder(host());
        // AdsNativeUnique gets its own holder. Its delivered ad fills that holder, while the
        // earlier holder keeps the cached ad, so the two do not share an ad.
        AdsNativeUnique unique = new AdsNativeUnique(adsNative, true, own, false);
        deliver(unique, new FakeAd("unique", true));
        assertEquals("unique", text(own, "ad_headline"));
        assertEquals("cached", text(holder, "ad_headline"));
    }

    @Test
    public void showNativeAdFillsTheContainerFromTheLayout() throws Exception {
        startAds();
        Activity activity = host();
        RelativeLayout container = new RelativeLayout(activity);
        deliver(NativeAdManager.getInstance(), new FakeAd("in container", false));

        // showNativeAd inflates the given layout into the container, and the container holds one
        // visible child after settling.
        AppUtils.showNativeAd(activity, container, false, R.layout.native_pager_ad_app_install);
        AppStart.settle();

        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("in container", ((TextView) container.findViewWithTag("ad_headline")).getText().toString());
    }

    /**
     * Three rows. Position 1 carries NATIVE_ADS_MODEL_ID and is the ad row; positions 0 and 2 are
     * plain quotes.
     */
    private static List<Object> rows() {
        QuoteData ad = new QuoteData();
        ad.setModelId(AdsSDK.NATIVE_ADS_MODEL_ID);
        List<Object> rows = new ArrayList<>();
        rows.add(new QuoteData());
        rows.add(ad);
        rows.add(new QuoteData());
        return rows;
    }

    /** Creates and binds each row as a RecyclerView would; returns the holders. */
    private static List<RecyclerView.ViewHolder> bindAll(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, ViewGroup parent) {
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
        }
        return holders;
    }

    /**
     * A minimal holder for the subclass's non-ad rows.
     */
    private static class Row extends RecyclerView.ViewHolder {
        Row(ViewGroup parent) {
            super(new TextView(parent.getContext()));
        }
    }

    @Test
    public void adRowsGetTheirOwnHolderOthersGoToTheSubclassAndTheLastRowLoadsMore() throws Exception {
        startAds();
        Activity activity = host();
        FrameLayout parent = new FrameLayout(activity);
        List<String> calls = new ArrayList<>();
        List<Object> rows = rows();

        // Only the non-ad positions 0 and 2 reach onAbstractBindViewHolder. Position 1 gets the
        // adapter's own ad holder, and "more" follows the bind of the last row.
        List<RecyclerView.ViewHolder> list = bindAll(new NativeAdsListAdapter(activity, rows, R.layout.native_list_ad_app_install, () -> calls.add("more")) {
            @Override protected void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position) { calls.add("bind " + position); }
            @Override protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup p, int viewType) { return new Row(p); }
        }, parent);
        assertTrue(list.get(1) instanceof NativeUnifiedAdsFullViewHolder);
        assertEquals(List.of("bind 0", "bind 2", "more"), calls);

        calls.clear();
        NativeUniqueAdsAdapter unique = new NativeUniqueAdsAdapter(rows, R.layout.native_list_ad_app_install, () -> calls.add("more")) {
            @Override protected void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position) { calls.add("bind " + position); }
            @Override protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup p, int viewType) { return new Row(p); }
        };
        // NativeUniqueAdsAdapter reports its ad type at position 1 before any binding.
        assertEquals(NativeUniqueAdsAdapter.ITEM_NATIVE_AD, unique.getItemViewType(1));
        assertTrue(bindAll(unique, parent).get(1) instanceof NativeUnifiedAdsFullViewHolder);
        assertEquals(List.of("bind 0", "bind 2", "more"), calls);

        calls.clear();
        AdsNative adsNative = AdsSDK.getInstance().getAdsNative();
        adsNative.cacheNativeAd(true);
        deliver(adsNative, new FakeAd("single", false));
        // SingleNativeAdapter's ad row is a RelativeLayout. Its headline reads "single" only after
        // the settle below, once AdsNative has cached the delivered ad.
        SingleNativeAdapter single = new SingleNativeAdapter(rows, 0, R.layout.native_list_ad_app_install, () -> calls.add("more")) {
            @Override protected void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position) { calls.add("bind " + position); }
            @Override protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup p, int viewType) { return new Row(p); }
        };
        assertEquals(SingleNativeAdapter.ITEM_NATIVE_AD, single.getItemViewType(1));
        View adRow = bindAll(single, parent).get(1).itemView;
        assertTrue(adRow instanceof RelativeLayout);
        assertEquals(List.of("bind 0", "bind 2", "more"), calls);
        AppStart.settle();
        assertEquals("single", ((TextView) adRow.findViewWithTag("ad_headline")).getText().toString());
    }

    @Test
    public void thePagerShowsTheSharedAdViewOnAdPages() throws Exception {
        startAds();
        Activity activity = host();
        FrameLayout container = new FrameLayout(activity);
        // customInstantiateItem is called only for non-ad pages. The ad page is the shared
        // adsViewHolder.parent.
        NativePagerAdapter pager = new NativePagerAdapter(rows(), R.layout.native_pager_ad_app_install, activity) {
            @Override
            protected View customInstantiateItem(ViewGroup c, int position) {
                TextView page = new TextView(c.getContext());
                page.setText("page " + position);
                return page;
            }
        };

        assertEquals("page 0", ((TextView) pager.instantiateItem(container, 0)).getText().toString());
        Object adPage = pager.instantiateItem(container, 1);
        assertSame(pager.adsViewHolder.parent, adPage);
        // No ad has been delivered yet, so the shared ad page is GONE.
        assertEquals(View.GONE, ((View) adPage).getVisibility());
        assertEquals(2, container.getChildCount());
        // Instantiating the ad page again does not add the shared view a second time, so the
        // container still holds page 0 and the ad view.
        pager.instantiateItem(container, 1);
        assertEquals(2, container.getChildCount());

        deliver(NativeAdManager.getInstance(), new FakeAd("paged", false));
        // The cast to Context picks the other constructor. With an ad already delivered, its ad
        // page is VISIBLE and shows the headline.
        NativePagerAdapter fromContext = new NativePagerAdapter(rows(), R.layout.native_pager_ad_app_install, (Context) activity) {
            @Override protected View customInstantiateItem(ViewGroup c, int position) { return null; }
        };
        assertEquals(View.VISIBLE, ((View) fromContext.instantiateItem(new FrameLayout(activity), 1)).getVisibility());
        assertEquals("paged", text(fromContext.adsViewHolder, "ad_headline"));
        RelativeLayout full = new RelativeLayout(activity);
        // loadFullAd fills the given layout, and its headline is readable after settling.
        fromContext.loadFullAd(full);
        AppStart.settle();
        assertEquals("paged", ((TextView) full.findViewWithTag("ad_headline")).getText().toString());
    }

    @Test
    public void pagesCountToTheLoadedInterstitialWhichReloadsAfterItCloses() throws Exception {
        AdsSDK sdk = startAds();
        // The SDK-level interstitial object inside AdsInterstitial is the one whose private fields
        // are changed below.
        Object interstitial = AppStart.field(sdk.getAdsInterstitial(), "interstitialAd");
        openList();
        // With no interstitial loaded, the page count reads 5 after one list opening.
        assertEquals(5, sdk.getPageCount());

        // Once the interstitial is marked loaded, the next opening resets the count to 0 and
        // leaves isLoaded false. The opening after that counts 1.
        setField(interstitial, "loaded", true);
        openList();
        assertEquals(0, sdk.getPageCount());
        assertFalse(sdk.getAdsInterstitial().isLoaded());
        openList();
        assertEquals(1, sdk.getPageCount());

        // The wrapper passes onAdClosed on to the app's listener and records onAdFailedToLoad. The
        // reload that follows closing shows up as exactly one recorded error.
        AdListener appListener = (AdListener) AppStart.field(interstitial, "adListener");
        List<Integer> reloads = new ArrayList<>();
        setField(interstitial, "adListener", new AdListener() {
            @Override public void onAdClosed() { appListener.onAdClosed(); }
            @Override public void onAdFailedToLoad(int errorCode) { reloads.add(errorCode); }
        });
        ((AdListener) AppStart.field(interstitial, "adListener")).onAdClosed();
        AppStart.settle();
        assertEquals(1, reloads.size());
    }

    @Test
    public void theVideoSoundSettingIsStoredAndCallbacksHeardOnce() {
        AdsSDK sdk = startAds();
        // After startAds, video ads start muted.
        assertTrue(sdk.isStartVideoAdsMuted());
        sdk.showVideoAdsMutedSettings(host());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 unmutes and dismisses the dialog. Item 0 in the second dialog mutes again.
        shadowOf(dialog).clickOnItem(1);
        assertFalse(sdk.isStartVideoAdsMuted());
        assertFalse(dialog.isShowing());
        sdk.showVideoAdsMutedSettings(host());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(sdk.isStartVideoAdsMuted());

        List<String> heard = new ArrayList<>();
        sdk.setAdsCallBack("a", () -> heard.add("a"));
        sdk.setAdsCallBack("b", () -> heard.add("b"));
        // Registering under an existing key replaces the earlier callback, so "b" is never heard.
        sdk.setAdsCallBack("b", () -> heard.add("b2"));
        sdk.refreshAdsCallBack();
        // Sorting first, because the assertion does not rely on the order in which
        // refreshAdsCallBack calls the callbacks.
        heard.sort(String::compareTo);
        assertEquals(List.of("a", "b2"), heard);
        // Removing by key drops "a", so only "b2" is heard on the next refresh.
        sdk.removeAdsCallBack("a");
        heard.clear();
        sdk.refreshAdsCallBack();
        assertEquals(List.of("b2"), heard);
    }
}
