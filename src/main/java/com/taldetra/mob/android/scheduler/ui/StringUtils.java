/*
 * Splits a delimited string of name/value pairs into a map that keeps the order in which names
 * first appear.
 */
package com.taldetra.mob.android.scheduler.ui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class StringUtils {
    public static Map<String, String> optionsInteger2map(String pairSeparator, char mapSeparator, String string) {
        final Map<String, String> result = new LinkedHashMap<String, String>();
        if (string == null) {
            return result;
        }
        // Each character of pairSeparator is a delimiter and empty tokens are skipped, so "a=1;;b"
        // with ";" gives two entries.
        StringTokenizer tokenizer = new StringTokenizer(string, pairSeparator);
        while (tokenizer.hasMoreTokens()) {
            String pair = tokenizer.nextToken();
            int pos = pair.indexOf(mapSeparator);
            String name = null;
            String value = null;
            // A token with no separator, or ending in one, keeps the whole token as the name with
            // a null value, so "b=" becomes key "b=".
            if (pos == -1 || pos == (pair.length() - 1)) {
                name = pair;
            } else {
                try {
                    name = pair.substring(0, pos);
                    value = pair.substring(pos + 1);
                } catch (Exception ex) {
                    continue;
                }
            }
            // A repeated name takes its last value but keeps its first position.
            result.put(name, value);
        }
        return result;
    }
}
