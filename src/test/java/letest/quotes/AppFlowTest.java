/*
 * Drives the app from launch through the home screen into one category's quote list with the
 * AppStart helpers, and checks that the list holds that category's quotes and not a quote from
 * another category.
 */
package letest.quotes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    @After
    public void tearDown() {
        // Static singletons survive between Robolectric tests, so clearing them here lets the next
        // test start from fresh app state.
        AppStart.reset();
    }

    @Test
    public void splashLeadsHomeToTheCategoriesAndATapOpensThatCategorysQuotes() {
        Activity home = AppStart.launch();
        assertTrue(home instanceof MainActivity);
        assertTrue(AppStart.screen(home).containsAll(Arrays.asList("प्रेरणा", "दोस्ती", "जीवन")));

        // findText returns the clickable row around the text, and startNext then creates the
        // activity that the tap asked the host to start.
        AppStart.tap(AppStart.findText(home.getWindow().getDecorView(), "दोस्ती"));
        Activity list = AppStart.startNext(home);

        assertTrue(list instanceof QuoteListActivity);
        List<String> quotes = AppStart.screen(list);
        assertTrue(quotes.contains("सच्चा दोस्त वह है जो चुप्पी भी पढ़ ले।"));
        assertTrue(quotes.contains("अच्छे दोस्त धूप में छाँव की तरह होते हैं।"));
        assertFalse(quotes.contains("हार एक सबक है, अंत नहीं।"));
    }
}
