/*
 * Stand-in for the AppBrain ad SDK, which no reachable package registry serves. It shows no ads:
 * it has only the members that the app calls, and notes each call in CALLS so that the app runs
 * and its tests can see what was asked of it.
 */
package com.appbrain;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AppBrain
{
	/** Names of the members called so far, oldest first. */
	public static final List<String> CALLS = new ArrayList<String>();

	private static final Ads ADS = new Ads();

	public static void init(Context context)
	{
		CALLS.add("init");
	}

	public static void initApp(Context context)
	{
		CALLS.add("initApp");
	}

	public static Ads getAds()
	{
		return ADS;
	}

	/** Interstitial requests; none is ever shown, so each answers false. */
	public static final class Ads
	{
		public boolean showInterstitial(Context context)
		{
			CALLS.add("showInterstitial");
			return false;
		}

		public boolean maybeShowInterstitial(Context context)
		{
			CALLS.add("maybeShowInterstitial");
			return false;
		}
	}
}
