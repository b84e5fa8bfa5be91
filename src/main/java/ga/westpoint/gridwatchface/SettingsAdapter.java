/*
 * Drives a RecyclerView settings list of four collapsible cards (background, widgets, ambient and
 * general), each built by its own view holder. getItemViewType maps positions 0 to 3 onto view
 * types 0 to 3, and onCreateViewHolder inflates the matching card layout and constructs a holder.
 * That holder's constructor reads every control's starting state from Prefs and attaches listeners
 * that write changes straight back. Nothing happens at bind time, so a card shows the stored
 * values as of its creation. Colour buttons open ColorSelector through
 * MainActivity.startActivityForResult, so context must be a MainActivity, and all card headers
 * share the adapter's rotationAngle field for their arrow animations.
 */
package ga.westpoint.gridwatchface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Activity used for dialogs and theme changes, and a Context used for Prefs, system
 * services and activity launches. The holders are inner classes, so they reach these fields
 * directly.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {

    /**
     * Every Prefs read and write goes through this context. The colour buttons cast it to
     * MainActivity to launch ColorSelector, so it must be that activity.
     */
    Context context;
    /**
     * Used as the owner of the theme confirmation dialog and passed to ThemeHelper.changeTheme
     * along with the chosen index.
     */
    private Activity activity;
    /**
     * One value shared by every card's header handler. Each click sets it to 180, then to 0 when
     * collapsing, just before animating that card's arrow, so it is scratch state and holds no
     * per-card position.
     */
    private int rotationAngle = 180;
    private boolean isPremium = false;
    /**
     * Returned by getItemCount. It stays 4 on every path through the constructor, so only
     * positions 0 to 3 are requested.
     */
    private int itemCount = 4;

    /**
     * Builds the general card: weather location entry and source, temperature unit, manual
     * refresh, screen timeout, time format and the row of theme colour buttons.
     */
    private class GeneralViewHolder extends SettingsViewHolder {
        /**
         * Starts as the stored SCREEN_TIMEOUT and is overwritten with the seek bar value each time
         * the user releases the thumb.
         */
        int timeoutSeconds;

        public GeneralViewHolder(View view) {
            super(view);
            final TextView timeoutText = (TextView) view.findViewById(R.id.scrTmoutText);
            timeoutSeconds = Prefs.getInt(context, "SCREEN_TIMEOUT", 5);

            Button refreshButton = (Button) view.findViewById(R.id.refresh_weather);

            final AutoCompleteTextView locationInput = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextView);
            // Pre-fills the stored location; when nothing is stored, the default passed here is
            // null.
            locationInput.setText(Prefs.getString(context, "WEATHER_LOCATION", null));
            // Losing focus is the point where a typed location is committed. The handler stores
            // the text, writes the current time under FORCE_WEATHER_UPDATE and toggles the soft
            // keyboard.
            locationInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus)
                    {
                        Prefs.putString(context, "WEATHER_LOCATION", locationInput.getText().toString());
                        Prefs.putLong(context, "FORCE_WEATHER_UPDATE", System.currentTimeMillis());
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, 0);
                    }
                }
            });
            // Pressing Done only clears focus, which runs the focus listener above and so saves
            // the text. Returning false lets the editor's own Done handling continue.
            locationInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if(actionId == EditorInfo.IME_ACTION_DONE){
                        locationInput.clearFocus();
                    }
                    return false;
                }
            });

            // Same view id as locationInput, so this is the same field. It gets
            // LocationAutoCompleteAdapter suggestions rendered with the list_item layout, and
            // focus is cleared while the card is built.
            final AutoCompleteTextView locationList = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextView);
            locationList.setAdapter(new LocationAutoCompleteAdapter(context, R.layout.list_item));
            locationList.clearFocus();


            // Weather source spinner filled from the weatherMethod array. Position 0 is the only
            // one that enables the typed location field.
            Spinner weatherLocationSpinner = (Spinner) view.findViewById(R.id.weather_location);
            ArrayAdapter<CharSequence> weatherLocationsAdapter = ArrayAdapter.createFromResource(context, R.array.weatherMethod, android.R.layout.simple_spinner_item);
            weatherLocationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            weatherLocationSpinner.setAdapter(weatherLocationsAdapter);

            // Right after setAdapter the spinner still sits on its first entry, so this check sees
            // position 0. The listener below handles the restored selection and settles the
            // field's enabled state.
            if (weatherLocationSpinner.getSelectedItemPosition() == 0) {
                locationInput.setEnabled(true);
            } else {
                locationInput.setEnabled(false);
            }

            // Each selection stores the position under WEATHER_METHOD and bumps
            // FORCE_WEATHER_UPDATE. Position 0 enables the field and warns if it is empty. Any
            // other position disables it and warns when neither location provider is on.
            weatherLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Prefs.putLong(context, "FORCE_WEATHER_UPDATE", System.currentTimeMillis());
                    Prefs.putInt(context, "WEATHER_METHOD", position);
                    if (position == 0) {
                        locationInput.setEnabled(true);
                        if (locationInput.getText().toString().equals(""))  {
                            Toast.makeText(context, "Please type in your location!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // isLocationEnabled asks the location service about the GPS and network
                        // providers. The toast appears only when both are off, and the field is
                        // disabled either way.
                        if (!isLocationEnabled(context)) {
                            Toast.makeText(context, "Please enable Location Services or switch to Manual Method!", Toast.LENGTH_LONG).show();
                        }
                        locationInput.setEnabled(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Done after the listener is attached, so the restored method (default 1) goes through
            // the same enable and warning logic as a user's choice.
            weatherLocationSpinner.setSelection(Prefs.getInt(context, "WEATHER_METHOD", 1));



            // Unit spinner over the weatherUnit array. A stored "C" selects 0 and any other stored
            // string selects 1. A selection writes "C" for position 0 and "F" otherwise.
            Spinner measureSpinner = (Spinner) view.findViewById(R.id.weather_unit);
            ArrayAdapter<CharSequence> weatherMeasureAdapter = ArrayAdapter.createFromResource(context, R.array.weatherUnit, android.R.layout.simple_spinner_item);
            weatherMeasureAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            measureSpinner.setAdapter(weatherMeasureAdapter);
            if(Prefs.getString(context, "WEATHER_UNIT", "C").equals("C")){
                measureSpinner.setSelection(0);
            } else {
                measureSpinner.setSelection(1);
            }
            measureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Prefs.putLong(context, "FORCE_WEATHER_UPDATE", System.currentTimeMillis());
                    Prefs.putString(context, "WEATHER_UNIT", position == 0 ? "C" : "F");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Manual refresh only writes the current time under FORCE_WEATHER_UPDATE, the same key
            // the location, method and unit handlers also write.
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Prefs.putLong(context, "FORCE_WEATHER_UPDATE", System.currentTimeMillis());

                }
            });

            // The bar's zero stands for 5 seconds. A stored 12 gives progress 7 and the label "12
            // seconds", while a stored 5 gives progress 0 and the label "Default".
            SeekBar seekBar = view.findViewById(R.id.screenTimeout);
            seekBar.setProgress(Prefs.getInt(context, "SCREEN_TIMEOUT", 5) - 5);
            timeoutText.setText(Prefs.getInt(context, "SCREEN_TIMEOUT", 5) > 5 ? (Prefs.getInt(context, "SCREEN_TIMEOUT", 5) + " seconds") : "Default");
            // The label follows the thumb live, but the value is only stored on release, as
            // progress plus 5. For example, releasing at 10 stores 15, and releasing at 0 stores
            // 5.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    timeoutText.setText(progress != 0 ? (progress + 5) + " seconds" : "Default");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    timeoutSeconds = seekBar.getProgress() + 5;
                    Prefs.putInt(context, "SCREEN_TIMEOUT", timeoutSeconds);

                }
            });

            // Time format spinner over the timeFormat array. Position 0 stores TIME_FORMAT_24H as
            // true and any other position stores false. The stored flag (default true) is applied
            // after the listener is attached.
            Spinner timeFormatSpinner = (Spinner) view.findViewById(R.id.time_format);
            ArrayAdapter<CharSequence> timeFormatAdapter = ArrayAdapter.createFromResource(context, R.array.timeFormat, android.R.layout.simple_spinner_item);
            timeFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            timeFormatSpinner.setAdapter(timeFormatAdapter);
            timeFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Prefs.putBoolean(context, "TIME_FORMAT_24H", position == 0 ? true : false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            if(Prefs.getBoolean(context, "TIME_FORMAT_24H",  true)){
                timeFormatSpinner.setSelection(0);
            } else {
                timeFormatSpinner.setSelection(1);

            }



            // Eight tint colours, one per theme button by child index. buttonLayout must hold no
            // more than eight children, because colors[i] is read for each of them.
            String[] colors = {"#9E9E9E", "#7C4DFF", "#03A9F4", "#4CAF50", "#FF9800", "#009688", "#FF5252", "#795548"};

            ViewGroup layout = (ViewGroup) view.findViewById(R.id.buttonLayout);
            List<Button> btns = new ArrayList<>();

            // One shared listener for all theme buttons. It asks for confirmation first; on
            // Proceed it reads the index stored as the clicked button's tag and passes it with the
            // activity to ThemeHelper.changeTheme. Discard has no handler and just closes the
            // dialog.
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(final View themeButton) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Did you save your settings?");
                    builder.setMessage("Changing the color will cause application restart. Any unsaved changes will be lost. Do you want to proceed?");
                    builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            int idx = (Integer) themeButton.getTag();
                            ThemeHelper.changeTheme(activity, idx);
                        }
                    });
                    builder.setNegativeButton("Discard", null);
                    builder.show();
                }
            };
            // Tags each child with its index i so the shared listener knows which theme was
            // picked. It then tints the background with colors[i] in SRC mode, which replaces the
            // drawable's own colour. Every child is cast to Button.
            for (int i = 0; i < layout.getChildCount(); i++) {
                Button btn = (Button) layout.getChildAt(i);
                btn.setTag(i);
                btn.setOnClickListener(listener);
                btn.getBackground().setColorFilter(Color.parseColor(colors[i]), PorterDuff.Mode.SRC);
                btns.add(btn);
            }
            // Collapsible section: the content starts hidden and the header toggles it.
            final ImageView arrow = view.findViewById(R.id.arrow3);
            final LinearLayout content = view.findViewById(R.id.card_content);
            content.setVisibility(View.GONE);
            LinearLayout header = view.findViewById(R.id.header);
            // Clears focus from the location field first, which saves any typed location through
            // its focus listener. Opening shows the content, leaves the arrow at 180 and sets
            // GENERAL_UI_TOUCHED. Closing rotates the arrow back to 0 and hides the content.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationList.clearFocus();
                    rotationAngle = 180;
                    arrow.animate().rotation(rotationAngle).start();
                    if (content.getVisibility() == View.GONE) {
                        content.setVisibility(View.VISIBLE);
                        Prefs.putBoolean(context, "GENERAL_UI_TOUCHED", true);

                    } else {
                        rotationAngle = 0;
                        arrow.animate().rotation(rotationAngle).start();
                        content.setVisibility(View.GONE);
                    }
                }
            });

        }

        // False when no provider is on; true when GPS or network location is on.
        private boolean isLocationEnabled(Context context) {
            boolean gps_enabled = ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if(!gps_enabled && !network_enabled){
                return false;
            } else{
                return true;
            }
        }
    }

    /**
     * Builds the ambient card, which has one colour button and a two-way mode choice.
     */
    private class AmbientViewHolder extends SettingsViewHolder {

        public AmbientViewHolder(View view) {
            super(view);

            // Tinted with the stored AMBIENT_COLOR (default 0xFF787878), so the button previews
            // the current colour.
            Button ambientButton = (Button) view.findViewById(R.id.ambient_color);
            ambientButton.getBackground().setColorFilter(Prefs.getInt(context, "AMBIENT_COLOR", 0xFF787878),
                    PorterDuff.Mode.SRC);

            // Launches ColorSelector with the current colour under PARCED_COLOR and SELECTION 7,
            // using request code 3 for the activity result.
            ambientButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ColorSelector.class);
                    intent.putExtra("PARCED_COLOR", Prefs.getInt(context, "AMBIENT_COLOR", 0xFF787878));
                    intent.putExtra("SELECTION", 7);
                    ((MainActivity) context).startActivityForResult(intent, 3);
                }
            });

            // The stored value is a view id rather than the mode number, so it can be passed
            // straight to check(). The default is R.id.contour.
            final RadioGroup ambientMode = (RadioGroup) view.findViewById(R.id.ambient_mode);
            ambientMode.check(Prefs.getInt(context,"AMBIENT_MODE_CHECKED_ID", R.id.contour));

            // Reads the group's checked id again and writes both the mode number (0 for contour, 1
            // for full) and the view id. An id matching neither case writes nothing.
            ambientMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch(ambientMode.getCheckedRadioButtonId()){
                        case R.id.contour:
                            Prefs.putInt(context, "AMBIENT_MODE", 0);
                            Prefs.putInt(context, "AMBIENT_MODE_CHECKED_ID", R.id.contour);
                            break;
                        case R.id.full:
                            Prefs.putInt(context, "AMBIENT_MODE", 1);
                            Prefs.putInt(context, "AMBIENT_MODE_CHECKED_ID", R.id.full);

                            break;
                    }
                }
            });


            // Same collapse pattern as the other cards; opening marks AMBIENT_UI_TOUCHED.
            final ImageView arrow = (ImageView) view.findViewById(R.id.arrow2);
            final LinearLayout content = (LinearLayout) view.findViewById(R.id.card_content);
            content.setVisibility(View.GONE);
            LinearLayout header = (LinearLayout) view.findViewById(R.id.header);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotationAngle = 180;
                    arrow.animate().rotation(rotationAngle).start();
                    if (content.getVisibility() == View.GONE) {
                        content.setVisibility(View.VISIBLE);
                        Prefs.putBoolean(context, "AMBIENT_UI_TOUCHED", true);

                    } else {
                        rotationAngle = 0;
                        arrow.animate().rotation(rotationAngle).start();
                        content.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Builds the widget card: two colour buttons, three widget-type spinners, four on/off switches
     * and three app-slot spinners.
     */
    private class WidgetViewHolder extends SettingsViewHolder {
        /**
         * Field initialisers run before the constructor body, so this array is ready for
         * appAdapter. It is the comma-separated SYNCS_APPS string split into names. The default
         * "Syncing ..." has no comma and yields a single entry.
         */
        String[] appNames = Prefs.getString(context, "SYNCS_APPS", "Syncing ...").split(",");
        ArrayAdapter<String> appAdapter;


        public WidgetViewHolder(View view) {
            super(view);

            Button widgetBackgroundButton = (Button) view.findViewById(R.id.widget_color);
            widgetBackgroundButton.getBackground().setColorFilter(Prefs.getInt(context, "WIDGETS_BACKGROUND_COLOR", 0x75000000),
                    PorterDuff.Mode.SRC);

            Button widgetTextButton = (Button) view.findViewById(R.id.text_color);
            widgetTextButton.getBackground().setColorFilter(Prefs.getInt(context, "WIDGET_TEXT_COLOR", 0xFFFFFFFF),
                    PorterDuff.Mode.SRC);

            // Stored TOP_WIDGET values are 1-based and spinner positions are 0-based. A stored 1
            // selects position 0, and choosing position 2 stores 3.
            Spinner topDialerSpinner = (Spinner) view.findViewById(R.id.top_dialer_spinner);
            ArrayAdapter<CharSequence> moreBigAdapter = ArrayAdapter.createFromResource(view.getContext(), R.array.bigSpinners, android.R.layout.simple_spinner_item);
            moreBigAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            topDialerSpinner.setAdapter(moreBigAdapter);
            topDialerSpinner.setSelection(Prefs.getInt(context, "TOP_WIDGET", 1) - 1);
            topDialerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Prefs.putInt(context, "TOP_WIDGET", (position + 1));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Same 1-based mapping for CENTER_WIDGET_TYPE, but over the centerSpinner array
            // instead of bigSpinners.
            Spinner centerSpinner = (Spinner) view.findViewById(R.id.bottom_dialer_spinner);
            ArrayAdapter<CharSequence> centralDialerAdapter = ArrayAdapter.createFromResource(view.getContext(), R.array.centerSpinner, android.R.layout.simple_spinner_item);
            centralDialerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            centerSpinner.setAdapter(centralDialerAdapter);
            centerSpinner.setSelection(Prefs.getInt(context, "CENTER_WIDGET_TYPE", 1) - 1);
            centerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Prefs.putInt(context, "CENTER_WIDGET_TYPE", (position + 1));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // Shares moreBigAdapter with the top spinner, so both offer the same list. The default
            // BOTTOM_WIDGET of 3 selects position 2.
            Spinner bottomSpinner = (Spinner) view.findViewById(R.id.spinner2);
            bottomSpinner.setAdapter(moreBigAdapter);
            bottomSpinner.setSelection(Prefs.getInt(context, "BOTTOM_WIDGET", 3) - 1);
            bottomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Prefs.putInt(context, "BOTTOM_WIDGET", (position + 1));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Each switch gets its stored state (default on) before its listener is attached, so
            // restoring it writes nothing back. Later toggles store isChecked under the switch's
            // key.
            final Switch cenWidget = (Switch) view.findViewById(R.id.center_widget);
            if (Prefs.getBoolean(context, "CENTER_WIDGET", true)) {
                cenWidget.setChecked(true);
            } else {
                cenWidget.setChecked(false);
            }
            cenWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean(context, "CENTER_WIDGET", isChecked);
                }
            });



            final Switch topWidget = (Switch) view.findViewById(R.id.main_widget);
            if (Prefs.getBoolean(context, "MAIN_TOP_WIDGET", true)) {
                topWidget.setChecked(true);
            } else {
                topWidget.setChecked(false);
            }
            topWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean(context, "MAIN_TOP_WIDGET", isChecked);
                }
            });

            final Switch bottomWidget = (Switch) view.findViewById(R.id.bottom_main_widget);
            if (Prefs.getBoolean(context, "MAIN_BOTTOM_WIDGET", true)) {
                bottomWidget.setChecked(true);
            } else {
                bottomWidget.setChecked(false);
            }
            bottomWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean(context, "MAIN_BOTTOM_WIDGET", isChecked);
                }
            });

            final Switch battsWidget = (Switch) view.findViewById(R.id.batts_widget);
            if (Prefs.getBoolean(context, "BATTS_WIDGET", true)) {
                battsWidget.setChecked(true);
            } else {
                battsWidget.setChecked(false);
            }
            battsWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean(context, "BATTS_WIDGET", isChecked);
                }
            });

            // Both widget colour buttons open ColorSelector with request code 2. They are told
            // apart by SELECTION, 5 for background and 6 for text, and each passes its stored
            // colour as the starting value.
            widgetBackgroundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ColorSelector.class);
                    intent.putExtra("PARCED_COLOR", Prefs.getInt(context, "WIDGETS_BACKGROUND_COLOR", 0x75000000));
                    intent.putExtra("SELECTION", 5);
                    ((MainActivity) context).startActivityForResult(intent, 2);

                }
            });
            widgetTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ColorSelector.class);
                    intent.putExtra("PARCED_COLOR", Prefs.getInt(context, "WIDGET_TEXT_COLOR", 0xFFFFFFFF));
                    intent.putExtra("SELECTION", 6);
                    ((MainActivity) context).startActivityForResult(intent, 2);
                }
            });

            // One adapter backs all three app spinners, so they list the same names in the same
            // order.
            appAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, appNames);
            appAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Spinner leftAppSpinner = (Spinner) view.findViewById(R.id.first_app_spinner);
            leftAppSpinner.setAdapter(appAdapter);
            // Stored positions are applied only when more than 16 names are present; with fewer,
            // each spinner stays on the first entry. The left, middle and right slots default to
            // 0, 1 and 2.
            if (appNames.length > 16) {
                leftAppSpinner.setSelection(Prefs.getInt(context, "LEFT_WATCH_APP", 0));
            }

            // Stores the chosen index into appNames, not the name, so a stored slot only matches
            // the same app while SYNCS_APPS keeps its order.
            leftAppSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Prefs.putInt(context, "LEFT_WATCH_APP", position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            Spinner middleAppSpinner = (Spinner) view.findViewById(R.id.second_app_spinner);
            middleAppSpinner.setAdapter(appAdapter);
            if (appNames.length > 16) {
                middleAppSpinner.setSelection(Prefs.getInt(context, "MIDDLE_WATCH_APP", 1));
            }

            middleAppSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Prefs.putInt(context, "MIDDLE_WATCH_APP", position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            Spinner rightAppSpinner = (Spinner) view.findViewById(R.id.third_app_spinner);
            rightAppSpinner.setAdapter(appAdapter);
            if (appNames.length > 16) {
                rightAppSpinner.setSelection(Prefs.getInt(context, "RIGHT_WATCH_APP", 2));
            }

            rightAppSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Prefs.putInt(context, "RIGHT_WATCH_APP", position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Same collapse pattern as the other cards; opening marks WIDGET_UI_TOUCHED.
            final ImageView arrow = (ImageView) view.findViewById(R.id.arrow1);
            final LinearLayout content = (LinearLayout) view.findViewById(R.id.card_content);
            content.setVisibility(View.GONE);
            LinearLayout header = (LinearLayout) view.findViewById(R.id.header);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotationAngle = 180;
                    arrow.animate().rotation(rotationAngle).start();
                    if (content.getVisibility() == View.GONE) {
                        content.setVisibility(View.VISIBLE);
                        Prefs.putBoolean(context, "WIDGET_UI_TOUCHED", true);

                    } else {
                        rotationAngle = 0;
                        arrow.animate().rotation(rotationAngle).start();
                        content.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    /**
     * Builds the background card. It covers background mode with its colours or texture, gradient
     * type and height, seconds hand style, type and colour, and the bezel switch and colour.
     */
    class BackgroundViewHolder extends SettingsViewHolder {
        /**
         * Holds the stored GRADIENT_OFSET value. The label shows it plus 25 as a percentage.
         */
        int gradientOffset = 25;
        TextView gradientLabel;

        public BackgroundViewHolder(View view) {
            super(view);

            // Three separate radio buttons; their click handlers keep only one of them checked.
            final RadioButton solidColor = (RadioButton) view.findViewById(R.id.solid_color);
            final RadioButton gradientColor = (RadioButton) view.findViewById(R.id.gradient_color);
            final RadioButton textureColor = (RadioButton) view.findViewById(R.id.texture_color);

            // Eighteen texture drawables indexed by TEXTURE_BACKGROUND, so a stored index must be
            // 0 to 17.
            int [] textures = {
                    R.drawable.background1_c,
                    R.drawable.background2_c,
                    R.drawable.background3_c,
                    R.drawable.background4_c,
                    R.drawable.background5_c,
                    R.drawable.background6_c,
                    R.drawable.background7_c,
                    R.drawable.background8_c,
                    R.drawable.background9_c,
                    R.drawable.background10_c,
                    R.drawable.background11_c,
                    R.drawable.background12_c,
                    R.drawable.background13_c,
                    R.drawable.background14_c,
                    R.drawable.background15_c,
                    R.drawable.background16_c,
                    R.drawable.background17_c,
                    R.drawable.background18_c,
            };

            final RadioButton sweepingSeconds = (RadioButton) view.findViewById(R.id.sweeping_seconds);
            final RadioButton tickingSeconds = (RadioButton) view.findViewById(R.id.ticking_seconds);

            final Switch borderView = (Switch) view.findViewById(R.id.bezel_switch);
            final Switch secondsView = (Switch) view.findViewById(R.id.seconds_switch);

            // A stored 0 checks solid, 1 checks gradient and 2 checks texture, with 1 as the
            // default. Any other stored value checks none of them.
            switch (Prefs.getInt(context, "BACKGROUND_MODE", 1)){
                case 0:
                    solidColor.setChecked(true);
                    break;
                case 1:
                    gradientColor.setChecked(true);
                    break;
                case 2:
                    textureColor.setChecked(true);
                    break;
            }

            // A click switches mode only if one of the other two is checked: it unchecks them and
            // stores 0. Clicking the already selected button stores nothing. The next two handlers
            // do the same with 1 and 2.
            solidColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(gradientColor.isChecked() || textureColor.isChecked()){
                        gradientColor.setChecked(false);
                        textureColor.setChecked(false);
                        Prefs.putInt(context, "BACKGROUND_MODE", 0);
                    }
                }
            });
            gradientColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(solidColor.isChecked() || textureColor.isChecked()){
                        solidColor.setChecked(false);
                        textureColor.setChecked(false);
                        Prefs.putInt(context, "BACKGROUND_MODE", 1);
                    }
                }
            });
            textureColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(solidColor.isChecked() || gradientColor.isChecked()){
                        solidColor.setChecked(false);
                        gradientColor.setChecked(false);
                        Prefs.putInt(context, "BACKGROUND_MODE", 2);
                    }
                }
            });

            // A stored 0 (the default) checks sweeping and any other value checks ticking. The
            // click handlers below only write 0 or 1; they do not uncheck the other button.
            if(Prefs.getInt(context, "SECONDS_MOVEMENT", 0) == 0){
                sweepingSeconds.setChecked(true);
            } else {
                tickingSeconds.setChecked(true);
            }

            sweepingSeconds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Prefs.putInt(context, "SECONDS_MOVEMENT", 0);
                }
            });

            tickingSeconds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Prefs.putInt(context, "SECONDS_MOVEMENT", 1);
                }
            });

            // Each colour button is tinted with its stored colour, using the same default that its
            // click handler later passes to ColorSelector.
            Button colorButton = (Button) view.findViewById(R.id.solid_button);
            colorButton.getBackground().setColorFilter(Prefs.getInt(context, "SOLID_BACKGROUND_COLOR", 0xFF787878),
                    PorterDuff.Mode.SRC);

            Button gradientButtonPrimary = (Button) view.findViewById(R.id.gradient_button1);
            gradientButtonPrimary.getBackground().setColorFilter(Prefs.getInt(context, "GRADIENT_1_BACKGROUND_COLOR", 0xFF134E5E),
                    PorterDuff.Mode.SRC);

            Button gradientButtonSecondary = (Button) view.findViewById(R.id.gradient_button2);
            gradientButtonSecondary.getBackground().setColorFilter(Prefs.getInt(context, "GRADIENT_2_BACKGROUND_COLOR", 0xFF71B280),
                    PorterDuff.Mode.SRC);

            Button borderButton = (Button) view.findViewById(R.id.bezel_color);
            borderButton.getBackground().setColorFilter(Prefs.getInt(context, "BORDER_COLOR", 0xFF424242),
                    PorterDuff.Mode.SRC);

            Button secondsButton = (Button) view.findViewById(R.id.seconds_button);
            secondsButton.getBackground().setColorFilter(Prefs.getInt(context, "SECONDS_BEZEL_COLOR", 0xFF0AA22A),
                    PorterDuff.Mode.SRC);

            // Uses the stored texture drawable itself as the button background rather than a tint.
            Button textureButton = (Button) view.findViewById(R.id.texture_button);
            textureButton.setBackgroundResource(textures[Prefs.getInt(context, "TEXTURE_BACKGROUND",  0)]);


            // Progress is the raw stored offset: a stored 25 gives progress 25 and the label
            // "50%".
            gradientOffset = Prefs.getInt(context, "GRADIENT_OFSET", 25);
            gradientLabel = (TextView) view.findViewById(R.id.gradient_height);
            SeekBar seekBar = view.findViewById(R.id.gradient_border);
            seekBar.setProgress(Prefs.getInt(context, "GRADIENT_OFSET", 25));
            gradientLabel.setText((gradientOffset + 25) + "%");



            // The label updates live as progress plus 25; for example, 40 shows "65%". Only the
            // raw progress (40) is stored, and only on release.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    gradientLabel.setText((progress + 25) + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int offset = seekBar.getProgress();
                    Prefs.putInt(context, "GRADIENT_OFSET", offset);
                }
            });



            // These five buttons all use request code 1 and are told apart by SELECTION 0 to 4:
            // solid, first gradient, second gradient, bezel and seconds.
            colorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ColorSelector.class);
                    intent.putExtra("PARCED_COLOR", Prefs.getInt(context, "SOLID_BACKGROUND_COLOR", 0xFF787878));
                    intent.putExtra("SELECTION", 0);
                    ((MainActivity) context).startActivityForResult(intent, 1);
                }
            });
            gradientButtonPrimary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ColorSelector.class);
                    intent.putExtra("PARCED_COLOR", Prefs.getInt(context, "GRADIENT_1_BACKGROUND_COLOR", 0xFF134E5E));
                    intent.putExtra("SELECTION", 1);
                    ((MainActivity) context).startActivityForResult(intent, 1);
                }
            });
            gradientButtonSecondary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ColorSelector.class);
                    intent.putExtra("PARCED_COLOR", Prefs.getInt(context, "GRADIENT_2_BACKGROUND_COLOR", 0xFF71B280));
                    intent.putExtra("SELECTION", 2);
                    ((MainActivity) context).startActivityForResult(intent, 1);
                }
            });


            borderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ColorSelector.class);
                    intent.putExtra("PARCED_COLOR", Prefs.getInt(context, "BORDER_COLOR", 0xFF424242));
                    intent.putExtra("SELECTION", 3);
                    ((MainActivity) context).startActivityForResult(intent, 1);
                }
            });
            secondsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ColorSelector.class);
                    intent.putExtra("PARCED_COLOR", Prefs.getInt(context, "SECONDS_BEZEL_COLOR", 0xFF0AA22A));
                    intent.putExtra("SELECTION", 4);
                    ((MainActivity) context).startActivityForResult(intent, 1);
                }
            });

            // Texture selection goes through TextureDialog. The listener refreshes textureButton
            // from the textures array once the dialog closes.
            textureButton.setOnClickListener(new TextureClickListener(this, SettingsAdapter.this, textureButton, textures));



            // The gradient type position is stored as is. The default 0 is read through the view's
            // context, and writes go through the adapter's context.
            ArrayAdapter<CharSequence> gradientAdapter = ArrayAdapter.createFromResource(view.getContext(), R.array.gradients, android.R.layout.simple_spinner_item);
            gradientAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner gradientSpinner = (Spinner) view.findViewById(R.id.gradient_type);
            gradientSpinner.setAdapter(gradientAdapter);
            gradientSpinner.setSelection(Prefs.getInt(view.getContext(), "GRADIENT_TYPE", 0));
            gradientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Prefs.putInt(context, "GRADIENT_TYPE", position);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Both switches are set before their listeners are attached, so the restored state is
            // not written back. Each defaults to true.
            secondsView.setChecked(Prefs.getBoolean(context, "SHOW_SECONDS", true));
            secondsView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean(context, "SHOW_SECONDS", isChecked);

                }
            });

            borderView.setChecked(Prefs.getBoolean(context, "SHOW_BORDER", true));
            borderView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean(context, "SHOW_BORDER", isChecked);
                }
            });

            // Seconds type spinner over the seconds array. The position is stored directly, with 0
            // as the default.
            ArrayAdapter<CharSequence> bigAdapter = ArrayAdapter.createFromResource(view.getContext(), R.array.seconds, android.R.layout.simple_spinner_item);
            bigAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner secondsSpinner = (Spinner) view.findViewById(R.id.seconds_type);
            secondsSpinner.setAdapter(bigAdapter);
            secondsSpinner.setSelection(Prefs.getInt(view.getContext(), "SECONDS_TYPE", 0));
            secondsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Prefs.putInt(context, "SECONDS_TYPE", position);

                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // Same collapse pattern as the other cards; opening marks BACKGROUND_UI_TOUCHED.
            final ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
            final LinearLayout content = (LinearLayout) view.findViewById(R.id.card_content);
            content.setVisibility(View.GONE);
            LinearLayout header = (LinearLayout) view.findViewById(R.id.header);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotationAngle = 180;
                    arrow.animate().rotation(rotationAngle).start();
                    if (content.getVisibility() == View.GONE) {
                        content.setVisibility(View.VISIBLE);
                        Prefs.putBoolean(context, "BACKGROUND_UI_TOUCHED", true);

                    } else {
                        rotationAngle = 0;
                        arrow.animate().rotation(rotationAngle).start();
                        content.setVisibility(View.GONE);
                    }
                }
            });
        }
        /**
         * Opens the texture picker and keeps the button and texture array that are needed to
         * redraw the button once the picker closes.
         */
        class TextureClickListener implements View.OnClickListener {
            final BackgroundViewHolder holder;
            final Button button;
            final int[] textures;

            TextureClickListener(BackgroundViewHolder holder, SettingsAdapter settingsAdapter, Button button, int[] textures) {
                this.holder = holder;
                this.button = button;
                this.textures = textures;
            }

            public void onClick(View view) {

                // The dismiss listener is attached after show(); it only has to be in place before
                // the dialog closes.
                Dialog textureDialog = new TextureDialog(context);
                textureDialog.show();
                textureDialog.setOnDismissListener(new TextureDismissListener(this));
            }

            /**
             * Runs whenever the dialog is dismissed and redraws the button from the
             * TEXTURE_BACKGROUND index stored at that moment. Whatever index is in Prefs after the
             * dialog closes is what the button shows, and it must fall within 0 to 17.
             */
            class TextureDismissListener implements DialogInterface.OnDismissListener {
                final TextureClickListener clickListener;

                TextureDismissListener(TextureClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                public void onDismiss(DialogInterface dialog) {
                    clickListener.button.setBackgroundResource(clickListener.textures[Prefs.getInt(context, "TEXTURE_BACKGROUND", 0)]);
                }
            }
        }
    }

    /**
     * Reads IS_PREMIUM once. itemCount is 4 whether or not the flag is set, so the card list is
     * the same in both cases.
     */
    public SettingsAdapter(Activity activity, Context context) {
        this.context = context;
        this.activity = activity;

        if(Prefs.getBoolean(context, "IS_PREMIUM", false) == true) {
            isPremium = true;
            itemCount = 4;
        }
    }

    /**
     * Each call first resets all four *_UI_TOUCHED flags to false, so a flag is true only if its
     * card's header was opened after the latest holder was created. View types 0 to 3 inflate the
     * background, widget, ambient and general cards; any other type returns null.
     */
    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        Prefs.putBoolean(context, "BACKGROUND_UI_TOUCHED", false);
        Prefs.putBoolean(context, "WIDGET_UI_TOUCHED", false);
        Prefs.putBoolean(context, "AMBIENT_UI_TOUCHED", false);
        Prefs.putBoolean(context, "GENERAL_UI_TOUCHED", false);

        if (viewType == 0) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_settings_card, parent, false);
            return new BackgroundViewHolder(view);
        } else if (viewType == 1) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_settings_card, parent, false);
            return new WidgetViewHolder(view);
        } else if (viewType == 2) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ambient_settings_card, parent, false);
            return new AmbientViewHolder(view);
        } else if (viewType == 3) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_settings_card, parent, false);
            return new GeneralViewHolder(view);

        }
        return null;
    }

    /**
     * Binding does nothing because holders read their values in their constructors, so a reused
     * holder keeps the state from its creation.
     */
    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Positions 0 to 5 map to the same type number, and any other position maps to 0. With
     * itemCount at 4, only positions 0 to 3 are asked for, and those are the types
     * onCreateViewHolder builds.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 1;
        }
        if (position == 2) {
            return 2;
        }
        if (position != 3) {
            return position != 4 ? position != 5 ? 0 : 5 : 4;
        }
        return 3;
    }

    /**
     * Common base type so onCreateViewHolder can return any of the four card holders. It adds
     * nothing to ViewHolder.
     */
    public class SettingsViewHolder extends RecyclerView.ViewHolder {
        public SettingsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
