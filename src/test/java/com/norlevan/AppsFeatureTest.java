/*
 * Tests the remote rating prompt, the app update dialog and their date and number helpers under
 * Robolectric. remoteValues copies the stub's remote values, applies an edit to the features JSON,
 * writes the result to a temporary file and points the remoteconfig.file property at it, so
 * AppsFeature and RemoteConfig read those values. Tests build a focused host activity, get
 * AppsFeature with version code 8, call init and then settle before checking callbacks, dialogs or
 * the rating views. usedSince writes the install and last-use hour stamps that the rating windows
 * are measured from. tearDown clears the property and resets AppStart.
 */
package com.norlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevan.interfaces.RemoteCallback;
import com.norlevan.utility.DateUtil;
import com.norlevan.utility.RemoteConfig;
import com.norlevan.utility.RemoteModel;
import com.norlevan.utility.UserPreference;
import com.norlevan.utility.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import letest.quotes.AppStart;
import letest.quotes.MainActivity;
import letest.quotes.MyApplication;

/**
 * The remote rating and update features, with the Firebase Remote Config replacement reading a
 * values file written by each test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsFeatureTest {
    /**
     * The store page the positive buttons open, checked as the data of the next started activity.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=letest.hindi.quotes";
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty("remoteconfig.file");
        AppStart.reset();
    }

    /**
     * The edit may throw, so JSON getters that raise JSONException can be used directly.
     */
    interface FeatureEdit {
        void apply(JSONObject features) throws Exception;
    }

    /** The stub's remote values, with the features JSON changed by the given edit. */
    private static void remoteValues(FeatureEdit edit) throws Exception {
        // Only the object under "letest_hindi_quotes_appsfeature" is edited; every other remote
        // value stays as in the stub.
        JSONObject values = new JSONObject(new String(Files.readAllBytes(new File("stubs/remote-config.json").toPath()), StandardCharsets.UTF_8));
        edit.apply(values.getJSONObject("letest_hindi_quotes_appsfeature"));
        // A new temporary file is written on each call, and the property then points at the latest
        // one.
        File file = File.createTempFile("remote", ".json");
        Files.write(file.toPath(), values.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("remoteconfig.file", file.getAbsolutePath());
    }

    private static Activity focusedHost() {
        // Each host is set up and then reports that its window has focus.
        return Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
    }

    /**
     * Records each callback as "complete <status>" or "error <message>", in arrival order, and
     * keeps the last model received.
     */
    private static class Heard implements RemoteCallback {
        final List<String> events = new ArrayList<>();
        RemoteModel model;

        @Override
        public void onComplete(String status, RemoteModel remoteModel) {
            events.add("complete " + status);
            model = remoteModel;
        }

        @Override
        public void onError(String error) {
            events.add("error " + error);
        }
    }

    @Test
    public void initParsesTheRemoteFeaturesAndTellsTheListeners() throws Exception {
        remoteValues(features -> { });
        Activity host = focusedHost();
        Heard heard = new Heard();
        // Callback key 1 is registered before init. After settling it hears "complete true"
        // exactly once, and the feature reports that it is synced.
        AppsFeature feature = AppsFeature.getInstance(host, 8).addRemoteCallback(1, heard).init();
        Heard parsed = new Heard();
        // A direct fetch receives the parsed model with the status "success".
        RemoteConfig.newInstance(host).initialize().fetch(parsed);
        AppStart.settle();

        assertEquals(List.of("complete true"), heard.events);
        assertTrue(feature.isRemoteSync());
        assertEquals(List.of("complete success"), parsed.events);
        // The stub sets a first-install window of 48 hours and a difference of 24 hours, values
        // the rating tests below measure against.
        assertEquals(48, parsed.model.getRating().getSessionFirstInstallTime());
        assertEquals(24, parsed.model.getRating().getSessionDifferenceTime());
        assertTrue(parsed.model.getRating().isNegativeButtonPressedAndNotShowRating());
        assertEquals("रेटिंग दें", parsed.model.getRating().getUiModel().getPositiveButton());
        assertEquals(8, parsed.model.getVersion().getLatestVersionCode());
        assertEquals("dialog", parsed.model.getVersion().getNotificationType());
    }

    /**
     * Runs one broken edit and checks that the feature callback heard nothing, that the feature is
     * not synced and that no dialog appeared. It resets AppStart before returning, so the next
     * call starts fresh, and returns the direct fetch's first event.
     */
    private static String firstError(FeatureEdit edit) throws Exception {
        remoteValues(edit);
        Activity host = focusedHost();
        Heard heard = new Heard();
        AppsFeature feature = AppsFeature.getInstance(host, 8).addRemoteCallback(1, heard).init();
        Heard direct = new Heard();
        RemoteConfig.newInstance(host).initialize().fetch(direct);
        AppStart.settle();
        assertTrue(heard.events.isEmpty());
        assertFalse(feature.isRemoteSync());
        assertNull(ShadowDialog.getLatestDialog());
        AppStart.reset();
        return direct.events.get(0);
    }

    @Test
    public void aMissingPartOfTheFeaturesIsReportedAndNothingRuns() throws Exception {
        // The "No value for <key>" text is org.json's message for a missing key, passed on inside
        // the error.
        assertTrue(firstError(f -> f.remove("rating")).contains("No value for rating"));
        assertTrue(firstError(f -> f.remove("app_update")).contains("No value for app_update"));
        assertTrue(firstError(f -> f.getJSONObject("rating").getJSONObject("ui").remove("body")).contains("No value for body"));
        assertTrue(firstError(f -> f.getJSONObject("app_update").getJSONObject("logic").remove("minimum_version")).contains("No value for minimum_version"));
    }

    @Test
    public void withoutRemoteValuesTheFetchReportsAnError() {
        Heard heard = new Heard();
        // No values file is set here, so the fetch reports this fixed error.
        RemoteConfig.newInstance(focusedHost()).initialize().fetch(heard);
        AppStart.settle();
        assertEquals(List.of("error Firebase config is not setup yet!"), heard.events);
    }

    /** Starts the app, version 8, against the given remote versions; returns its home screen. */
    private static Activity startWithVersions(int minimum, int latest, String title) throws Exception {
        remoteValues(features -> {
            JSONObject update = features.getJSONObject("app_update");
            update.getJSONObject("logic").put("minimum_version", minimum).put("latest_version_code", latest);
            update.getJSONObject("ui").put("title", title);
        });
        // AppStart.launch must land on MainActivity for the dialog checks that follow.
        Activity home = AppStart.launch();
        assertTrue(home instanceof MainActivity);
        return home;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is still showing; a dismissed one yields null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void belowTheMinimumVersionTheStartForcesTheUpdateAndOpensTheStorePage() throws Exception {
        // A minimum of 9 is above version 8. The dialog then hides the negative button and cannot
        // be cancelled, and the empty remote title gives way to "Update available".
        Activity home = startWithVersions(9, 10, "");

        Dialog dialog = shownDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Update available", ((TextView) dialog.findViewById(R.id.tv_version_title)).getText().toString());
        assertEquals("नया संस्करण उपलब्ध है।", ((TextView) dialog.findViewById(R.id.tv_version_message)).getText().toString());

        // The positive button opens the store page and dismisses the dialog.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(Uri.parse(STORE_PAGE), shadowOf(home).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void belowTheLatestVersionTheStartOffersTheUpdate() throws Exception {
        // Version 8 meets the minimum but is below 9, so the update is optional: the dialog can be
        // cancelled and uses the remote title.
        startWithVersions(8, 9, "नया अपडेट");

        Dialog dialog = shownDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_negative).getVisibility());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("नया अपडेट", ((TextView) dialog.findViewById(R.id.tv_version_title)).getText().toString());
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void atTheLatestVersionTheStartShowsNoUpdate() throws Exception {
        // Version 8 equals the latest, so the app syncs but shows no dialog.
        Activity home = startWithVersions(1, 8, "");
        assertTrue(MyApplication.getInstance().getAppsFeature(home).isRemoteSync());
        assertNull(shownDialog());
    }

    /** Sets the stored install and last-use dates this many hours back. */
    private void usedSince(int installHours, int lastUseHours) {
        // Stamps use the yyyyMMddHH pattern, one value per hour. commit() writes synchronously, so
        // the values are stored before the feature reads them.
        long now = System.currentTimeMillis();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHH", java.util.Locale.US);
        app.getSharedPreferences("letest.hindi.quotes", 0).edit()
                .putString("init_date", format.format(new java.util.Date(now - installHours * 3600_000L)))
                .putString("last_date", format.format(new java.util.Date(now - lastUseHours * 3600_000L))).commit();
    }

    /**
     * Uses the unedited stub values, initializes, settles, and then asks for the prompt inside a
     * fresh parent.
     */
    private static RelativeLayout ratingPrompt(Activity host) throws Exception {
        remoteValues(features -> { });
        AppsFeature feature = AppsFeature.getInstance(host, 8).init();
        AppStart.settle();
        RelativeLayout parent = new RelativeLayout(host);
        feature.showRating(parent);
        return parent;
    }

    @Test
    public void ratingShowsInsideTheInstallWindowAndYesOpensTheStoreForGood() throws Exception {
        // Fifty hours since install and last use, which is past the 48-hour first-install value,
        // so the prompt shows.
        usedSince(50, 50);
        Activity host = focusedHost();
        RelativeLayout parent = ratingPrompt(host);

        assertEquals("Rate us", ((TextView) parent.findViewById(R.id.tv_rate_title)).getText().toString());
        assertEquals("क्या आपको ये सुविचार पसंद आए?", ((TextView) parent.findViewById(R.id.tv_message)).getText().toString());
        parent.findViewById(R.id.btn_positive).performClick();

        // Yes removes the prompt, opens the store page and records the rating as submitted. A
        // later showRating adds nothing.
        assertEquals(0, parent.getChildCount());
        assertEquals(Uri.parse(STORE_PAGE), shadowOf(host).getNextStartedActivity().getData());
        assertTrue(new UserPreference(app, "letest.hindi.quotes").isRatingSubmitted());
        AppsFeature.getInstance(host, 8).showRating(parent);
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void noHidesTheRatingAndItShowsOnlyOnce() throws Exception {
        usedSince(60, 60);
        Activity host = focusedHost();
        RelativeLayout parent = ratingPrompt(host);
        // No removes the prompt and, with the stub's negativeButtonPressedAndNotShowRating set, it
        // does not come back. The rating is not marked as submitted.
        parent.findViewById(R.id.btn_negative).performClick();
        assertEquals(0, parent.getChildCount());

        AppsFeature.getInstance(host, 8).showRating(parent);
        assertEquals(0, parent.getChildCount());
        assertFalse(new UserPreference(app, "letest.hindi.quotes").isRatingSubmitted());
    }

    @Test
    public void outsideTheSessionWindowsNoRatingIsShown() throws Exception {
        // Ten hours is below the 48-hour value. The second case, installed 100 hours ago and last
        // used 30 hours ago, also shows no prompt.
        usedSince(10, 10);
        assertEquals(0, ratingPrompt(focusedHost()).getChildCount());
        AppStart.reset();
        usedSince(100, 30);
        assertEquals(0, ratingPrompt(focusedHost()).getChildCount());
    }

    private static boolean reviewFlowAsked() {
        // The review flow is detected only through a log message containing "requestInAppReview".
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg != null && item.msg.contains("requestInAppReview"))
                return true;
        return false;
    }

    @Test
    public void withNoParentTheRatingAsksForTheReviewFlow() throws Exception {
        usedSince(50, 50);
        remoteValues(features -> { });
        AppsFeature feature = AppsFeature.getInstance(focusedHost(), 8).init();
        AppStart.settle();
        // init alone does not ask for a review; showRatingDialog does.
        assertFalse(reviewFlowAsked());

        feature.showRatingDialog();
        AppStart.settle();
        assertTrue(reviewFlowAsked());
    }

    @Test
    public void homeUnregistersItselfWhenTheRemoteDataArrivesAndAsksForAReview() throws Exception {
        remoteValues(features -> { });
        // Only created so far. The home screen is registered under its hashCode before start.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        Activity home = controller.get();
        AppsFeature feature = MyApplication.getInstance().getAppsFeature(home);
        Map<?, ?> registered = (Map<?, ?>) AppStart.field(feature, "remoteCallbackList");
        assertTrue(registered.containsKey(home.hashCode()));
        assertFalse(reviewFlowAsked());

        // After start, resume, visible and settling, the home screen's entry is gone, the feature
        // is synced and the review flow was asked for.
        controller.start().resume().visible();
        AppStart.settle();

        assertTrue(feature.isRemoteSync());
        assertFalse(registered.containsKey(home.hashCode()));
        assertTrue(reviewFlowAsked());
    }

    @Test
    public void hourStampsAndNumbersFallBackToZero() {
        // The stamps are twelve hours apart within one day, and the first minus the second gives
        // 12. Swapped and a day further apart, the result is -36. An unparsable stamp gives 0.
        assertEquals(12, DateUtil.differenceBetween("2026010112", "2026010100"));
        assertEquals(-36, DateUtil.differenceBetween("2026010100", "2026010212"));
        assertEquals(0, DateUtil.differenceBetween("bad", "2026010100"));
        // Two stamps exactly one day apart convert to hour counts 24 apart.
        assertEquals(24, DateUtil.convertDateToHour("2026010200") - DateUtil.convertDateToHour("2026010100"));
        assertEquals(0, DateUtil.convertDateToHour("20x6"));
        assertTrue(DateUtil.getDateStamp().matches("\\d{10}"));
        assertEquals(12, Utility.parseInt("12"));
        // 3000000000 is above int's maximum of 2147483647, so the result is 0, as it is for null.
        assertEquals(0, Utility.parseInt("3000000000"));
        assertEquals(0, Utility.parseInt(null));
        assertEquals(1.5, Utility.parseDouble("1.5"), 0);
        assertEquals(0, Utility.parseDouble("x"), 0);
        // Of these two statuses, only "success" counts as valid.
        assertTrue(Utility.isValid("success"));
        assertFalse(Utility.isValid("failure"));
    }

    @Test
    public void installAndLastUseDatesAreSetOnFirstRead() {
        UserPreference preference = new UserPreference(app, "letest.hindi.quotes");
        assertEquals("", app.getSharedPreferences("letest.hindi.quotes", 0).getString("init_date", ""));
        // The first read stores the current hour stamp as the install date and returns it. The
        // last usage date then reads the same value.
        String installed = preference.getInstallationDate();

        assertEquals(DateUtil.getDateStamp(), installed);
        assertEquals(installed, app.getSharedPreferences("letest.hindi.quotes", 0).getString("init_date", ""));
        assertEquals(installed, preference.getLastUsageDate());
        assertTrue(preference.isFirstInstallCheck());
        // The first-install flag is persisted, so a new UserPreference sees it as false.
        preference.setFirstInstallCheck(false);
        assertFalse(new UserPreference(app, "letest.hindi.quotes").isFirstInstallCheck());
    }
}
