/*
 * Checks a ticket for a service URL and returns its Assertion; any failure is signalled by
 * throwing.
 */
package com.mellavex.ecascore;

public interface TicketValidator {
	Assertion validate(String ticket, String renewService) throws Exception;
}
