/*
 * Runs the app's config load, its generic getData call and its content loaders against one
 * MockWebServer that plays the config host and every content host. setUp points the app's
 * config-host setting at the server and answers the config route with a hosts map that names the
 * same server under each host key, so later content requests land there too. A dispatcher records
 * every request and answers from a route map. Each test sets answers, starts work, turns the main
 * looper with until, then checks requestsTo and the database. tearDown stops the server and clears
 * static singletons so each test starts fresh.
 */
package letest.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.config.util.ConfigUtil;
import com.config.util.CryptoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import letest.hindi.quotes.R;
import letest.quotes.data.QuoteDatabaseHelper;
import letest.quotes.model.AllIds;
import letest.quotes.model.QuoteData;
import letest.quotes.util.ContentLoader;
import letest.quotes.util.NetworkChecker;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The config load and the content loaders against a MockWebServer playing the config and content
 * hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {
    private final MockWebServer server = new MockWebServer();
    /** Answers by route (the path without its leading slash); absent routes answer 404. */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * The dispatcher adds requests on server threads while the test thread reads them, so the list
     * is synchronized; iterating it still needs the lock taken in requestsTo.
     */
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    private Context app;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // encodedPath holds no query string, so "/get-content-by-id?id=7" looks up
                // "get-content-by-id" once the leading slash is cut.
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath().substring(1));
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // This must be set before anything loads the config, because the config request goes to
        // this host.
        ConfigPreferences.setString(app, MyApplication.CONFIG_HOST, server.url("/").toString());
        System.setProperty("remoteconfig.file", new File("stubs/remote-config.json").getAbsolutePath());
        // %1$s reuses the single format argument, so all four host keys get the same server URL.
        String hosts = "{\"hosts\": {\"host_healthsolution_hq\": \"%1$s\", \"host_healthsolution\": \"%1$s\", "
                + "\"translater_host\": \"%1$s\", \"translater_host_v9\": \"%1$s\"}}";
        answer("config/v2/get-config", 200, String.format(hosts, server.url("/")));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("remoteconfig.file");
        // This runs after the server stops, and it clears the cached config and database
        // singletons the test built.
        AppStart.reset();
    }

    private void answer(String route, int code, String body) {
        // A later call for the same route replaces the earlier answer, so a test can switch a
        // route from failing to succeeding partway through.
        answers.put(route, new MockResponse().setResponseCode(code).setBody(body));
    }

    /**
     * This compares the whole path with its leading slash, so a route only matches exactly and any
     * query string is ignored.
     */
    private List<RecordedRequest> requestsTo(String route) {
        List<RecordedRequest> found = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest request : requests)
                if (request.getRequestUrl().encodedPath().equals("/" + route))
                    found.add(request);
        }
        return found;
    }

    /** Runs the main looper (and lets the network threads work) until the condition holds. */
    private static void until(BooleanSupplier condition) {
        // This runs at most 100 rounds, each moving the looper 50 ms and sleeping 20 ms of real
        // time for the network threads. If the condition never holds, it returns without failing,
        // and the caller's assertions decide. until(() -> false) always runs all 100 rounds, which
        // gives work that should not happen time to show up.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs any tasks that the final round's network callbacks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ConfigManager loadedConfig() {
        ConfigManager manager = MyApplication.getInstance().getConfigManager();
        manager.loadConfig();
        until(manager::isConfigLoaded);
        assertTrue(manager.isConfigLoaded());
        return manager;
    }

    /**
     * Builds a JSON array of quote objects. A comma goes before each object except the first,
     * because the builder holds only "[" at that point. For example, page(1102, 1101) gives two
     * objects whose descriptions are "<b>Server quote 1102</b>" and "<b>Server quote 1101</b>".
     */
    private static String page(int... ids) {
        StringBuilder json = new StringBuilder("[");
        for (int id : ids)
            json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(id)
                    .append(",\"description\":\"<b>Server quote ").append(id).append("</b>\",\"updated_at\":\"2026-01-02\"}");
        return json.append("]").toString();
    }

    private static List<String> texts(List<QuoteData> quotes) {
        List<String> texts = new ArrayList<>();
        // Quotes whose model id is 1 are left out, so only quote texts are compared.
        for (QuoteData quote : quotes)
            if (quote.getModelId() != 1)
                texts.add(quote.getText_data());
        return texts;
    }

    private static List<QuoteData> categoryQuotes(Context context, int categoryId) {
        ArrayList<QuoteData> quotes = new ArrayList<>();
        QuoteDatabaseHelper.getInstance(context).loadQuotes(true, quotes, categoryId, 2, 2);
        return quotes;
    }

    @Test
    public void remoteAuthKeyGivesTheEncryptedUuidAndTheConfigLoadsWithBothHeaders() throws Exception {
        MyApplication.getInstance().loadRemoteConfig();
        until(() -> MyApplication.getInstance().getConfigManager().isConfigLoaded());

        String uuidEncrypt = CryptoUtil.getUuidEncrypt(app);
        // The encrypted uuid must be non-empty uppercase hex.
        assertTrue(uuidEncrypt.matches("[0-9A-F]+"));
        assertTrue(MyApplication.getInstance().getConfigManager().isConfigLoaded());
        RecordedRequest config = requestsTo("config/v2/get-config").get(0);
        // The config request carries the security code and the encrypted uuid in two separate
        // headers.
        assertEquals(ConfigUtil.getSecurityCode(app), config.getHeader("Authorization"));
        assertEquals(uuidEncrypt, config.getHeader("Authorization-Enc"));
        assertEquals("letest.hindi.quotes", config.getRequestUrl().queryParameter("id"));
    }

    @Test
    public void aFailedConfigRouteAsksTheBackupRouteOnce() {
        // The setUp hosts body is moved to the backup route, and the primary route now answers
        // 500.
        String hosts = answers.remove("config/v2/get-config").getBody().readUtf8();
        answer("config/v2/get-config", 500, "");
        answer("api/v1/get-new-backup-config", 200, hosts);

        loadedConfig();

        // The failed primary route is asked only once before the backup route, with no retry.
        assertEquals(1, requestsTo("config/v2/get-config").size());
        assertEquals(1, requestsTo("api/v1/get-new-backup-config").size());
    }

    @Test
    public void whenBothConfigRoutesFailNothingIsLoadedAndNoThirdRequestGoesOut() {
        answer("config/v2/get-config", 500, "");
        ConfigManager manager = MyApplication.getInstance().getConfigManager();
        manager.loadConfig();
        // The first wait stops once both routes have been asked. The second wait runs its full
        // length so that any third request would be recorded before the count is checked.
        until(() -> requests.size() >= 2);
        until(() -> false);

        assertFalse(manager.isConfigLoaded());
        assertEquals(2, requests.size());
        assertEquals(1, requestsTo("api/v1/get-new-backup-config").size());
    }

    @Test
    public void getDataAnswersFalseBeforeTheConfigAndForAnUnknownHost() {
        List<String> results = new ArrayList<>();
        ConfigManager manager = MyApplication.getInstance().getConfigManager();
        // This call comes before the config loads, so it must report false without sending a
        // request.
        manager.getData(0, "host_healthsolution", "get-content-by-id", new HashMap<>(), (ok, response) -> results.add(ok + ""));
        loadedConfig();
        // After the load, a host key missing from the hosts map must also report false.
        manager.getData(0, "no_such_host", "get-content-by-id", new HashMap<>(), (ok, response) -> results.add(ok + ""));

        assertEquals(List.of("false", "false"), results);
        assertEquals(0, requestsTo("get-content-by-id").size());
    }

    @Test
    public void getDataSendsTheParamsAsQueryValuesWithTheAppLevelStatistics() {
        ConfigManager manager = loadedConfig();
        answer("get-content-by-id", 200, "[]");
        manager.setAppLevelStats("path");
        List<String> results = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("id", "7");

        // The callback joins the flag and the body, so a success with the body "[]" is recorded as
        // "true[]".
        manager.getData(0, "host_healthsolution", "get-content-by-id", params, (ok, response) -> results.add(ok + response));
        until(() -> !results.isEmpty());

        assertEquals(List.of("true[]"), results);
        RecordedRequest request = requestsTo("get-content-by-id").get(0);
        assertEquals("GET", request.getMethod());
        assertEquals("7", request.getRequestUrl().queryParameter("id"));
        // The statistics value set on the manager travels as a query parameter next to the
        // caller's params.
        assertEquals("path", request.getRequestUrl().queryParameter("statistics"));
    }

    @Test
    public void firstOpenOfAListLoadsPreviousContentAndShowsItFromTheDatabase() {
        loadedConfig();
        answer("get-previous-content-by-cat-id", 200, page(1102, 1101));
        // The servder_id extra, 102, is what the first request sends as its id, while 999999999 is
        // expected as max_content_id.
        Intent intent = new Intent(app, QuoteListActivity.class).putExtra("id", 2).putExtra("servder_id", 102).putExtra("type", 2);

        QuoteListActivity activity = Robolectric.buildActivity(QuoteListActivity.class, intent).setup().get();
        until(() -> ((RecyclerView) activity.findViewById(R.id.card_recycler_view)).getAdapter().getItemCount() >= 5);

        RecordedRequest first = requestsTo("get-previous-content-by-cat-id").get(0);
        assertEquals("102", first.getRequestUrl().queryParameter("id"));
        assertEquals("999999999", first.getRequestUrl().queryParameter("max_content_id"));
        assertTrue(AppStart.screen(activity).contains("Server quote 1102"));
        // The first row the database returns for category 2 is now flagged online.
        assertEquals(1, categoryQuotes(app, 2).get(0).getIsOnline());

        // a refresh rebinds the last card: with the same page again, it asks no more
        RecyclerView list = activity.findViewById(R.id.card_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        // asked is read again before each bind. The final assertion therefore checks that the
        // second bind, with the same page answered again, sent no new request.
        int last = adapter.getItemCount() - 1, asked = 0;
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(list, adapter.getItemViewType(last));
        for (int bind = 0; bind < 2; bind++) {
            asked = requestsTo("get-previous-content-by-cat-id").size();
            adapter.onBindViewHolder(card, last);
            until(() -> false);
        }
        assertEquals(asked, requestsTo("get-previous-content-by-cat-id").size());
    }

    @Test
    public void bindingTheLastCardLoadsTheIdOnlyRowsByTheirIds() {
        loadedConfig();
        AllIds[] ids = new com.google.gson.Gson().fromJson("[{\"id\":1201},{\"id\":1202}]", AllIds[].class);
        // Stores id-only rows for category 3, which binding the last card should fill in by id.
        QuoteDatabaseHelper.getInstance(app).insertQuoteIds(java.util.Arrays.asList(ids), 3);
        answer("get-content-by-product-ids-array", 200, page(1202, 1201));
        Intent intent = new Intent(app, QuoteListActivity.class).putExtra("id", 3).putExtra("servder_id", 103).putExtra("type", 2);

        QuoteListActivity activity = Robolectric.buildActivity(QuoteListActivity.class, intent).setup().get();
        AppStart.screen(activity);
        until(() -> !requestsTo("get-content-by-product-ids-array").isEmpty() && categoryQuotes(app, 3).size() == 5);

        // The ids travel as one query value in list form, in the order the rows were stored.
        assertEquals("[1202, 1201]", requestsTo("get-content-by-product-ids-array").get(0).getRequestUrl().queryParameter("id_array"));
        assertTrue(texts(categoryQuotes(app, 3)).contains("<b>Server quote 1201</b>"));
        // After they are filled, no id references remain for category 3.
        assertNull(QuoteDatabaseHelper.getInstance(app).getQuoteIdsByRef(3));
    }

    @Test
    public void homeLoadersFillMainQuote() {
        loadedConfig();
        QuoteDatabaseHelper db = QuoteDatabaseHelper.getInstance(app);
        answer("get-content-id-and-subcat-ids-by-cat-id", 200, "[{\"id\":501},{\"id\":502}]");
        answer("get-content-by-product-ids-array-v2", 200, "[{\"id\":501,\"option_a\":\"हिंदी 501\",\"option_question\":\" english\",\"updated_at\":\"u\"}]");
        answer("get-next-content-by-cat-id", 200, "[{\"id\":600,\"option_a\":\"हिंदी 600\",\"option_question\":\"\",\"updated_at\":\"u\"}]");
        List<Boolean> results = new ArrayList<>();

        ContentLoader.loadContentIdsByCategory(9, 1000, (ok, msg) -> results.add(ok), app);
        // The ids come back in the reverse of the response order, so "502" is first.
        until(() -> db.getMainQuoteIds() != null && db.getMainQuoteIds().length == 2);
        assertEquals("502", db.getMainQuoteIds()[0]);
        // Only 501 is answered, and its option_a and option_question are joined into "हिंदी 501
        // english".
        ContentLoader.loadHomeContentByIds(db.getMainQuoteIds(), (ok, msg) -> results.add(ok), app);
        until(() -> results.size() == 1);
        // Asks for content after id 501 in category 9. The request sends 9 as id, and its quote
        // 600 has an empty option_question, so its text is option_a alone.
        ContentLoader.loadNextContent(9, 501, (ok, msg) -> results.add(ok), app);
        until(() -> results.size() == 2);

        assertEquals(List.of(true, true), results);
        ArrayList<QuoteData> home = new ArrayList<>();
        db.loadMainQuotes(home);
        // The new quote 600 comes first, then 501, then the row the database already held.
        assertEquals(List.of("हिंदी 600", "हिंदी 501 english", "मुस्कान सबसे सुंदर गहना है।A smile is the finest jewel."), texts(home));
        assertEquals("9", requestsTo("get-next-content-by-cat-id").get(0).getRequestUrl().queryParameter("id"));
    }

    @Test
    public void withoutNetworkTheListToastsAndAsksNothing() {
        loadedConfig();
        int before = requests.size();
        // A null active network makes the connectivity check report no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, QuoteListActivity.class).putExtra("id", 2).putExtra("servder_id", 102).putExtra("type", 2);

        Robolectric.buildActivity(QuoteListActivity.class, intent).setup();
        until(() -> false);

        assertEquals("Your Internet is not working", ShadowToast.getTextOfLatestToast());
        // No request reached the server after the activity started.
        assertEquals(before, requests.size());
    }

    @Test
    public void aFailedNetworkCheckCountsAsNoNetwork() {
        assertTrue(NetworkChecker.getInstance(app).isNetworkAvailable());
        // getApplicationContext returns the wrapper itself, so no path through it reaches the real
        // application. Every getSystemService call throws, and the network check must answer false
        // rather than let the exception escape.
        Context broken = new android.content.ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Object getSystemService(String name) {
                throw new SecurityException("no access");
            }
        };
        assertFalse(NetworkChecker.getInstance(broken).isNetworkAvailable());
    }

    @Test
    public void aServerErrorOrAnEmptyPageReportsFalseAndSavesNothing() {
        loadedConfig();
        List<Boolean> results = new ArrayList<>();
        answer("get-previous-content-by-cat-id", 500, "");
        // A 500 answer must report false.
        ContentLoader.loadPreviousContent(2, 102, 999999999, 2, (ok, msg) -> results.add(ok), app);
        until(() -> results.size() == 1);
        // A 200 answer with an empty page must also report false.
        answer("get-previous-content-by-cat-id", 200, "[]");
        ContentLoader.loadPreviousContent(2, 102, 999999999, 2, (ok, msg) -> results.add(ok), app);
        until(() -> results.size() == 2);

        assertEquals(List.of(false, false), results);
        // Neither failure changed the three rows category 2 already holds.
        assertEquals(3, categoryQuotes(app, 2).size());
    }
}
