/*
 * Drives MiliControl.event with configs written inline. Through recording handlers and Results, it
 * checks the order and outcome of each event's option chain: init gating, depend, start/interval
 * counting, location filters, delayed options and their cancellation, redirect and hover, the
 * one-at-a-time ad queue, permission refusal, daily caps and which handler an option reaches. Each
 * test calls useConfig first, so the config is in place before any event runs. idle(0) then runs
 * the work that is due on the main looper before the assertions.
 */
package com.pritatec.sdk;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.pritatec.core.type.Action1;
import com.pritatec.sdk.open.control.OptionChannel;
import com.pritatec.sdk.open.control.OptionType;

import org.junit.Test;

import java.util.Collections;

/**
 * The rules of the option chain that every event runs through.
 */
public class MiliControlTest extends AppTestCase {

    /**
     * Registers one handler for the log types only, so trace options land in handler.traces.
     */
    private RecordingHandler recordTraces() {
        RecordingHandler handler = new RecordingHandler();
        control().register(handler, OptionChannel.undefined, OptionType.ALL_TYPES_LOG);
        return handler;
    }

    @Test
    public void eventsWaitForInitThenEmptyIdsAndIdsWithoutOptionsReportTrue() throws Exception {
        useConfig("{'events':{}}");
        MiliControl control = MiliControl.GetInstance(app());
        RecordingHandler handler = new RecordingHandler();
        control.register(handler, OptionChannel.undefined, OptionType.trace);
        Results<Boolean> results = new Results<>();

        // Before init the event reports nothing. It still adds nothing once init is set, since
        // only the two later calls appear in results.
        control.event("none", results, "v");
        assertEquals(Collections.emptyList(), results.values);

        control.isInitialized = true;
        // An empty id reports true and never reaches the handler. An id absent from events also
        // reports true, yet is traced as id=value, which gives the single none=v.
        control.event("", results, "v");
        control.event("none", results, "v");
        assertEquals(asList(true, true), results.values);
        assertEquals(singletonList("none=v"), handler.traces);
    }

    @Test
    public void dependRunsAnOptionOnlyAfterTheMatchingResult() throws Exception {
        // The check on key k yields false here, as only no_ran tracing proves; the event as a
        // whole still reports true.
        useConfig("{'events':{'dep':{'options':[{'type':'daily_max_check','value':'k'},"
                + "{'type':'trace','value':'yes_ran','depend':'yes'},{'type':'trace','value':'no_ran','depend':'no'}]}}}");
        RecordingHandler handler = recordTraces();
        Results<Boolean> results = new Results<>();

        control().event("dep", results, "v");
        idle(0);

        assertEquals(singletonList("no_ran=v"), handler.traces);
        assertEquals(singletonList(true), results.values);
    }

    @Test
    public void countAndLocationDisableOptions() throws Exception {
        useConfig("{'location':'north','events':{"
                + "'tick':{'options':[{'type':'trace','value':'tick','start':1,'interval':2}]},"
                + "'here':{'options':[{'type':'trace','value':'blocked','location':'south,north'},{'type':'trace','value':'after','depend':'no'}]},"
                + "'there':{'options':[{'type':'trace','value':'open','location':'south'}]}}}");
        RecordingHandler handler = recordTraces();
        Results<Boolean> results = new Results<>();

        for (int i = 0; i < 5; i++) {
            control().event("tick", results, "" + i);
            idle(0);
        }
        assertEquals(asList("tick=1", "tick=3"), handler.traces);
        assertEquals(asList(true, true, true, true, true), results.values);

        // The config's location is north. An option whose list contains north is disabled and
        // leaves a false result, so after=v runs; an option listing only south runs.
        handler.traces.clear();
        control().event("here", "v");
        control().event("there", "v");
        idle(0);
        assertEquals(asList("after=v", "open=v"), handler.traces);
    }

    @Test
    public void aDelayedOptionIsCancelledByCEventOrByTheSameIdAgain() throws Exception {
        useConfig("{'events':{'late':{'options':[{'type':'trace','value':'late','delay':1000}]},"
                + "'stop':{'options':[{'type':'c_event','value':'late'}]}}}");
        recordTraces();
        Results<Boolean> cancelled = new Results<>();
        // c_event naming late cancels its pending delayed option, so that callback never fires,
        // even after 2000 ms.
        control().event("late", cancelled, "v");
        control().event("stop");
        idle(2000);
        assertEquals(Collections.emptyList(), cancelled.values);

        Results<Boolean> replaced = new Results<>();
        Results<Boolean> last = new Results<>();
        // Sending late again at 500 ms replaces the first pending run: the first callback never
        // fires, and the second fires once its own 1000 ms pass.
        control().event("late", replaced, "v");
        idle(500);
        control().event("late", last, "v");
        idle(2000);
        assertEquals(Collections.emptyList(), replaced.values);
        assertEquals(singletonList(true), last.values);
    }

    @Test
    public void redirectEndsTheChainWhileHoverGoesOn() throws Exception {
        useConfig("{'events':{'r':{'options':[{'type':'redirect','value':'target'},{'type':'trace','value':'after_r'}]},"
                + "'h':{'options':[{'type':'hover','value':'target'},{'type':'trace','value':'after_h'}]},"
                + "'target':{'options':[{'type':'trace','value':'in_target'}]}}}");
        RecordingHandler handler = recordTraces();
        Results<Boolean> redirected = new Results<>();
        Results<Boolean> hovered = new Results<>();

        // redirect runs target's options and ends r's own chain, so after_r never traces; realId
        // keeps r, the id the event arrived with.
        control().event("r", redirected, "v");
        idle(0);
        assertEquals(singletonList("in_target=v"), handler.traces);
        assertEquals(singletonList(true), redirected.values);
        assertEquals("r", MiliControl.realId);

        // hover runs target and then goes on, adding in_target=v and then after_h=v behind the
        // earlier trace.
        control().event("h", hovered, "v");
        idle(0);
        assertEquals(asList("in_target=v", "in_target=v", "after_h=v"), handler.traces);
        assertEquals(singletonList(true), hovered.values);
    }

