/*
 * Holds the shared string keys the settings screens pass to PrefUtils, plus a few path-style
 * strings and one int; the activities pull them in through a static import.
 */
package ga.westpoint.gridwatchface;

/**
 * Every member is a package-private static final with a constant initializer, so only classes in
 * this package see them, and Java copies their values into the code that uses them.
 */
public class Consts {

    //Watch apps
    static final String SYNCS_APPS = "SYNCS_APPS";

    /**
     * For most keys the string equals the constant's name; renaming a constant is harmless, but
     * changing its string stores values under a new key, where values saved under the old one are
     * not found.
     */
    static final String LEFT_WATCH_APP = "LEFT_WATCH_APP";
    static final String MIDDLE_WATCH_APP = "MIDDLE_WATCH_APP";
    static final String RIGHT_WATCH_APP = "RIGHT_WATCH_APP";


    //Widget colors
    static final String WIDGETS_BACKGROUND_COLOR = "WIDGETS_BACKGROUND_COLOR";
    static final String MAIN_WIDGET_COLOR = "MAIN_WIDGET_COLOR";
    static final String HELPER_WIDGET_COLOR = "HELPER_WIDGET_COLOR";
    static final String WIDGET_TEXT_COLOR = "WIDGET_TEXT_COLOR";

    //Background
    static final String BACKGROUND_MODE = "BACKGROUND_MODE";

    /**
     * BACKGROUND_MODE is read with default 1, and 0 means solid, 1 gradient, anything else
     * texture; the color screen saves an ARGB int under SOLID_BACKGROUND_COLOR and each GRADIENT_n
     * key, but a row index under TEXTURE_BACKGROUND.
     */
    static final String SOLID_BACKGROUND_COLOR = "SOLID_BACKGROUND_COLOR";
    static final String TEXTURE_BACKGROUND = "TEXTURE_BACKGROUND";
    static final String GRADIENT_TYPE = "GRADIENT_TYPE";

    static final String GRADIENT_1_BACKGROUND_COLOR = "GRADIENT_1_BACKGROUND_COLOR";

    static final String GRADIENT_OFSET = "GRADIENT_OFSET";
    static final String GRADIENT_2_BACKGROUND_COLOR = "GRADIENT_2_BACKGROUND_COLOR";


    //Seconds
    static final String SHOW_SECONDS = "SHOW_SECONDS";
    static final String SECONDS_BEZEL_COLOR = "SECONDS_BEZEL_COLOR";


    static final String SECONDS_MOVEMENT = "SECONDS_MOVEMENT";
    static final String SECONDS_TYPE = "SECONDS_TYPE";
    static final String BORDER_COLOR = "BORDER_COLOR";
    static final String AMBIENT_COLOR = "AMBIENT_COLOR";
    static final String AMBIENT_MODE = "AMBIENT_MODE";
    static final String SHOW_BORDER = "SHOW_BORDER";
    static final String TIME_FORMAT_24H = "TIME_FORMAT_24H";


    //Complications
    static final String TOP_WIDGET = "TOP_WIDGET";
    static final String CENTER_WIDGET = "CENTER_WIDGET";
    static final String BOTTOM_WIDGET = "BOTTOM_WIDGET";
    static final String SHOW_NO_DATA_COMPLICATION = "SHOW_NO_DATA_COMPLICATION";

    /**
     * The complication screen writes the chosen row index under TOP_WIDGET, CENTER_WIDGET_TYPE or
     * BOTTOM_WIDGET, and true under the matching MAIN_ key when that index is not 0.
     */
    static final String MAIN_TOP_WIDGET = "MAIN_TOP_WIDGET";
    static final String MAIN_BOTTOM_WIDGET = "MAIN_BOTTOM_WIDGET";

    static final String CENTER_WIDGET_TYPE = "CENTER_WIDGET_TYPE";

    static final String CENTER_WIDGET_COLOR = "CENTER_WIDGET_COLOR";
    static final String STEPS_GOAL = "STEPS_GOAL";
    static final String BATTS_WIDGET = "BATTS_WIDGET";
    static final String WEATHER_METHOD = "WEATHER_METHOD";


    //Weather
    static final String WEATHER_LOCATION = "WEATHER_LOCATION";
    static final String WEATHER_UNIT = "WEATHER_UNIT";

    static final String MIN_WEATHER_TEMP = "MIN_WEATHER_TEMP";
    static final String MAX_WEATHER_TEMP = "MAX_WEATHER_TEMP";
    static final String WEATHER_ICON = "WEATHER_ICON";

    /**
     * These two strings carry a suffix beyond the constant name, so match stored data by the
     * string value, not the identifier.
     */
    static final String CURRENT_WEATHER_TIMER_UPDATE = "CURRENT_WEATHER_TIMER_UPDATE420";
    static final String FIVE_DAYS_WEATHER_TIMER_UPDATE = "FIVE_DAYS_WEATHER_TIMER_UPDATE420";

    static final String CRYPTO_PAIR = "CRYPTO_PAIR";

    static final String SCREEN_TIMEOUT = "SCREEN_TIMEOUT";


    static final String COMPANION_INSTALLED = "COMPANION_INSTALLED";

    static final String FORCE_WEATHER_UPDATE = "FORCE_WEATHER_UPDATE";


    //Wearable paths and nodes
    static final String CAPABILITY_PHONE_APP = "/verify_remote_grid_phone_app";

    /**
     * Path-style strings beginning with a slash, unlike the preference keys above.
     */
    static final String MOBILE_BATT_PATH = "/send_to_mobile_grid";

    static final String WEAR_NODE = "wear_node";


    static final String IS_PREMIUM = "IS_PREMIUM";

    //Settings change flags
    static final String MOBILE_SETTINGS_CHANGED = "MOBILE_SETTINGS_CHANGED";

    /**
     * Both settings activities set this to true in every onPause, just before starting the sync
     * service.
     */
    static final String WEAR_SETTINGS_CHANGED = "WEAR_SETTINGS_CHANGED";

    //Versions
    static final String WATCH_APP_VERSION = "WATCH_APP_VERSION";
    /**
     * Unlike every other member, this is a number rather than a key string.
     */
    static final int WATCH_PRE_FREE_VERSION = 214;
}
