/*
 * Checks that a server init config sets values in the shared AdConfig's RemoteConfig, and that
 * clearing it brings back the caller's defaults.
 */
package com.ellaza.ads.config;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteConfigTest {

    @Test
    public void serverInitConfigKeepsTheKnownKeys() throws Exception {
        // FEED_REQUEST_COUNT holds x, which does not parse, so its getInt returns the default 1.
        // The unknown key other is not kept, so its getInt returns -1.
        InitConfig config = new InitConfig(new JSONObject().put(ConfigKeys.FEED_CACHE_SECONDS, "60").put("other", "1")
                .put(ConfigKeys.FEED_REQUEST_COUNT, "x"));
        AdConfig.getInstance().setServerInitConfig(config);
        RemoteConfig remote = AdConfig.getInstance().getRemoteConfig();
        assertEquals(60, remote.getInt(ConfigKeys.FEED_CACHE_SECONDS, 72000));
        assertEquals(1, remote.getInt(ConfigKeys.FEED_REQUEST_COUNT, 1));
        assertEquals(-1, remote.getInt("other", -1));
        // AdConfig is a singleton, so the config is cleared again at the end. Otherwise later
        // tests in the same JVM would see the 60-second value.
        AdConfig.getInstance().setServerInitConfig(null);
        assertEquals(72000, AdConfig.getInstance().getRemoteConfig().getInt(ConfigKeys.FEED_CACHE_SECONDS, 72000));
    }
}
