package com.ucweb.union.ads.common.log.upload;

import com.ucweb.union.base.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class provides general event amending methods.<br/>
 * To create your own event and wrap method, please subclass it.
 */
public abstract class LogEvent {

    public boolean enabled;

    private static SimpleDateFormat timeFormat;
    private static SessionInfo sessionInfo;
    private final Map<String, String> fields;

    /**
     * Create a log event. Provide general event amending methods for subclasses.
     * @param id            the classifier for the log event
     */
    public LogEvent(String id) {
        // The date format and session info are created lazily by the first event and then shared
        // by every event. This check is not synchronized, but formatting is.
        if (sessionInfo == null) {
            sessionInfo     = new SessionInfo();
        }
        if (timeFormat == null) {
            timeFormat      = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH);
        }
        // LinkedHashMap keeps insertion order, so "lt" and "tm" always come first in the output
        // and custom fields follow in the order they were added.
        fields              = new LinkedHashMap<>();
        fields.put("lt",    id);
        synchronized (LogEvent.class) {
            fields.put("tm",    timeFormat.format(new Date()));
        }
    }


    /**
     * Add custom field with its value to the log event
     *
     * @param field         name of the field
     * @param value         value of the field
     */
    public final void addField(String field, String value) {
        // Empty or null names and values are dropped. A repeated name overwrites the earlier value
        // but keeps its original position.
        if (!(StringUtils.isEmpty(field) || StringUtils.isEmpty(value))) {
            fields.put(field, value);
        }
    }


    @Override
    public String toString() {
        StringBuilder buffer    = new StringBuilder();
        // This acts as a first-entry flag: no backtick goes before the first field, and one goes
        // before each later field.
        int[] index             = {1};
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (index[0] == 1) {
                --index[0];
            } else {
                buffer.append('`');
            }

            buffer.append(entry.getKey()).append('=');
            String val          = entry.getValue();
            // An empty value still writes "key=", so the field stays in the output with nothing
            // after the equals sign.
            if (!StringUtils.isEmpty(val)) {
                buffer.append(val);
            }
        }

        // Session info is always appended last, after one more backtick. It assumes at least one
        // event was constructed, which creates the shared instance.
        buffer.append('`').append(sessionInfo.toString());

        return buffer.toString();
    }

}
