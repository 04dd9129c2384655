// Stand-in for the web container's string decoder: it hands its argument back and decodes
// nothing, so every hidden string is "" at run time.
package com.github.cm.app;

public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}
