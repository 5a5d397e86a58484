/*
 * Issues and checks login tickets. A ticket-granting ticket (TGT) is built from an authentication
 * and kept in the TGT registry. Service tickets (STs) are created from a live TGT, stored in their
 * own registry and also listed under that TGT, and each ST can be validated once to yield an
 * assertion carrying the TGT's authentication. Destroying a TGT walks its listed STs to send each
 * service a logout before removing the TGT. Expiry is decided by the injected policies, and each
 * expiry check here runs while holding the ticket object's lock.
 */
package com.mellavex.ecascore.casserver.impl;

import com.mellavex.ecascore.casserver.Assertion;
import com.mellavex.ecascore.casserver.Authentication;
import com.mellavex.ecascore.casserver.CentralAuthenticationService;
import com.mellavex.ecascore.casserver.ExpirationPolicy;
import com.mellavex.ecascore.casserver.Service;
import com.mellavex.ecascore.casserver.ServiceTicket;
import com.mellavex.ecascore.casserver.TicketGrantingTicket;
import com.mellavex.ecascore.casserver.TicketGrantingTicketRegistry;
import com.mellavex.ecascore.casserver.TicketRegistry;
import com.mellavex.ecascore.casserver.bean.ImmutableAssertion;
import com.mellavex.ecascore.casserver.bean.ServiceTicketImpl;
import com.mellavex.ecascore.casserver.bean.TicketGrantingTicketImpl;
import com.mellavex.ecascore.casserver.exception.InvalidTicketException;
import com.mellavex.ecascore.util.CookieUtils;
import com.mellavex.ecascore.util.UNID;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class CentralAuthenticationServiceImpl implements
        CentralAuthenticationService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Holds TGTs by ID and also, per TGT, the list of STs used when sending logouts.
     */
    @Autowired
    @Qualifier("tgtrep")
    private TicketGrantingTicketRegistry ticketRegistry;
    /**
     * Holds STs by ID; validation removes from here, which is what makes each ST usable once.
     */
    @Autowired
    @Qualifier("strep")
    private TicketRegistry<ServiceTicket> serviceTicketRegistry;

    /**
     * Given to each new TGT when it is created.
     */
    @Autowired
    @Qualifier("tgtexp")
    private ExpirationPolicy ticketGrantingTicketExpirationPolicy;
    /**
     * Given to each new ST when it is created.
     */
    @Autowired
    @Qualifier("stexp")
    private ExpirationPolicy serviceTicketExpirationPolicy;

    /**
     * 根据登录凭证创建TicketGrantingTicket
     */
    @Override
    public String createTicketGrantingTicket(Authentication authentication) {
        // The ID is the TGT prefix followed by a random ID. The ticket is registered before the ID
        // is returned, so later grant and validate calls can look it up.
        final TicketGrantingTicket ticketGrantingTicket = new TicketGrantingTicketImpl(TicketGrantingTicket.PREFIX + UNID.randomID(),
            authentication,
            this.ticketGrantingTicketExpirationPolicy);
        this.ticketRegistry.addTicket(ticketGrantingTicket);
        return ticketGrantingTicket.getId();
    }

    @Override
    public String grantServiceTicket(String ticketGrantingTicketId, Service service) throws Exception {
        // Passing a null credential skips the check that the caller's authentication matches the
        // TGT's.
        return grantServiceTicket(ticketGrantingTicketId, service, null);
    }

    @Override
    public String grantServiceTicket(String ticketGrantingTicketId, Service service, Authentication credential)
            throws Exception {
        TicketGrantingTicket ticketGrantingTicket = ticketRegistry.getTicket(ticketGrantingTicketId);

        if (ticketGrantingTicket == null) {
            throw new InvalidTicketException(ticketGrantingTicketId);
        }
        // An expired TGT is removed from the registry here, so a later call with the same ID fails
        // at the null check instead.
        synchronized (ticketGrantingTicket) {
            if (ticketGrantingTicket.isExpired()) {
                this.ticketRegistry.deleteTicket(ticketGrantingTicketId);
                throw new InvalidTicketException(ticketGrantingTicketId);
            }
        }

        if (credential != null) {
            // Only the authentication IDs are compared, and a mismatch is rejected before any ST
            // is created.
            if (!credential.getId().equals(ticketGrantingTicket.getAuthentication().getId())) {
                throw new Exception("登录凭证不一致");
            }
        }

        String generatedServiceTicketId = ServiceTicket.PREFIX + UNID.randomID();

        ServiceTicketImpl serviceTicket = new ServiceTicketImpl(generatedServiceTicketId,
            service,
            ticketGrantingTicketId,
            this.serviceTicketExpirationPolicy);

        // The ST goes into its own registry for validation and into the TGT's list, so destroying
        // the TGT can send this service a logout.
        serviceTicketRegistry.addTicket(serviceTicket);
        this.ticketRegistry.putServiceTicket(ticketGrantingTicketId, serviceTicket);
        return serviceTicket.getId();
    }

    /**
     * 验证service和serviceTicket是否匹配<br>
     * 根据传递过来的serviceTicketId在注册表中获取serviceTicket，
     * 然后比对传递过来的服务和serviceTicket中的服务信息是否一致，
     * 再根据serviceTicket获取对应的TGT
     *
     * @param serviceTicketId
     * @param service
     * @throws Exception
     */
    @Override
    public Assertion validateServiceTicket(String serviceTicketId, Service service) throws Exception {
        ServiceTicket serviceTicket = this.serviceTicketRegistry.getTicket(serviceTicketId);

        if (serviceTicket == null) {
            logger.info("ServiceTicket [{}] does not exist.", serviceTicketId);
            throw new InvalidTicketException(serviceTicketId);
        }

        synchronized (serviceTicket) {
            // Deleting first, under the ticket's lock, lets only one caller succeed: a second
            // validation of the same ID gets false and fails. Because removal comes before the
            // expiry and service checks, a rejected ST is used up too.
            if (!this.serviceTicketRegistry.deleteTicket(serviceTicketId)) {
                logger.info("ServiceTicket [{}] does not exist.", serviceTicketId);
                throw new InvalidTicketException(serviceTicketId);
            }

            if (serviceTicket.isExpired()) {
                logger.info("ServiceTicket [{}] has expired.", serviceTicketId);
                throw new InvalidTicketException(serviceTicketId);
            }

            // A null service skips the match, and the returned assertion then carries a null
            // service.
            if (service != null && !serviceTicket.isValidFor(service)) {
                logger.error("ServiceTicket [{}] with service [{}] does not match supplied service [{}]",
                    serviceTicketId, serviceTicket.getService().getId(), service);
                throw new InvalidTicketException(serviceTicketId);
            }
        }

        // The ST is already removed, but its TGT must still exist and be unexpired, so logging out
        // also invalidates any ST not yet validated.
        TicketGrantingTicket tgt = ticketRegistry.getTicket(serviceTicket.getTicketGrantingTicketId());

        if (tgt == null) {
            logger.error("ST [{}] 对应的TGT不存在",
                serviceTicketId, serviceTicket.getService().getId(), service);
            throw new InvalidTicketException(serviceTicketId);
        }

        // Unlike when granting, an expired TGT found here is not deleted from the registry.
        synchronized (tgt) {
            if (tgt.isExpired()) {
                logger.info("TicketGrantingTicket [{}] has expired.", serviceTicket.getTicketGrantingTicketId());
                throw new InvalidTicketException(serviceTicketId);
            }
        }

        return new ImmutableAssertion(tgt.getAuthentication(), service);
    }

    @Override
    public void destroyTicketGrantingTicket(String ticketGrantingTicketId) {
        TicketGrantingTicket ticket = ticketRegistry.getTicket(ticketGrantingTicketId);
        if (ticket == null) {
            return;
        }
        Collection<ServiceTicket> serviceTickets = ticketRegistry.getServiceTickets(ticketGrantingTicketId);
        // An ST whose service is already flagged is skipped. The flag is set before sending, and a
        // failed send is printed without stopping the loop or the deletion below.
        for (ServiceTicket st : serviceTickets) {
            Service service = st.getService();
            if (service.isLoggedOutAlready()) {
                continue;
            }
            service.setLoggedOutAlready(true);
            try {
                CookieUtils.sendLogoutUrl(service.getOriginalUrl(), st.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The TGT is deleted only after every logout send has been attempted.
        ticketRegistry.deleteTicket(ticketGrantingTicketId);
    }

    @Override
    public TicketGrantingTicket validateTicketGrantingTicket(String ticketGrantingTicketId) throws Exception {
        // Returns null instead of throwing for a missing or expired TGT, and leaves an expired one
        // in the registry.
        TicketGrantingTicket ticket = ticketRegistry.getTicket(ticketGrantingTicketId);
        if (ticket == null) {
            logger.info("TicketGrantingTicket [{}] does not exist.", ticketGrantingTicketId);
            return null;
        }
        synchronized (ticket) {
            if (ticket.isExpired()) {
                logger.info("ServiceTicket [{}] has expired.", ticketGrantingTicketId);
                return null;
            }
            return ticket;
        }
    }
}
