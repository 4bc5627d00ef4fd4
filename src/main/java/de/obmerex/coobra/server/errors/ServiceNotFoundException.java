/*
 * Unchecked exception whose message is the given service name, such as a repository name.
 */
package de.obmerex.coobra.server.errors;

public class ServiceNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServiceNotFoundException(final String serviceName) {
        super(serviceName);
    }
}
