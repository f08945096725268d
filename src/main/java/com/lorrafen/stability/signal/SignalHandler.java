/*
 * Sets up a native signal handler whose crash output goes to signal.report in the app's files
 * directory. The constructor records that path and runs a chain that sends and removes the file,
 * but only if it already exists. install() loads the native library, gives the path to native code
 * and attaches the handler. onTimerTick then calls attachSignalHandler again.
 */
package com.lorrafen.stability.signal;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.lorrafen.stability.log.StabilityLog;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.p;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.v;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

public class SignalHandler {


    private final String reportPath;

    public SignalHandler(Context context) {
        // The absolute path is kept as a string because native setReportFile takes one, and
        // install() passes it on later.
        final File reportFile = new File(context.getFilesDir(), "signal.report");
        this.reportPath = reportFile.getAbsolutePath();
        scheduleReportSend(reportFile);
    }

    private void scheduleReportSend(File reportFile) {
        v.a(reportFile)
                .b(Schedulers.b())
                .a((Predicate<File>) File::exists)
                .b(file -> {
                    //If there's old report - send it
                    sendReport(file);
                })
                .f()
                .g();
    }

/*
 * JNI functions
 */

    public native void setReportFile(String filepath);

    public native void attachSignalHandler();


    /*
     * Public API
     */

    public void install() {
        // The library must load before either native method is called; calling them earlier throws
        // UnsatisfiedLinkError.
        StabilityLog.log("Setting up SignalHandler");
        //Load library
        System.loadLibrary("sighandler-lib");
        //Set report filename
        setReportFile(reportPath);
        //Try to attach handler
        attachSignalHandler();
        //Repeat the attach attempts on timers
        p.a(
                p.a(250L, TimeUnit.MILLISECONDS).e(10L),
                p.a(5L, TimeUnit.SECONDS).e(10L)
        ).b((Consumer<Long>) this::onTimerTick)
                .n();
    }


    /*
     * Private helpers
     */

    private void onTimerTick(Long tick) throws Exception {
        attachSignalHandler();
    }

    private static void sendReport(File file) throws Exception {
        // The whole file is read as UTF-8 and wrapped in a SignalReportException, so Crashlytics
        // records it as a non-fatal exception. If reading throws, the removal step is never
        // reached and the file stays in place.
        String reportFileContents = FileUtils.readFileToString(file, "UTF-8");
        StabilityLog.log("Sending report: %s", reportFileContents);

        //Log to Crashlytics
        Crashlytics.logException(new SignalReportException(reportFileContents));

        //Remove file
        FileUtils.d(file);
    }

}
