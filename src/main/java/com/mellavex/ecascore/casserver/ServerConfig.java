/*
 * Supplies the server's CasConfig and reports whether the server side is enabled.
 */
package com.mellavex.ecascore.casserver;

import com.mellavex.ecascore.CasConfig;

public interface ServerConfig {
	CasConfig getCasConfig();

	boolean isEnable();
}