    @Test
    public void queuedAdsRunOneAtATimeAndEachResultCountsOnce() throws Exception {
        useConfig("{'events':{'i':{'options':[{'type':'insert','value':'i1','on':{'close':{'type':'trace','value':'insert_closed'}}}]},"
                + "'v':{'options':[{'type':'video','value':'v1'}]},"
                + "'none':{'options':[{'type':'insert'}]}}}");
        RecordingHandler handler = new RecordingHandler();
        control().register(handler, OptionChannel.undefined, OptionType.ALL_TYPES_AD);
        Results<Boolean> insert = new Results<>();
        Results<Boolean> video = new Results<>();
        Results<Boolean> none = new Results<>();

        // Of three ad events sent in a row, only the insert reaches the handler and the video
        // waits behind it. none, whose insert option has no value, reports true without queuing.
        control().event("i", insert);
        control().event("v", video);
        control().event("none", none);
        idle(0);
        assertEquals(singletonList("insert:i1"), handler.ads);
        assertEquals(singletonList(true), none.values);

        // Of open, complete, close and close, the insert reports exactly one true. Its close runs
        // the on close trace, which prints insert_closed= because the event had no value, and lets
        // the queued video start.
        Action1<AdResult> insertAd = handler.adCallback;
        insertAd.act(AdResult.open);
        insertAd.act(AdResult.complete);
        insertAd.act(AdResult.close);
        insertAd.act(AdResult.close);
        idle(0);
        assertEquals(singletonList(true), insert.values);
        assertEquals(asList("insert:i1", "video:v1"), handler.ads);
        assertTrue(handler.traces.contains("insert_closed="));

        // error on the video reports false at once, with no idle needed.
        handler.adCallback.act(AdResult.error);
        assertEquals(singletonList(false), video.values);
    }

    @Test
    public void aQueuedAdRefusedForAMissingPermissionDoesNotBlockTheQueue() throws Exception {
        useConfig("{'events':{'i':{'options':[{'type':'insert','value':'i1'}]}}}");
        RecordingHandler handler = new RecordingHandler() {
            @Override
            public String[] getRequestPermissions() {
                return new String[]{Manifest.permission.READ_PHONE_STATE};
            }
        };
        control().register(handler, OptionChannel.undefined, OptionType.ALL_TYPES_AD);
        Results<Boolean> refused = new Results<>();

        // The handler needs READ_PHONE_STATE, which is not granted, so the ad is refused with
        // false and never shown. The queue stays free: after the grant, the next event reaches the
        // handler.
        control().event("i", refused);
        idle(0);
        assertEquals(singletonList(false), refused.values);

        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        control().event("i");
        idle(0);
        assertEquals(singletonList("insert:i1"), handler.ads);
    }

    @Test
    public void dailyMaxCountsOnlyToday() throws Exception {
        useConfig("{'events':{'count':{'options':[{'type':'daily_max_count','value':'v'}]},"
                + "'check':{'options':[{'type':'daily_max_check','value':'v|2'}]}}}");
        Results<Boolean> checks = new Results<>();

        // The limit is 2, after 'v|'. The check passes at count 0 and fails once two counts are
        // stored. It passes again after the stored time moves before today's midnight. The count
        // then restarts, so one new count leaves 1.
        control().event("check", checks);
        control().event("count");
        idle(0);
        control().event("count");
        idle(0);
        control().event("check", checks);
        idle(0);
        // One millisecond before today's midnight marks the stored count as yesterday's.
        Utils.SetStorage(app(), "dailymaxtime_v", Utils.GetMidnight0MillisTime(System.currentTimeMillis()) - 1);
        control().event("check", checks);
        idle(0);
        control().event("count");
        idle(0);
        control().event("check", checks);
        idle(0);

        assertEquals(asList(true, false, true, true), checks.values);
        assertEquals(1, Utils.GetStorage(app(), "dailymaxcount_v", 0));
    }

    @Test
    public void optionsGoToTheMappedHandlerElseToTheFirstOne() throws Exception {
        useConfig("{'events':{'rate':{'options':[{'type':'rater'}]},'bye':{'options':[{'type':'exit'}]}}}");
        set(MiliControl.class, null, "instance", null);
        RecordingHandler first = new RecordingHandler();
        RecordingHandler second = new RecordingHandler();
        control().register(first, OptionChannel.undefined, OptionType.trace);
        control().register(second, OptionChannel.undefined, OptionType.rater);

        // rater goes to second, which is registered for it; exit has no handler mapped and falls
        // to first, the earliest registered.
        control().event("rate");
        control().event("bye");
        idle(0);
        assertEquals(singletonList("rater"), second.ads);
        assertEquals(singletonList("exit"), first.ads);

        // After first is also registered for rater, the next rater reaches first. traced, absent
        // from events, is still traced on first, which handles trace.
        control().register(first, OptionChannel.undefined, OptionType.rater);
        control().event("rate");
        control().event("traced", "v");
        idle(0);
        assertEquals(asList("exit", "rater"), first.ads);
        assertEquals(singletonList("traced=v"), first.traces);
    }
}
