/*
 * Holds a LogConstants provider, EventUploader2 by default, which a chained setter can replace.
 */
package com.ss.union.game.sdk.d.d.log;

public class LogProviderBuilder {
	LogConstants provider;

	{
		provider = new EventUploader2();
	}

	public LogProviderBuilder setProvider(LogConstants provider) {
		this.provider = provider;
		return this;
	}
}
