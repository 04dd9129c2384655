/*
 * Builds a descriptive string for the running Android release. getOsInfo sorts SDK_INT into
 * brackets (below Lollipop, Lollipop, Marshmallow, Nougat, Oreo, and a default bucket for all
 * later levels), picks a version, codename and build string for that bracket, derives one more
 * field from the build string, and joins the four values with fixed separators. getCodename
 * applies the same brackets to the codename alone.
 */
package com.github.cm.app.util;

import android.content.Context;
import android.os.Build;

import com.github.cm.app.StringDecoder;

public class DeviceInfo {
    private static final String kitkatName = StringDecoder.decode("");
    private static final String lollipopName = StringDecoder.decode("");
    private static final String marshmallowName = StringDecoder.decode("");
    private static final String nougatName = StringDecoder.decode("");
    private static final String oreoName = StringDecoder.decode("");
    private static final String pieName = StringDecoder.decode("");

    public static String getOsInfo(Context context) {
        // A null context returns a fixed string; otherwise the context is never used.
        if (context == null)
            return StringDecoder.decode("");

        String buildString;
        String version;
        String codename;
        int apiLevel = Build.VERSION.SDK_INT;

        // Every level below API 21 shares this one bucket.
        if (apiLevel < Build.VERSION_CODES.LOLLIPOP) {
            version = StringDecoder.decode("");
            codename = StringDecoder.decode("");
            buildString = kitkatName;
        } else
            switch (apiLevel) {
                case Build.VERSION_CODES.LOLLIPOP:
                case Build.VERSION_CODES.LOLLIPOP_MR1:
                    version = StringDecoder.decode("");
                    codename = StringDecoder.decode("");
                    buildString = lollipopName;
                    break;
                case Build.VERSION_CODES.M:
                    version = StringDecoder.decode("");
                    codename = StringDecoder.decode("");
                    buildString = marshmallowName;
                    break;
                case Build.VERSION_CODES.N:
                case Build.VERSION_CODES.N_MR1:
                    version = StringDecoder.decode("");
                    codename = StringDecoder.decode("");
                    buildString = nougatName;
                    break;
                case Build.VERSION_CODES.O:
                    version = StringDecoder.decode("");
                    codename = StringDecoder.decode("");
                    buildString = oreoName;
                    break;
                default:
                    version = StringDecoder.decode("");
                    codename = StringDecoder.decode("");
                    buildString = pieName;
                    break;
            }

        // This default stays unless the build string yields a quotient below 2.
        String _build = StringDecoder.decode("");
        try {
            // split takes a regex and needs exactly two numeric parts; the second is divided by
            // the first, e.g. "4" and "6" give 1.5, kept as "1.5", while "2" and "5" give 2.5 and
            // the default stays.
            String[] dump = buildString.split(StringDecoder.decode(""));
            if (dump != null && dump.length == 2) {
                Float a = Float.valueOf(dump[0]);
                Float b = Float.valueOf(dump[1]);
                Float result = b / a;
                // A zero first part gives Infinity or NaN, and both fail this test; non-numeric
                // parts throw NumberFormatException, which is caught below.
                if (result < 2.0f)
                    _build = String.valueOf(result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return StringDecoder.decode("") + version + StringDecoder.decode("")
                + codename + StringDecoder.decode("")
                + _build + StringDecoder.decode("")
                + buildString + StringDecoder.decode("");
    }

    public static String getCodename() {
        String codename;
        int apiLevel = Build.VERSION.SDK_INT;

        // Same brackets as getOsInfo, so an API 27 device also falls into default here.
        if (apiLevel < Build.VERSION_CODES.LOLLIPOP)
            codename = StringDecoder.decode("");
        else
            switch (apiLevel) {
                case Build.VERSION_CODES.LOLLIPOP:
                case Build.VERSION_CODES.LOLLIPOP_MR1:
                    codename = StringDecoder.decode("");
                    break;
                case Build.VERSION_CODES.M:
                    codename = StringDecoder.decode("");
                    break;
                case Build.VERSION_CODES.N:
                case Build.VERSION_CODES.N_MR1:
                    codename = StringDecoder.decode("");
                    break;
                case Build.VERSION_CODES.O:
                    codename = StringDecoder.decode("");
                    break;
                default:
                    codename = StringDecoder.decode("");
                    break;

            }

        return codename;
    }
}
