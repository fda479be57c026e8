/*
 * Turns a stack trace into a log report. The activity reads the trace and the app version from its
 * intent extras and closes at once. A background thread then writes the trace and a logcat dump to
 * a cache file and starts a send intent that carries the file and a device summary. When the trace
 * is empty, only logcat is sent.
 */
package io.veltedor.android.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class CrashReportActivity extends Activity {

    public static final String EXTRA_VERSION = "io.veltedor.android.log.CrashReportActivity.EXTRA_VERSION";
    public static final String EXTRA_STACKTRACE = "io.veltedor.android.log.CrashReportActivity.EXTRA_STACKTRACE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        android.util.Log.d("CrashReportActivity", "onCreate()");

        postLog(getIntent().getStringExtra(EXTRA_STACKTRACE),
                getIntent().getStringExtra(EXTRA_VERSION));
        // Finishing right after the thread starts means no screen is shown; the thread still uses
        // this activity as the Context for the file and for startActivity.
        finish();
    }

    private void postLog(final String stackTrace, final String appVersion){
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
                String deviceDetail = "os:" + String.valueOf(Build.VERSION.SDK_INT);
                String logTmp = "";
                // A missing or empty trace leaves out both the stacktrace section and the CRASH
                // marker.
                if (!TextUtils.isEmpty(stackTrace)) {
                    deviceModel = "CRASH " + deviceModel;
                    logTmp += "## beginning stacktrace ##\n" + stackTrace + "\n";
                }
                logTmp += "\n## beginning logcat ##\n" + readLogcat();


                try {
                    // Each report overwrites log.txt in the external cache directory, so only the
                    // latest one remains.
                    File logFile = new File(getExternalCacheDir(), "log.txt");
                    FileWriter writer = new FileWriter(logFile);
                    try {
                        writer.write(logTmp);
                    } finally {
                        writer.close();
                    }

                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/html");
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "[VELTEDOR LOGS]: " + deviceModel + " " + deviceDetail + " "
                                    + appVersion + "\n" + "\n" +
                                    "Usecase:" + "\n");

                    intent.putExtra(Intent.EXTRA_SUBJECT, "[VELTEDOR LOGS]");
                    // The file is shared as a content URI through the app's FileProvider
                    // authority, and the read-grant flag below lets the receiving app open it.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(CrashReportActivity.this,
                            "io.veltedor.android.fileprovider", logFile));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"crash-logs@reports.example"});
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(task).start();
    }

    private String readLogcat(){
        try {
            // -d dumps the current buffer and exits instead of following it, so the read loop
            // ends; -v time adds timestamps.
            Process process = Runtime.getRuntime().exec("logcat -d -v time");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            try {
                StringBuilder log=new StringBuilder();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    log.append(line + "\n");
                }
                return log.toString();
            } finally {
                bufferedReader.close();
                process.destroy();
            }
        } catch (IOException e) {
        }
        // When exec or reading fails, the report still goes out, with an empty logcat section.
        return "";
    }
}
