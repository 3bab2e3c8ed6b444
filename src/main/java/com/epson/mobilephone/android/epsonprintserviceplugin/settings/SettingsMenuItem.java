/*
 * Data for one row in the settings list: a title, the selected-value text, a row id chosen from
 * the SETTING_MENU_* constants, and whether an arrow is shown. SettingsActivity builds the rows
 * and switches on the id when one is tapped. SettingsAdapter displays them.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.settings;

public class SettingsMenuItem {
    public static final int SETTING_MENU_QUALITY = 0;
    public static final int SETTING_MENU_LAYOUT = 1;
    public static final int SETTING_MENU_DUPLEX = 2;
    public static final int SETTING_MENU_SEPARATOR = 3;
    public static final int SETTING_MENU_VERSION = 4;
    public static final int SETTING_MENU_LICENSE = 5;
    public static final int SETTING_MENU_PRIVACY = 6;
    public static final int SETTING_MENU_OSS_LICENSE = 7;

    protected String title;
    protected String item;
    protected int id;
    protected boolean arrow;

    /**
     * The default id 0 equals SETTING_MENU_QUALITY.
     */
    SettingsMenuItem() {
        this.title = "";
        this.item = "";
        this.id = 0;
        this.arrow = false;
    }

    /**
     * Values are stored as given. SettingsAdapter calls isEmpty on item, so item must not be null.
     */
    SettingsMenuItem(String title, String item, int id, boolean arrow) {
        this.title = title;
        this.item = item;
        this.id = id;
        this.arrow = arrow;
    }

    public String getTitle() {
        return this.title;
    }

    public String getItem() {
        return this.item;
    }

    public int getId() {
        return this.id;
    }

    public boolean getArrow() {
        return this.arrow;
    }
}
