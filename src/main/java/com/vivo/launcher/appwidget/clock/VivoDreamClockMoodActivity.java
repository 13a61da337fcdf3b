/*
 * Screen for editing the dream-clock mood text and its color. On creation it loads the saved text
 * and color from system settings and asks for the soft keyboard. It maps each of the seven palette
 * colors to its swatch view, so the saved color's swatch can be marked selected. Tapping a swatch
 * moves the selection. The right-hand save action trims the text and broadcasts it with the color
 * under action_edit_mood. It then writes both back to system settings and closes the screen.
 */
package com.vivo.launcher.appwidget.clock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.vivo.launcher.R;
import com.vivo.launcher.widget.VivoActivity;

public class VivoDreamClockMoodActivity extends VivoActivity implements View.OnClickListener {
    /**
     * These are the seven swatch colors. Each value is both the key of its swatch in colorViews
     * and the int stored in settings and broadcast.
     */
    private static final int colorWhite = Color.rgb(0xff, 0xff, 0xff);
    private static final int colorYellow = Color.rgb(0xff, 0xf9, 0x60);
    private static final int colorOrange = Color.rgb(0xf6, 0xb2, 0x29);
    private static final int colorRed = Color.rgb(0xeb, 0x0c, 0x3b);
    private static final int colorGreen = Color.rgb(0x82, 0xd4, 0x13);
    private static final int colorBlue = Color.rgb(0x30, 0xac, 0xe0);
    private static final int colorBlack = Color.rgb(0x27, 0x27, 0x27);
    private String moodText;
    private SeableImageView whiteView;
    private SeableImageView yellowView;
    private SeableImageView orangeView;
    private SeableImageView redView;
    private SeableImageView greenView;
    private SeableImageView blueView;
    private SeableImageView blackView;
    EditText moodInput;
    /**
     * Maps a color int to its swatch view. It is filled in onCreate and read whenever a selection
     * is shown.
     */
    private SparseArray colorViews = new SparseArray();
    /**
     * Holds the color that save will broadcast and store. onCreate starts it from settings, and
     * each swatch tap changes it.
     */
    private int selectedColor;

    /**
     * Clears all seven swatches, then marks the one mapped to color, so only one shows as
     * selected. The color must be one of the seven keys put into colorViews.
     */
    private void selectColor(int color) {
        SeableImageView colorView;
        selectedColor = color;
        whiteView.setSelected(false);
        yellowView.setSelected(false);
        orangeView.setSelected(false);
        redView.setSelected(false);
        greenView.setSelected(false);
        blueView.setSelected(false);
        blackView.setSelected(false);
        colorView = (SeableImageView) colorViews.get(color);
        colorView.setSelected(true);
    }

    @Override
    public final void onRightClicked() {
        // Leading and trailing spaces are dropped before sending and saving, so "  hi " is stored
        // as "hi" and a blank entry as an empty string.
        moodText = moodInput.getText().toString().trim();
        Intent intent = new Intent();
        intent.setAction("action_edit_mood");
        intent.putExtra("_text", moodText);
        intent.putExtra("_color", selectedColor);
        // Receivers registered for action_edit_mood get the new text and color at once. The
        // settings writes below keep them for later loads.
        sendBroadcast(intent);
        Settings.System.putInt(getContentResolver(), "vivo_dream_clock_text_color", selectedColor);
        Settings.System.putString(getContentResolver(), "vivo_dream_clock_text", moodText);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each swatch id is matched to its palette color. Clicks on any other view change nothing.
        if (view.getId() == R.id.color_white) {
            selectColor(colorWhite);
        } else if (view.getId() == R.id.color_yellow) {
            selectColor(colorYellow);
        } else if (view.getId() == R.id.color_orange) {
            selectColor(colorOrange);
        } else if (view.getId() == R.id.color_red) {
            selectColor(colorRed);
        } else if (view.getId() == R.id.color_green) {
            selectColor(colorGreen);
        } else if (view.getId() == R.id.color_blue) {
            selectColor(colorBlue);
        } else if (view.getId() == R.id.color_black) {
            selectColor(colorBlack);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.com_vivo_launcher_widget_clock_mood_layout);
        moodInput = (EditText) findViewById(R.id.mood);
        whiteView = (SeableImageView) findViewById(R.id.color_white);
        yellowView = (SeableImageView) findViewById(R.id.color_yellow);
        orangeView = (SeableImageView) findViewById(R.id.color_orange);
        redView = (SeableImageView) findViewById(R.id.color_red);
        greenView = (SeableImageView) findViewById(R.id.color_green);
        blueView = (SeableImageView) findViewById(R.id.color_blue);
        blackView = (SeableImageView) findViewById(R.id.color_black);
        moodText = Settings.System.getString(getContentResolver(), "vivo_dream_clock_text");
        // Only saved text that is present and non-empty goes into the field, with the caret placed
        // after its last character.
        if (!(moodText == null || "".equals(moodText))) {
            moodInput.setText(moodText);
            moodInput.setSelection(moodText.length());
        }
        moodInput.addTextChangedListener(new MoodTextWatcher(this));
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(moodInput, 1);
        // The map has to be filled before the saved color is looked up below.
        colorViews.put(colorWhite, whiteView);
        colorViews.put(colorYellow, yellowView);
        colorViews.put(colorOrange, orangeView);
        colorViews.put(colorRed, redView);
        colorViews.put(colorGreen, greenView);
        colorViews.put(colorBlue, blueView);
        colorViews.put(colorBlack, blackView);
        // Yellow is the default when no color has been saved, so a first visit shows the yellow
        // swatch as selected.
        selectedColor = Settings.System.getInt(getContentResolver(), "vivo_dream_clock_text_color", colorYellow);
        ((SeableImageView) colorViews.get(selectedColor)).setSelected(true);
        whiteView.setOnClickListener(this);
        yellowView.setOnClickListener(this);
        orangeView.setOnClickListener(this);
        redView.setOnClickListener(this);
        greenView.setOnClickListener(this);
        blueView.setOnClickListener(this);
        blackView.setOnClickListener(this);
        // Left is cancel and right is save. Only the right side has an override here,
        // onRightClicked.
        setLeftText(getString(R.string.cancel));
        setRightText(getString(R.string.save));
        setTitleText(getString(R.string.edit_mood));
    }
}
