// Stand-in for the Kochava analytics tracker: nothing sent anywhere. It keeps the configuration
// and the events it is handed and logs each under tag "Kochava".
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Tracker {
    private static final String TAG = "Kochava";

    private static Configuration configuration;
    private static final List<Event> sentEvents = new ArrayList<Event>();

    private Tracker() {
    }

    public static void configure(Configuration config) {
        configuration = config;
        Log.d(TAG, "configure " + config);
    }

    public static void sendEvent(Event event) {
        sentEvents.add(event);
        Log.d(TAG, "sendEvent " + event);
    }

    // ---- test hooks ----

    public static Configuration getConfiguration() {
        return configuration;
    }

    /** Events sent so far, oldest first. */
    public static List<Event> getSentEvents() {
        return Collections.unmodifiableList(new ArrayList<Event>(sentEvents));
    }

    public static void reset() {
        configuration = null;
        sentEvents.clear();
    }

    public static final class Configuration {
        private String appGuid;
        private int logLevel;

        /**
         * The context is ignored in this stub and never kept, while the Kochava SDK's
         * Configuration holds the context it is given so the tracker can start with it.
         */
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public String getAppGuid() {
            return appGuid;
        }

        public int getLogLevel() {
            return logLevel;
        }

        @Override
        public String toString() {
            return "appGuid=" + appGuid + " logLevel=" + logLevel;
        }
    }

    /** A custom event (by name) or a standard one (by type number), with its data fields. */
    public static final class Event {
        private final String eventName;
        private final int eventType;
        private String name;
        private Double price;
        private String contentType;
        private String description;
        private String contentId;

        public Event(String eventName) {
            this.eventName = eventName;
            this.eventType = -1;
        }

        public Event(int eventType) {
            this.eventName = null;
            this.eventType = eventType;
        }

        public Event setName(String name) {
            this.name = name;
            return this;
        }

        public Event setPrice(double price) {
            this.price = price;
            return this;
        }

        public Event setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Event setDescription(String description) {
            this.description = description;
            return this;
        }

        public Event setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        /** Logged form: eventName (null for a typed event), eventType (-1 for a named one), fields. */
        @Override
        public String toString() {
            return "eventName=" + eventName
                    + " eventType=" + eventType
                    + " name=" + name
                    + " price=" + price
                    + " contentType=" + contentType
                    + " description=" + description
                    + " contentId=" + contentId;
        }
    }
}
