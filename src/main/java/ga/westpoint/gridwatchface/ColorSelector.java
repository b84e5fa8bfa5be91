/*
 * Lets the user pick a color on a wheel with saturation and value bars, plus an opacity bar in
 * some modes, or type a hex code. The caller passes a starting color and a selection mode as
 * extras. The hex field and the picker keep each other in step: a confirmed hex entry moves the
 * picker, and every picker change rewrites the field. On OK, the chosen color is saved in Prefs
 * and put into the result intent under the same key, chosen by the mode, and the activity finishes
 * with RESULT_OK. Cancel finishes without a result.
 */
package ga.westpoint.gridwatchface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class ColorSelector extends Activity implements View.OnClickListener {
    /**
     * Stays 0 when no extras arrive, and Bundle.getInt also yields 0 for a missing key.
     */
    int initialColor = 0;
    /**
     * Picks the Prefs and result key on OK (0 to 7 are handled) and whether the opacity bar is
     * used (3 and up).
     */
    int selectionMode = 0;
    private ColorPicker colorPicker;
    EditText hexInput;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_color_selector);

        // Pan mode shifts the window so the focused hex field stays visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            initialColor = extras.getInt("PARCED_COLOR");
            selectionMode = extras.getInt("SELECTION");
        }

        hexInput = (EditText) findViewById(R.id.hexColor);

        hexInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions may arrive with a null event, so the hardware Enter check guards
                // against null first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    try {
                        // The field holds digits only, so '#' is prepended, e.g. "FF8800" parses
                        // to 0xFFFF8800 with full alpha. Text that parseColor rejects throws
                        // IllegalArgumentException and shows the toast instead.
                        colorPicker.setColor(Color.parseColor("#" + hexInput.getText().toString()));
                    } catch (IllegalArgumentException e) {
                        Toast.makeText(getApplicationContext(), "Please enter a valid HEX color!", Toast.LENGTH_SHORT).show();
                    }
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the keyboard shown for typing, and returning true consumes the
                    // action.
                    imm.toggleSoftInput(0, 0);
                    return true;
                }
                // Other keys and actions fall through to the default handling.
                return false;
            }
        });

        SaturationBar saturationBar = (SaturationBar) findViewById(R.id.saturationbar);
        ValueBar valueBar = (ValueBar) findViewById(R.id.valuebar);
        OpacityBar opacityBar = (OpacityBar) findViewById(R.id.opacityBar);

        colorPicker = (ColorPicker) findViewById(R.id.picker);   
        colorPicker.addSaturationBar(saturationBar);
        colorPicker.addValueBar(valueBar);

        // Modes 0 to 2 never attach the opacity bar, so those colors get no opacity control.
        // INVISIBLE still keeps the bar's layout space.
        if (selectionMode < 3) {
            opacityBar.setVisibility(View.INVISIBLE);
        } else {
            opacityBar.setVisibility(View.VISIBLE);
            colorPicker.addOpacityBar(opacityBar);
        }

        colorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Masks off alpha and formats six uppercase hex digits, e.g. 0x80FF8800 becomes
                // "FF8800", so the field never shows opacity even when the bar is active.
                hexInput.setText(String.format("%06X", (0xFFFFFF & colorPicker.getColor())));
            }
        });

        // The starting color fills both the current selection and the old-center slot, so the two
        // can be compared.
        colorPicker.setColor(initialColor);
        colorPicker.setOldCenterColor(initialColor);

        TextView cancelButton = findViewById(R.id.cancel_color);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller receives RESULT_CANCELED and keeps its colors.
                finish();
            }
        });

        TextView okButton = findViewById(R.id.ok_color);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the accepted color as the old center before the screen closes.
                colorPicker.setOldCenterColor(colorPicker.getColor());

                Intent returnIntent = new Intent();
                // Every case writes the same key to both the intent and Prefs. A mode outside 0 to
                // 7 writes neither but still returns RESULT_OK.
                switch (selectionMode) {
                    case 0:
                        returnIntent.putExtra("SOLID_BACKGROUND_COLOR", colorPicker.getColor());
                        Prefs.putInt(getApplicationContext(), "SOLID_BACKGROUND_COLOR", colorPicker.getColor());
                        Log.i("Color", " to int is: "+colorPicker.getColor());
                        Log.i("Color", " from HEX is: "+ Color.parseColor("#787878"));
                        Log.i("Color", " int to hex: "+String.format("#%08X", (0xFFFFFFFF & colorPicker.getColor())));
                        break;
                    case 1:
                        returnIntent.putExtra("GRADIENT_1_BACKGROUND_COLOR", colorPicker.getColor());
                        Prefs.putInt(getApplicationContext(), "GRADIENT_1_BACKGROUND_COLOR", colorPicker.getColor());
                        break;
                    case 2:
                        returnIntent.putExtra("GRADIENT_2_BACKGROUND_COLOR", colorPicker.getColor());
                        Prefs.putInt(getApplicationContext(), "GRADIENT_2_BACKGROUND_COLOR", colorPicker.getColor());
                        break;
                    case 3:
                        returnIntent.putExtra("BORDER_COLOR", colorPicker.getColor());
                        Prefs.putInt(getApplicationContext(), "BORDER_COLOR", colorPicker.getColor());
                        break;
                    case 4:
                        returnIntent.putExtra("SECONDS_BEZEL_COLOR", colorPicker.getColor());
                        Prefs.putInt(getApplicationContext(), "SECONDS_BEZEL_COLOR", colorPicker.getColor());
                        break;
                    case 5:
                        returnIntent.putExtra("WIDGETS_BACKGROUND_COLOR", colorPicker.getColor());
                        Prefs.putInt(getApplicationContext(), "WIDGETS_BACKGROUND_COLOR", colorPicker.getColor());
                        Log.d("Color", " to int is: "+colorPicker.getColor());
                        Log.d("Color", " from HEX is: "+ Color.parseColor("#787878"));
                        Log.d("Color", " int to hex: "+String.format("#%08X", (0xFFFFFFFF & colorPicker.getColor())));
                        break;
                    case 6:
                        returnIntent.putExtra("WIDGET_TEXT_COLOR", colorPicker.getColor());
                        Prefs.putInt(getApplicationContext(), "WIDGET_TEXT_COLOR", colorPicker.getColor());
                        break;
                    case 7:
                        returnIntent.putExtra("AMBIENT_COLOR", colorPicker.getColor());
                        Prefs.putInt(getApplicationContext(), "AMBIENT_COLOR", colorPicker.getColor());
                        break;
                }
                    // MainActivity.onActivityResult rereads these colors from Prefs rather than
                    // from the intent extras.
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
        });
    }
}
