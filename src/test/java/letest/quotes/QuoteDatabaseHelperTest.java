/*
 * Tests QuoteDatabaseHelper under Robolectric against the database file the app bundles, always
 * reached through the singleton from getInstance. Most checks read rows through quotes(), which
 * calls loadQuotes for one ref and favourite filter. ids() then flattens those rows into one
 * comparable list of ids, negating rows whose model id is 1 so ad rows stand out. AppStart.reset()
 * runs after every test, and restart() uses the same call followed by prepareDatabase() to act as
 * a fresh process with the file on disk.
 */
package letest.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import letest.quotes.data.QuoteDatabaseHelper;
import letest.quotes.model.AllIds;
import letest.quotes.model.CommonModel;
import letest.quotes.model.HomeModel;
import letest.quotes.model.QuoteData;
import letest.quotes.model.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class QuoteDatabaseHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    @After
    public void tearDown() {
        AppStart.reset();
    }

    private QuoteDatabaseHelper db() {
        return QuoteDatabaseHelper.getInstance(app);
    }

    /** A new process: the helper is built again and prepares the database. */
    private void restart() {
        AppStart.reset();
        db().prepareDatabase();
    }

    /**
     * isFav 1 keeps favourites, 0 keeps the rest and 2 keeps all, as the expected lists below
     * show; the first argument false lets ad rows in.
     */
    private List<QuoteData> quotes(int refId, int isFav) {
        ArrayList<QuoteData> quotes = new ArrayList<>();
        db().loadQuotes(false, quotes, refId, 2, isFav);
        return quotes;
    }

    private static List<Integer> ids(List<QuoteData> quotes) {
        List<Integer> ids = new ArrayList<>();
        for (QuoteData quote : quotes)
            ids.add(quote.getModelId() == 1 ? -quote.getId() : quote.getId());
        return ids;
    }

    @Test
    public void firstRunCopiesTheBundledFileAndARestartKeepsTheFavourites() {
        // The file is checked before this test calls the helper, so it must already be in place
        // once the application has started.
        assertTrue(app.getDatabasePath("hindiquote.sqlite").exists());
        db().updateFavourite(3, 1);

        restart();
        // Quote 3 survives the restart, and one ad row follows the first quote, giving 3, -3.
        assertEquals(List.of(3, -3), ids(quotes(1, 1)));
    }

    @Test
    public void aNewVersionReplacesTheFileWithTheBundledOne() {
        db().updateFavourite(3, 1);
        // Recording a different stored version makes prepareDatabase swap in the bundled file on
        // restart, which drops the favourite and empties the list.
        app.getSharedPreferences("MiscPrefsFile", Context.MODE_PRIVATE).edit().putString("Current Version", "1.7").commit();

        restart();
        assertEquals(List.of(), ids(quotes(1, 1)));
    }

    @Test
    public void loadQuotesFiltersByRefAndFavouriteAndPlacesAtMostTwoAdRows() {
        // Ref 1 holds quotes 11 down to 1, newest first; ad rows follow the first and the ninth
        // quote (11 and 3).
        assertEquals(List.of(11, -11, 10, 9, 8, 7, 6, 5, 4, 3, -3, 2, 1), ids(quotes(1, 2)));
        db().updateFavourite(2, 1);
        assertEquals(List.of(2, -2), ids(quotes(1, 1)));
        // Filter 0 is the same list without the favourited quote 2.
        assertEquals(List.of(11, -11, 10, 9, 8, 7, 6, 5, 4, 3, -3, 1), ids(quotes(1, 0)));
        List<Integer> all = ids(quotes(0, 2));
        // Ref 0 means every ref: 17 quotes plus 2 ad rows, and no more ads however long the list.
        assertEquals(19, all.size());
        assertEquals(2, all.stream().filter(id -> id < 0).count());
        ArrayList<QuoteData> demo = new ArrayList<>();
        // With true as the first argument no ad row is added; ref 2 holds quotes 14, 13 and 12.
        db().loadQuotes(true, demo, 2, 2, 2);
        assertEquals(List.of(14, 13, 12), ids(demo));
    }

    @Test
    public void saveQuotesUpdatesOrInsertsAndIdOnlyRowsStayHidden() {
        CommonModel[] models = gson.fromJson("[{\"id\":12,\"description\":\"नया\",\"updated_at\":\"d\"},"
                + "{\"id\":4001,\"description\":\"<i>नया 2</i>\",\"updated_at\":\"d\"}]", CommonModel[].class);
        // An id-only row: it is listed by getQuoteIdsByRef but never shown by loadQuotes.
        db().insertQuoteIds(Arrays.asList(gson.fromJson("[{\"id\":4002}]", AllIds[].class)), 3);
        // Quote 12 already exists under ref 2 and is moved to ref 3 here; 4001 is new and is
        // inserted.
        db().saveQuotes(Arrays.asList(models), 2, 3);

        List<QuoteData> life = quotes(3, 2);
        assertEquals(List.of(4001, -4001, 17, 16, 15, 12), ids(life));
        assertEquals("नया", life.get(5).getText_data());
        // Saved rows come back marked online; the first row of the list is 4001, the newest.
        assertEquals(1, life.get(0).getIsOnline());
        assertEquals(List.of(14, -14, 13), ids(quotes(2, 2)));
        assertEquals("4002", db().getQuoteIdsByRef(3)[0]);
        assertEquals(12, db().getFirstQuoteIdByRef(3));
        // With no id-only rows waiting, the result is null rather than an empty array.
        assertNull(db().getQuoteIdsByRef(2));
    }

    @Test
    public void mainQuoteIdsWaitHiddenUntilSaveMainQuotesFillsThem() {
        db().insertMainQuoteIds(Arrays.asList(gson.fromJson("[{\"id\":1},{\"id\":7},{\"id\":9}]", AllIds[].class)));
        // Id 1 already has text, so only 9 and 7 are reported as still to fetch, highest first.
        assertEquals(List.of("9", "7"), Arrays.asList(db().getMainQuoteIds()));
        ArrayList<QuoteData> home = new ArrayList<>();
        db().loadMainQuotes(home);
        assertEquals(List.of(1), ids(home));

        // Text is option_a joined with option_question; id 8 is inserted even though no id row was
        // queued for it.
        db().saveMainQuotes(Arrays.asList(gson.fromJson("[{\"id\":7,\"option_a\":\"सात\",\"option_question\":\" seven\"},"
                + "{\"id\":1,\"option_a\":\"एक\",\"option_question\":\" one\"},{\"id\":8,\"option_a\":\"आठ\",\"option_question\":\"\"}]", HomeModel[].class)));

        db().loadMainQuotes(home);
        assertEquals(List.of(8, 7, 1), ids(home));
        assertEquals("सात seven", home.get(1).getText_data());
        assertEquals("एक one", home.get(2).getText_data());
        // 9 was not in the save, so it stays pending and hidden.
        assertEquals(List.of("9"), Arrays.asList(db().getMainQuoteIds()));
        assertEquals(1, db().getFirstMainQuoteId());
    }

    @Test
    public void authorsCarryTheirBiographyAndCategoriesOnlyTheirNames() {
        UserProfile author = db().getUserProfile(2);
        assertEquals("रमेश दास", author.getName());
        assertEquals("1962", author.getBorn());
        assertEquals("2020", author.getDied());
        assertEquals("शिक्षक", author.getProfession());
        // An unknown author id gives null.
        assertNull(db().getUserProfile(99));

        ArrayList<UserProfile> authors = new ArrayList<>();
        db().loadUserProfiles(false, authors, 1);
        assertEquals(3, authors.size());
        // Position 1 is the ad row, as in the quote lists.
        assertEquals(1, authors.get(1).getModelId());
        assertEquals("बाल साहित्य पुरस्कार", authors.get(2).getAchievement());
        assertEquals(202, authors.get(2).getServer_id());

        ArrayList<UserProfile> categories = new ArrayList<>();
        db().loadUserProfiles(true, categories, 2);
        assertEquals(3, categories.size());
        assertEquals(101, categories.get(0).getServer_id());
        // Category rows carry a name and server id but no biography fields.
        assertNull(categories.get(0).getBorn());
    }
}
