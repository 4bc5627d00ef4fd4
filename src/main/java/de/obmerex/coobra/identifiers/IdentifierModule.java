package de.obmerex.coobra.identifiers;

import java.util.Random;

/**
 * Hands out IDs under a prefix that is new each time the repository starts.
 */
public class IdentifierModule {

    private final String prefix = Long.toHexString(new Random().nextLong());
    private long counter;

    public synchronized ID newID(final Object object) {
        return new ID(prefix, ++counter);
    }

    public boolean isIDStringMatchingCurrentPrefix(final String idString) {
        return idString.startsWith(prefix + ID.SEPARATOR);
    }
}
