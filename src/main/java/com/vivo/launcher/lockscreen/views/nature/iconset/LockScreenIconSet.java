/*
 * An activity where the user edits the lock screen head portrait, the name and a signature with
 * its font and color. The values are stored in Settings.System keys and in an icon file. onCreate
 * wires up the title bar, the font list, the color views and the text watchers, and starts a
 * loading thread. loadSettings fills the fields that applySignatureStyle then uses to style the
 * signature input. A portrait comes from the gallery or the camera through the choice dialog.
 * Camera shots are sent on to a crop activity, so every cropped bitmap returns under request code
 * 0. Static helpers take the activity as their first argument so that listeners and worker threads
 * can drive it.
 */
package com.vivo.launcher.lockscreen.views.nature.iconset;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.graphics.Typeface;

import com.vivo.launcher.R;
import com.vivo.launcher.lockscreen.MainActivity;
import com.vivo.launcher.lockscreen.common.ChargeInfo;
import com.vivo.launcher.lockscreen.common.ChargeManager;
import com.vivo.launcher.lockscreen.common.LockScreenSettings;
import com.vivo.launcher.lockscreen.common.ViewFactory;
import com.vivo.launcher.lockscreen.views.GifView;
import com.vivo.launcher.lockscreen.views.callback.CallbackManager;
import com.vivo.launcher.lockscreen.views.nature.NatureSkin;
import com.vivo.launcher.lockscreen.views.pinklock.SkinLoader;
import com.vivo.launcher.widget.VivoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LockScreenIconSet extends VivoActivity implements DialogInterface.OnClickListener {

    static String logTag = "VivoLockscreeniconset";
    /**
     * This is the directory for camera shots, under the external storage root at DCIM/Camera. It
     * is created on demand before each capture.
     */
    private static final File cameraDir;
    /**
     * This is the file the camera writes to. It is set when the capture is launched and read back
     * when request 3023 returns.
     */
    private File photoFile;

    GifView headIconView;
    EditText nameInput;

    FontListView fontList;
    FontAdapter fontAdapter;
    List fontItems;
    LinearLayout saveProgressBar;
    /**
     * While this thread's running flag is set, both back-key paths are ignored so a save is not
     * cut off.
     */
    SaveIconsThread backPressGuard;
    private View.OnClickListener colorClickListener;
    public static int[] headPortraitIds;
    private ViewFactory configManager;
    private ViewGroup colorContainer;
    TextView[] colorViews;
    /**
     * These are the PNG bytes of the masked portrait, produced and then written to disk by
     * saveIcon.
     */
    byte[] iconData;
    Bitmap headBitmap;
    String headPortraitName;
    /**
     * This is the target portrait size in pixels, taken from the launching intent with a default
     * of 110. It is used for the crop request and for the size of the saved icon.
     */
    int imageWidth;
    int imageHeight;
    /**
     * This indexes both IconSetOptions.colorHexValues and colorViews.
     */
    int selectedColorIndex;
    private File iconDirectory;
    FontItem selectedFont;
    /**
     * This array is static and shared with FontAdapter. Its indexes run parallel to
     * IconSetOptions.fontNames, and onCreate rebuilds it.
     */
    public static Typeface[] fontTypefaces;
    int signatureColor;
    int fontIndex;
    String fontPath;
    EditText signatureInput;
    String signatureText;
    /**
     * These flags are set through requestFinish and requestExit, or by the back handling. They
     * take effect in onWindowFocusChanged.
     */
    boolean finishRequested;
    boolean exitRequested;
    String draftText;
    /**
     * A value of -1 marks a custom picture kept in the icon file. A value of 0 or more picks a
     * built-in portrait from headPortraitIds, as read in loadSettings.
     */
    int iconIndex;
    Context context;
    private RelativeLayout signatureBackground;
    Bitmap scaledBitmap;
    Handler uiHandler;

    /**
     * This holds the current charge skin only when it is loaded and current; otherwise it stays
     * null. It supplies the fallback signature text.
     */
    SkinLoader lockSetting = null;

    static {
        int temp[] = new int[8];
        temp[0] = R.drawable.bbk_keyguard_nature_head_portrait_0;
        temp[1] = R.drawable.bbk_keyguard_nature_head_portrait_1;
        temp[2] = R.drawable.bbk_keyguard_nature_head_portrait_2;
        temp[3] = R.drawable.bbk_keyguard_nature_head_portrait_3;
        temp[4] = R.drawable.bbk_keyguard_nature_head_portrait_4;
        temp[5] = R.drawable.bbk_keyguard_nature_head_portrait_5;
        temp[6] = R.drawable.bbk_keyguard_nature_head_portrait_6;
        headPortraitIds = temp;
        cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    }

    public LockScreenIconSet() {
        colorClickListener = new ColorClickListener(this);
        imageWidth = 0;
        imageHeight = 0;
        selectedColorIndex = 0;
        signatureColor = 0;
        fontIndex = 0;
        fontPath = null;
        signatureText = null;
        finishRequested = false;
        exitRequested = false;
        iconIndex = -1;
        configManager = ViewFactory.getInstance();
        // The handler is created with the instance, so it is bound to the thread that constructs
        // the activity.
        uiHandler = new IconSetHandler(this);
        iconDirectory = new File(LockScreenSettings.getIconDirectory());
    }

    @Override
    protected void onPause() {
        super.onPause();
        CallbackManager.getInstance().dispatchScreenState(3, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CallbackManager.getInstance().dispatchScreenState(2, false);
    }

    /**
     * The sources are tried in a fixed order: a real resource id wins, then an image path, then a
     * bitmap. With resId -1 and the other two null, the view is left unchanged. A bitmap is passed
     * on as PNG bytes, and the quality argument has no effect for PNG.
     */
    final void setHeadIcon(int resId, String text, Bitmap bitmap) {
        if (resId != -1) {
            headIconView.setImageResource(resId);
        } else if (text != null) {
            headIconView.setImagePath(text);
        } else if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, baos);
            headIconView.setImageBytes(baos.toByteArray());
            try {
                baos.close();
            } catch (IOException ioexception) {
                Log.d(logTag, "baos.close() error!");
            }
        }
    }

    // Wide characters count as two; the name is limited to a width of 12
    static void limitNameLength(View view) {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            String text = null;
            Editable editable = editText.getEditableText();
            if (editable != null)
                text = editable.toString();
            // Each character outside 0x00–0xff becomes two asterisks, giving a display width. For
            // "ab中文" the width is 2+4=6. Anything wider than 12 is cut to its first 6 characters,
            // and the cursor moves to the end.
            int serial = text.replaceAll("[^\\x00-\\xff]", "**").length();
            if (serial > 12) {
                text = text.substring(0, 6);
                editText.setText(text);
                int newPos = text.length();
                editText.setSelection(newPos);
            } else {
                // dif is the number of wide characters. For "ab中文" it is 6−4=2, so the length
                // filter allows 10 characters. Each wide character therefore uses up one extra
                // slot of the 12.
                int dif = serial;
                dif -= text != null ? text.length() : 0;
                if (text != null) {
                    int charsLeft = 12 - dif;
                    InputFilter filter = new InputFilter.LengthFilter(charsLeft);
                    editText.setFilters(new InputFilter[] {
                        filter
                    });
                }
            }
        }
    }

    /**
     * The positions are turned into the stored color and font strings through IconSetOptions. The
     * current signature text is saved beside them, and an empty editable is stored as null.
     */
    static void saveSignatureStyle(LockScreenIconSet set, int colorPosition, int fontPosition) {
        String color = IconSetOptions.colorAt(colorPosition);
        String font = IconSetOptions.fontAt(fontPosition);
        Editable editable = set.signatureInput.getEditableText();
        String signature = editable != null ? editable.toString() : null;
        set.saveSetting(LockScreenSettings.getSignatureKey(set.context), signature);
        set.saveSetting(LockScreenSettings.getSignatureFontKey(set.context), font);
        set.saveSetting(LockScreenSettings.getSignatureColorKey(set.context), color);
    }

    /**
     * The first item whose font path matches takes the given selected flag and becomes
     * selectedFont; the other items keep their own flags. The list is then handed to the adapter
     * again and redrawn.
     */
    static void selectFont(LockScreenIconSet set, FontItem item) {
        for (int i = 0; set.fontItems != null && i < set.fontItems.size(); i++) {
            FontItem current = (FontItem) set.fontItems.get(i);
            if (current.fontPath.equals(item.fontPath)) {
                current.selected = item.selected;
                set.selectedFont = current;
                break;
            }
        }
        set.fontAdapter.setItems(set.fontItems);
        set.fontList.invalidate();
    }

    /**
     * Null or empty text leaves the field untouched. Otherwise the cursor is placed after the new
     * text.
     */
    static void setNameText(LockScreenIconSet set, String text) {
        if (text != null && text.length() != 0) {
            set.nameInput.setText(text);
            set.nameInput.setSelection(text.length());
        }
    }

    // While saving, the progress bar is shown and input is blocked
    static void setInputEnabled(LockScreenIconSet set, boolean enabled) {
        if (enabled) {
            set.saveProgressBar.setVisibility(View.GONE);
            set.nameInput.setEnabled(true);
            set.headIconView.setEnabled(true);
            set.setTitleBarVisible(true);
        } else {
            set.saveProgressBar.setVisibility(View.VISIBLE);
            set.nameInput.setEnabled(false);
            set.headIconView.setEnabled(false);
            set.setTitleBarVisible(false);
        }
    }

    /**
     * Each recognized key goes to its own fixed Settings.System name, and any other key writes
     * nothing. Every call, matched or not, also resets the settings-cleared flag from 1 to 0.
     */
    final void saveSetting(String key, String value) {
        if (key.equals(LockScreenSettings.getHeadNameKey(context)))
            android.provider.Settings.System.putString(context.getContentResolver(), "lock_screen_custom_head_portrait_name_string_launcher_id", value);
        else if (key.equals(LockScreenSettings.getSignatureKey(context)))
            android.provider.Settings.System.putString(context.getContentResolver(), "lock_screen_custom_signature_name_string_launcher_id", value);
        else if (key.equals(LockScreenSettings.getSignatureFontKey(context)))
            android.provider.Settings.System.putString(context.getContentResolver(), "lock_screen_custom_signature_font_name_string_launcher_id", value);
        else if (key.equals(LockScreenSettings.getSignatureColorKey(context)))
            android.provider.Settings.System.putString(context.getContentResolver(), "lock_screen_custom_signature_color_name_string_launcher_id", value);
        if (android.provider.Settings.System.getInt(context.getContentResolver(), "lock_screen_custom_settings_value_cleared", 0) == 1)
            android.provider.Settings.System.putInt(context.getContentResolver(), "lock_screen_custom_settings_value_cleared", 0);
    }

    static boolean isValidName(String text) {
        // The pattern allows CJK ideographs in that range, ASCII letters, digits and spaces.
        // Because "+" needs at least one character, the empty string is accepted separately.
        return text.matches("^[\u4e00-\u9fa5A-Za-z0-9 ]+$") || text.length() == 0;
    }

    /**
     * This returns true only when both the model and the release string equal the literals below.
     * It logs both values first.
     */
    static boolean isGalaxyNote2On411() {
        Log.d(logTag, "isSamsungNote241" + Build.MODEL + Build.VERSION.RELEASE);
        return Build.MODEL.equals("GT-N7100") && Build.VERSION.RELEASE.equals("4.1.1");
    }

    final void goToMainActivity() {
        Intent intent;
        intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // NEW_TASK allows the start from this activity's flow, and SINGLE_TOP reuses MainActivity
        // if it is already at the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * This relies on loadSettings having set signatureText, fontIndex and selectedColorIndex. Only
     * the color view at selectedColorIndex is marked selected. The loop expects colorViews to be
     * as long as colorHexValues.
     */
    static void applySignatureStyle(LockScreenIconSet set) {
        if (set.signatureText != null && set.signatureText.length() != 0) {
            set.signatureInput.setText(set.signatureText);
            set.signatureInput.setSelection(set.signatureText.length());
        }
        if (fontTypefaces.length > 0) {
            set.signatureInput.setTypeface(fontTypefaces[set.fontIndex]);
        }
        for (int i = 0; i < IconSetOptions.colorHexValues.length; i++) {
            if (i == set.selectedColorIndex) {
                set.colorViews[set.selectedColorIndex].setSelected(true);
            } else {
                set.colorViews[i].setSelected(false);
            }
        }
    }

    /**
     * The name is always saved. Without a portrait bitmap, the icon file is deleted. Otherwise the
     * portrait is masked, encoded and written, and iconIndex is stored so the next load knows
     * which source to use.
     */
    static void saveIcon(LockScreenIconSet set) {
        Editable editable = set.nameInput.getEditableText();
        String name = editable != null ? editable.toString() : null;
        set.saveSetting(LockScreenSettings.getHeadNameKey(set.context), name);
        if (set.headBitmap == null) {
            File file = new File(LockScreenSettings.getIconPath(set.context));
            if (file.exists()) {
                file.delete();
            }
        } else {
            if (set.headBitmap != null) {
                Bitmap source = set.headBitmap;
                int height = set.imageHeight;
                int width = set.imageWidth;
                // The target bitmap is imageWidth × imageHeight. The source is stretched to
                // exactly that size, so its aspect ratio is not kept.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas();
                canvas.setBitmap(bitmap);
                set.scaledBitmap = Bitmap.createScaledBitmap(source, width, height, true);
                canvas.drawBitmap(set.scaledBitmap, 0.0F, 0.0F, null);
                if (set.scaledBitmap != null) {
                    set.scaledBitmap.isRecycled();
                }
                if (source != null) {
                    source.isRecycled();
                }
                // Masks the scaled portrait with the cover shape
                Bitmap cover = BitmapFactory.decodeResource(set.getResources(),
                        R.drawable.lk_keyguard_head_portrait_cover_1);
                Matrix matrix = new Matrix();
                // The cover is scaled to the target size. For example, a 220-pixel cover on a
                // 110-pixel icon gets a factor of 0.5. With DST_IN, each pixel of the portrait
                // keeps only the cover's alpha, so the area outside the shape becomes transparent.
                matrix.postScale((float) width / cover.getWidth(), (float) height / cover.getHeight());
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(cover, matrix, paint);
                if (cover != null && !cover.isRecycled()) {
                    cover.recycle();
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                set.iconData = baos.toByteArray();
                bitmap.recycle();
            }
            Log.d(logTag, "save icon data...");
            String path = LockScreenSettings.getIconPath(set.context);
            byte[] data = set.iconData;
            try {
                Log.d(logTag, "icon path is " + path);
                File file = new File(path);
                if (!file.exists()) {
                    // Missing parent directories are created first. A failed createNewFile is only
                    // logged, and the following write then raises the error that the catch below
                    // handles.
                    file.getParentFile().mkdirs();
                    if (file.createNewFile()) {
                        Log.d(logTag, "create icon file " + path + " success");
                    } else {
                        Log.d(logTag, "create icon file " + path + " fail");
                    }
                }
                // The file is made readable, writable and executable for all users, not just the
                // owner.
                file.setReadable(true, false);
                file.setWritable(true, false);
                file.setExecutable(true, false);
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.close();
                // This runs only after a successful write, so a failed save leaves the previous
                // index in place.
                Settings.System.putInt(set.context.getContentResolver(), "lock_screen_nature_icon_launcher_id", set.iconIndex);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    static void requestExit(LockScreenIconSet set) {
        set.exitRequested = true;
    }

    static void requestFinish(LockScreenIconSet set) {
        set.finishRequested = true;
    }

    /**
     * The stored icon index defaults to 0. A negative index loads the custom icon file if it
     * exists. An index below headPortraitIds.length decodes that built-in resource. Any other
     * value leaves headBitmap as it was.
     */
    static void loadSettings(LockScreenIconSet set) {
        set.headPortraitName = LockScreenSettings.getValue(LockScreenSettings.getHeadNameKey(set.context), "", set);
        int index = Settings.System.getInt(set.context.getContentResolver(), "lock_screen_nature_icon_launcher_id", 0);
        set.iconIndex = index;
        if (index < 0) {
            if (new File(LockScreenSettings.getIconPath(set.context)).exists()) {
                set.headBitmap = BitmapFactory.decodeFile(LockScreenSettings.getIconPath(set.context));
            }
        } else if (index < headPortraitIds.length) {
            set.headBitmap = BitmapFactory.decodeResource(set.context.getResources(), headPortraitIds[index]);
        }
        String signatureKey = LockScreenSettings.getSignatureKey(set.context);
        String storedSignature;
        // The fallback signature comes from the skin when one is active, otherwise from the
        // default string. The second lookup below replaces a null result with the default string.
        if (set.lockSetting == null) {
            storedSignature = LockScreenSettings.getValue(LockScreenSettings.getSignatureKey(set.context),
                    set.context.getString(R.string.default_head_portrait_signature), set);
        } else {
            storedSignature = LockScreenSettings.getValue(LockScreenSettings.getSignatureKey(set.context),
                    ((NatureSkin) set.lockSetting).getHeadSignatureName(), set);
        }
        set.signatureText = LockScreenSettings.getValue(signatureKey,
                storedSignature == null ? set.context.getString(R.string.default_head_portrait_signature) : storedSignature, set);
        // When the lists are empty, the font and color fall back to "", and the stored value wins
        // over any default.
        set.fontPath = LockScreenSettings.getValue(LockScreenSettings.getSignatureFontKey(set.context),
                IconSetOptions.fontNames.length != 0 ? IconSetOptions.fontNames[0] : "", set);
        String color = LockScreenSettings.getValue(LockScreenSettings.getSignatureColorKey(set.context),
                IconSetOptions.colorHexValues.length != 0 ? IconSetOptions.colorHexValues[0] : "", set);
        try {
            // If parsing fails, the value is only logged and signatureColor keeps its previous
            // value. The index lookups below still run.
            set.signatureColor = Color.parseColor(color);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(logTag, "parseColor error ");
        }
        set.selectedColorIndex = IconSetOptions.indexOfColor(color);
        set.fontIndex = IconSetOptions.indexOfFont(set.fontPath);
    }

    static void showIconSourceDialog(LockScreenIconSet set) {
        String[] choices = {set.context.getResources().getString(R.string.choose_from_photo_album),
                set.context.getResources().getString(R.string.choose_from_take_photo)};
        ContextThemeWrapper wrapper = new ContextThemeWrapper(set.context, android.R.style.Theme_Light);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(wrapper, android.R.layout.simple_list_item_1, choices);
        AlertDialog.Builder builder = new AlertDialog.Builder(set);
        builder.setTitle(R.string.edit_icon_title);
        // No entry is pre-checked. This activity receives the tap in onClick, where position 0 is
        // the album and position 1 is the camera.
        builder.setSingleChoiceItems(adapter, -1, set);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 returns a cropped bitmap in the "data" extra. It becomes the custom portrait:
        // iconIndex is set to -1 and the previous bitmap is recycled before being replaced.
        if (requestCode == 0) {
            if (data == null)
                return;
            Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
            if (bitmap == null)
                return;
            iconIndex = -1;
            setHeadIcon(-1, null, bitmap);
            if (headBitmap != null)
                headBitmap.recycle();
            headBitmap = bitmap;
        } else if (3023 == requestCode) {
            File file = photoFile;
            if (file == null || file.length() == 0L)
                return;
            try {
                MediaScannerConnection.scanFile(this, new String[] {
                    file.getAbsolutePath()
                }, new String[1], null);
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", imageWidth);
                intent.putExtra("aspectY", imageHeight);
                intent.putExtra("outputX", imageWidth);
                intent.putExtra("outputY", imageHeight);
                intent.putExtra("return-data", true);
                intent.putExtra("scaleUpIfNeeded", true);
                intent.putExtra("scale", true);
                startActivityForResult(intent, 0);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a save runs, the back press is swallowed entirely.
        if (backPressGuard == null || !backPressGuard.running) {
            exitRequested = true;
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int pos) {
        // Position 0 asks a content picker for a cropped image of the target size, returned as
        // data under request 0. Position 1 starts the camera writing to photoFile under request
        // 3023. The dialog is dismissed in every case.
        switch (pos) {
        case 0:
            Intent intent = new Intent();
            intent.setAction("android.intent.action.GET_CONTENT");
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("return-data", true);
            intent.putExtra("outputX", imageWidth);
            intent.putExtra("outputY", imageHeight);
            intent.putExtra("aspectX", imageWidth);
            intent.putExtra("aspectY", imageHeight);
            try {
                startActivityForResult(intent, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        case 1:
            try {
                cameraDir.mkdirs();
                File dir = cameraDir;
                long miliseconds = System.currentTimeMillis();
                Date now = new Date(miliseconds);
                // The file name is "IMG_" followed by the date and time of day pattern and ".jpg".
                // Two captures within the same second would share one name.
                SimpleDateFormat simpledateformat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
                String timestamp = String.valueOf(simpledateformat.format(now));
                String fileName = new StringBuilder(timestamp).append(".jpg").toString();
                photoFile = new File(dir, fileName);
                File output = photoFile;
                Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE", null);
                captureIntent.putExtra("output", Uri.fromFile(output));
                startActivityForResult(captureIntent, 3023);
            } catch (ActivityNotFoundException activitynotfoundexception) { }
            break;
        default:
            break;
        }
        dialogInterface.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept for settings access and strings, so it outlives this
        // activity.
        context = getApplicationContext();
        setContentView(R.layout.lk_icon_set_layout);
        ChargeManager chargeMgr = ChargeManager.getInstance();
        ChargeInfo chargeInfo = (ChargeInfo) chargeMgr.getCurrent();
        // The skin is used only when charge info exists and its skin is loaded and current. In
        // every other case lockSetting stays null.
        if (chargeInfo == null || chargeInfo.skin == null || (!chargeInfo.skin.isLoaded() || !chargeInfo.skin.isCurrent()))
            lockSetting = null;
        else
            lockSetting = chargeInfo.skin;
        super.setTitleText(getString(R.string.lk_icon_set));
        super.setLeftText(getString(R.string.back));
        super.setRightText(getString(R.string.lk_save));
        super.setLeftClickListener(new CloseClickListener(this));
        super.setRightClickListener(new NameSubmitListener(this));
        LoadIconsThread loadThread = new LoadIconsThread(this);
        loadThread.start();
        if (null == fontItems)
            fontItems = new ArrayList();
        // The typefaces are built here from the font files, before the adapter is attached,
        // because FontAdapter reads this array for every row. createFromFile needs each path in
        // fontNames to point to a readable font.
        fontTypefaces = new Typeface[IconSetOptions.fontNames.length];
        for (int i = 0; i < IconSetOptions.fontNames.length; i++) {
            FontItem item = new FontItem();
            item.position = i;
            item.fontPath = IconSetOptions.fontNames[i];
            item.displayName = getString(IconSetOptions.fontResIds[i]);
            item.selected = false;
            fontTypefaces[i] = Typeface.createFromFile(item.fontPath);
            fontItems.add(item);
        }

        signatureInput = (EditText)findViewById(R.id.input_signature);
        signatureBackground = (RelativeLayout)findViewById(R.id.signature_bg);
        signatureBackground.setOnTouchListener(new TouchForwardListener(this));
        // A default signature is placed in the field only when nothing is stored yet. The skin's
        // name is used when it is non-empty, otherwise the default string.
        if (Settings.System.getString(context.getContentResolver(), "lock_screen_custom_signature_name_string_launcher_id") == null) {
            if (lockSetting != null && !((NatureSkin)lockSetting).getHeadSignatureName().equals(""))
                signatureInput.setText(((NatureSkin)lockSetting).getHeadSignatureName());
            else
                signatureInput.setText(R.string.signature_name_default);
        }
        // The watcher is added after the default text is set, so that initial text does not
        // trigger it.
        signatureInput.addTextChangedListener(new NameTextWatcher(this));

        imageWidth = getIntent().getIntExtra("image_width", 110);
        imageHeight = getIntent().getIntExtra("image_height", 110);

        saveProgressBar = (LinearLayout)findViewById(R.id.save_data_progress_bar);
        saveProgressBar.setVisibility(View.GONE);
        nameInput = (EditText)findViewById(R.id.name);
        nameInput.addTextChangedListener(new InputRefreshWatcher(this));
        headIconView = (GifView)findViewById(R.id.head_icon);
        // Software rendering is set before the circular clip is applied to the head icon.
        headIconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        headIconView.setCircleClip();
        headIconView.setOnClickListener(new ToggleClickListener(this));

        fontList = (FontListView)findViewById(R.id.font_list);
        fontAdapter = new FontAdapter(getApplicationContext());
        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener(new ItemClickListener(this));

        colorContainer = (ViewGroup)findViewById(R.id.color_container);
        // The array length follows colorHexValues, while the seven views below are bound by fixed
        // ids. Every view shares one listener.
        colorViews = new TextView[IconSetOptions.colorHexValues.length];
        colorViews[0] = (TextView)colorContainer.findViewById(R.id.color_0);
        colorViews[0].setOnClickListener(colorClickListener);
        colorViews[1] = (TextView)colorContainer.findViewById(R.id.color_1);
        colorViews[1].setOnClickListener(colorClickListener);
        colorViews[2] = (TextView)colorContainer.findViewById(R.id.color_2);
        colorViews[2].setOnClickListener(colorClickListener);
        colorViews[3] = (TextView)colorContainer.findViewById(R.id.color_3);
        colorViews[3].setOnClickListener(colorClickListener);
        colorViews[4] = (TextView)colorContainer.findViewById(R.id.color_4);
        colorViews[4].setOnClickListener(colorClickListener);
        colorViews[5] = (TextView)colorContainer.findViewById(R.id.color_5);
        colorViews[5].setOnClickListener(colorClickListener);
        colorViews[6] = (TextView)colorContainer.findViewById(R.id.color_6);
        colorViews[6].setOnClickListener(colorClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key down returns to MainActivity and finishes the activity, except while
            // backPressGuard is saving. The event is still passed to super afterwards.
            if (event.getAction() == KeyEvent.ACTION_DOWN && (backPressGuard == null || !backPressGuard.running)) {
                goToMainActivity();
                exitRequested = true;
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // finish runs only once focus is lost, which is after the next window has taken focus.
        if (!hasFocus && (finishRequested || exitRequested))
            finish();
    }

}
