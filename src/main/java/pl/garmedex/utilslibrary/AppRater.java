package pl.garmedex.utilslibrary;

/**
 * Holds the package name of the app to be rated.
 */
public class AppRater
{
	private static String APP_PNAME = "YOUR-PACKAGE-NAME";

	public static void setAPP_PNAME(String aPP_PNAME)
	{
		APP_PNAME = aPP_PNAME;
	}
}
