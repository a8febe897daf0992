/*
 * Exercises MiliControl's ad-control requests against a local TestServer, with mshield.use
 * switched on and ANDROID_ID set to dev1, which the requests send as uid. Callbacks arrive off the
 * test thread, so each test appends a line to answers and waits for the count to grow before
 * sending the next request. A reply counts as success only with code 101; a refusal or a 500
 * status reports success false.
 */
package com.pritatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.pritatec.sdk.control.Option;
import com.pritatec.sdk.control.data.LocalSaveAdData;
import com.pritatec.sdk.open.control.OptionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad-control (MShield) requests, with mshield.use on.
 */
public class ServerTest extends AppTestCase {
    private static final String OK = "{'success':true,'code':'101','msg':'ok','data':{'tag':true}}";
    private static final String REFUSED = "{'success':false,'code':'102','msg':'no uid','data':{'tag':false}}";
    private TestServer server;
    private final Option insert = new Option();
    /**
     * Written by request callbacks; tests poll its size through waitFor.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new TestServer();
        useConfig("{'custom':{'mshield':{'use':true}},'events':{}}");
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        insert.type = OptionType.insert;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void awaitAnswers(int count) throws Exception {
        waitFor(() -> answers.size() == count);
    }

    @Test
    public void showAdAndIsClickPassOnTheServersDecision() throws Exception {
        // With code 101 and tag false, show is false and success is true. REFUSED gives
        // false,false, and no answer at all (status 500) also gives false,false.
        server.answers.put("/isDisplay", "{'success':true,'code':'101','data':{'tag':false}}");
        control().requestShowAd("app", "ad1", insert, (show, success) -> answers.add(show + "," + success));
        awaitAnswers(1);
        assertTrue(server.requests.get(0).matches("/isDisplay \\{.*\"aid\":\"ad1\".*"));
        assertTrue(server.requests.get(0).contains("\"adtype\":\"insert\""));
        assertTrue(server.requests.get(0).contains("\"uid\":\"dev1\""));

        server.answers.put("/isDisplay", REFUSED);
        control().requestShowAd("app", "ad1", insert, (show, success) -> answers.add(show + "," + success));
        awaitAnswers(2);
        server.answers.clear();
        control().requestShowAd("app", "ad1", insert, (show, success) -> answers.add(show + "," + success));
        awaitAnswers(3);

        // isClick differs on failure: OK gives true,true, yet with no answer click still comes
        // back true, with success false.
        server.answers.put("/isClick", OK);
        control().requestIsClick("app", "ad1", insert, (click, success) -> answers.add(click + "," + success));
        awaitAnswers(4);
        server.answers.clear();
        control().requestIsClick("app", "ad1", insert, (click, success) -> answers.add(click + "," + success));
        awaitAnswers(5);

        assertEquals(List.of("false,true", "false,false", "false,false", "true,true", "true,false"), answers);
    }

    @Test
    public void loginReportsWhetherTheServerTookIt() throws Exception {
        // The login callback gets true only for the code 101 reply.
        server.answers.put("/login", OK);
        control().requestLogin("app", ok -> answers.add("" + ok));
        awaitAnswers(1);
        server.answers.put("/login", REFUSED);
        control().requestLogin("app", ok -> answers.add("" + ok));
        awaitAnswers(2);

        assertEquals(List.of("true", "false"), answers);
        assertTrue(server.requests.get(0).contains("\"uid\":\"dev1\""));
    }

    @Test
    public void aRefusedReportIsKeptUntilASyncTakesIt() throws Exception {
        // A refused updateAd is saved under the storage key ad as LocalSaveAdData, holding uid
        // dev1 and a display entry for ad1, made from AdResult.open.
        server.answers.put("/updateAd", REFUSED);
        control().requestNotificationAdShowStatus("app", "ad1", insert, AdResult.open);
        waitFor(() -> !Utils.GetStorage(app(), "ad", "").isEmpty());
        LocalSaveAdData kept = Utils.JsonParser(Utils.GetStorage(app(), "ad", ""), LocalSaveAdData.class);
        assertEquals("dev1", kept.uid);
        assertEquals(LocalSaveAdData.type.display, kept.ads.get(0).type);
        assertEquals("ad1", kept.ads.get(0).aid);

        // With updateAd and login accepted but sync refused, the code 102 failure is logged and
        // the one saved entry stays; the accepted click report is not added to it.
        server.answers.put("/updateAd", OK);
        server.answers.put("/login", OK);
        server.answers.put("/sync", REFUSED);
        control().requestNotificationAdShowStatus("app", "ad1", insert, AdResult.click);
        waitFor(() -> logged("MiliLog", "请求失败 102"));
        assertEquals(1, Utils.JsonParser(Utils.GetStorage(app(), "ad", ""), LocalSaveAdData.class).ads.size());

        // Once sync is accepted, the saved data is cleared, and the sync request body named ad1.
        server.answers.put("/sync", OK);
        control().requestNotificationAdShowStatus("app", "ad1", insert, AdResult.click);
        waitFor(() -> Utils.GetStorage(app(), "ad", "").isEmpty());
        assertTrue(server.requests.stream().anyMatch(r -> r.matches("/sync .*\"aid\":\"ad1\".*")));
    }
}
