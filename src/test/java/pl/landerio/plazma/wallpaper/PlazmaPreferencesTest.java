/*
 * Opens the PlazmaPreferences screen and checks that list choices land in the wallpaper's shared
 * preferences file. It also checks that the "more free apps" row and back both request
 * interstitials. Because settings is a field initialiser and JUnit makes a new instance per test,
 * each test gets a fresh screen.
 */
package pl.landerio.plazma.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.ListPreference;

import com.appbrain.AppBrain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class PlazmaPreferencesTest
{
    private final PlazmaPreferences settings = Robolectric.setupActivity(PlazmaPreferences.class);

    @Test
    public void listChoicesLandInTheWallpapersPreferences()
    {
        ((ListPreference) settings.findPreference("point_size")).setValue("16");
        ((ListPreference) settings.findPreference("cpu_usage")).setValue("0.25");
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = settings.getSharedPreferences(PlasmaWallpaper.SHARED_PREFS_NAME, 0);
        assertEquals("16", prefs.getString("point_size", null));
        assertEquals("0.25", prefs.getString("cpu_usage", null));
    }

    @Test
    public void moreFreeAppsAndBackAskForInterstitials()
    {
        // CALLS is static, so it is emptied first; the index checks below depend on this.
        AppBrain.CALLS.clear();
        // Clicks the third row of the list; it must be the first thing to call the ad API.
        settings.getListView().performItemClick(null, 2, 0);
        assertEquals("showInterstitial", AppBrain.CALLS.get(0));
        settings.onBackPressed();
        // Index 1 shows that back adds exactly the next call, after the one from the row click.
        assertEquals("maybeShowInterstitial", AppBrain.CALLS.get(1));
        assertTrue(settings.isFinishing());
    }
}
