/*
 * Holds a repository's name and one IdentifierModule made with it, so each Repository instance
 * hands out IDs under its own random prefix.
 */
package de.obmerex.coobra.server;

import de.obmerex.coobra.identifiers.IdentifierModule;

public class Repository {

    private final String name;
    private final IdentifierModule identifierModule = new IdentifierModule();

    public Repository(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public IdentifierModule getIdentifierModule() {
        return identifierModule;
    }
}
