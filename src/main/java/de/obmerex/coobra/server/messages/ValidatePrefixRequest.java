/*
 * Checks a client's identifier prefix against the repository's current one and, on a mismatch,
 * replies with a freshly generated identifier string.
 */
package de.obmerex.coobra.server.messages;

import de.obmerex.coobra.identifiers.IdentifierModule;
import de.obmerex.coobra.server.ClientSession;

public class ValidatePrefixRequest extends DefaultRequest {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    private String prefix;

    public ValidatePrefixRequest(final String prefix) {
        super();
        this.prefix = prefix;
    }

    /** {@inheritDoc} */
    @Override
    protected void check(final ClientSession session) {
    }

    /** {@inheritDoc} */
    @Override
    protected void execute(final ClientSession session) throws Exception {
        final IdentifierModule im = session.getServer().getRepository().getIdentifierModule();

        // A matching prefix sends no response at all; only a mismatch answers, with a new ID from
        // the repository's identifier module.
        if (!im.isIDStringMatchingCurrentPrefix(prefix)) {
            final Response response = new Response(im.newID(new Object()).toString(), getRequestSequenceNumber());
            send(response, session);
        }
    }
}
