/*
 * Checks that cleanupUrl drops only the named parameter, whether it comes first, in the middle or
 * alone, and keeps a parameter whose name merely starts with it.
 */
package com.mellavex.ecascore.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonUtilsTest {
	@Test
	public void cleanupUrlTakesOutOneParameter() {
		assertEquals("http://a/b?y=2", CommonUtils.cleanupUrl("http://a/b?st=1&y=2", "st"));
		assertEquals("http://a/b?x=1&y=2", CommonUtils.cleanupUrl("http://a/b?x=1&st=1&y=2", "st"));
		assertEquals("http://a/b", CommonUtils.cleanupUrl("http://a/b?st=1", "st"));
		assertEquals("http://a/b?stx=1", CommonUtils.cleanupUrl("http://a/b?stx=1", "st"));
	}
}
