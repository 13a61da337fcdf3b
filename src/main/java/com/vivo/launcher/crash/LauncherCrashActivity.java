/*
 * Shows a non-cancelable system-alert dialog naming the app that crashed, using the crash_process
 * and crash_content extras of the launching intent. The report button cuts the crash text down to
 * its root cause, caps it near 500 characters and, when a network is active, passes it to
 * CrashReporter and finishes. The other button dismisses the dialog and ends the process.
 * onDestroy also ends the process unless a report was sent, so mCommitting links onClick to
 * onDestroy.
 */
package com.vivo.launcher.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.settings.CrashReport;
import com.vivo.launcher.settings.CrashReporter;

public class LauncherCrashActivity extends Activity implements View.OnClickListener{

    /**
     * Process name and raw crash text from the intent; onCreate picks the display name from the
     * first, and onClick builds the upload from both.
     */
    private String mCrashProcess;
    private String mCrashContent;
    
    /**
     * Set only after a report is handed to CrashReporter; while it is false, onDestroy ends the
     * whole process.
     */
    private boolean mCommitting = false;
    
    private AlertDialog mCrashDailog;
    
    /**
     * finish() runs before System.exit(0) ends the process, and any exception from either call is
     * swallowed.
     */
    private void exitApp() {
        try {
            finish();
            System.exit(0);
        } catch (Exception e) {

        }
    }
    
    @Override
    public void onClick(View v) {
        String application = mCrashProcess;
        String error = mCrashContent;
        
        if (v.getId() == R.id.crash_report_btn) {
            // Keeps only the root cause: a "Caused by:" at index 1200 drops the first 1200
            // characters, while text without the marker is kept whole behind the process line.
            String begin = "Caused by:";
            int loc = error.indexOf(begin);
            error = "Process(Crash): " + application + "\n\t" +
                   (loc != -1 ? error.substring(loc) : error);

            // Keeps whole lines from the start while their summed lengths, newlines not counted,
            // stay within 500: lengths 20, 300 and 280 reach 600 at the third line, so index
            // becomes 1 and only the first two lines are kept.
            if(error.length() > 500){
                int max = 500;
                String[] lines = error.split("\n");
                // Index of the last line that still fits; stays at the last line if the limit is never reached
                int index = lines.length - 1;
                int len = 0;
                for(int i = 0; i < lines.length; i++){
                    len += lines[i].length();
                    if(len > max){
                        index = i - 1;
                        break;
                    }
                }
                
                // The first line alone is over 500, so it is kept whole and the length check below
                // rejects it.
                if(index < 0){
                    error = lines[0];
                } else {
                    String temp = "";
                    for(int i = 0; i <= index; i++){
                        temp += lines[i];
                    }
                    error = temp;
                }
            }
            
            Log.d("vivoLauncher.LauncherCrashActivity", "upload error info : \n" + error + "\n crash content lenght = " + error.length());
            if(error.length() > 500){
                Log.d("vivoLauncher.LauncherCrashActivity", "Crash log too big to upload!");
                
                if (mCrashDailog != null){
                    mCrashDailog.dismiss();
                }
                exitApp();
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only a null active network counts as offline; the user then gets a retry toast and
            // the dialog stays open.
            boolean isConnected = (networkInfo != null);
            if (!isConnected) {
                Toast.makeText(LauncherCrashActivity.this, getResources().getString(R.string.user_feedback_no_network_retry), Toast.LENGTH_SHORT).show();
            } else {                        
                CrashReport report = new CrashReport(error);
                CrashReporter.send(report);
                if (mCrashDailog != null){
                    mCrashDailog.dismiss();
                }
                // Set before finish() so that onDestroy skips System.exit.
                mCommitting = true;
                finish();
            }
        }else {
            mCrashDailog.dismiss();
            
            exitApp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        mCrashProcess = intent.getStringExtra("crash_process");   
        mCrashContent = intent.getStringExtra("crash_content");

        String crashApp = null;
        // crashApp stays null when the process matches none of these names.
        if (mCrashProcess.equals(getString(R.string.process_app))) {
            crashApp = getString(R.string.application_name);
        } else if (mCrashProcess.equals(getString(R.string.process_appstore))) {
            crashApp = getString(R.string.app_name_appstore);
        } else if (mCrashProcess.equals(getString(R.string.process_lockscreen))) {
            crashApp = getString(R.string.app_name);
        } else if (mCrashProcess.equals(getString(R.string.process_itheme))) {
            crashApp = getString(R.string.theme_str_app);
        } else if (mCrashProcess.equals(getString(R.string.process_game))) {
            crashApp = getString(R.string.game_app_name);
        }
        
        View contentView = View.inflate(this, R.layout.dialog_crash, null);       
        TextView crashInfo = (TextView)(contentView.findViewById(R.id.crash_info));
        crashInfo.setText(getString(R.string.crash_tips, crashApp));
        
        AlertDialog dialog = (new AlertDialog.Builder(this)).create();
        // The system alert type lets the dialog draw as its own window above other apps; because
        // it is non-cancelable, only the two buttons close it.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCancelable(false);
        dialog.show();
        // The content is set after show() so it replaces the layout that the AlertDialog builds
        // when it is first shown.
        dialog.getWindow().setContentView(contentView);
        mCrashDailog = dialog;
        
        Button reportBtn = (Button)contentView.findViewById(R.id.crash_report_btn);
        reportBtn.setOnClickListener(this);
             
        Button cancelBtn = (Button)contentView.findViewById(R.id.crash_ok_btn);
        cancelBtn.setOnClickListener(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (mCrashDailog != null){
            mCrashDailog.dismiss();
        }
        
        Log.d("vivoLauncher.LauncherCrashActivity", "onDestroy, mCommitting = " + mCommitting);
        // Back, the close button or any other destroy without a sent report ends the process here
        // as well.
        if (!mCommitting) {
            try {
                System.exit(0);
            } catch (Exception e) {
                
            }
        }
    }
}
