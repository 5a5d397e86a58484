/*
 * Declares the ticket registries and expiration policies as named beans, so injection points can
 * choose between the two registries and the two policies by name.
 */
package com.mellavex.ecascore.casserver.config;

import com.mellavex.ecascore.casserver.ExpirationPolicy;
import com.mellavex.ecascore.casserver.ServiceTicket;
import com.mellavex.ecascore.casserver.TicketGrantingTicketRegistry;
import com.mellavex.ecascore.casserver.TicketRegistry;
import com.mellavex.ecascore.casserver.policy.TicketGrantingTicketExpirationPolicy;
import com.mellavex.ecascore.casserver.policy.TimeoutExpirationPolicy;
import com.mellavex.ecascore.casserver.repository.DefaultTicketGrantingTicketRegistry;
import com.mellavex.ecascore.casserver.repository.DefaultTicketRegistry;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ServiceConfiguration {

    @Bean(name = "tgtrep")
    public TicketGrantingTicketRegistry getTGTRegistry(){
    	return new DefaultTicketGrantingTicketRegistry();
    }
    @Bean(name = "strep")
    public TicketRegistry<ServiceTicket> getSTRegistry(){
    	return new DefaultTicketRegistry<ServiceTicket>();
    }
    @Bean(name = "tgtexp")
    public ExpirationPolicy getTGTExpirationPolicy(){
    	TicketGrantingTicketExpirationPolicy policy = new TicketGrantingTicketExpirationPolicy();
    	//30分钟
    	 policy.setTimeToKillInMilliSeconds(30 * 60 * 1000);
    	return policy ;
    }
    @Bean(name = "stexp")
    public ExpirationPolicy getSTExpirationPolicy(){
    	// 100 * 1000 = 100,000 ms, so a service ticket lasts 100 seconds under this timeout
    	// policy.
    	return new TimeoutExpirationPolicy(100 * 1000);
    }
}
