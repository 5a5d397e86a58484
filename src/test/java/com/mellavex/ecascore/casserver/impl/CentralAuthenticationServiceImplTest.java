/*
 * Tests the ticket service in isolation: its registries and both expiration policies are put into
 * private fields by reflection. The policies are lambdas that read two flags, so a test makes
 * tickets expire by setting a flag instead of waiting. Every test starts with one TGT for alice.
 */
package com.mellavex.ecascore.casserver.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellavex.ecascore.casserver.ExpirationPolicy;
import com.mellavex.ecascore.casserver.Service;
import com.mellavex.ecascore.casserver.ServiceTicket;
import com.mellavex.ecascore.casserver.Ticket;
import com.mellavex.ecascore.casserver.bean.ImmutableAuthentication;
import com.mellavex.ecascore.casserver.bean.ServiceImpl;
import com.mellavex.ecascore.casserver.bean.ServiceTicketImpl;
import com.mellavex.ecascore.casserver.exception.InvalidTicketException;
import com.mellavex.ecascore.casserver.policy.TicketGrantingTicketExpirationPolicy;
import com.mellavex.ecascore.casserver.policy.TimeoutExpirationPolicy;
import com.mellavex.ecascore.casserver.repository.DefaultTicketGrantingTicketRegistry;
import com.mellavex.ecascore.casserver.repository.DefaultTicketRegistry;

import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

public class CentralAuthenticationServiceImplTest {
	private final CentralAuthenticationServiceImpl cas = new CentralAuthenticationServiceImpl();
	private final DefaultTicketGrantingTicketRegistry tgts = new DefaultTicketGrantingTicketRegistry();
	private final AtomicBoolean tgtExpired = new AtomicBoolean();
	private final AtomicBoolean stExpired = new AtomicBoolean();
	private final Service service = new ServiceImpl("http://app/x", null);
	private String tgt;

	@Before
	public void setUp() {
		ReflectionTestUtils.setField(cas, "ticketRegistry", tgts);
		ReflectionTestUtils.setField(cas, "serviceTicketRegistry", new DefaultTicketRegistry<ServiceTicket>());
		// The policy ignores the ticket and answers whatever the flag holds at the time of the
		// check.
		ReflectionTestUtils.setField(cas, "ticketGrantingTicketExpirationPolicy", (ExpirationPolicy) t -> tgtExpired.get());
		ReflectionTestUtils.setField(cas, "serviceTicketExpirationPolicy", (ExpirationPolicy) t -> stExpired.get());
		tgt = cas.createTicketGrantingTicket(new ImmutableAuthentication("alice", new Date(), null));
	}

	private static void assertRefused(Class<? extends Exception> type, Callable<?> call) {
		try {
			call.call();
			// fail throws AssertionError, which is an Error and not an Exception, so the catch
			// below does not swallow it.
			fail("not refused");
		} catch (Exception e) {
			// When the type is wrong, the exception's text becomes the failure message.
			assertTrue(e.toString(), type.isInstance(e));
		}
	}

	@Test
	public void expiredServiceTicketIsRefused() throws Exception {
		// The ticket is still granted while the flag is set; only its validation is refused.
		stExpired.set(true);
		String st = cas.grantServiceTicket(tgt, service);
		assertRefused(InvalidTicketException.class, () -> cas.validateServiceTicket(st, null));
	}

	@Test
	public void serviceTicketOfExpiredOrGoneTgtIsRefused() throws Exception {
		String st1 = cas.grantServiceTicket(tgt, service);
		String st2 = cas.grantServiceTicket(tgt, service);
		// st1 is refused because its TGT has expired; st2 is refused with the flag cleared because
		// its TGT has been deleted from the registry.
		tgtExpired.set(true);
		assertRefused(InvalidTicketException.class, () -> cas.validateServiceTicket(st1, null));
		tgts.deleteTicket(tgt);
		tgtExpired.set(false);
		assertRefused(InvalidTicketException.class, () -> cas.validateServiceTicket(st2, null));
	}

	@Test
	public void credentialMustMatchTgt() throws Exception {
		// Granting with a credential for a user other than the TGT's owner is refused, and any
		// exception type counts.
		assertRefused(Exception.class, () -> cas.grantServiceTicket(tgt, service,
				new ImmutableAuthentication("mallory", new Date(), null)));
		assertNotNull(cas.grantServiceTicket(tgt, service, new ImmutableAuthentication("alice", new Date(), null)));
	}

	@Test
	public void serviceTicketsOfTgtCanBeReadWhileOneIsGranted() throws Exception {
		cas.grantServiceTicket(tgt, service);
		// The iterator is taken before the second grant and still yields a ticket afterwards, with
		// no ConcurrentModificationException.
		Iterator<ServiceTicket> reading = tgts.getServiceTickets(tgt).iterator();
		cas.grantServiceTicket(tgt, service);
		assertNotNull(reading.next());
		assertEquals(2, tgts.getServiceTickets(tgt).size());
	}

	@Test
	public void expiredTgtGrantsNothingAndIsRemoved() {
		tgtExpired.set(true);
		assertRefused(InvalidTicketException.class, () -> cas.grantServiceTicket(tgt, service));
		// The refused grant also takes the expired TGT out of the registry.
		assertNull(tgts.getTicket(tgt));
	}

	@Test
	public void expirationPoliciesAtTheirLimits() {
		Ticket fresh = new ServiceTicketImpl("ST1", service, tgt, null);
		// A timeout of 0 counts even a ticket made a moment ago as expired, while a time to kill
		// of 60 000 ms does not.
		assertTrue(new TimeoutExpirationPolicy(0).isExpired(fresh));
		TicketGrantingTicketExpirationPolicy policy = new TicketGrantingTicketExpirationPolicy();
		policy.setTimeToKillInMilliSeconds(60 * 1000);
		assertFalse(policy.isExpired(fresh));
	}
}
