/*
 * Holds pixel measurements for drawing volume bars. The constructor sets the brand, the shadow and
 * highlight flags and their pixel offsets. The remaining fields are package-private, so code in
 * the same package can assign them directly.
 */
package com.dratatia.remotecontrol.view;

import com.dratatia.remotecontrol.util.Brand;

public final class VolumePixelCalculator
{
	public VolumePixelCalculator(Brand brand, boolean hasShadow, boolean hasHighlight, float paramOffsetShadow, float paramOffsetHighlighted) {
		this.brand = brand;
		this.hasShadow = hasShadow;
		this.hasHighlight = hasHighlight;
		this.volumeBarsPixelOffsetShadow = paramOffsetShadow;
		this.volumeBarsPixelOffsetHighlighted = paramOffsetHighlighted;
	}

	Brand brand;
	boolean hasShadow;
	boolean hasHighlight;
	float volumeBarsPixelOffsetShadow;
	float volumeBarsPixelOffsetHighlighted;
	/**
	 * These fields start at zero until assigned, except topOffSet, which starts at 10.
	 */
	int numberOfBars;
	int height;
	float heightEachIndicator;
	float stepHeight;
	float topOffSet = 10.0F;
	float heightEachIndicatorInnerSelect;
	int halfHeightOfHighlighted;
	int fullHeightOfHighlighted;
	int normalHeightOfHighlighted;
	int paddingOfIndicator;
	float pixelsPerStep;
	float pixelsPerVolume;
	
	@Override
	public final String toString() {
		// Leaves out hasShadow, hasHighlight, paddingOfIndicator, pixelsPerStep and
		// pixelsPerVolume.
		return "VolumePixelCalculator{" +
				"brand=" + brand +
				", volumeBarsPixelOffsetShadow=" + volumeBarsPixelOffsetShadow +
				", volumeBarsPixelOffsetHighlighted=" + volumeBarsPixelOffsetHighlighted +
				", numberOfBars=" + numberOfBars +
				", height=" + height +
				", heightEachIndicator=" + heightEachIndicator +
				", stepHeight=" + stepHeight +
				", topOffSet=" + topOffSet +
				", heightEachIndicatorInnerSelect=" + heightEachIndicatorInnerSelect +
				", halfHeightOfHighlighted=" + halfHeightOfHighlighted +
				", fullHeightOfHighlighted=" + fullHeightOfHighlighted +
				", normalHeightOfHighlighted=" + normalHeightOfHighlighted +
				'}';
	}
}
