package letest.quotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.config.config.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app with Robolectric as its host, doing only the host's part: it creates the
 * launcher activity, then each activity the app starts, and prints the visible texts of the last
 * one, then those of a dialog showing over it. With -Dopen=NAME it then taps the row showing
 * NAME, as a user would, and goes on.
 * With -Dconfig.host=URL it first points the app's config host setting at URL.
 * Run: mvn -B test -Dtest=AppStart [-Dopen=NAME] [-Dremoteconfig.file=...] [-Dconfig.host=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        String configHost = System.getProperty("config.host");
        // Written before launch, so the app reads the new host at start.
        if (configHost != null && !configHost.isEmpty())
            ConfigPreferences.setString(RuntimeEnvironment.getApplication(), MyApplication.CONFIG_HOST, configHost);
        Activity activity = launch();
        print(activity);
        String open = System.getProperty("open");
        if (open != null && !open.isEmpty()) {
            tap(findText(activity.getWindow().getDecorView(), open));
            activity = startNext(activity);
            print(activity);
        }
    }

    /** Creates the launcher activity and each activity started after it; returns the last. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Takes the first launcher activity found; this throws if the manifest declares none.
        Intent launcher = new Intent(main).setClassName(app, found.get(0).activityInfo.name);
        return startNext(create(launcher));
    }

    /** Creates, one after another, the activities the app has asked the host to start. */
    public static Activity startNext(Activity current) {
        Intent next;
        // Drains every pending start, so a splash that starts home ends with home as the returned
        // activity.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Implicit intents, such as the store page view, name no class and are not created.
            if (next.getComponent() == null)
                continue;
            current = create(next);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    public static Activity create(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Each activity is brought to resumed and focused, then settled, before the next
            // pending start is read.
            Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app's background work and the main thread's queue run for a while. */
    public static void settle() {
        // Background threads run in real time while the looper's clock is paused, so each of the
        // 30 rounds both advances the looper 50 ms and sleeps 50 ms. That gives about 1.5 s per
        // settle.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs whatever the last sleep posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View view) {
        view.performClick();
        settle();
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            // the row holding the text takes the tap
            View row = view;
            // Climbs to the first clickable ancestor; if there is none, the topmost view is
            // returned.
            while (row.getParent() instanceof View && !row.isClickable())
                row = (View) row.getParent();
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so its texts are not collected.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
            texts.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The visible texts of the activity's window, laid out on a phone-sized screen. */
    public static List<String> screen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A fixed 1080×1920 layout lets adapter-backed views create their rows before the texts
        // are read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        settle();
        return visibleTexts(decor);
    }

    public static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        for (String text : screen(activity))
            System.out.println(text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may belong to an earlier activity; only one shown over this activity
        // is printed.
        if (dialog != null && dialog.isShowing() && builtOn(dialog, activity)) {
            System.out.println("=== Dialog ===");
            for (String text : visibleTexts(dialog.getWindow().getDecorView()))
                System.out.println(text);
        }
    }

    /** Whether the dialog was built on the activity, so that it shows over it. */
    private static boolean builtOn(Dialog dialog, Activity activity) {
        Context context = dialog.getContext();
        // Dialog contexts wrap the activity, so the wrappers are peeled until the activity or a
        // non-wrapper is reached.
        while (context instanceof ContextWrapper && context != activity)
            context = ((ContextWrapper) context).getBaseContext();
        return context == activity;
    }

    /** Reads a private field, where a test checks state the app keeps to itself. */
    public static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Clears the app's process-wide singletons, as the end of a process would: Robolectric keeps
     * static fields from one test to the next, so each test calls this when it ends.
     */
    public static void reset() {
        // Each row is a class name followed by its static fields to null.
        String[][] fields = {
                {"letest.quotes.data.QuoteDatabaseHelper", "instance", "database"},
                {"com.midanix.AdsSDK", "adsSDK"},
                {"com.midanix.nativead.NativeAdManager", "nativeAdManager"},
                {"com.norlevan.AppsFeature", "_instance"},
                {"com.norlevan.feature.RateUs", "rateUs"},
                {"com.config.config.ConfigManager", "configManager"},
                {"com.config.config.ConfigPreferences", "sharedPreferences"},
                {"com.google.firebase.remoteconfig.FirebaseRemoteConfig", "instance"}};
        try {
            for (String[] type : fields)
                for (int i = 1; i < type.length; i++) {
                    // A renamed class or field fails the test here instead of leaving stale state
                    // behind.
                    java.lang.reflect.Field field = Class.forName(type[0]).getDeclaredField(type[i]);
                    field.setAccessible(true);
                    field.set(null, null);
                }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
