/*
 * Build brands; BrandStrings.getBrand picks one by exact constant name.
 */
package com.dratatia.remotecontrol.util;

public enum Brand {
	DRATATIA, BELTONE, COCHLEAR, COSTCO
}
