/*
 * Robolectric tests that set up ad events through useConfig, build MainActivity and fire events
 * through MiliControl.event, then check the Results list, the banner container, the log and the
 * latest toast. Each test gets a fresh activity from startGame. initialisedControl runs
 * initOnSplash first, while the broken-ad test fires its event with no init at all. idle(0) and
 * idle(3000) separate what happens at once from what the NGAdPlaceholder stub does after its 3000
 * ms countdown.
 */
package com.pritatec.sdk.uc;

import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.pritatec.sdk.AppTestCase;
import com.pritatec.sdk.MiliControl;
import com.pritatec.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Ads through the UC ad handler that MainApplication registers, in the game's activity.
 */
public class UcAdControlHandlerTest extends AppTestCase {
    private MainActivity activity;

    @Before
    public void startGame() throws Exception {
        // Each event has one option whose type matches its ad kind; 'broken' also carries an
        // 'error' text, which the last test expects to see as the toast.
        useConfig("{'custom':{'uc':{'app_id':1,'ad_app_id':'ad'}},'events':{"
                + "'banner':{'options':[{'type':'banner','value':'b1'}]},"
                + "'insert':{'options':[{'type':'insert','value':'i1'}]},"
                + "'video':{'options':[{'type':'video','value':'v1'}]},"
                + "'splash':{'options':[{'type':'splash','value':'s1'}]},"
                + "'broken':{'options':[{'type':'insert','value':'x','error':'no ad'}]}}}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Asserts that init answered once, not what it answered; the answer must come without idle,
     * because the UCGameSdk stub sends init events synchronously.
     */
    private MiliControl initialisedControl() {
        Results<Boolean> init = new Results<>();
        MiliControl.GetInstance(activity).initOnSplash(init);
        assertEquals(1, init.values.size());
        return MiliControl.GetInstance(activity);
    }

    @Test
    public void aBannerShowsAtTheBottomUntilItIsClicked() {
        Results<Boolean> results = new Results<>();
        initialisedControl().event("banner", results);
        idle(0);
        assertEquals(singletonList(true), results.values);

        ViewGroup container = activity.findViewById(R.id.mili_banner_container);
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        // performClick returns true only if a click listener ran; the next assertion checks that
        // the click also emptied the container.
        assertTrue(banner.getChildAt(0).performClick());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void insertVideoAndSplashOpenThenCloseByThemselves() {
        for (String id : new String[]{"insert", "video", "splash"}) {
            Results<Boolean> results = new Results<>();
            initialisedControl().event(id, results);
            idle(0);
            assertTrue(logged("MiliLog", id + "-onShowAd"));
            // Nothing is answered while the ad is still open; idle(3000) lets the stub's three
            // 1000 ms ticks reach closeAd.
            assertEquals(emptyList(), results.values);
            idle(3000);
            assertEquals(id, singletonList(true), results.values);
        }
    }

    @Test
    public void anAdBeforeTheSdkInitShowsTheOptionsErrorText() {
        Results<Boolean> results = new Results<>();
        control().event("broken", results);
        idle(0);

        // The text is the option's 'error' value, not the message that NGASDK.loadAd passes to
        // onErrorAd when there has been no init.
        assertEquals("no ad", ShadowToast.getTextOfLatestToast());
        assertEquals(singletonList(false), results.values);
    }
}
