/*
 * Shows the quotes of one category from the local database in a list, with three tabs: all
 * (tabIndex 2), favourites (1) and non-favourites (0). ContentLoader fetches more quotes from the
 * network, and each successful result reloads the list from the database through LoadQuotesTask.
 * Paging is driven by the adapter, which calls onLastItemBound when the last row is bound. The
 * lastItemCount and firstLoad fields together decide whether that call and the results that follow
 * ask for another page. Every reload replaces the contents of the one list the adapter shares.
 */
package letest.quotes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midanix.PageAdsAppCompactActivity;
import com.helper.task.AsyncThread;

import java.util.ArrayList;

import letest.hindi.quotes.R;
import letest.quotes.adapter.QuoteAdapter;
import letest.quotes.data.QuoteDatabaseHelper;
import letest.quotes.model.QuoteData;
import letest.quotes.util.AppUtils;
import letest.quotes.util.ContentLoader;
import letest.quotes.util.Logs;
import letest.quotes.util.NetworkChecker;

public class QuoteListActivity extends PageAdsAppCompactActivity implements View.OnClickListener, ContentLoader.Callback, QuoteAdapter.OnLastItemListener {
    /**
     * The adapter holds this same list instance, so it is only replaced on the main thread and
     * then followed by notifyDataSetChanged.
     */
    private ArrayList<QuoteData> quotes = new ArrayList<>();

    private RecyclerView.Adapter adapter;

    private int categoryId = 0;
    private int serverId = 0;

    private int type = 0;
    /**
     * Read by LoadQuotesTask on a background thread when the task runs, so a tab click takes
     * effect on the next reload.
     */
    private int tabIndex = 0;


    /**
     * When offline, lastItemCount is reset so that the next bind of the last row asks again.
     */
    private void loadQuotes(int startPosition) {
        if (NetworkChecker.getInstance(this).isNetworkAvailable()) {
            ContentLoader.loadPreviousContent(categoryId, serverId, startPosition, type, this, this);
        } else {
            lastItemCount = -1;
            AppUtils.showToast(this, "Your Internet is not working");
        }
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.card_recycler_view);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new QuoteAdapter(this, quotes, this);
        recyclerView.setAdapter(adapter);

        llAll = findViewById(R.id.ll_all_list);
        llFav=findViewById(R.id.ll_fav_list);
        llUnfav = findViewById(R.id.ll_unfav_list);

        llAll.setOnClickListener(this);
        llFav.setOnClickListener(this);
        llUnfav.setOnClickListener(this);

    }

    private boolean firstLoad = true;
    /**
     * -1 never equals a list size, so the next onLastItemBound always goes ahead after a reset.
     */
    private int lastItemCount = -1;

    /**
     * Called each time the last row is bound; firstLoad is reset so the next successful result
     * starts one more page load. A refresh rebinds the last row, so nothing more is asked until
     * the list has changed or the last load failed.
     */
    @Override
    public void onLastItemBound() {
        // Example: binding the last of 20 rows stores 20; a refresh that still has 20 rows returns
        // here; after a load brings the list to 30, the next bind goes ahead.
        if (quotes.size() == lastItemCount) return;
        lastItemCount = quotes.size();
        firstLoad = true;

        // Without stored ids, loading goes by the category's first stored quote id; otherwise the
        // listed ids are fetched directly.
        String[] ids = QuoteDatabaseHelper.getInstance(this).getQuoteIdsByRef(categoryId);

        if (ids == null) {

            int startPosition = QuoteDatabaseHelper.getInstance(this).getFirstQuoteIdByRef(categoryId);
            // Both ContentLoader calls and loadQuotes report back to onResult, so one bind can
            // produce several results.
            ContentLoader.loadContentAndSubcatIds(categoryId, serverId, startPosition, this, this);
            loadQuotes(startPosition);
        } else {
            Logs.log("IDS", ids+"");
            ContentLoader.loadContentByIds(ids, categoryId, type, this, this);
        }


    }

    /**
     * Every successful load reloads the list from the database; only the first success after a
     * reset also requests the next page. A failure lets the next bind of the last row ask again.
     */
    @Override
    public void onResult(boolean success, String msg) {

        // Only the first successful result after onLastItemBound chains another page; with
        // firstLoad cleared below, the results that follow only reload the list.
        if (firstLoad && success) {

            int startPosition = QuoteDatabaseHelper.getInstance(this).getFirstQuoteIdByRef(categoryId);
            ContentLoader.loadContentAndSubcatIds(categoryId, serverId, startPosition, this, this);

            loadQuotes(startPosition);
        }

        firstLoad = false;

        if (success) {
            new LoadQuotesTask().execute();
        } else {
            // A failure allows the next bind of the last row to request again.
            lastItemCount = -1;
        }
    }

    public void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 for a missing key, so absent extras of a non-empty bundle become 0.
            categoryId = bundle.getInt("id");
            serverId = bundle.getInt("servder_id");
            type = bundle.getInt("type");
        } else {
            // finish does not stop onCreate, so initViews and the first load still run with the
            // default ids of 0.
            finish();
        }
    }

    private LinearLayout llAll,llFav,llUnfav;

    @Override
    public void onClick(View v) {
        // An unknown view id leaves tabIndex as it was, but the list is reloaded anyway.
        switch (v.getId()){
            case R.id.ll_all_list:
                tabIndex=2;
                break;
            case R.id.ll_fav_list:
                tabIndex=1;
                break;
            case R.id.ll_unfav_list:
                tabIndex=0;
                break;
        }

        new LoadQuotesTask().execute();


    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        AppUtils.showBannerAd(this, findViewById(R.id.adViewtop));

        // Opens on the all tab before the first reload.
        tabIndex=2;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        readIntentExtras();
        initViews();
        // The first network request passes a fixed start position instead of one read from the
        // database.
        loadQuotes(999999999);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_share:
                AppUtils.shareApp("", this);
                break;

            case R.id.action_rateUs:
                AppUtils.rateApp(this);
                break;
            case android.R.id.home:
                onBackPressed();
                break;

        }
        // Each handled item still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so favourite changes made elsewhere show up.
        new LoadQuotesTask().execute();
    }

    /**
     * Fills its own loadedQuotes off the main thread, then copies it into the adapter's list on the
     * main thread so the adapter only sees complete data.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadQuotesTask extends AsyncThread<Void, Void, Void> {
        /**
         * A new buffer for each task, so tasks running at once never fill the same list.
         */
        private ArrayList<QuoteData> loadedQuotes = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            QuoteDatabaseHelper.getInstance(QuoteListActivity.this).loadQuotes(false, loadedQuotes, categoryId, 2, tabIndex);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Clearing and refilling on the main thread keeps the shared list in step with the
            // adapter's notification.
            quotes.clear();
            quotes.addAll(loadedQuotes);
            adapter.notifyDataSetChanged();
        }
    }
}
