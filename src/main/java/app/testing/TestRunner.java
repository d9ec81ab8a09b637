/*
 * Counts how often each TestType is hit and logs a summary at the end of a timed run. initCounters
 * must run first, so that every TestType has a TestHit in the shared static map. recordHit then
 * increments that entry. startTimedRun stamps the start time and schedules one Timer task, which
 * stamps the end time and calls printReport.
 */
package app.testing;

import android.util.Log;

import com.elvalio.itelmobiledialer.testunit.TestType;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TestRunner {
    /**
     * Holds one entry per TestType constant once initCounters has run; recordHit expects its key
     * to be present.
     */
    public static HashMap<TestType, TestHit> hitCounts = new HashMap<TestType, TestHit>();

    public static long startTime = 0;
    /**
     * Stays at Long.MAX_VALUE until the timed task runs, so a report printed earlier shows an
     * enormous duration.
     */
    public static long endTime = Long.MAX_VALUE;
    public static boolean quiet = false;

    public static void startTimedRun(long ms) {
        startTime = System.currentTimeMillis();

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                echoBoolean(false);
                endTime = System.currentTimeMillis();
                echoInt(0);
                printReport();
                // Cancelling the Timer ends its background thread after the single report.
                timer.cancel();
            }
        }, ms);
    }

    public static void recordHit(TestType testType) {
        TestHit testHit = hitCounts.get(testType);
        testHit.hits++;

        if (!quiet) {
            Log.i("testyTestLog", "Hit at " + testHit.getLabel() + " : " + testHit.getHits());
        }
    }

    public static void initCounters() {
        for (TestType testType : TestType.values()) {
            hitCounts.put(testType, new TestHit(testType.toString(), 0));
        }
    }

    public static boolean echoBoolean(boolean val) {
        return val;
    }

    public static int echoInt(int val) {
        return val;
    }

    public static void printReport() {

        StringBuilder sb = new StringBuilder();
        sb.append("" + "==============================================" + "\n\n");
        sb.append("" + "==============Test Result=====================" + "\n");

        // HashMap order is unspecified, so the report lines need not follow TestType declaration
        // order.
        for (TestType testType : hitCounts.keySet()) {
            TestHit testHit = hitCounts.get(testType);
            sb.append(testHit.getLabel()).append(" : ").append(testHit.getHits()).append("\n");
        }

        // Integer division truncates: a start of 1000 ms and an end of 62500 ms reports 61
        // seconds.
        sb.append("\n\n").append("Test run for ").append((endTime - startTime) / 1000).append(" seconds");

        sb.append("\n\n").append("Total active thread = ").append(Thread.activeCount());

        Log.i("testyTestLog", sb.toString());
    }
}
