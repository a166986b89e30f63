/*
 * Stores a millisecond timestamp in workgroup metadata as a one-element string list under the key
 * timestamp, and reads it back.
 */
package com.draverex.lapptimeapp.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smackx.workgroup.MetaData;

public class MetaDataUtils {
    public static MetaData createMetaData(long millis) {
        Map<String, List<String>> metadataMap = new HashMap();
        MetaData md = new MetaData(metadataMap);
        List<String> metaValues = new ArrayList();
        // The value is kept as decimal text, so 1500 becomes "1500".
        metaValues.add("" + millis);
        md.getMetaData().put("timestamp", metaValues);
        return md;
    }

    public static long getTimestamp(MetaData md) {
        if (md.getMetaData() != null) {
            List<String> metaValues = md.getMetaData().get("timestamp");
            if (metaValues != null && metaValues.size() > 0) {
                try {
                    return Long.parseLong(metaValues.get(0));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // Missing metadata, a missing or empty list, or text that does not parse as a long all
        // give 0.
        return 0;
    }
}
