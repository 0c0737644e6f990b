/*
 * Drives the home screen, the quote list, the quote pager and the quote fragment through their
 * views under Robolectric. Data comes from the same bundled database, and some tests first change
 * it through QuoteDatabaseHelper before a screen opens. AppStart.screen is called before views are
 * read and returns the screen text that tests search, while tap, findText and settle act on views
 * and pending work. Started intents are read from the Robolectric shadow, and the ad stubs answer
 * every load with no fill, so ad containers stay empty.
 */
package letest.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.midanix.adapter.NativeAdsListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import letest.hindi.quotes.R;
import letest.quotes.adapter.QuotePagerAdapter;
import letest.quotes.data.QuoteDatabaseHelper;
import letest.quotes.fragment.QuoteFragment;
import letest.quotes.model.CommonModel;
import letest.quotes.model.QuoteData;

/**
 * The home screen, the quote list with its cards and menu, the quote pager and the quote
 * fragment, driven through their views.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteScreensTest {
    /**
     * Every share is expected to end with this link, and rate-us opens it when no store app
     * handles the market link.
     */
    private static final String STORE_LINK = "http://play.google.com/store/apps/details?id=letest.hindi.quotes";
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppStart.reset();
    }

    private static QuoteListActivity openList(int categoryId) {
        // These extras match what home sends: category 3 goes out as id 3 and server id 103 with
        // type 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteListActivity.class)
                .putExtra("id", categoryId).putExtra("servder_id", 100 + categoryId).putExtra("type", 2);
        QuoteListActivity activity = Robolectric.buildActivity(QuoteListActivity.class, intent).setup().get();
        AppStart.screen(activity);
        return activity;
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static View card(QuoteListActivity activity, int position, int viewId) {
        // findViewHolderForAdapterPosition only finds rows already laid out, so the screen is
        // brought up to date before each lookup.
        AppStart.screen(activity);
        return list(activity, R.id.card_recycler_view).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the positions whose view type is the native ad type, e.g. [1, 10] for a list of
     * eleven quotes.
     */
    private static List<Integer> adRows(RecyclerView.Adapter<?> adapter) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (adapter.getItemViewType(i) == NativeAdsListAdapter.ITEM_NATIVE_AD)
                rows.add(i);
        return rows;
    }

    @Test
    public void homeListsTheCategoriesWithAnAdRowAndATapOpensTheCategory() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.screen(home);
        RecyclerView.Adapter<?> adapter = list(home, R.id.category_recycler_view).getAdapter();
        // Three categories plus one ad row at position 1.
        assertEquals(4, adapter.getItemCount());
        assertEquals(List.of(1), adRows(adapter));

        AppStart.tap(AppStart.findText(home.getWindow().getDecorView(), "जीवन"));

        Intent intent = nextStarted(home);
        assertEquals(QuoteListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("id", 0));
        assertEquals(103, intent.getIntExtra("servder_id", 0));
        assertEquals(2, intent.getIntExtra("type", 0));
        assertEquals("जीवन", intent.getStringExtra("name"));
    }

    @Test
    public void categoryBadgesUseAllEightColours() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.screen(home);
        RecyclerView categories = list(home, R.id.category_recycler_view);
        RecyclerView.ViewHolder row = categories.findViewHolderForAdapterPosition(0);
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        // The same row is rebound 300 times and the badge colour is expected to vary. If each bind
        // picks one of eight colours at random, the chance of missing one is about 8·(7/8)^300,
        // near 3e-17.
        for (int i = 0; i < 300; i++) {
            ((RecyclerView.Adapter) categories.getAdapter()).onBindViewHolder(row, 0);
            colours.add(((android.graphics.drawable.GradientDrawable) row.itemView.findViewById(R.id.ll_text).getBackground()).getColor().getDefaultColor());
        }
        assertEquals(8, colours.size());
    }

    @Test
    public void quoteListPlacesAdRowsAfterTheFirstAndNinthQuoteAndTabsReloadFromTheDatabase() {
        // Favourite quote 5 is set before the screen opens, so the favourites tab has exactly one
        // quote to show.
        QuoteDatabaseHelper.getInstance(app).updateFavourite(5, 1);
        QuoteListActivity activity = openList(1);
        RecyclerView.Adapter<?> adapter = list(activity, R.id.card_recycler_view).getAdapter();
        // Ref 1 has 11 quotes, plus ad rows after the first and the ninth, at positions 1 and 10.
        assertEquals(13, adapter.getItemCount());
        assertEquals(List.of(1, 10), adRows(adapter));
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.adViewtop).getParent();
        // The banner must come before the list in their shared parent.
        assertTrue(screen.indexOfChild(activity.findViewById(R.id.adViewtop)) < screen.indexOfChild(list(activity, R.id.card_recycler_view)));

        AppStart.tap(activity.findViewById(R.id.ll_fav_list));
        // One favourite plus its ad row.
        assertEquals(2, adapter.getItemCount());
        assertTrue(AppStart.screen(activity).contains("आज की मेहनत कल की मुस्कान बनती है।"));
        AppStart.tap(activity.findViewById(R.id.ll_unfav_list));
        // Ten quotes plus two ad rows.
        assertEquals(12, adapter.getItemCount());
        assertFalse(AppStart.screen(activity).contains("आज की मेहनत कल की मुस्कान बनती है।"));
        AppStart.tap(activity.findViewById(R.id.ll_all_list));
        assertEquals(13, adapter.getItemCount());

        // Twenty quick reloads must not pile rows on top of each other: after settling, the count
        // is still one list of 13.
        for (int i = 0; i < 20; i++)
            activity.findViewById(R.id.ll_all_list).performClick();
        AppStart.settle();
        assertEquals(13, adapter.getItemCount());
    }

    @Test
    public void quoteListWithoutExtrasFinishes() {
        // Without the id extras the screen closes itself.
        assertTrue(Robolectric.buildActivity(QuoteListActivity.class).setup().get().isFinishing());
    }

    @Test
    public void heartTogglesTheFavouriteInTheDatabaseAndItsIcon() {
        QuoteListActivity activity = openList(2);
        ImageView heart = (ImageView) card(activity, 0, R.id.iv_quote_islike);
        // Category 2 lists quote 14 first, not yet a favourite.
        assertEquals(R.drawable.unlike, shadowOf(heart.getDrawable()).getCreatedFromResId());

        AppStart.tap(heart);

        ArrayList<QuoteData> favourites = new ArrayList<>();
        QuoteDatabaseHelper.getInstance(app).loadQuotes(true, favourites, 2, 2, 1);
        assertEquals(14, favourites.get(0).getId());
        // The card is fetched again because the tap can rebind the row and replace its views.
        heart = (ImageView) card(activity, 0, R.id.iv_quote_islike);
        assertEquals(R.drawable.fav, shadowOf(heart.getDrawable()).getCreatedFromResId());

        AppStart.tap(heart);
        // The list is reused without clearing, so an empty result also shows that loadQuotes
        // clears the list before filling it.
        QuoteDatabaseHelper.getInstance(app).loadQuotes(true, favourites, 2, 2, 1);
        assertTrue(favourites.isEmpty());
    }

    @Test
    public void copyAndShareSendTheQuote() {
        QuoteListActivity activity = openList(2);

        AppStart.tap(card(activity, 0, R.id.iv_quote_copy));
        assertEquals("अच्छे दोस्त धूप में छाँव की तरह होते हैं।", clipboard());
        // Copying confirms itself with this toast text.
        assertEquals("Text is Copied", ShadowToast.getTextOfLatestToast());

        AppStart.tap(card(activity, 0, R.id.iv_quote_share));
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("अच्छे दोस्त धूप में छाँव की तरह होते हैं।"));
        assertTrue(text.endsWith(STORE_LINK));
    }

    @Test
    public void onlineQuotesAreShownCopiedAndSharedAsPlainText() {
        CommonModel online = new Gson().fromJson("{\"id\":3001,\"description\":\"<p><b>ऑनलाइन</b> विचार</p>\"}", CommonModel.class);
        // Saved into ref 3 with the highest id, so it becomes the first card of category 3.
        QuoteDatabaseHelper.getInstance(app).saveQuotes(List.of(online), 2, 3);
        QuoteListActivity activity = openList(3);

        // The markup is stripped for display; trim allows for whitespace the conversion leaves
        // around the paragraph.
        assertEquals("ऑनलाइन विचार", ((TextView) card(activity, 0, R.id.tv_news)).getText().toString().trim());
        AppStart.tap(card(activity, 0, R.id.iv_quote_copy));
        assertEquals("ऑनलाइन विचार", clipboard().trim());
        AppStart.tap(card(activity, 0, R.id.iv_quote_share));
        String text = nextStarted(activity).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("ऑनलाइन विचार"));
        // The shared text carries no tags either.
        assertFalse(text.contains("<"));
    }

    /** Picks the item of the toolbar's overflow menu. */
    private static void menu(Activity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The item must be visible in the menu before it is triggered.
        assertTrue(toolbar.getMenu().findItem(itemId).isVisible());
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    public void menuSharesTheAppRatesItAndGoesUp() {
        QuoteListActivity activity = openList(2);

        menu(activity, R.id.action_share);
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK));

        menu(activity, R.id.action_rateUs);
        assertEquals(Uri.parse("market://details?id=letest.hindi.quotes"), nextStarted(activity).getData());

        // The up arrow finishes the list screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateUsOpensTheWebPageWhenNoStoreAppTakesTheMarketLink() {
        QuoteListActivity activity = openList(2);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only the web link resolves to an activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so the market intent fails and the web link is expected instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        menu(activity, R.id.action_rateUs);

        assertEquals(Uri.parse(STORE_LINK), nextStarted(activity).getData());
    }

    private static QuoteData quote(String text, int modelId) {
        QuoteData data = new QuoteData();
        data.setText_data(text);
        data.setModelId(modelId);
        return data;
    }

    @Test
    public void pagerShowsQuotesSharesCopiesAndAsksForMoreOnTheLastQuotePage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Three quote pages followed by one page of model id 1; the first text carries markup that
        // the page should strip.
        ArrayList<QuoteData> quotes = new ArrayList<>(List.of(quote("<b>पहला</b>", 0), quote("दूसरा", 0), quote("तीसरा", 0), quote("", 1)));
        List<Boolean> asked = new ArrayList<>();
        ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        pager.setAdapter(new QuotePagerAdapter(host, quotes, () -> asked.add(true)));
        AppStart.screen(host);

        assertTrue(AppStart.screen(host).contains("पहला"));
        // Pages 0 and 1 are built first, and neither is the last quote page, so no request has
        // gone out yet.
        assertTrue(asked.isEmpty());
        View page = null;
        // ViewPager children are not kept in page order, so the first page is found by its text.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (((TextView) pager.getChildAt(i).findViewById(R.id.tv_quote_text)).getText().toString().equals("पहला"))
                page = pager.getChildAt(i);
        AppStart.tap(page.findViewById(R.id.ll_copy));
        assertEquals("पहला", clipboard());
        AppStart.tap(page.findViewById(R.id.ll_share));
        // The shared text starts with the quote, then a space and a line break.
        assertTrue(nextStarted(host).getStringExtra(Intent.EXTRA_TEXT).startsWith("पहला \n"));

        // ViewPager's default offscreen limit of 1 builds page 2, the last quote page, once page 1
        // is current; that build is what asks for more.
        pager.setCurrentItem(1, false);
        AppStart.screen(host);
        assertEquals(1, asked.size());
    }

    public static class FragmentHost extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompatActivity needs an AppCompat theme, and it has to be set before
            // super.onCreate.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void quoteFragmentShowsItsTextBelowTheNativeAdContainer() {
        // Ads are initialised before the fragment is added.
        MyApplication.getInstance().initAds();
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        QuoteFragment fragment = new QuoteFragment();
        Bundle args = new Bundle();
        args.putString("data", "एक विचार");
        fragment.setArguments(args);

        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Settling runs pending main-looper work, which is how the ad stubs post their no-fill
        // answer.
        AppStart.settle();

        View view = fragment.getView();
        assertEquals("एक विचार", ((TextView) view.findViewById(R.id.listitem_name)).getText().toString());
        ViewGroup ads = view.findViewById(R.id.rl_native_ads);
        // Index 0 puts the ad container above the quote text.
        assertEquals(0, ((ViewGroup) view).indexOfChild(ads));
        // the ad layout is put in the container, which stays hidden while no ad has loaded
        assertEquals(1, ads.getChildCount());
        assertEquals(View.GONE, ads.getVisibility());
    }
}
