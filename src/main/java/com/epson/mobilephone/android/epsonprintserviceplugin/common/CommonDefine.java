/*
 * Shared constants for the print service plugin: request codes that the license activities match
 * in onActivityResult, SharedPreferences key names for print settings, storage folder paths and a
 * few numeric limits. The folder paths are plain string concatenations, computed once when the
 * class is initialized.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.common;

public class CommonDefine {
    /**
     * These are request codes for startActivityForResult; LicenseServiceDummyActivity and its
     * preview variant act only on REQUEST_CODE_LICENSE_CHECK.
     */
    public static final int REQUEST_CODE_USER_SURVEY = 247;
    public static final int REQUEST_CODE_LICENSE_CHECK = 248;

    /**
     * This must stay declared above the folder paths. Static fields initialize in textual order,
     * so moving it below DEFAULT_FOLDER would put "null" into every path.
     */
    private static String PACKAGE_NAME = "com.epson.mobilephone.android.epsonprintserviceplugin";

    private static String ROOT_FOLDER = "";

    /**
     * The paths are non-final and built once at class load, so changing ROOT_FOLDER or
     * PACKAGE_NAME afterwards does not update them. Each later folder is derived from
     * DEFAULT_FOLDER in the same way.
     */
    public static String DEFAULT_FOLDER                     = ROOT_FOLDER + "/Android/data/" + PACKAGE_NAME + "/files";
    public static String SUPPORT_MEDIA_FOLDER               = DEFAULT_FOLDER + "/files";
    public static String PRINT_FOLDER                       = DEFAULT_FOLDER + "/print";
    public static String TEMP_VIEW_FOLDER                   = DEFAULT_FOLDER + "/temp";

    public static final String PREFS_INFO_PRINT = "PrintSetting";

    public static final String PRINTER_NAME      = "PRINTER_NAME";
    public static final String PREFS_INFO_COPIES = "COPIES";
    public static final String PREFS_INFO_COLOR  = "COLOR";

    public static final String PREFS_INFO_CONTRAST   = "CONTRAST";
    public static final String PREFS_INFO_BRIGHTNESS = "BRIGHTNESS";
    public static final String PREFS_INFO_SATURATION = "SATURATION";

    public static final String PREFS_INFO_LANG              = "LANG";
    public static final String PREFS_INFO_ORIENTATION       = "ORIENTAION";
    public static final String PREFS_INFO_PAPER_SIZE        = "PAPER_SIZE";
    public static final String PREFS_INFO_PAPER_SOURCE      = "PAPER_SOURCE";
    public static final String PREFS_INFO_FEED_DIRECTION    = "FEED_DIRECTION";
    public static final String PREFS_INFO_DEFAULT_PAPER_SIZE = "DEFAULT_PAPER_SIZE";
    public static final String PREFS_INFO_PAPER_TYPE        = "PAPER_TYPE";
    public static final String PREFS_INFO_DUPLEX            = "DUPLEX";
    public static final String PREFS_INFO_PRINTDATE         = "PRINTDATE";
    public static final String PREFS_INFO_LAYOUT            = "LAYOUT";
    public static final String PREFS_INFO_LAYOUT_DUMMY      = "LAYOUT_DUMMY";
    public static final String PREFS_INFO_QUALITY           = "QUALITY";
    public static final String PREFS_INFO_QUALITY_DUMMY     = "QUALITY_DUMMY";
    public static final String PREFS_INFO_DUPLEX_DUMMY      = "DUPLEX_DUMMY";



    public static final int EPS_INK_NUM = 20;
    public static final int EPS_INK_NUM_ARRAY_ELEMENT = 41;

    public static int EPSON_VENDERID = 0x04b8;
}
