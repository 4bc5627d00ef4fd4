package de.obmerex.coobra.identifiers;

/**
 * An object ID: the prefix of the repository run that made it and a number.
 */
public class ID {

    public static final String SEPARATOR = ".";

    private final String prefix;
    private final long number;

    ID(final String prefix, final long number) {
        this.prefix = prefix;
        this.number = number;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return prefix + SEPARATOR + number;
    }
}
