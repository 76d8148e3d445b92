/* Stand-in for AndBase's AbAppConfig (the library is served by no registry): app-wide settings. The
 * App class sets the design size that AbViewUtil scales layouts from and opens the shared
 * preferences named here. */
package com.ab.global;

public class AbAppConfig {

    /** Name of the app's shared preferences file. */
    public static String SHARED_PATH = "ab_shared";

    /** Width in px of the design the layouts are drawn for. */
    public static int UI_WIDTH = 750;

    /** Height in px of the design the layouts are drawn for. */
    public static int UI_HEIGHT = 1334;
}
