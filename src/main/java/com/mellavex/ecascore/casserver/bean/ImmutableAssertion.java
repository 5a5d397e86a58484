/*
 * Pairs the authentication of a validated login with the service it was checked for; both
 * references are final, set once in the constructor, and returned by the getters as given.
 */
package com.mellavex.ecascore.casserver.bean;

import com.mellavex.ecascore.casserver.Assertion;
import com.mellavex.ecascore.casserver.Authentication;
import com.mellavex.ecascore.casserver.Service;

public final class ImmutableAssertion implements Assertion {

	private static final long serialVersionUID = 3207412391488915386L;

	private final Authentication primaryAuthentication;

    private final Service service;
    
    public ImmutableAssertion(Authentication primary, Service service) {
        this.primaryAuthentication = primary;
        this.service = service;
    }
	@Override
	public Authentication getAuthentication() {
		return primaryAuthentication;
	}

	@Override
	public Service getService() {
		return service;
	}
	
	
}
