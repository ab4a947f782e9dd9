/*
 * Main screen of an ad-supported wallpaper app. Its buttons shrink while pressed, and their
 * actions run 500 ms later: the live wallpaper chooser, a Play Store page, or an AppBrain
 * interstitial. Subclasses supply the app name and the ad-free and settings actions. All delayed
 * actions share the handler created in onCreate, so onCreate must run before any button callback.
 * The store package name is static state that setAPP_PNAME must fill before onRate is used.
 */
package pl.garmedex.appbrainutilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.Toast;

import com.appbrain.AppBrain;

public abstract class MainWallpaperActivity extends Activity
{
	/**
	 * Delay in milliseconds for deferred work. It is longer than the 200 ms scale animation, so
	 * the button can spring back before the next screen opens.
	 */
	private static final int BUTTON_LAUNCH_ANIMATION_DELAY = 500;
	private Handler handler;
	DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
	/**
	 * A tension of 10 makes the release overshoot well past full size before settling.
	 */
	OvershootInterpolator sOvershooter = new OvershootInterpolator(10f);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_wallpaper);
		handler = new Handler();
		final Activity activity = this;
		// AppBrain starts 500 ms after creation, on the main thread, instead of during layout
		// setup.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				AppBrain.initApp(activity);
			}
		}, BUTTON_LAUNCH_ANIMATION_DELAY);
		// View.animate() needs API 12 (HONEYCOMB_MR1). On older devices the buttons still work but
		// are not animated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
		{
			attachAnimation(R.id.button3);
			attachAnimation(R.id.button1);
			attachAnimation(R.id.button4);
			attachAnimation(R.id.button5);
			attachAnimation(R.id.button6);
			attachAnimation(R.id.button7);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void attachAnimation(int id)
	{
		final Button clickMeButton = findViewById(id);
		// The null check lets a subclass layout leave out any of the six buttons.
		if (clickMeButton != null)
		{
			clickMeButton.animate().setDuration(200);
			clickMeButton.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						clickMeButton.animate().setInterpolator(sDecelerator).scaleX(0.7F).scaleY(0.7F);
					} else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						clickMeButton.animate().setInterpolator(sOvershooter).scaleX(1.0f).scaleY(1.0F);
					}
					// Returning false leaves the touch unconsumed, so the button's own click
					// handling still fires.
					return false;
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_wallpaper, menu);
		return true;
	}

	public void onSetWallpaper(View view)
	{
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				// The app name and the "Choose" string are joined with no separator, so any
				// spacing must come from the strings themselves.
				Toast t = Toast.makeText(MainWallpaperActivity.this.getApplicationContext(), getAppName()
						+ getApplicationContext().getString(R.string.Choose), Toast.LENGTH_LONG);
				t.show();
				Intent intent = new Intent();
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivity(intent);
			}
		}, BUTTON_LAUNCH_ANIMATION_DELAY);
	}

	abstract public String getAppName();

	private static String APP_PNAME = "YOUR-PACKAGE-NAME";

	public static void setAPP_PNAME(String aPP_PNAME)
	{
		APP_PNAME = aPP_PNAME;
	}

	public void onRate(View view)
	{
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
			}
		}, BUTTON_LAUNCH_ANIMATION_DELAY);
	}

	public void onShowAllMyApps(View view)
	{
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Publisher")));
			}
		}, BUTTON_LAUNCH_ANIMATION_DELAY);
	}

	public void onShowMoreFreeApps(View view)
	{
		AppBrain.getAds().showInterstitial(this);
	}

	public abstract void onShowAdFreeVersion(View view);

	public abstract void onShowSettings(View view);

	@Override
	public void onBackPressed()
	{
		AppBrain.getAds().maybeShowInterstitial(this);
		// Calls finish() directly instead of super.onBackPressed(), after possibly showing an
		// interstitial.
		finish();
	}
}
