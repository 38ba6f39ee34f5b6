/*
 * Runs AmuAlarmMgr end to end against an in-process FmServerStub on a free port. Before each test
 * a system property points CommMgr at that server, and after it the manager and server are stopped
 * and both properties cleared. Delivery is asynchronous, so tests poll awaitTaken with a 6 s limit
 * and compare the alarm ids parsed from the server's printed lines. The tests cover a repeated
 * init, parameter checks, refused alarms, batching by severity, retry after a failed delivery,
 * oversized content and stop discarding queued alarms.
 */
package com.welrivex.extern.amufm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrivex.amufm.frame.AmuAlarmFrame;
import com.welrivex.amufm.frame.AmuAlarmRecord;
import com.welrivex.extern.comm.CommMgr;
import com.welrivex.fmserver.FmServerStub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The library used as a caller uses it, against the FM server stand-in on a free port.
 */
public class AmuAlarmMgrTest {

    /**
     * Matches the id field of a server line, so " id=4 " gives 4; the leading space keeps it from
     * matching appid= or pid=.
     */
    private static final Pattern ID = Pattern.compile(" id=(\\d+) ");

    private FmServerStub server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which getPort reads back for the server
        // address.
        server = new FmServerStub(0);
        System.setProperty(CommMgr.SERVER_PROPERTY, "http://localhost:" + server.getPort());
    }

    @After
    public void stopAll() {
        AmuAlarmMgr.stop();
        server.stop();
        // Both properties are cleared so that the next test sees CommMgr's defaults.
        System.clearProperty(CommMgr.SERVER_PROPERTY);
        System.clearProperty(CommMgr.MAX_BYTES_PROPERTY);
    }

    private static AmuAlarmModel alarm(final int id, final int severity) {
        AmuAlarmModel model = new AmuAlarmModel(0, 3, 77, id, AmuAlarmConstant.ALARM_TYPE_FAULT, severity);
        model.appendString("host", "db" + id, 8);
        return model;
    }

    private static int send(final int id, final int severity) {
        return AmuAlarmMgr.getInstance().sendAlarm(alarm(id, severity));
    }

    /** Waits at most 6 s for the server to take count alarms. */
    private List<String> awaitTaken(final int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 6000;
        // On timeout it returns whatever was taken, so the caller's equality check shows which ids
        // are missing.
        while (server.taken().size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        return server.taken();
    }

    /**
     * With the server stopped, starts the library and sends alarm 1, whose delivery fails and
     * goes to the retry task.
     * @return the server's port
     */
    private int failFirstDelivery() throws InterruptedException {
        int port = server.getPort();
        // The server is down before init, so the first post fails to connect; the 300 ms sleep
        // gives the sender time to try and pass the batch to its retry task.
        server.stop();
        AmuAlarmMgr.init(0);
        assertEquals(0, send(1, AmuAlarmConstant.ALARM_LEVEL_CRITICAL));
        Thread.sleep(300);
        return port;
    }

    private static List<String> ids(final List<String> lines) {
        List<String> ids = new ArrayList<String>();
        for (String line : lines) {
            Matcher m = ID.matcher(line);
            assertTrue(line, m.find());
            ids.add(m.group(1));
        }
        return ids;
    }

    @Test
    public void initStartsTheSenderAndIgnoresARepeat() throws Exception {
        AmuAlarmMgr.init(0);
        // The second init is ignored: the line still shows app=omecm, not the 9 that a fresh init
        // after stop gives.
        AmuAlarmMgr.init(9);
        assertEquals(0, send(1, AmuAlarmConstant.ALARM_LEVEL_MAJOR));
        List<String> lines = awaitTaken(1);
        assertEquals(Arrays.asList("1"), ids(lines));
        assertTrue(lines.get(0), lines.get(0).contains(" app=omecm "));
    }

    @Test
    public void appendChecksNameValueAndLimit() {
        AmuAlarmModel model = new AmuAlarmModel(0, 3, 77, 5, AmuAlarmConstant.ALARM_TYPE_RECOVERY, 1);
        // The name is stored trimmed as host, and db1 exactly fits the limit of 3.
        assertEquals(0, model.appendString(" host ", "db1", 3));
        // A 20-character name and a null value with limit 0 are taken, the value stored as empty.
        // A blank name, a 21-character name, a value longer than its limit or a negative limit is
        // refused with 1.
        assertEquals(0, model.appendString("n2345678901234567890", null, 0));
        assertEquals(0, model.appendInt("cpu", -42));
        assertEquals(0, model.appendEnum("state", 2));
        assertEquals(1, model.appendString(" ", "x", 1));
        assertEquals(1, model.appendString("n23456789012345678901", "x", 1));
        assertEquals(1, model.appendString("long", "abcd", 3));
        assertEquals(1, model.appendString("negative", null, -1));
        // Only the four accepted parameters appear, in the order they were appended.
        String paras = ((AmuAlarmRecord) model.getRecord()).getParaMap().toString();
        assertEquals("{host=db1, n2345678901234567890=, cpu=-42, state=2}", paras);
        assertTrue(model.toString(), model.toString().contains("id=5, type=1, severity=1"));
        assertTrue(model.toString(), model.toString().contains(paras));
    }

    @Test
    public void sendAlarmRefusesNullAndBadSeverityOrType() {
        AmuAlarmMgr.init(0);
        IAmuAlarmSender sender = AmuAlarmMgr.getInstance();
        assertEquals(0, sender.sendAlarm(alarm(1, AmuAlarmConstant.ALARM_LEVEL_WARNING)));
        assertEquals(1, sender.sendAlarm(null));
        assertEquals(1, sender.sendAlarm(alarm(2, 4)));
        // Type 2 is refused even at a valid severity, just as severity 4 and a null model are.
        assertEquals(1, sender.sendAlarm(new AmuAlarmModel(0, 3, 77, 3, 2, AmuAlarmConstant.ALARM_LEVEL_CRITICAL)));
    }

    @Test
    public void deliversBatchesOfFiveCriticalFirst() throws Exception {
        AmuAlarmMgr.init(0);
        // Hold the sender while the alarms queue, so that they are batched together.
        AmuAlarmFrame.getInstance().stopTimer();
        // Ids 1 to 7 get these severities. Level 0 goes first (4, 7), then 1 (3, 6), then 2 (2),
        // which fills the first batch of five; level 3 (1, 5) follows in batch 2, each level in
        // queue order.
        int[] severities = {3, 2, 1, 0, 3, 1, 0};
        for (int i = 0; i < severities.length; i++) {
            assertEquals(0, send(i + 1, severities[i]));
        }
        AmuAlarmFrame.getInstance().startTimer();
        List<String> lines = awaitTaken(7);
        assertEquals(Arrays.asList("4", "7", "3", "6", "2", "1", "5"), ids(lines));
        for (int i = 0; i < lines.size(); i++) {
            // i < 5 maps the first five lines to batch 1 and the last two to batch 2.
            assertTrue(lines.get(i), lines.get(i).startsWith("[fm-server] batch " + (i < 5 ? 1 : 2) + " "));
        }
        // The full first line checks the field order of the posted alarm, a time to the
        // millisecond and the appended host parameter.
        assertTrue(lines.get(0), lines.get(0).matches("\\[fm-server\\] batch 1 app=omecm appid=0 pid=77 modno=3 id=4"
                + " type=0 level=0 time=\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} paras: host=db4"));
    }

    @Test
    public void failedBatchIsRetriedUntilDelivered() throws Exception {
        int port = failFirstDelivery();
        // A new server on the old port lets the retry task deliver alarm 1, and alarm 2, sent
        // after it, must arrive after it.
        server = new FmServerStub(port);
        assertEquals(Arrays.asList("1"), ids(awaitTaken(1)));
        assertEquals(0, send(2, AmuAlarmConstant.ALARM_LEVEL_CRITICAL));
        assertEquals(Arrays.asList("1", "2"), ids(awaitTaken(2)));
    }

    @Test
    public void tooLargeContentIsDroppedNotRetried() throws Exception {
        // A limit of 10 bytes makes the post of the first batch fail as too large.
        System.setProperty(CommMgr.MAX_BYTES_PROPERTY, "10");
        AmuAlarmMgr.init(0);
        assertEquals(0, send(1, AmuAlarmConstant.ALARM_LEVEL_CRITICAL));
        Thread.sleep(300);
        System.clearProperty(CommMgr.MAX_BYTES_PROPERTY);
        // A retried batch would come first, as the main sender waits for the retry task.
        assertEquals(0, send(2, AmuAlarmConstant.ALARM_LEVEL_CRITICAL));
        // Only alarm 2 arrives, so alarm 1 was dropped rather than kept for retry.
        assertEquals(Arrays.asList("2"), ids(awaitTaken(1)));
    }

    @Test
    public void stopDropsQueuedAlarmsAndInitWorksAgain() throws Exception {
        int port = failFirstDelivery();
        // The next alarm waits in its queue while the main sender is paused.
        assertEquals(0, send(2, AmuAlarmConstant.ALARM_LEVEL_CRITICAL));
        // Stop comes while alarm 1 waits for retry and alarm 2 waits in its queue.
        AmuAlarmMgr.stop();
        // The sender's timer thread ends with stop.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("AmuAlarmFrame.Timer".equals(thread.getName())) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
        server = new FmServerStub(port);
        // Waiting past the 2 s retry interval shows that neither queued alarm is sent after stop.
        Thread.sleep(2100);
        assertTrue(server.taken().isEmpty());
        AmuAlarmMgr.init(9);
        assertEquals(0, send(3, AmuAlarmConstant.ALARM_LEVEL_MAJOR));
        List<String> lines = awaitTaken(1);
        assertEquals(Arrays.asList("3"), ids(lines));
        // Init takes effect again after stop, and its argument 9 now reaches the app field.
        assertTrue(lines.get(0), lines.get(0).contains(" app=9 "));
    }
}
