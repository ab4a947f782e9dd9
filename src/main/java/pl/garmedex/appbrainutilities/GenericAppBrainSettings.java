/*
 * Adds AppBrain ads to the wallpaper settings screen. onCreate starts the SDK and makes an
 * optional "moreFreeAppsButton" preference open an interstitial. Back may show an interstitial
 * before normal back handling.
 */
package pl.garmedex.appbrainutilities;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;

import com.appbrain.AppBrain;

import pl.garmedex.utilslibrary.GenericWallpaperSettings;

@SuppressWarnings("deprecation")
public class GenericAppBrainSettings extends GenericWallpaperSettings
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppBrain.init(this);
		final Activity settings = this;
		Preference moreFreeAppsButton = findPreference("moreFreeAppsButton");
		// findPreference returns null when the preference screen has no entry with this key, so
		// the button is optional.
		if (moreFreeAppsButton != null)
		{
			moreFreeAppsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					AppBrain.getAds().showInterstitial(settings);
					return true;
				}
			});
		}
	}

	@Override
	public void onBackPressed()
	{
		AppBrain.getAds().maybeShowInterstitial(this);
		super.onBackPressed();
	}
}
