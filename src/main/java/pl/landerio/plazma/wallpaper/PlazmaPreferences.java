/*
 * Settings screen built on a library settings activity; after the base setup it passes the package
 * name to AppRater.
 */
package pl.landerio.plazma.wallpaper;

import android.os.Bundle;

import pl.garmedex.appbrainutilities.GenericAppBrainSettings;
import pl.garmedex.utilslibrary.AppRater;

/**
 * Settings screen for the plasma wallpaper.
 */
public class PlazmaPreferences
    extends GenericAppBrainSettings
{

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        AppRater.setAPP_PNAME(getPackageName());
    }
}
