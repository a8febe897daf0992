/*
 * Checks Config's download and lookups. UpdateNetConfig fetches /config from the TestServer and
 * reports true only for JSON it can parse; it keeps that JSON, so a new instance still sees it. A
 * failed or unparsable download reports false and leaves the config shipped with the app, which
 * has a splash event and a uc block.
 */
package com.pritatec.sdk.control;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pritatec.sdk.AppTestCase;
import com.pritatec.sdk.uc.UcConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConfigTest extends AppTestCase {
    private TestServer server;

    @Before
    public void startServer() throws Exception {
        server = new TestServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Blocks until the download callback reports, up to waitFor's limit.
     */
    private Results<Boolean> update() throws Exception {
        final Results<Boolean> results = new Results<>();
        Config.UpdateNetConfig(app(), results);
        waitFor(() -> !results.values.isEmpty());
        return results;
    }

    @Test
    public void aServedConfigIsLoadedAndKept() throws Exception {
        server.answers.put("/config", "{'events':{'served':{'visible':true}}}");

        assertEquals(singletonList(true), update().values);
        assertNotNull(Config.GetInstance(app()).getEvent("served"));

        set(Config.class, null, "instance", null);
        assertNotNull(Config.GetInstance(app()).getEvent("served"));
        assertNull(Config.GetInstance(app()).getEvent("splash"));
    }

    @Test
    public void aFailedDownloadKeepsTheShippedConfig() throws Exception {
        assertEquals(singletonList(false), update().values);
        server.answers.put("/config", "not json");
        assertEquals(singletonList(false), update().values);

        assertNotNull(Config.GetInstance(app()).getEvent("splash"));
    }

    @Test
    public void getCustomWalksDottedPathsAndFallsBackToTheDefault() {
        Config config = Config.GetInstance(app());

        // Dotted paths walk nested custom objects; app_id comes back as "1000001" when the default
        // is a string. A missing step at any depth gives the default, and a class argument maps
        // the whole block or returns null.
        assertEquals("uc_ad_app_placeholder", config.getCustom("uc.ad_app_id", ""));
        assertEquals("1000001", config.getCustom("uc.app_id", ""));
        assertEquals(false, config.getCustom("mshield.use", true));
        assertEquals("d", config.getCustom("uc.missing", "d"));
        assertEquals("d", config.getCustom("none.deeper.key", "d"));
        assertEquals(1000001, config.getCustom("uc", UcConfig.class).app_id);
        assertNull(config.getCustom("none", UcConfig.class));
        assertEquals(0, config.getOptions("unknown").length);
    }
}
