/*
 * Reads branding from string resources: getBrand maps brand_id to a Brand, and getBrandedString
 * fills the product, app and brand names into a resource's placeholders.
 */
package com.dratatia.remotecontrol.util;

import android.content.Context;
import android.content.res.Resources;

import com.cochlear.smartremote.R;

public final class BrandStrings {

	public static Brand getBrand(Context context) {
		// Brand.valueOf throws IllegalArgumentException unless the resource text matches a
		// constant name exactly, including case.
		return Brand.valueOf(context.getResources()
				.getString(R.string.brand_id));
	}

	public static String getBrandedString(Resources res, int id) {
		String btbShort, btb, app, brand, raw;

		btbShort = res.getString(R.string.btb_product_name_short);
		btb = res.getString(R.string.btb_product_name_long);
		app = res.getString(R.string.app_name_long);
		brand = res.getString(R.string.brand_name);
		raw = res.getString(id);

		if (id == R.string.ef_important_notice_message) {
			// Only the important-notice text has each newline followed by an en space removed.
			raw = raw.replace("\n\u2002", "");
		}

		raw = raw.replaceAll("--BTB--", btbShort);
		raw = raw.replaceAll("--BTB-LONG--", btb);
		raw = raw.replaceAll("--BRAND--", brand);
		raw = raw.replaceAll("--APPNAME--", app);

		return raw;
	}

}
