/*
 * Holds the log URL, payload keys, status, retry and error codes shared by loggers, and makes each
 * implementer report its event type.
 */
package com.ss.union.game.sdk.d.d.log;

import com.ss.union.game.sdk.endpoint.HostResolver;

public interface LogConstants {
	String LOG_URL = HostResolver.buildUrl("/game_sdk/log/");
	String HEADER_KEY = "header";
	String EVENT_KEY = "event";
	String MAGIC_TAG_KEY = "magic_tag";
	int STATUS_OK = 200;
	int RETRY_COUNT = 5;
	int TYPE_EVENT = 1;
	int ERROR_NETWORK = -201;
	int ERROR_UNKNOWN = -200;
	int ERROR_PARSE = -199;
	int ERROR_NONE = 0;

	int getEventType();
}
