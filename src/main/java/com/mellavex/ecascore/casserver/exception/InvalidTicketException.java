/*
 * Signals a refused ticket with one fixed code, used as both message and error code, so every
 * refusal looks alike to the caller.
 */
package com.mellavex.ecascore.casserver.exception;

import com.mellavex.ecascore.casserver.RootCasException;

/**
 * A ticket that is unknown, used, expired or whose TGT is gone. The message is the error code,
 * which /ecas/checkST returns as errorcode; the ticket id is not sent back.
 */
public class InvalidTicketException extends RootCasException {
	private static final long serialVersionUID = 9141891414482490L;

	private static final String CODE = "INVALID_TICKET";

	public InvalidTicketException(final String ticketId) {
		super(CODE, CODE);
	}
}
