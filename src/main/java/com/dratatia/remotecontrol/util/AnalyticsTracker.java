/*
 * Sends one analytics event per call through the application's Tracker. Before sending, it points
 * the tracker at the brand's tracking id, chosen from the brand_id resource and, for three of the
 * four brands, from whether the controller's btb reports enabled. Demo events are skipped and
 * return false. Otherwise the method returns true once a brand branch has run, whether or not an
 * event was sent.
 */
package com.dratatia.remotecontrol.util;

import com.dratatia.remotecontrol.GNApplicationContext;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public final class AnalyticsTracker {

	private static final String TEST = "x-Test-x";
	/**
	 * Tracker field key under which the tracking id is set.
	 */
	private static final String TID = "&tid";
	/**
	 * Three brands have a production and a non-production id; the fourth uses one id either way.
	 */
	private static final String DRATATIA_TRACKING_ID = "UA-XXXXXXXX-1";
	private static final String DRATATIA_PRODUCTION_TRACKING_ID = "UA-XXXXXXXX-2";
	private static final String BELTONE_TRACKING_ID = "UA-XXXXXXXX-3";
	private static final String BELTONE_PRODUCTION_TRACKING_ID = "UA-XXXXXXXX-4";
	private static final String COSTCO_TRACKING_ID = "UA-XXXXXXXX-5";
	private static final String COSTCO_PRODUCTION_TRACKING_ID = "UA-XXXXXXXX-6";
	private static final String COCHLEAR_TRACKING_ID = "UA-XXXXXXXX-7";
	/**
	 * Sent as the event label that identifies the brand.
	 */
	private static final String DRATATIA = "BrandNorth";
	private static final String COSTCO = "BrandWest";
	private static final String BELTONE = "BrandEast";
	private static final String COCHLEAR = "BrandSouth";

	public static boolean trackEvent(GNApplicationContext gnApp, String category, String action,
			Long value, boolean isDemo) {
		boolean returnValue = false;
		if (!isDemo) {
			Tracker mTracker = gnApp.getTracker();
			// The production id is chosen when the controller's btb reports enabled.
			boolean isProduction = gnApp.getBtbController()
					.getBtb().isEnabled();
			// While GNApplicationContext.analyticsTestMode is set, every event's action is replaced by the
			// test marker.
			if (GNApplicationContext.analyticsTestMode){ action = TEST;}
			String brandString = "";
			// getBrand re-reads the resource in each test and throws if it names no Brand
			// constant.
			if (Brand.DRATATIA.equals(BrandStrings.getBrand(gnApp))) {
				mTracker.set(TID,
						(isProduction) ? DRATATIA_PRODUCTION_TRACKING_ID : DRATATIA_TRACKING_ID);
				brandString = DRATATIA;
			} else if (Brand.BELTONE.equals(BrandStrings.getBrand(gnApp))) {
				mTracker.set(TID,
						(isProduction) ? BELTONE_PRODUCTION_TRACKING_ID : BELTONE_TRACKING_ID);
				brandString = BELTONE;
			} else if (Brand.COSTCO.equals(BrandStrings.getBrand(gnApp))) {
				mTracker.set(TID,
						(isProduction) ? COSTCO_PRODUCTION_TRACKING_ID : COSTCO_TRACKING_ID);
				brandString = COSTCO;
			} else if (Brand.COCHLEAR.equals(BrandStrings.getBrand(gnApp))) {
				brandString = COCHLEAR;
				mTracker.set(TID, COCHLEAR_TRACKING_ID);
			} else {
				return returnValue;
			}
			if (mTracker != null
					&& (brandString == BELTONE
							|| brandString == DRATATIA
							|| brandString == COCHLEAR)) {
				// tracking the event
				mTracker.send(MapBuilder.createEvent(category, // Event category (required)
						action, // Event action (required)
						brandString, // Event label
						value).build()); // Event value
			}
			// True only means a brand branch ran; it does not confirm that send was called.
			returnValue = true;
		}
		return returnValue;
	}
}
