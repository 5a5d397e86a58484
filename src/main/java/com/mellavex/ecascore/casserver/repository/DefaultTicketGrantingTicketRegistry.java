/*
 * Extends the generic ticket map with a second map from each TGT ID to the STs issued under it.
 * That map is filled as STs are granted and read when the TGT is destroyed.
 */
package com.mellavex.ecascore.casserver.repository;

import com.mellavex.ecascore.casserver.ServiceTicket;
import com.mellavex.ecascore.casserver.TicketGrantingTicket;
import com.mellavex.ecascore.casserver.TicketGrantingTicketRegistry;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTicketGrantingTicketRegistry extends DefaultTicketRegistry<TicketGrantingTicket> implements TicketGrantingTicketRegistry {
	/**
	 * The lists are CopyOnWriteArrayLists, so iterating one, as logout does, sees a snapshot even
	 * while new STs are added.
	 */
	private Map<String,Collection<ServiceTicket>> stmaps;
	
	private Logger logger = LoggerFactory.getLogger(DefaultTicketGrantingTicketRegistry.class);
	public DefaultTicketGrantingTicketRegistry() {
		logger.info("创建DefaultTicketGrantingTicketRegistry实例");
		this.stmaps = new ConcurrentHashMap<String, Collection<ServiceTicket>>();
	}
	/**
	 * 根据ticket granting ticket id查询对应的service ticket列表
	 */
	@Override
	public Collection<ServiceTicket> getServiceTickets(String ticketGrantingTicketId) {
		// An unknown ID gets an empty list; a known one gets a read-only view of the live list.
		Collection<ServiceTicket> sts=this.stmaps.get(ticketGrantingTicketId);
		if(sts==null){
			return Collections.emptyList();
		}
		return Collections.unmodifiableCollection(sts);
	}
	
	@Override
	public synchronized void putServiceTicket(String ticketGrantingTicketId,ServiceTicket serviceTicket) {
		Collection<ServiceTicket> sts=this.stmaps.get(ticketGrantingTicketId);
		if(sts==null){
			sts=new CopyOnWriteArrayList<ServiceTicket>();
			this.stmaps.put(ticketGrantingTicketId, sts);
		}
		sts.add(serviceTicket);
	}
	
}
