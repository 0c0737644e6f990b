/*
 * Robolectric tests of the config library as the app uses it. They cover shared preference
 * defaults, the remote auth key and encrypted device id, the HTTP client's security headers and
 * download progress, and the statistics path kept by screens and fragments. Remote config input
 * comes from a temporary JSON file named in the remoteconfig.file system property, and HTTP
 * traffic goes to a local MockWebServer. Paths are compared as id:level:type strings, and encoded
 * statistics are Base64-decoded the same way EncryptData writes them. Tests share application
 * state, so tearDown clears the property and calls AppStart.reset after each one.
 */
package com.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.config.config.RetrofitGenerator;
import com.config.statistics.AppStatistics;
import com.config.statistics.BaseStatsActivity;
import com.config.statistics.BaseStatsAdsActivity;
import com.config.statistics.BaseStatsFragment;
import com.config.statistics.LastStats;
import com.config.statistics.StatisticsLevel;
import com.config.statistics.StatisticsModel;
import com.config.statistics.StatsManager;
import com.config.util.AppPreferences;
import com.config.util.CryptoUtil;
import com.config.util.EncryptData;
import com.config.util.StatsConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import letest.quotes.AppStart;
import letest.quotes.MyApplication;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Without this, a key file from one test would still be read by the next, and the no-key
        // test would see a key.
        System.clearProperty("remoteconfig.file");
        AppStart.reset();
    }

    @Test
    public void settingsKeepTheirDefaultsUntilSet() {
        assertEquals("https://app-one.example/v3/android/hindi/", AppPreferences.getBaseUrl(app));
        assertEquals("https://app-two.example/api/v7/", ConfigPreferences.getBaseUrl_3(app));
        AppPreferences.setBaseUrl(app, "http://one/");
        ConfigPreferences.setBaseUrl_3(app, "http://three/");
        // Reading through the other class returns the value just set, so both classes use the same
        // stored values.
        assertEquals("http://one/", ConfigPreferences.getBaseUrl(app));
        assertEquals("http://three/", AppPreferences.getBaseUrl_3(app));

        // A missing key reads as an empty string, and a null context yields the given default
        // instead of failing.
        assertEquals("", ConfigPreferences.getString(app, "missing"));
        assertEquals("d", ConfigPreferences.getString(null, "missing", "d"));
        ConfigPreferences.setString(app, "key", "value");
        assertEquals("value", ConfigPreferences.getString(app, "key", "d"));
        assertFalse(ConfigPreferences.isEnableStatistics(app));
        ConfigPreferences.setEnableStatistics(app, true);
        assertTrue(ConfigPreferences.isEnableStatistics(app));
    }

    /**
     * The key is pasted into the JSON without escaping, so it must not contain quotes or
     * backslashes.
     */
    private static void authKey(String key) throws Exception {
        File file = File.createTempFile("remote", ".json");
        Files.write(file.toPath(), ("{\"auth_key\": \"" + key + "\"}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("remoteconfig.file", file.getAbsolutePath());
    }

    private List<String> initRemoteConfig() {
        List<String> heard = new ArrayList<>();
        CryptoUtil.initRemoteConfig(app, () -> heard.add("loaded"));
        // The list is read only after AppStart.settle(), by which point the tests expect any
        // callback to have run.
        AppStart.settle();
        return heard;
    }

    @Test
    public void theRemoteAuthKeyEncryptsTheDeviceIdOnce() throws Exception {
        String uuid = CryptoUtil.getUuidSimple(app);
        assertEquals(uuid, CryptoUtil.getUuidSimple(app));
        assertTrue(uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        authKey("secret");

        assertEquals(List.of("loaded"), initRemoteConfig());

        String hex = CryptoUtil.getUuidEncrypt(app);
        assertTrue(hex.matches("([0-9A-F]{2})+"));
        // Each pair of hex digits becomes one byte; for example 0A gives 10, and FF gives -1 after
        // the cast. The regex above guarantees an even length.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher cipher = Cipher.getInstance("ARC4/ECB/NoPadding");
        // Decrypting with the same key written to the file shows that the stored id was encrypted
        // with the remote auth key.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("secret".getBytes(), "AES"));
        String plain = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        // The plain text must be the device id, a colon, and 32 uppercase hex digits.
        assertTrue(plain.matches(uuid + ":[0-9A-F]{32}"));
    }

    @Test
    public void withoutAnAuthKeyNothingIsStoredOrCalled() throws Exception {
        assertEquals(List.of(), initRemoteConfig());
        authKey("");
        // A file whose auth_key is empty also brings no callback and no stored encrypted id.
        assertEquals(List.of(), initRemoteConfig());
        assertNull(CryptoUtil.getUuidEncrypt(app));
    }

    interface Api {
        @POST("echo")
        Call<ResponseBody> post(@Body RequestBody body);

        @GET("file")
        Call<ResponseBody> file();
    }

    @Test
    public void theClientSendsTheSecurityHeadersAndKeepsMethodAndBody() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // The base ends in /api/, so the relative path echo resolves to /api/echo.
        String base = server.url("/api/").toString();
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());

        RetrofitGenerator.getClient(base, "code", "enc").create(Api.class).post(RequestBody.create(MediaType.parse("text/plain"), "हिंदी")).execute();
        // With an empty encrypted code here, the request must carry no Authorization-Enc header.
        RetrofitGenerator.getClient(base, "code", "").create(Api.class).file().execute();

        RecordedRequest first = server.takeRequest(), second = server.takeRequest();
        assertEquals("POST /api/echo", first.getMethod() + " " + first.getPath());
        assertEquals("हिंदी", first.getBody().readUtf8());
        assertEquals("code", first.getHeader("Authorization"));
        assertEquals("enc", first.getHeader("Authorization-Enc"));
        assertEquals("GET", second.getMethod());
        assertEquals("code", second.getHeader("Authorization"));
        assertNull(second.getHeader("Authorization-Enc"));
        server.shutdown();

        assertFalse(hasLogging(RetrofitGenerator.getClient(base, "code", "enc")));
        assertTrue(hasLogging(RetrofitGenerator.getClient(base, "code", "enc", true)));
        // A base URL without a trailing slash gives null rather than a client.
        assertNull(RetrofitGenerator.getClient(server.url("/api").toString(), "code", "enc"));
    }

    private static boolean hasLogging(Retrofit retrofit) {
        // Assumes the client's call factory is an OkHttpClient; any other factory would throw
        // ClassCastException.
        return ((OkHttpClient) retrofit.callFactory()).interceptors().stream().anyMatch(i -> i instanceof HttpLoggingInterceptor);
    }

    @Test
    public void downloadProgressReportsTheBytesReadAndTheEnd() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // 20000 zero bytes, enough to arrive over several reads.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[20000])));
        List<long[]> updates = new ArrayList<>();

        ResponseBody body = RetrofitGenerator.getClient(server.url("/").toString(), "code", null,
                (read, length, done) -> updates.add(new long[]{read, length, done ? 1 : 0}), false).create(Api.class).file().execute().body();
        assertEquals(20000, body.bytes().length);
        server.shutdown();

        long[] last = updates.get(updates.size() - 1);
        // The last call reports 20000 of 20000 with done set. The call before it is not yet done,
        // and there are more than two calls in all.
        assertEquals(List.of(20000L, 20000L, 1L), List.of(last[0], last[1], last[2]));
        assertTrue(updates.size() > 2);
        assertEquals(0, updates.get(updates.size() - 2)[2]);
    }

    private static StatisticsLevel level(int id) {
        return new StatisticsLevel(id, "level " + id);
    }

    private static List<String> path(StatisticsModel model) {
        List<String> path = new ArrayList<>();
        for (StatisticsLevel level : model.getLevels())
            path.add(level.getId() + ":" + level.getLevel() + ":" + level.getLevelType());
        return path;
    }

    private static String decode(String encoded) {
        // Uses the same Base64 flag as EncryptData.encode, so this reverses getStatistics().
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    @Test
    public void aScreensPathNumbersItsCategoriesAndRefusesARepeatedId() {
        ConfigPreferences.setEnableStatistics(app, true);
        ConfigManager manager = MyApplication.getInstance().getConfigManager();
        BaseStatsActivity screen = Robolectric.buildActivity(BaseStatsActivity.class).setup().get();
        assertNull(screen.getStatistics());

        screen.addStatistics(level(4));
        screen.addStatistics(level(7), StatsConstant.LEVEL_CATEGORY);
        // Id 4 is already in the path, so this call adds nothing; level(0) is not added either.
        screen.addStatistics(level(4));
        screen.addStatistics(level(0));

        assertEquals(List.of("4:1:category", "7:2:category"), path(screen.getStatisticsModel()));
        // With false it returns plain JSON; with no argument it returns the Base64 of that JSON,
        // and true gives the same.
        String plain = screen.getStatistics(false);
        assertTrue(plain.contains("\"application_id\":\"letest.hindi.quotes\""));
        assertEquals(EncryptData.encode(plain), screen.getStatistics());
        assertEquals(plain, decode(screen.getStatistics(true)));
        assertEquals(path(screen.getStatisticsModel()), path(LastStats.getLastStats(app)));
        // The manager's appLevelStats holds the same encoded path, which is the value getData adds
        // to requests.
        assertEquals(screen.getStatistics(), AppStart.field(manager, "appLevelStats"));

        ConfigPreferences.setEnableStatistics(app, false);
        assertNull(screen.getStatistics());
    }

    @Test
    public void aPathHoldsOneContentLevelAndASecondResetsIt() {
        ConfigPreferences.setEnableStatistics(app, true);
        BaseStatsActivity screen = Robolectric.buildActivity(BaseStatsActivity.class).setup().get();
        screen.addStatisticsContent(level(9));
        // Content cannot start a path: with no category first, nothing is added.
        assertEquals(List.of(), path(screen.getStatisticsModel()));

        screen.addStatistics(level(1));
        // Id 1 already appears as a category, so this content is refused; 9 then becomes content
        // at place 2.
        screen.addStatisticsContent(level(1));
        screen.addStatisticsContent(level(9));
        assertEquals(List.of("1:1:category", "9:2:content"), path(screen.getStatisticsModel()));
        // Builds an encoded path with one more level but changes neither the screen's path nor the
        // saved copy.
        screen.getStatisticsWithoutMaintainState(level(10), StatsConstant.LEVEL_CONTENT);
        assertEquals(List.of("1:1:category", "9:2:content"), path(screen.getStatisticsModel()));
        assertEquals(List.of("1:1:category", "9:2:content"), path(LastStats.getLastStats(app)));

        // A second content level clears the whole path, both on screen and in LastStats.
        screen.addStatisticsContent(level(10));
        assertEquals(List.of(), path(screen.getStatisticsModel()));
        assertEquals(List.of(), path(LastStats.getLastStats(app)));

        screen.addStatistics(level(2));
        // addNewStatistics starts over, so the new level takes place 1 and level 2 is dropped.
        screen.addNewStatistics(level(3));
        assertEquals(List.of("3:1:category"), path(screen.getStatisticsModel()));
    }

    @Test
    public void thePathGoesToTheNextScreenAndIsClearedWhenAsked() {
        ConfigPreferences.setEnableStatistics(app, true);
        ConfigManager manager = MyApplication.getInstance().getConfigManager();
        BaseStatsActivity first = Robolectric.buildActivity(BaseStatsActivity.class).setup().get();
        first.addStatistics(level(1));
        first.addStatistics(level(2));
        Intent next = new Intent(app, BaseStatsAdsActivity.class);
        // The path travels in the Intent; LastStats is then cleared, so the second screen can only
        // take the path from the Intent.
        first.getSuperClass().attachStatsModel(next);
        LastStats.clear(app);

        ActivityController<BaseStatsAdsActivity> second = Robolectric.buildActivity(BaseStatsAdsActivity.class, next).setup();
        assertEquals(List.of("1:1:category", "2:2:category"), path(second.get().getStatisticsModel()));
        assertEquals(List.of("1:1:category", "2:2:category"), path(LastStats.getLastStats(app)));

        String extended = second.get().getStatisticsWithoutMaintainState(level(5), StatsConstant.LEVEL_CONTENT);
        assertTrue(decode(extended).contains("\"id\":5,\"name\":\"level 5\",\"level\":3,\"level_type\":\"content\""));
        assertEquals(2, LastStats.getLastStats(app).getLevels().size());

        AppStatistics stats = new AppStatistics();
        // Built with an Intent that carries no path, it still starts from the two saved levels.
        stats.onCreate(Robolectric.buildActivity(android.app.Activity.class, new Intent()).setup().get());
        assertEquals(List.of("1:1:category", "2:2:category"), path(stats.getStatisticsModel()));
        stats.addStatistics(level(3));
        assertEquals(3, LastStats.getLastStats(app).getLevels().size());

        assertEquals(stats.getStatistics(), AppStart.field(manager, "appLevelStats"));
        // The test switches this on before destroying; the destroy then empties the saved path and
        // sets appLevelStats to null.
        second.get().setEnableOnDestroyMethod();
        second.pause().stop().destroy();
        assertEquals(List.of(), path(LastStats.getLastStats(app)));
        assertNull(AppStart.field(manager, "appLevelStats"));
    }

    /**
     * Plain host activity for the fragment; it is public and static so Robolectric can create it.
     */
    public static class Host extends androidx.fragment.app.FragmentActivity {
    }

    @Test
    public void aFragmentReadsItsPathFromItsArgumentsAndStatsManagerClearsIt() {
        ConfigPreferences.setEnableStatistics(app, true);
        StatisticsModel model = new StatisticsModel();
        // A model built by hand gets no numbering, so its place and type are set directly.
        model.getLevels().add(level(8));
        model.getLevels().get(0).setLevel(1);
        model.getLevels().get(0).setLevelType(StatsConstant.LEVEL_CATEGORY);
        Bundle args = new Bundle();
        args.putSerializable(StatsConstant.STATISTICS, model);
        BaseStatsFragment fragment = new BaseStatsFragment();
        fragment.setArguments(args);

        // commitNow attaches the fragment at once, so its lifecycle has run before addStatistics
        // is called.
        Robolectric.buildActivity(Host.class).setup().get().getSupportFragmentManager().beginTransaction().add(fragment, "stats").commitNow();
        fragment.addStatistics(level(9));

        assertEquals(List.of("8:1:category", "9:2:category"), path(LastStats.getLastStats(app)));
        StatsManager.clear(app);
        assertEquals(List.of(), path(LastStats.getLastStats(app)));
    }
}
