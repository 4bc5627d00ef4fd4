/*
 * Moves UserManagement contents out with write and in with read.
 */
package de.obmerex.coobra.server.usermanagement;

public interface ExportImport
{
	boolean write(UserManagement um);
	boolean read(UserManagement um);
}
