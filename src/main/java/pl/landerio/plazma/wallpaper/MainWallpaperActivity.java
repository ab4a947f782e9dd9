/*
 * Launcher screen built on a library wallpaper activity. It gives the base class this app's name
 * from resources and its package name, opens PlazmaPreferences for settings, and only shows a
 * toast for the ad-free action.
 */
package pl.landerio.plazma.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class MainWallpaperActivity
    extends pl.garmedex.appbrainutilities.MainWallpaperActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setAPP_PNAME(getPackageName());
    }

    @Override
    public String getAppName()
    {
	return getApplicationContext().getString(R.string.app_name);
    }

    @Override
    public void onShowSettings(View v)
    {
	startActivity(new Intent(this, PlazmaPreferences.class));
    }

    @Override
    public void onShowAdFreeVersion(View v)
    {
	Toast.makeText(getApplicationContext(), "soon ;)", Toast.LENGTH_LONG)
	    .show();
    }
}
