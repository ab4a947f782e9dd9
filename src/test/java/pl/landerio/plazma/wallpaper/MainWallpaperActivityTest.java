/*
 * Launches the app's launcher screen under Robolectric and checks what each button, the options
 * menu and back do. It reads the intents the screen started, the latest toast, and the call names
 * recorded in AppBrain.CALLS. Each test gets a fresh activity from launch(). Clicks that start
 * another screen go through press, which lets the main looper's clock run before the started
 * intent is read. The nested NoAdsScreen runs the ad-free base screen through the same helpers.
 */
package pl.landerio.plazma.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.appbrain.AppBrain;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import pl.garmedex.utilslibrary.MainWallpaperNoAdsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainWallpaperActivityTest
{
    /**
     * Rebuilt before every test, so no test sees another test's clicks or toasts.
     */
    private Activity activity;

    @Before
    public void launch() throws Exception
    {
        // CALLS is a static list that lives across tests, so it must be emptied here for the
        // "initApp" checks to reflect only this launch.
        AppBrain.CALLS.clear();
        Context context = RuntimeEnvironment.getApplication();
        // Asks the package manager for the MAIN/LAUNCHER intent, so the test follows whichever
        // activity the manifest marks as launcher instead of naming a class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and clickable.
        activity = Robolectric.buildActivity(
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    private static void idle(long millis)
    {
        // Advances the main looper's clock by millis and runs every task that falls due within it,
        // which is how delayed posts from the activity get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses a button and returns what it started once its 500 ms delay has passed. */
    private static Intent press(Activity activity, int id)
    {
        // getNextStartedActivity removes the intent it returns, and gives null when nothing was
        // started.
        activity.findViewById(id).performClick();
        idle(500);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithPressAnimatedButtonsAndInitsAdsLater()
    {
        for (int id : new int[] {R.id.button1, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7})
            assertTrue(activity.findViewById(id) instanceof Button);
        // Ad initialisation must not happen during launch itself.
        assertFalse(AppBrain.CALLS.contains("initApp"));
        Button button = activity.findViewById(R.id.button1);
        // A touch-down at (1, 1) with no matching up event; only the press-down reaction is
        // tested.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(500);
        // "initApp" only shows up after 500 ms of looper time, so it is posted with a delay rather
        // than run on launch.
        assertTrue(AppBrain.CALLS.contains("initApp"));
        // The touched button is scaled to 0.7, within a 0.01 tolerance.
        assertEquals(0.7f, button.getScaleX(), 0.01f);
    }

    @Test
    public void setWallpaperToastsAndOpensTheChooser()
    {
        Intent chooser = press(activity, R.id.button1);
        // The toast is the app name and the Choose string joined with no separator.
        assertEquals(activity.getString(R.string.app_name) + activity.getString(R.string.Choose),
            ShadowToast.getTextOfLatestToast());
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, chooser.getAction());
    }

    @Test
    public void rateOpensThisAppsMarketPage()
    {
        // The rate button targets this app's own package id.
        assertEquals("market://details?id=pl.landerio.plazma.wallpaper", press(activity, R.id.button4).getDataString());
    }

    @Test
    public void allMyAppsOpensTheMarketSearch()
    {
        // The space in the publisher name stays unencoded in the data string.
        assertEquals("market://search?q=pub:Sample Publisher", press(activity, R.id.button5).getDataString());
    }

    @Test
    public void moreFreeAppsAsksForAnInterstitial()
    {
        // No idle is needed here: the interstitial request is made synchronously inside the click.
        activity.findViewById(R.id.button7).performClick();
        assertTrue(AppBrain.CALLS.contains("showInterstitial"));
    }

    @Test
    public void adFreeVersionSaysSoon()
    {
        activity.findViewById(R.id.button6).performClick();
        assertEquals("soon ;)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsButtonOpensTheSettingsScreen()
    {
        assertEquals(PlazmaPreferences.class.getName(), press(activity, R.id.button3).getComponent().getClassName());
    }

    @Test
    public void optionsMenuHoldsSettings()
    {
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(activity.getString(R.string.menu_settings), menu.findItem(R.id.menu_settings).getTitle());
    }

    @Test
    public void backAsksForAnInterstitialAndCloses()
    {
        // isFinishing being true shows that finish() was called after the ad request.
        activity.onBackPressed();
        assertTrue(AppBrain.CALLS.contains("maybeShowInterstitial"));
        assertTrue(activity.isFinishing());
    }

    /** A caller's own ad-free launcher screen. */
    public static class NoAdsScreen extends MainWallpaperNoAdsActivity
    {
        /**
         * Exercises MainWallpaperNoAdsActivity through a concrete subclass with fixed answers for
         * its overridable members.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Runs after super.onCreate and gives this app's own package name to the rate button;
            // the test at button4 depends on it.
            setAPP_PNAME(getPackageName());
        }

        @Override
        public String getAppName()
        {
            return "No ads";
        }

        /**
         * Left empty so that pressing these buttons starts nothing.
         */
        @Override
        public void onShowAdFreeVersion(View view)
        {
        }

        @Override
        public void onShowSettings(View view)
        {
        }
    }

    @Test
    public void adFreeScreenOpensWithItsButtonsAndRates()
    {
        Activity noAds = Robolectric.setupActivity(NoAdsScreen.class);
        // Five ids are checked here, one fewer than on the main screen: button7 is not expected.
        for (int id : new int[] {R.id.button1, R.id.button3, R.id.button4, R.id.button5, R.id.button6})
            assertNotNull(noAds.findViewById(id));
        // The same market id as the main screen, because onCreate passed getPackageName().
        assertEquals("market://details?id=pl.landerio.plazma.wallpaper", press(noAds, R.id.button4).getDataString());
    }
}
