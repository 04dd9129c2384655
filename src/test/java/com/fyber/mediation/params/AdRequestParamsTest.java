package com.fyber.mediation.params;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.*;

public class AdRequestParamsTest {

    @Test
    public void paramsPutReadTypedAndSafe() {
        AdRequestParams p = new AdRequestParams();
        Integer n = 7;
        assertTrue(p.getSafeParams().isEmpty());
        assertNull(p.getTypedParam("n", Integer.class));
        assertNull(p.getParam("n"));
        p.putParam("n", n).putParam("", 1).putParam(null, 2);
        Map<String, String> safe = p.getSafeParams();
        assertEquals(n, p.getParam("n"));
        assertEquals(n, p.getTypedParam("n", Integer.class));
        assertEquals(n, p.getTypedParam("n", Number.class));
        assertNull(p.getTypedParam("n", String.class));
        assertEquals("d", p.getTypedParamOrDefault("n", String.class, "d"));
        assertEquals(n, p.getTypedParamOrDefault("n", Integer.class, 0));
        assertEquals(1, p.getObjectParams().size());
        p.putValidParam("s", "v");
        assertEquals("7", safe.get("n"));
        assertEquals("v", safe.get("s"));
    }
}
