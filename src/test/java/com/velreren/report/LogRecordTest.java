/*
 * Tests the report facade end to end under Robolectric, with every upload going to the test
 * backend at the feedback URL and checked through Backend.store(). Each test starts from a reset
 * store, an empty saved log path and a fresh initLogRecordService call, then drives LogRecord or
 * its helpers and polls until a listener callback or a stored upload appears. The Result listener
 * and the proxy listeners built in startRecording are the only way results come back, since
 * feedback, crash reports and recording all finish on other threads or on the main looper.
 * Settings the tests change (file size, record timeout, the default crash handler) are put back in
 * finally blocks so later tests see the usual values.
 */
package com.velreren.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.velreren.report.config.setting.LogRecordSetting;
import com.velreren.report.crash.CrashHandler;
import com.velreren.report.helper.FileHelper;
import com.velreren.report.helper.PreferenceStore;
import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.listener.ILogRecordListener;
import com.velreren.report.log.buffer.LogRecordManager;
import com.velreren.report.log.buffer.helper.LogWriter;
import com.velreren.report.log.logcat.service.LogcatRecordingService;
import com.velreren.report.upload.config.UploadExtraInfo;
import com.velreren.report.upload.config.UploadOption;
import com.velreren.report.upload.feedback.Feedback;
import com.velreren.report.upload.tracker.Tracker;
import com.velreren.report.upload.tracker.TrackerType;
import com.velreren.testing.Backend;
import com.velreren.tvapi.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogRecordTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Result result = new Result();

    /** What the feedback listener was told. */
    static class Result implements IFeedbackResultListener {
        /**
         * Volatile because the callbacks set these on worker threads while await reads them on the
         * test thread.
         */
        volatile String reportId;
        volatile String code;

        @Override
        public void sendReportSuccess(String reportId, String reportInfo) {
            this.reportId = reportId;
        }

        @Override
        public void sendReportFailed(String code) {
            this.code = code;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Every feedback and tracker request goes to the test backend, so its store holds what the
        // tests assert on.
        ApiUrls.feedbackUrl = "http://" + Backend.host() + "/";
        Backend.reset();
        // Each test has fresh folders, so a log path an earlier test stored points nowhere.
        PreferenceStore.getInstance(app).putString("LOG_TXT_FILE_PATH", "");
        LogRecord.initLogRecordService(app);
    }

    /**
     * Polls up to 200 turns, running the main looper and sleeping 50 ms each, so roughly ten
     * seconds plus looper work; the final assertTrue re-checks the condition, so a timeout fails
     * the test instead of passing silently.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private static JSONObject upload() throws Exception {
        // Takes the first stored upload, so each test that calls this expects exactly one upload
        // since the reset in setUp.
        return Backend.store().getJSONArray("report_uploads").getJSONObject(0);
    }

    @Test
    public void feedbackSendsFormThenGzipSectionsAndTheListenerGetsTheReportId() throws Exception {
        LogRecord.i("Player", "feedback line");
        // Waits for the writer queue to drain so the logged line is in the log file before
        // feedback gathers it.
        await(() -> LogWriter.getQueue().isEmpty());
        UploadExtraInfo extraInfo = new UploadExtraInfo();
        extraInfo.setExtraInfo("stuck at 12:00");
        UploadOption option = new UploadOption();
        option.setIsUploadTrace(true);
        LogRecord.sendFeedback(extraInfo, option, new Feedback("3.4", "vendor", "uuid-1", "00:11:22"), result);
        await(() -> result.reportId != null);

        JSONObject upload = upload();
        assertEquals(result.reportId, upload.getString("reportId"));
        // Header entry 2 is where the extra info text is expected to land.
        assertTrue(upload.getJSONArray("header").getString(2).contains("stuck at 12:00"));
        JSONObject sections = upload.getJSONObject("sections");
        assertTrue(sections.getString("Iqiyi Log").contains("Player feedback line"));
        assertTrue(sections.getString("Logcat").contains(" I logcat: logcat -v threadtime -d"));
        assertTrue(sections.containsKey("Trace"));
    }

    @Test
    public void refusedFormGivesTheFailureCodeAndUploadsNothing() throws Exception {
        Feedback noDeviceId = new Feedback("3.4", "vendor", "", "00:11:22");
        // The first call has a null listener and must still run without failing; only the second
        // call, with a listener, reports back.
        LogRecord.sendFeedback(new UploadExtraInfo(), new UploadOption(), noDeviceId, null);
        LogRecord.sendFeedback(new UploadExtraInfo(), new UploadOption(), noDeviceId, result);
        await(() -> result.code != null);
        assertEquals("E00001", result.code);
        // A refused form must stop the upload step, so the store never gets a report_uploads key.
        assertNull(Backend.store().get("report_uploads"));
    }

    @Test
    public void uncaughtExceptionIsRecordedAndItsTrackerReportArrives() throws Exception {
        List<Throwable> passedOn = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The capturing handler is installed before the CrashHandler is built, and the assertion
        // on passedOn expects the crash to reach it after the CrashHandler has handled it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            // seedCrashFeedback is overridden to send a tracker report through the same Result, so
            // the crash path ends in a reportId the test can wait for.
            new CrashHandler(app) {
                @Override
                public void seedCrashFeedback() {
                    LogRecord.sendTracker(new UploadExtraInfo(), new UploadOption(),
                            new Tracker(TrackerType.CRASH_REPORT_DEFAULT, "3.4", "vendor", "uuid-1", "00:11:22"), result);
                }
            };
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            crashing.join();
            await(() -> result.reportId != null);
        } finally {
            // Restores the handler even on failure, so a crash in a later test does not land in
            // this test's list.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals("boom", passedOn.get(0).getMessage());
        JSONObject upload = upload();
        assertEquals("tracker", upload.getString("kind"));
        assertEquals(result.reportId, upload.getString("reportId"));
        assertTrue(upload.getJSONObject("sections").getString("Logcat").contains("FATAL Exception: boom"));
    }

    /** Registers a listener that notes the names of its calls, then starts recording as the facade does. */
    private ServiceController<LogcatRecordingService> startRecording(List<String> calls) {
        LogRecord.registerLogRecordListener((ILogRecordListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ILogRecordListener.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null));
        // Gives StatFs on / 100000 total, free and available blocks, so space queries during
        // recording do not see an empty filesystem.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        LogRecord.startRecord(app);
        // startRecord only queues the service intent here; the test checks it resolves in the
        // manifest and then drives create and startCommand itself.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        return Robolectric.buildService(LogcatRecordingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void recordingServiceWritesLogcatLinesUntilStoppedThenSavesTheTrace() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        ServiceController<LogcatRecordingService> service = startRecording(calls);
        // Lets the recording service capture about 2.5 seconds of real time before it is stopped.
        Thread.sleep(2500);
        // Destroying the service ends recording, after which the listener should hear
        // gatherRecordSuccess and sendFeedback.
        service.destroy();
        await(() -> calls.contains("gatherRecordSuccess") && calls.contains("sendFeedback"));

        // Saved file index 0 holds the recorded logcat text and index 1 the trace, per the two
        // assertions below.
        String log = new String(Files.readAllBytes(FileHelper.getSavedLogFile(app, 0).toPath()), "UTF-8");
        assertTrue(log, log.contains(" V logcat: line 2"));
        assertTrue(FileHelper.getSavedLogFile(app, 1).exists());
    }

    @Test
    public void aFullTraceFileRotatesToTheTailItsUploadTakes() throws Exception {
        // the record manager clears the log folder once, as it starts
        LogRecordManager.getInstance();
        // A record file limit of 1 makes the 1 MiB file below count as full, so the next append
        // rotates it.
        LogRecordSetting.getInstance().setEachRecordFileMaxSize(app, 1);
        try {
            File full = FileHelper.createLogFile("full-trace.txt", app, 1);
            Files.write(full.toPath(), new byte[1 << 20]);
            assertTrue(FileHelper.appendToLogFile(app, "next trace", full, 1));
            assertFalse(full.exists());
            // Expects the rotated file to hold the last 100 KiB of the old one plus the ten
            // characters just appended, 102410 bytes in all.
            assertEquals(100 * 1024 + "next trace".length(), FileHelper.getSavedLogFile(app, 1).length());
        } finally {
            // Puts back a limit of 10 so later tests do not rotate on every write.
            LogRecordSetting.getInstance().setEachRecordFileMaxSize(app, 10);
        }
    }

    @Test
    public void recordingEndsAtTheConfiguredTimeout() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        // A one-second timeout lets the test reach the timeout path quickly; the finally block
        // restores 30 minutes, 1800000 ms.
        LogRecord.setRecordTimeout(1000);
        try {
            ServiceController<LogcatRecordingService> service = startRecording(calls);
            // Moves the main looper clock on by one second, so work scheduled for the 1000 ms
            // timeout becomes due.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            await(() -> calls.contains("gatherRecordSuccess"));
            service.destroy();
            await(() -> calls.contains("logServiceTimeout"));
        } finally {
            LogRecord.setRecordTimeout(30 * 60 * 1000);
        }
    }
}
