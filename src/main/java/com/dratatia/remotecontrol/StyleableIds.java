/*
 * Collects int arrays of attribute ids, mixing platform android.R.attr ids, app resource ids and
 * raw numeric ids. When an array is passed to Android's obtainStyledAttributes, each value is read
 * at the index of its id in that array, so the order of the entries fixes those indexes and must
 * be kept.
 */
package com.dratatia.remotecontrol;

import com.cochlear.smartremote.R;

public final class StyleableIds
{
   /**
    * The only array that names its app attribute through the generated R class rather than as a
    * raw number.
    */
   public static final int[] hearingAidViewAttrs = new int[] { R.attr.mode };
   public static final int[] sliderAttrs = new int[] { 2130771975 };
   /**
    * Nineteen ids, so indexes run from 0 to 18; after the first six the run jumps past two ids, so
    * 2130771976 sits at index 6.
    */
   public static final int[] largeAttrs = new int[] { 2130771968, 2130771969,
      2130771970, 2130771971, 2130771972, 2130771973, 2130771976, 2130771977,
      2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983,
      2130771984, 2130771985, 2130771986, 2130771987, 2130771988 };
   public static final int[] checkAttrs = new int[] { android.R.attr.minWidth };
   /**
    * Holds a subset of the ids in largeAttrs, at different indexes.
    */
   public static final int[] compactAttrs = new int[] { 2130771968, 2130771969,
      2130771971, 2130771972, 2130771973 };
   public static final int[] gaugeAttrs = new int[] { android.R.attr.background, 2130771989,
      2130771990 };
   /**
    * Uses platform attributes only; their order sets each index, so enabled is read at index 0 and
    * checkableBehavior at index 5.
    */
   public static final int[] badgeAttrs = new int[] { android.R.attr.enabled, android.R.attr.id,
      android.R.attr.visible, android.R.attr.menuCategory, android.R.attr.orderInCategory,
      android.R.attr.checkableBehavior };
   public static final int[] listAttrs = new int[] { android.R.attr.icon, android.R.attr.enabled,
      android.R.attr.id, android.R.attr.checked, android.R.attr.visible,
      android.R.attr.menuCategory, android.R.attr.orderInCategory, android.R.attr.title,
      android.R.attr.titleCondensed, android.R.attr.alphabeticShortcut,
      android.R.attr.numericShortcut, android.R.attr.checkable, android.R.attr.onClick,
      android.R.attr.showAsAction, android.R.attr.actionLayout, android.R.attr.actionViewClass,
      android.R.attr.actionProviderClass };
   public static final int[] chipAttrs = new int[] { 2130771991, 2130771992,
      2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998 };
   public static final int[] cardAttrs = new int[] { android.R.attr.maxWidth,
      android.R.attr.inputType, android.R.attr.imeOptions, 2130771999, 2130772000 };
   public static final int[] frameAttrs = new int[] { android.R.attr.gravity,
      android.R.attr.dropDownSelector, android.R.attr.popupBackground, android.R.attr.prompt,
      android.R.attr.dropDownWidth, android.R.attr.dropDownHorizontalOffset,
      android.R.attr.dropDownVerticalOffset, 18219102 };
   /**
    * Holds 67 consecutive ids in ascending order, so each one's index is its value minus the
    * first; 2130772010 sits at index 9.
    */
   public static final int[] themeAttrs = new int[] { 2130772001, 2130772002,
      2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008,
      2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014,
      2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020,
      2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026,
      2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032,
      2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038,
      2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044,
      2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050,
      2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056,
      2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062,
      2130772063, 2130772064, 2130772065, 2130772066, 2130772067 };
   public static final int[] tickAttrs = new int[] { android.R.attr.focusable };
   public static final int[] dialAttrs = new int[] { 2130772068, 2130772069,
      2130772070 };
}
