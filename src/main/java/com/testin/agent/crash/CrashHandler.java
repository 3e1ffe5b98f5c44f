/*
 * Catches uncaught exceptions for the process, sends a crash report over HTTP, then passes the
 * failure on. uncaughtException calls reportSync, which starts a reporter thread and spins until
 * submitReport sets the shared volatile reportDone flag; submitReport is reached through the
 * static submit. submitReport posts the new report together with at most one pending cached
 * payload. It stores the new report through ReportStorage whenever it cannot send or the reply
 * lacks en 0. Control then goes to testinHandler if it is set, otherwise to the previous default
 * handler.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.model.ReportPayload;
import com.testin.agent.report.CrashReport;
import com.testin.agent.report.ReportCache;
import com.testin.agent.util.DeviceUtil;
import com.testin.agent.util.NetUtil;
import com.testin.agent.util.ReportStorage;
import com.testin.agent.util.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    Context context;
    /**
     * Snapshot of the process default handler, taken when getInstance first builds the singleton.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    public static TestinUncaughtExceptionHandler testinHandler;
    /**
     * Written by the reporter thread in submitReport and polled by the crashing thread, hence
     * volatile. Once it is true, a later uncaught exception kills the process at once.
     */
    volatile boolean reportDone = false;
    /**
     * Only reportAsync checks this; reportSync and crash handling ignore it.
     */
    boolean reportDisabled = false;

    private CrashHandler(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Lazily builds the singleton; the context from the first call is kept and later arguments are
     * ignored.
     */
    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    private void submitReport(CrashReport crashReport) {
        ReportPayload crashReportPayload = new ReportPayload();
        ReportCache reportCache = new ReportCache(this.context);
        ReportPayload cachedReportPayload = reportCache.getPending();
        // Sends only when a network is available and either Wi-Fi is on or the Wi-Fi-only setting
        // is off; otherwise the report is just stored.
        if (NetUtil.isNetworkAvailable(this.context)
                && (SystemUtil.isWifi() || !AgentConfig.config.isReportOnlyWifi())) {
            // Type 10 becomes a submit action and 11 an exception action; other types leave the
            // payload's action and content unset.
            switch (crashReport.getType()) {
                case 10:
                    crashReportPayload.setAction("submit");
                    crashReportPayload.setContent(ReportStorage.buildSubmitContent(crashReport));
                    break;
                case 11:
                    crashReportPayload.setAction("exception");
                    crashReportPayload.setContent(ReportStorage.buildExceptionContent(crashReport));
                    break;
            }
            // The new report goes first and the cached one second, both in one submore request.
            JSONArray requestMuchArray = new JSONArray();
            requestMuchArray.put(crashReportPayload.toJson());
            if (cachedReportPayload != null) {
                requestMuchArray.put(cachedReportPayload.toJson());
            }
            try {
                SystemUtil.updateTime(null);
                int timeout = DeviceUtil.getTimeout(this.context);
                String url = NetUtil.buildUrl("/cpi/crash");
                String responseData = HttpSender.post(url, requestMuchArray.toString(), "submore", timeout);
                // An empty reply counts as failure, so the new report is kept for a later attempt.
                if (TextUtils.isEmpty(responseData)) {
                    ReportStorage.save(this.context, crashReport);
                    return;
                }
                switch (new JSONObject(responseData).getInt("en")) {
                    case 0:
                        if (cachedReportPayload != null) {
                            reportCache.markSent(-1);
                        }
                        return;
                    default:
                        ReportStorage.save(this.context, crashReport);
                        if (cachedReportPayload != null) {
                            reportCache.markFailed(-1);
                        }
                        return;
                }
            } catch (Exception e) {
                ReportStorage.save(this.context, crashReport);
                reportException(e);
            } finally {
                // Also runs on each return above, so reportSync's wait ends once this try is
                // entered.
                this.reportDone = true;
            }
        } else {
            ReportStorage.save(this.context, crashReport);
            this.reportDone = true;
        }
    }

    /**
     * Best-effort post of the stack trace under key et with a 30000 timeout. Being static, it uses
     * AgentConfig.context, and any failure is swallowed.
     */
    public static void reportException(Exception e) {
        try {
            if (SystemUtil.isWifi() || !AgentConfig.config.isReportOnlyWifi()) {
                JSONObject errorJson = new JSONObject();
                errorJson.put("et", SystemUtil.getStackTrace(e));
                String reportData = errorJson.toString();
                if (NetUtil.isNetworkAvailable(AgentConfig.context)) {
                    HttpSender.post(NetUtil.buildUrl("/cpi/crash"), reportData, "sdkcatch", 30000);
                }
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Blocks the caller, polling every 1 ms, until the SyncReporter thread has passed through
     * submitReport. With no context it reports that and returns without starting a thread.
     */
    public void reportSync(int status, String event, String appVersion) {
        if (context == null) {
            reportException(new Exception("mContext is null"));
            return;
        }
        SystemUtil.updateTime(null);
        new SyncReporter(this, status, event, appVersion).start();
        // Wait until the reporting thread has finished
        while (!this.reportDone) {
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                reportException(e);
            }
        }
    }

    public void reportAsync(int status, String event, String appVersion) {
        if (context == null) {
            return;
        }
        if (!this.reportDisabled) {
            SystemUtil.updateTime(null);
            new AsyncReporter(this, status, event, appVersion).start();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // reportDone already true means a report finished earlier in this process, so the process
        // is killed rather than reporting again.
        if (this.reportDone) {
            Process.killProcess(Process.myPid());
        } else {
            reportSync(0, SystemUtil.getStackTrace(e), "");
        }
        // The 2000 ms pause precedes testinHandler; in that case the previous default handler is
        // not called.
        if (testinHandler != null) {
            try {
                Thread.sleep(2000);
            } catch (Exception e2) {
                reportException(e2);
            }
            testinHandler.testinUncaughtException();
        } else if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(t, e);
        }
    }

    // Used by the reporter threads
    static void submit(CrashHandler handler, CrashReport report) {
        // Runs submitReport on the calling reporter thread, which is where reportDone gets set.
        handler.submitReport(report);
    }
}
