/*
 * The hidden log screen (four taps on the logo of the about screen): this app's recent log lines.
 */
package com.sydevia.activity.log;

import android.os.Bundle;
import android.os.Process;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LoggingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView logView = new TextView(this);
        // Selectable text lets log lines be copied from the screen.
        logView.setTextIsSelectable(true);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(logView);
        setContentView(scrollView);
        // The dump is read synchronously in onCreate, so the text is filled before the first frame
        // is drawn.
        logView.setText(readLog());
    }

    private String readLog() {
        StringBuilder log = new StringBuilder();
        try {
            // "-d" dumps the buffer and exits instead of following it, "-t 500" keeps only the
            // last 500 lines, and "--pid" keeps only this process's lines.
            java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "500", "--pid=" + Process.myPid()});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()))) {
                String line;
                // Reading stops when logcat's dump ends; the reader closes the stream after it.
                while ((line = reader.readLine()) != null) {
                    log.append(line).append('\n');
                }
            }
        } catch (Exception e) {
            // On any failure the exception message becomes the screen text, after any lines
            // already read.
            log.append(e.getMessage());
        }
        return log.toString();
    }
}
