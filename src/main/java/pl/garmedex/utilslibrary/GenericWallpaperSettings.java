package pl.garmedex.utilslibrary;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import pl.landerio.plazma.wallpaper.PlasmaWallpaper;

/**
 * Settings screen that shows R.xml.wallpaper_prefs and stores its values in the file that the
 * wallpaper service reads and listens to.
 */
@SuppressWarnings("deprecation")
public class GenericWallpaperSettings extends PreferenceActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(PlasmaWallpaper.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.wallpaper_prefs);
	}
}
