/*
 * A client application that tickets are issued for; CONST_PARAM_SERVICE names the parameter
 * AuthenticationFilter uses for the service URL in its login redirect.
 */
package com.mellavex.ecascore.casserver;

import java.io.Serializable;

/**
 * This class represents a Service.
 * 
 */
public interface Service extends Serializable {
	String CONST_PARAM_SERVICE = "service";

	String getId();

	boolean matches(Service service);

	String getArtifactId();

	String getOriginalUrl();

	boolean isLoggedOutAlready();

	void setLoggedOutAlready(boolean loggedOutAlready);
}
