/*
 * Generic in-memory ticket store: a concurrent map from ticket ID to ticket, with add, lookup,
 * remove and a read-only view of all tickets.
 */
package com.mellavex.ecascore.casserver.repository;

import com.mellavex.ecascore.casserver.Ticket;
import com.mellavex.ecascore.casserver.TicketRegistry;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTicketRegistry<T extends Ticket> implements TicketRegistry<T>{
	private Logger logger = LoggerFactory.getLogger(DefaultTicketRegistry.class);
	protected final Map<String, T> cache = new ConcurrentHashMap<String, T>();
	
	@Override
    public void addTicket(final T ticket) {
		logger.debug(this+"添加tgt："+ticket.getId());
        // A ticket with an ID already present replaces the stored one.
        this.cache.put(ticket.getId(), ticket);
    }

    @Override
    public T getTicket(final String ticketId) {
    	// Null IDs are answered here because ConcurrentHashMap rejects null keys with an
    	// exception.
    	if(ticketId==null){
    		return null;
    	}
       logger.debug(this+"根据id获取tgt："+ticketId);
        T ticket=this.cache.get(ticketId);
        logger.debug("获取到的tgt："+ticket);
        return ticket;
    }

    @Override
    public boolean deleteTicket(final String ticketId) {
    	if(ticketId==null){
    		return false;
    	}
        logger.debug(this+"根据id删除tgt："+ticketId);
        // Returns true only for the call that actually removed the ticket, which is what makes ST
        // validation single-use.
        return this.cache.remove(ticketId) != null;
    }

    @Override
    public Collection<T> getTickets() {
        return Collections.unmodifiableCollection(this.cache.values());
    }
}
