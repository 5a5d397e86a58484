package com.mellavex.ecascore.casserver;

import java.util.Collection;

/**
 * Specialized {@link TicketRegistry} that handles TicketGrantingTickets.
 */
public interface TicketGrantingTicketRegistry extends TicketRegistry<TicketGrantingTicket> {

	/**
	 * 
	 * @param id
	 *            is the TicketGrantingTicket Id to which the service ticket is
	 *            associated to.
	 * @param serviceTicket
	 *            is the ServiceTicket to put.
	 */
	void putServiceTicket(String id, ServiceTicket serviceTicket);

	// 获取该TGT下的所有ST
	Collection<ServiceTicket> getServiceTickets(String id);

}
