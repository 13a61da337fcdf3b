/*
 * Feedback form view: a description, optional phone, qq and mail fields, and a grid of picked
 * images, all held in one row view that a ListView shows through FeedbackAdapter. Picking an image
 * goes out through the attached activity with request code 1 and comes back to addSnapshoot, which
 * hands it to an ImageSaveTask on a private worker thread. SnapshootHandler, bound to the UI
 * thread, turns ImageItem messages into grid tiles. Commit validates the fields, reads the app's
 * version and queues a FeedbackUploadTask on the same worker thread. createUploadPost builds the
 * multipart request from the current state.
 */
package com.vivo.launcher.settings;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;
import com.vivo.launcher.widget.MiniGrid;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

public class UserFeedback extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Hidden feedback folder under external storage, built once when the class loads; the path
     * ends with a slash.
     */
    static final String feedbackDir;
    /**
     * Images held so far, in arrival order; the grid's getMaxCount limits them, checked when the
     * picker opens and again in SnapshootHandler.
     */
    ArrayList<ImageItem> snapshoots;
    Context context;
    EditText feedbackInfo;
    /**
     * Created in the constructor, so it is tied to the looper of the thread that builds this view.
     */
    Handler handler;
    View addSnapshootView;
    View itemView;
    File tempFile;
    private EditText telInfo;
    private PackageManager packageManager;
    private HandlerThread handlerThread;
    /**
     * Handler on handlerThread's looper; image saving and upload tasks posted here run one at a
     * time, in posting order, off the UI thread.
     */
    private Handler workHandler;
    private ListView feedbackList;
    private UserFeedbackActivity activity;
    private View telZone;
    private View qqZone;
    private View mailZone;
    private View contactInfoTip;
    private EditText qqInfo;
    private EditText mailInfo;
    /**
     * Filled from the package info on each commit; -1 and null until then, -1 and an empty name if
     * the lookup fails.
     */
    private int versionCode;
    private String versionName;
    private Drawable errorIcon;
    MiniGrid snapshootGrid;
    int snapshootHeight;
    int snapshootWidth;

    static {
        feedbackDir = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().toString())).append("/.acmeLauncher/feedback/").toString();
    }

    public UserFeedback(final Context context) {
        this(context, null);
    }

    public UserFeedback(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public UserFeedback(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.snapshootWidth = 0;
        this.snapshootHeight = 0;
        this.versionCode = -1;
        this.snapshoots = new ArrayList<ImageItem>();
        this.handler = new SnapshootHandler(this);
        this.context = context;
        final Resources resources = context.getResources();
        this.snapshootWidth = resources.getDimensionPixelSize(R.dimen.user_feedback_snapshoot_width);
        this.snapshootHeight = resources.getDimensionPixelSize(R.dimen.user_feedback_snapshoot_height);
        (this.errorIcon = resources.getDrawable(R.drawable.edittext_input_error)).setBounds(0, 0, this.errorIcon.getIntrinsicWidth(), this.errorIcon.getIntrinsicHeight());
        if (this.handlerThread == null) {
            (this.handlerThread = new HandlerThread("acme luanhcer feedback")).start();
            this.workHandler = new Handler(this.handlerThread.getLooper());
        }
    }

    /**
     * Weighted length: a char whose default-charset encoding is one byte counts 1, any other
     * counts 2, and null gives 0. Example: "ab" plus one CJK ideograph gives 1 + 1 + 2 = 4, so a
     * limit of 600 allows 600 ASCII chars or 300 ideographs.
     */
    private static int getTextLength(final CharSequence charSequence) {
        if (charSequence == null) {
            return 0;
        }
        int n = 0;
        for (int length = charSequence.length(), i = 0; i < length; ++i) {
            if (String.valueOf(charSequence.charAt(i)).getBytes().length == 1) {
                ++n;
            }
            else {
                n += 2;
            }
        }
        return n;
    }

    void deleteFile(final File file) {
        if (file == null) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        }
        else if (file.isDirectory()) {
            final File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < listFiles.length; ++i) {
                this.deleteFile(listFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * Validates trimmed text in two passes: the weighted length must be at most 600, then every
     * char must lie in an allowed range. The first failure puts an error with errorIcon on the
     * field and returns false. Example: 301 ideographs weigh 602 and fail the first pass.
     */
    boolean checkInputFormat(final EditText editText) {
        final String trim = editText.getEditableText().toString().trim();
        final int textLength = getTextLength(trim);
        final Resources resources = this.context.getResources();
        if (textLength > 600) {
            editText.setError(resources.getString(R.string.user_feedback_info_format_wrong), this.errorIcon);
            return false;
        }
        for (int length = trim.length(), i = 0; i < length; ++i) {
            final char char1 = trim.charAt(i);
            // Allowed: ASCII letters, digits and underscore; ASCII space through '@', which covers
            // common punctuation; CJK ideographs U+4E00 to U+9F9F; fullwidth forms U+FF01 to
            // U+FF51; CJK symbols U+3000 to U+301F; dashes and quotes U+2010 to U+201F. Anything
            // else, such as a newline, '[' or half of an emoji's surrogate pair, fails.
            if ((char1 < 'a' || char1 > 'z') && (char1 < '0' || char1 > '9') && (char1 < 'A' || char1 > 'Z') && char1 != '_' && (char1 < '\u4e00' || char1 > '\u9f9f') && (char1 < ' ' || char1 > '@') && (char1 < '\uff01' || char1 > '\uff51') && ((char1 < '\u3000' || char1 > '\u301f') && (char1 < '\u2010' || char1 > '\u201f'))) {
                editText.setError(resources.getString(R.string.user_feedback_info_format_wrong), this.errorIcon);
                return false;
            }
        }
        return true;
    }

    /**
     * True only when mail, phone and qq all pass; each accepts an empty field, so leaving out all
     * contact info passes.
     */
    private boolean checkContactInfo() {
        return (this.checkEmail() && this.checkPhone() && this.checkQq()) || (this.checkEmail() && this.checkPhone() && this.checkQq());
    }

    private boolean checkEmail() {
        final String trim = this.mailInfo.getEditableText().toString().trim();
        final int length = trim.length();
        return length == 0 || (length <= 50 && trim.contains("@")) && trim.matches("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
    }

    /**
     * Empty passes. A number starting with 0 or 8 may weigh up to 12, one starting with 1 must
     * weigh exactly 11, and any other first char fails. Example: 1 followed by ten digits passes,
     * 1 followed by nine fails.
     */
    private boolean checkPhone() {
        final String trim = this.telInfo.getEditableText().toString().trim();
        final int textLength = getTextLength(trim);
        return textLength == 0 || ((trim.startsWith("0", 0) || trim.startsWith("8", 0)) ? (textLength <= 12) : (trim.startsWith("1", 0) && textLength <= 11 && textLength >= 11));
    }

    private boolean checkQq() {
        final int textLength = getTextLength(this.qqInfo.getEditableText().toString().trim());
        return textLength == 0 || textLength <= 20;
    }

    /**
     * Builds a multipart POST without sending it: one "imgs" part per saved image, device and
     * version fields, network type, uptime, the trimmed description and, when they validate, the
     * contact fields.
     */
    public final HttpPost createUploadPost() {
        try {
            final HttpPost httpPost = new HttpPost("https://upload.example/userInfoFeedback/upload");
            final MultipartEntity multipartEntity = new MultipartEntity();
            final long n = 0L;
            long n2 = n;
            final Iterator<ImageItem> iterator = this.snapshoots.iterator();
            while (iterator.hasNext()) {
                final ImageItem imageItem = iterator.next();
                // A copy that failed to save has no file and is left out.
                if (imageItem.file == null) {
                    continue;
                }
                final FileInputStream fileInputStream = new FileInputStream(imageItem.file);
                final String encode = URLEncoder.encode(imageItem.file.getName(), "utf-8");
                multipartEntity.addPart("imgs", new InputStreamBody(fileInputStream, encode));
                n2 += imageItem.file.length();
            }
            Log.d("acmeLauncher.UserFeedback", "file totalSize = " + n2 + "byte");
            final TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            // With no TelephonyManager, all of the device and version parts below are left out.
            if (telephonyManager != null) {
                final String deviceId = telephonyManager.getDeviceId();
                // A null or "0" device id is replaced by the fixed placeholder below.
                if (deviceId != null && !deviceId.equals("0")) {
                    multipartEntity.addPart("imei", new StringBody(deviceId));
                }
                else {
                    multipartEntity.addPart("imei", new StringBody("012345678987654"));
                }
                multipartEntity.addPart("model", new StringBody("FuntouchDesktop"));
                multipartEntity.addPart("sysver", new StringBody(new StringBuilder(String.valueOf(LauncherApplication.getDeviceModel())).append("@FuntouchDesktop_").append(this.versionName).toString()));
                // ver is versionName@versionCode, e.g. name 2.1 and code 5 give "2.1@5"; sysver
                // joins the device model and versionName. Before any commit these read null and
                // -1.
                multipartEntity.addPart("ver", new StringBody(new StringBuilder(String.valueOf(this.versionName)).append("@").append(Integer.toString(this.versionCode)).toString()));
                Log.d("acmeLauncher.UserFeedback", "general information, imei code is " + deviceId);
            }
            else {
                Log.e("acmeLauncher.UserFeedback", "appendGreneralInfomation, can not get TelephonyManager instance");
            }
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // nt is -1 with no active network, 0 for type 0 (mobile) and 1 for any other type,
            // such as Wi-Fi.
            int n3 = -1;
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.getType() == 0) {
                    n3 = 0;
                }
                else if (activeNetworkInfo.getType() != 0) {
                    n3 = 1;
                }
            }
            multipartEntity.addPart("nt", new StringBody(String.valueOf(n3)));
            multipartEntity.addPart("elapsedtime", new StringBody(String.valueOf(SystemClock.elapsedRealtime())));
            multipartEntity.addPart("description", new StringBody(this.feedbackInfo.getEditableText().toString().trim()));
            // Contact fields go out only when all three validate; empty fields validate, so they
            // may be sent as empty strings.
            if (this.checkContactInfo()) {
                multipartEntity.addPart("telNum", new StringBody(this.telInfo.getEditableText().toString().trim()));
                multipartEntity.addPart("qq", new StringBody(this.qqInfo.getEditableText().toString().trim()));
                multipartEntity.addPart("email", new StringBody(this.mailInfo.getEditableText().toString().trim()));
            }
            httpPost.setEntity(multipartEntity);
            return httpPost;
        } catch (Throwable throwable) {
            // Checked exceptions, such as a missing image file or an unsupported charset, pass out
            // unwrapped through sneakyThrow, so callers see the original exception.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Queues a picked image for saving. A null intent or URI does nothing, and a URI whose string
     * equals an held image's path shows a toast instead. The count limit is not checked here but
     * when the picker opens and in SnapshootHandler.
     */
    public final void addSnapshoot(final Intent intent) {
        if (intent != null) {
            final Uri data = intent.getData();
            if (data == null) {
                return;
            }
            for (ImageItem imageItem : snapshoots) {
                if (data.toString().equals(imageItem.path)) {
                    Toast.makeText(context, "\u8be5\u56fe\u7247\u5df2\u7ecf\u5b58\u5728", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            Log.d("acmeLauncher.UserFeedback", "add snapshoot, uri is " + data);
            final ContentResolver contentResolver = context.getContentResolver();
            // The id is the URI's last path segment; a picked document's ("image:12") has it after the
            // colon. A segment that holds no such number gives -1, which matches no image.
            final String id = String.valueOf(data.getLastPathSegment());
            final ImageSaveTask imageSaveTask = new ImageSaveTask(this, contentResolver,
                    id.matches("(\\w+:)?\\d+") ? Long.parseLong(id.substring(id.indexOf(':') + 1)) : -1, data);
            // The task runs on the worker thread, so this returns before the image is saved.
            workHandler.post(imageSaveTask);
        }
    }

    /**
     * Must be called before commit or the add button is used: commit reads the package info
     * through the activity, and the add button starts the picker from it.
     */
    public final void setActivity(final UserFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Commit checks in order: a network is active, the trimmed description is not empty,
        // checkInputFormat passes, checkContactInfo passes. The first failure shows a dialog or
        // toast and stops. Only then are the version fields refreshed and an upload task queued,
        // with the toast shown at once, before the upload runs.
        switch (view.getId()) {
            case R.id.commit: {
                final NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean b2 = false;
                if (activeNetworkInfo != null) {
                    b2 = true;
                }
                if (!b2) {
                    new AlertDialog.Builder(this.context).setTitle(R.string.user_feedback_no_network_title).setMessage(R.string.user_feedback_no_network).setNegativeButton(R.string.dlg_ok, new CancelClickListener(this)).show();
                }
                else if (this.feedbackInfo.getEditableText().toString().trim().length() == 0) {
                    Toast.makeText(this.context, "\u8bf7\u5148\u8f93\u5165\u5185\u5bb9", Toast.LENGTH_LONG).show();
                }
                else if (!this.checkInputFormat(this.feedbackInfo)) {
                    Toast.makeText(this.context, "\u60a8\u8f93\u5165\u7684\u5185\u5bb9\u8fc7\u591a\uff0c\u8bf7\u6309\u63d0\u793a\u8f93\u5165\uff01", Toast.LENGTH_LONG).show();
                }
                else if (!this.checkContactInfo()) {
                    Toast.makeText(this.context, "\u8bf7\u68c0\u67e5\u60a8\u63d0\u4f9b\u7684\u8054\u7cfb\u4fe1\u606f\uff0c\u786e\u4fdd\u5df2\u8f93\u5165\u7684\u8054\u7cfb\u4fe1\u606f\u6b63\u786e\u65e0\u8bef\uff01", Toast.LENGTH_LONG).show();
                }
                else {
                    // Reads the activity's own package info; any failure sets -1 and an empty name
                    // instead of stopping the commit.
                    try {
                        if (this.packageManager == null) {
                            this.packageManager = this.activity.getPackageManager();
                        }
                        final PackageInfo packageInfo = this.packageManager.getPackageInfo(this.activity.getPackageName(), 0);
                        this.versionCode = packageInfo.versionCode;
                        this.versionName = packageInfo.versionName;
                    }
                    catch (Exception ex2) {
                        this.versionCode = -1;
                        this.versionName = "";
                    }
                    this.workHandler.post(new FeedbackUploadTask(this));
                    Toast.makeText(this.context, "\u60a8\u7684\u53cd\u9988\u4fe1\u606f\u5df2\u63d0\u4ea4\uff0cacme\u611f\u8c22\u60a8\u7684\u53c2\u4e0e\uff01", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            }
            // One-way: the tip hides and the three contact fields show, and nothing here hides
            // them again.
            case R.id.contact_info_tip: {
                view.setVisibility(View.GONE);
                telZone.setVisibility(View.VISIBLE);
                qqZone.setVisibility(View.VISIBLE);
                mailZone.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.snapshoot_add: {
                // Opens the image picker with request code 1 only while fewer images than the grid
                // maximum are held; UserFeedbackActivity sends code 1 results to addSnapshoot.
                if (snapshoots.size() < snapshootGrid.getMaxCount()) {
                    final Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, 1);
                }
                break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.feedbackList = (ListView) this.findViewById(R.id.feedback_list);
        this.itemView = LayoutInflater.from(this.context).inflate(R.layout.user_feedback_item, this.feedbackList, false);
        this.feedbackList.setAdapter(new FeedbackAdapter(this));
        this.snapshootGrid = (MiniGrid) this.itemView.findViewById(R.id.snapshoot);
        this.addSnapshootView = LayoutInflater.from(this.context).inflate(R.layout.user_feedback_add_snapshoot, this.snapshootGrid, false);
        this.snapshootGrid.disableAnimation();
        this.snapshootGrid.addToGridAt(this.addSnapshootView, 0);
        this.snapshootGrid.enableAnimation();
        this.addSnapshootView.findViewById(R.id.snapshoot_add).setOnClickListener(this);
        (this.contactInfoTip = this.itemView.findViewById(R.id.contact_info_tip)).setOnClickListener(this);
        this.telZone = this.itemView.findViewById(R.id.tel_zone);
        this.qqZone = this.itemView.findViewById(R.id.qq_zone);
        this.mailZone = this.itemView.findViewById(R.id.mail_zone);
        (this.telInfo = (EditText) this.itemView.findViewById(R.id.tel_info)).setOnFocusChangeListener(this);
        // TYPE_CLASS_NUMBER gives a numeric keyboard. The mail field keeps its XML type.
        this.telInfo.setInputType(InputType.TYPE_CLASS_NUMBER);
        (this.qqInfo = (EditText) this.itemView.findViewById(R.id.qq_info)).setOnFocusChangeListener(this);
        this.qqInfo.setInputType(InputType.TYPE_CLASS_NUMBER);
        (this.mailInfo = (EditText) this.itemView.findViewById(R.id.mail_info)).setOnFocusChangeListener(this);
        this.itemView.findViewById(R.id.commit).setOnClickListener(this);
        (this.feedbackInfo = (EditText) this.itemView.findViewById(R.id.feedback_info)).setOnFocusChangeListener(this);
        this.feedbackInfo.addTextChangedListener(new FeedbackTextWatcher(this));
    }

    @Override
    public void onFocusChange(final View view, final boolean b) {
        if (!b) {
            final int id = view.getId();
            final Resources resources = this.context.getResources();
            switch (id) {
                case R.id.feedback_info: {
                    this.checkInputFormat(this.feedbackInfo);
                    break;
                }
                case R.id.tel_info: {
                    if (!this.checkPhone()) {
                        this.telInfo.setError(resources.getString(R.string.user_feedback_phone_format_wrong), this.errorIcon);
                        break;
                    }
                    break;
                }
                case R.id.qq_info: {
                    if (!this.checkQq()) {
                        this.qqInfo.setError(resources.getString(R.string.user_feedback_qq_format_wrong), this.errorIcon);
                        break;
                    }
                    break;
                }

                case R.id.mail_info: {
                    if (!this.checkEmail()) {
                        this.mailInfo.setError(resources.getString(R.string.user_feedback_email_format_wrong), this.errorIcon);
                        break;
                    }
                    break;
                }
            }
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased, so the
        // original Throwable is thrown unchanged; the return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
