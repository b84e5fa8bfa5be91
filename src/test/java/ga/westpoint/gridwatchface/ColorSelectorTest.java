/*
 * Runs the colour flow for MainActivity's background and widget text buttons. Each click is
 * expected to launch ColorSelector for a result. Its hex field rejects bad input with a toast and
 * sets the picker on valid input. Its OK button saves the colour under the button's preference key
 * and returns RESULT_OK. Feeding that result back to MainActivity must tint the same button's
 * background with the chosen colour.
 */
package ga.westpoint.gridwatchface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ColorSelectorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickedColourIsSavedReturnedAndTintsButton() {
        // Stores the previous-owner answer before launch, as the NO button does in
        // MainActivityTest.
        Prefs.putBoolean(app, "IS_PREVIOUS_OWNER", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs work MainActivity posted during setup before any button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        int[] buttons = {R.id.solid_button, R.id.text_color};
        String[] keys = {"SOLID_BACKGROUND_COLOR", "WIDGET_TEXT_COLOR"};
        for (int i = 0; i < 2; i++) {
            main.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
            ColorSelector selector = Robolectric.buildActivity(ColorSelector.class, request.intent).setup().get();
            EditText hex = selector.findViewById(R.id.hexColor);
            hex.onEditorAction(EditorInfo.IME_ACTION_NEXT);
            hex.setText("XYZ");
            hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals("Please enter a valid HEX color!", ShadowToast.getTextOfLatestToast());
            hex.setText("FF0000");
            hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
            // Six hex digits give an opaque colour: FF0000 becomes 0xFFFF0000 with the alpha byte
            // set.
            assertEquals(0xFFFF0000, ((ColorPicker) selector.findViewById(R.id.picker)).getColor());

            selector.findViewById(R.id.ok_color).performClick();
            assertEquals(0xFFFF0000, Prefs.getInt(app, keys[i], 0));
            assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
            assertTrue(selector.isFinishing());
            // Robolectric does not pass results between activities by itself, so the test hands
            // the selector's result intent back to MainActivity.
            shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
            // The tint is read from the background's colour filter, so the drawable must carry a
            // PorterDuffColorFilter for this cast to succeed.
            PorterDuffColorFilter tint = (PorterDuffColorFilter) main.findViewById(buttons[i]).getBackground().getColorFilter();
            assertEquals(0xFFFF0000, shadowOf(tint).getColor());
        }
    }
}
