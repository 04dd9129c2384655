// Stand-in for the Fyber SDK's string view of a parameter map: a live, read-only
// Map<String, String> over a Map<String, Object>, each value given as String.valueOf(value).
package com.fyber.utils;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class StringValueMap extends AbstractMap<String, String> {
    private final Map<String, Object> source;

    public StringValueMap(Map<String, Object> source) {
        this.source = source;
    }

    @Override
    public Set<Entry<String, String>> entrySet() {
        return new AbstractSet<Entry<String, String>>() {
            @Override
            public Iterator<Entry<String, String>> iterator() {
                final Iterator<Entry<String, Object>> it = source.entrySet().iterator();
                return new Iterator<Entry<String, String>>() {
                    @Override
                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    @Override
                    public Entry<String, String> next() {
                        Entry<String, Object> entry = it.next();
                        return new SimpleImmutableEntry<String, String>(entry.getKey(),
                                String.valueOf(entry.getValue()));
                    }
                };
            }

            @Override
            public int size() {
                return source.size();
            }
        };
    }
}
