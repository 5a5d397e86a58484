/*
 * Strips the four dashes from a random UUID's text form to make an id.
 */
package com.mellavex.ecascore.util;

import java.util.UUID;

/**
 * Ids for tickets: 32 hex digits from a cryptographically strong random generator.
 */
public final class UNID {
	private UNID() {
	}

	public static String randomID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
