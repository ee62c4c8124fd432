package com.ucweb.union.ads.common.log.upload;

import com.ucweb.union.ads.AdLog;

/**
 * The session every log event of this process belongs to, written as backtick-separated fields.
 */
final class SessionInfo {

    private final String    id;
    private final long      startTime;

    /**
     * Each instance is a new session. Its random id and start millis are fixed at construction.
     */
    SessionInfo() {
        this.id         = AdLog.newRandomId();
        this.startTime  = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "sid=" + id + "`sst=" + startTime;
    }
}
