/*
 * Exercises the phone settings page, which is page 1 of MainActivity's ViewPager and holds a
 * SettingsFragment. The fragment's RecyclerView cards are card 0 for background, card 1 for
 * widgets and card 3 for general settings. Expanding and editing a card writes preferences and
 * sets that group's touched flag. The floating button then publishes the touched groups as a
 * Wearable data item at /gauge_watch_face_config_wear. start() must run before card(), click() or
 * send(), because it fills the activity and fragment fields.
 */
package ga.westpoint.gridwatchface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        // The stub's data items outlive a single test, so they are cleared here; otherwise send()
        // could read an item left by an earlier test.
        Wearable.DataApi.clearDataItems();
        // Every test starts from the same IS_PREVIOUS_OWNER value, whatever a previous test
        // stored.
        Prefs.putBoolean(app, "IS_PREVIOUS_OWNER", false);
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1);
        // Idling lets the pager attach its fragments and the RecyclerView lay out its cards before
        // they are looked up.
        idle();
        // The fragment is found by type, not by tag. If it is missing, the field stays null and
        // card() throws a NullPointerException.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) fragment = (SettingsFragment) f;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View card(int position) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
        // The cards used here are all on screen after start() has idled.
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(View card, int id) {
        // Idling after every click lets posted UI changes and preference writes finish before the
        // caller asserts on them.
        card.findViewById(id).performClick();
        idle();
    }

    /** The host has no geocoder backend (ShadowGeocoder only answers the listener form): this one names one place. */
    @Implements(Geocoder.class)
    public static class OnePlaceGeocoder {
        /**
         * Registered only for cardsWriteSettings. It ignores max and returns a single US address
         * whose locality is the typed text, so typing "New York" yields the suggestion "New York,
         * US".
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address place = new Address(Locale.US);
            place.setLocality(name);
            place.setCountryCode("US");
            return Collections.singletonList(place);
        }
    }

    @Test
    @Config(shadows = OnePlaceGeocoder.class)
    public void cardsWriteSettings() throws Exception {
        start();
        View background = card(0), widgets = card(1);
        // The first header click expands the card and sets BACKGROUND_UI_TOUCHED, which send()
        // later uses to pick groups. The second click collapses the card back to GONE.
        click(background, R.id.header);
        assertEquals(View.VISIBLE, background.findViewById(R.id.card_content).getVisibility());
        assertTrue(Prefs.getBoolean(app, "BACKGROUND_UI_TOUCHED", false));
        click(background, R.id.header);
        assertEquals(View.GONE, background.findViewById(R.id.card_content).getVisibility());

        click(widgets, R.id.header);
        // CENTER_WIDGET defaults to true, and one click on the switch stores false.
        click(widgets, R.id.center_widget);
        assertFalse(Prefs.getBoolean(app, "CENTER_WIDGET", true));
        click(widgets, R.id.header);

        View general = card(3);
        click(general, R.id.header);
        assertTrue(Prefs.getBoolean(app, "GENERAL_UI_TOUCHED", false));
        SeekBar timeout = general.findViewById(R.id.screenTimeout);
        // setProgress does not end a drag, so onStopTrackingTouch is called directly. Progress 10
        // is stored as 15, which is the progress plus 5.
        timeout.setProgress(10);
        shadowOf(timeout).getOnSeekBarChangeListener().onStopTrackingTouch(timeout);
        assertEquals(15, Prefs.getInt(app, "SCREEN_TIMEOUT", 5));

        ((Spinner) general.findViewById(R.id.weather_location)).setSelection(0);
        // Selecting item 0 of the weather spinner stores WEATHER_METHOD 0 and shows a toast asking
        // for a typed location.
        idle();
        assertEquals(0, Prefs.getInt(app, "WEATHER_METHOD", 1));
        assertEquals("Please type in your location!", ShadowToast.getTextOfLatestToast());
        AutoCompleteTextView location = general.findViewById(R.id.autoCompleteTextView);
        // The field is given focus first, so that clearFocus below is a real focus loss; that
        // focus loss is what saves the location.
        assertTrue(location.requestFocus());
        location.setText("New York");
        ListAdapter suggestions = location.getAdapter();
        // Filter results are delivered after background filtering, so the loop polls up to 200
        // times, sleeping 10 ms and idling each time, which is about 2 seconds at most.
        for (int i = 0; i < 200 && suggestions.getCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("New York, US", suggestions.getItem(0));
        // Passing false as the filter flag sets the text without starting a new round of
        // filtering.
        location.setText((String) suggestions.getItem(0), false);
        // Losing focus is the moment WEATHER_LOCATION is written, as the next assert shows.
        location.clearFocus();
        assertEquals("New York, US", Prefs.getString(app, "WEATHER_LOCATION", null));

        ((ViewGroup) general.findViewById(R.id.buttonLayout)).getChildAt(2).performClick();
        // The third child of buttonLayout opens a confirmation dialog. Pressing its positive
        // button stores THEME 2, finishes the activity and starts MainActivity again.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Did you save your settings?", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, Prefs.getInt(app, "THEME", 0));
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches the view tree depth-first for a TextView whose text is exactly equal to text, so a
     * message can be found anywhere in the window.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private DataMap send() {
        // A click on the floating button publishes the settings, and idling lets that work finish
        // before the data item is read back from its path.
        activity.findViewById(R.id.fab).performClick();
        idle();
        return Wearable.DataApi.getDataItem("/gauge_watch_face_config_wear").getDataMap();
    }

    @Test
    public void fabSendsTouchedGroups() {
        start();
        // Only cards 3 and 0 are expanded, so general and background keys are sent, while widget
        // keys such as CENTER_WIDGET and AMBIENT_COLOR stay out.
        click(card(3), R.id.header);
        click(card(0), R.id.header);
        DataMap sent = send();
        for (String key : new String[]{"BACKGROUND_MODE", "GRADIENT_1_BACKGROUND_COLOR", "SHOW_BORDER", "WEATHER_UNIT", "TIME_FORMAT_24H"}) {
            assertTrue(key, sent.containsKey(key));
        }
        assertFalse(sent.containsKey("CENTER_WIDGET") || sent.containsKey("AMBIENT_COLOR"));
        assertTrue(hasText(activity.getWindow().getDecorView(), "Settings sent to watch!"));
    }

    @Test
    public void sendKeepsChosenBackgroundKeysAndCutsLocation() {
        start();
        // Setting the touched flags directly has the same effect on send() as clicking the card
        // headers.
        Prefs.putBoolean(app, "BACKGROUND_UI_TOUCHED", true);
        Prefs.putBoolean(app, "GENERAL_UI_TOUCHED", true);
        // With mode 0 only SOLID_BACKGROUND_COLOR is kept and the gradient and texture keys are
        // dropped. Later, mode 2 keeps TEXTURE_BACKGROUND and drops the solid color.
        Prefs.putInt(app, "BACKGROUND_MODE", 0);
        Prefs.putString(app, "WEATHER_LOCATION", "New York, US");
        DataMap sent = send();
        assertEquals(-11513776, sent.getInt("SOLID_BACKGROUND_COLOR"));
        assertFalse(sent.containsKey("GRADIENT_1_BACKGROUND_COLOR") || sent.containsKey("TEXTURE_BACKGROUND"));
        // The part from the comma onward is cut and the space is percent-encoded, so "New York,
        // US" is sent as "New%20York".
        assertEquals("New%20York", sent.getString("WEATHER_LOCATION"));

        Prefs.putInt(app, "BACKGROUND_MODE", 2);
        Prefs.putInt(app, "TEXTURE_BACKGROUND", 4);
        Prefs.putString(app, "WEATHER_LOCATION", "Berlin");
        sent = send();
        assertEquals(4, sent.getInt("TEXTURE_BACKGROUND"));
        assertFalse(sent.containsKey("SOLID_BACKGROUND_COLOR"));
        assertTrue(sent.containsKey("WEATHER_LOCATION"));
        // "Berlin" has no comma, and the key is then sent with a null value rather than left out.
        assertNull(sent.getString("WEATHER_LOCATION"));
    }

    @Test
    public void widgetSpinnersStoreOneBased() {
        // Stored widget values count from 1, while spinner positions count from 0. TOP_WIDGET 3
        // shows as position 2 and CENTER_WIDGET_TYPE 2 as position 1. BOTTOM_WIDGET is unset, yet
        // its spinner still shows position 2.
        Prefs.putInt(app, "TOP_WIDGET", 3);
        Prefs.putInt(app, "CENTER_WIDGET_TYPE", 2);
        start();
        Spinner top = card(1).findViewById(R.id.top_dialer_spinner);
        Spinner center = card(1).findViewById(R.id.bottom_dialer_spinner);
        Spinner bottom = card(1).findViewById(R.id.spinner2);
        assertEquals(2, top.getSelectedItemPosition());
        assertEquals(1, center.getSelectedItemPosition());
        assertEquals(2, bottom.getSelectedItemPosition());
        top.setSelection(4);
        center.setSelection(3);
        bottom.setSelection(0);
        // Spinner selection callbacks are posted rather than called from setSelection, so idle
        // delivers them. The selections 4, 3 and 0 are then stored as 5, 4 and 1.
        idle();
        assertEquals(5, Prefs.getInt(app, "TOP_WIDGET", 0));
        assertEquals(4, Prefs.getInt(app, "CENTER_WIDGET_TYPE", 0));
        assertEquals(1, Prefs.getInt(app, "BOTTOM_WIDGET", 0));
    }

    @Test
    public void textureDialogSavesTappedTexture() {
        start();
        View background = card(0);
        click(background, R.id.header);
        // The texture button opens a TextureDialog whose grid holds 18 items. Tapping the image of
        // item 4 stores 4, closes the dialog and sets the button background to background5_c, the
        // fifth drawable.
        click(background, R.id.texture_button);
        TextureDialog dialog = (TextureDialog) ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.rv);
        assertEquals(18, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.img).performClick();
        idle();
        assertEquals(4, Prefs.getInt(app, "TEXTURE_BACKGROUND", 0));
        assertFalse(dialog.isShowing());
        assertEquals(R.drawable.background5_c, shadowOf(background.findViewById(R.id.texture_button).getBackground()).getCreatedFromResId());
    }
}
