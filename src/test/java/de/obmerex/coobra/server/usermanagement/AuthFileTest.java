/*
 * Writes two users with different roles, blocked flags, e-mail addresses and repository lists to a
 * temporary file through AuthFile, then reads the file into a fresh UserManagement and checks each
 * field matches. It also checks that reading from a path that cannot exist returns false.
 */
package de.obmerex.coobra.server.usermanagement;

import java.io.File;

import junit.framework.TestCase;

public class AuthFileTest extends TestCase
{
	public void testWriteThenRead() throws Exception {
		final UserManagement written = new UserManagement();
		final User zone = new User("zoner", User.encodePassword("pw"));
		zone.setUserRole(User.UserRole.ZONE);
		zone.setEMailAddress("z@one.de");
		zone.getRepositories().add("repo1");
		zone.getRepositories().add("repo2");
		written.addUser(zone);
		// The second user covers the blocked flag, with no e-mail address and no repositories.
		final User blocked = new User("blocker", User.encodePassword("pw2"));
		blocked.setBlocked(true);
		blocked.setUserRole(User.UserRole.ADMIN);
		written.addUser(blocked);

		final File file = File.createTempFile("authfile", "junit");
		file.deleteOnExit();
		assertTrue(new AuthFile(file).write(written));
		final UserManagement read = new UserManagement();
		assertTrue(new AuthFile(file).read(read));

		assertEquals(written.getUsersKeySet(), read.getUsersKeySet());
		for (final User expected : written.getUsers()) {
			// A non-null result shows the read data contains a user matching both the name and the
			// password value.
			final User actual = read.getUser(expected.getName(), expected.getPassword());
			assertNotNull(actual);
			assertEquals(expected.getUserRole(), actual.getUserRole());
			assertEquals(expected.isBlocked(), actual.isBlocked());
			assertEquals(expected.getEMailAddress(), actual.getEMailAddress());
			assertEquals(expected.getRepositories(), actual.getRepositories());
		}
		// The temp file is a regular file, so no child path under it can exist, and read must
		// report failure.
		assertFalse(new AuthFile(new File(file, "missing")).read(read));
	}
}
