/*
 * Checks AdRequestParams storage: a value put under a key reads back raw, by class, or as a string
 * in the safe-params map. That map also reflects puts made after it was fetched.
 */
package com.fyber.mediation.params;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdRequestParamsTest {

    @Test
    public void paramsPutReadTypedAndSafe() {
        AdRequestParams params = new AdRequestParams();
        Integer number = 7;
        assertTrue(params.getSafeParams().isEmpty());
        assertNull(params.getTypedParam("number", Integer.class));
        assertNull(params.getParam("number"));
        params.putParam("number", number);
        // An empty key is not stored, because the object params count stays at one after this put.
        params.putParam("", 1);
        // This map is fetched before putValidParam, yet it holds "text" below, so it reflects
        // later puts rather than a snapshot.
        Map<String, String> safeParams = params.getSafeParams();
        assertEquals(number, params.getParam("number"));
        assertEquals(number, params.getTypedParam("number", Number.class));
        // A value that is not an instance of the asked class reads as null, and the OrDefault form
        // then gives the default instead.
        assertNull(params.getTypedParam("number", String.class));
        assertEquals("default", params.getTypedParamOrDefault("number", String.class, "default"));
        assertEquals(number, params.getTypedParamOrDefault("number", Integer.class, 0));
        assertEquals(1, params.getObjectParams().size());
        params.putValidParam("text", "value");
        assertEquals("7", safeParams.get("number"));
        assertEquals("value", safeParams.get("text"));
    }
}
