/*
 * Package-private string constants naming event fields and columns; only the reserved timestamp
 * field is public, so only it is visible outside the package.
 */
package com.ss.union.game.sdk.d.d.log;

class EventColumns {
    static final String DATETIME = "datetime";
    static final String CATEGORY = "category";
    static final String TAG = "tag";
    static final String LABEL = "label";
    static final String VALUE = "value";
    static final String EXT_VALUE = "ext_value";
    static final String EVENT_VALUE = "event_value";
    static final String EVENT_TYPE_VALUE = "event_type_value";
    static final String ERROR_CODE = "error_code";
    static final String LOG_ID = "logid";
    public static final String RESERVED_TIMESTAMP_FIELD = "reserved_field_time_stamp";
}
