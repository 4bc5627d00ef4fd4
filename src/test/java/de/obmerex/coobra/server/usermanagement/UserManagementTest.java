/*
 * Tests UserManagement by writing an auth file to a temporary file, loading it through
 * AuthFile.read into a fresh UserManagement, and then checking each user's lookup by name and
 * password string, along with the blocked flag, role, email and per-repository access. Each test
 * must call createDefaultAuthFile first, because that call is what fills the userManagement field
 * the assertions read. One test builds the file without a guest record and one with it, so the
 * guest's access to repo3 can be compared.
 */
package de.obmerex.coobra.server.usermanagement;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

public class UserManagementTest extends TestCase
{
	/**
	 * Password strings go unchanged into both the file and getUser; two users share one, so
	 * lookups must tell them apart by name.
	 */
	private static final String PASS_5 = "#e10adc3949ba59abbe56e057f20f883e";
	private static final String USER_5 = "foo";
	private static final String PASS_4 = "#e10adc3949ba59abbe56e057f20f883e";
	private static final String USER_4 = "zoneAdmin";
	private static final String PASS_3 = "#16d7a4fca7442dda3ad93c9a726597e4";
	private static final String USER_3 = "defaultUser";
	private static final String PASS_2 = "#343b1c4a3ea721b2d640fc8700db0f36";
	private static final String USER_2 = "blockedUser";
	private static final String PASS_1 = "#6c44e5cd17f0019c64b042e4a745412a";
	private static final String USER_1 = "adminUser";
	private static final String GUEST_PASS = "#084e0343a0486ff05530df6c705c8bb4";
	/**
	 * Null until createDefaultAuthFile assigns it.
	 */
	private UserManagement userManagement;

	/**
	 * Each user line opens a record, and the lines after it, up to the next user line, give its
	 * password, email, role flag and allowed repositories, as testAuth expects; their order may
	 * vary, as the third user's email sits between two allow lines.
	 */
	private void createDefaultAuthFile(final boolean guestAllowed) throws Exception {
		super.setUp();
		final File authFile = File.createTempFile("coobrasc2", "junit");
		final BufferedWriter bw = new BufferedWriter(new FileWriter(authFile));
		bw.write("user " + USER_1);
		bw.write("\n");
		bw.write("pass " + PASS_1);
		bw.write("\n");
		bw.write("email foo@bar.de");
		bw.write("\n");
		bw.write("admin");
		bw.write("\n");
		bw.write("allow repo1");
		bw.write("\n");
		bw.write("allow repo3");
		bw.write("\n");
		bw.write("allow repo5");
		bw.write("\n");
		bw.write("user " + USER_2);
		bw.write("\n");
		bw.write("pass " + PASS_2);
		bw.write("\n");
		bw.write("blocked");
		bw.write("\n");
		bw.write("email bla@fasel.de");
		bw.write("\n");
		bw.write("user " + USER_3);
		bw.write("\n");
		bw.write("pass " + PASS_3);
		bw.write("\n");
		bw.write("allow repo2");
		bw.write("\n");
		bw.write("email lulu@lala.de");
		bw.write("\n");
		bw.write("allow repo5");
		bw.write("\n");
		bw.write("user " + USER_4);
		bw.write("\n");
		bw.write("pass " + PASS_4);
		bw.write("\n");
		bw.write("zoneadmin");
		bw.write("\n");
		bw.write("allow repo4");
		bw.write("\n");
		bw.write("allow repo5");
		bw.write("\n");
		bw.write("user " + USER_5);
		bw.write("\n");
		bw.write("pass " + PASS_5);
		// The newline written here ends the fifth user's pass line, which is otherwise the file's
		// last line with no trailing newline.
		if(guestAllowed){
			bw.write("\n");
			bw.write("user guest");
			bw.write("\n");
			bw.write("pass " + GUEST_PASS);
			bw.write("\n");
			bw.write("allow repo3");
		}
		bw.flush();
		// Closing before AuthFile opens the file makes sure every buffered line has reached it.
		bw.close();
		
		AuthFile auth = new AuthFile(authFile);
		userManagement = new UserManagement(); 
		auth.read(userManagement);
	}


	public void testAuth() throws Exception
	{
		createDefaultAuthFile(false);
		// correct login data given
		User u = userManagement.getUser(USER_1, PASS_1);
		assertNotNull(u);
		assertFalse(u.isBlocked());
		assertEquals(User.UserRole.ADMIN, u.getUserRole());
		assertEquals("foo@bar.de", u.getEMailAddress());
		
		assertTrue(u.hasAccessTo("repo1"));
		// repo2 and repo4 have no allow line for this user, so they are refused while the three
		// listed ones are granted.
		assertFalse(u.hasAccessTo("repo2"));
		assertTrue(u.hasAccessTo("repo3"));
		assertFalse(u.hasAccessTo("repo4"));
		assertTrue(u.hasAccessTo("repo5"));

		u = userManagement.getUser(USER_2, PASS_2);
		assertNotNull(u);
		assertTrue(u.isBlocked());
		assertEquals(User.UserRole.DEFAULT, u.getUserRole());
		assertEquals("bla@fasel.de", u.getEMailAddress());
		
		// This user has no allow lines, so every repository is refused; the bare blocked line sets
		// the flag.
		assertFalse(u.hasAccessTo("repo1"));
		assertFalse(u.hasAccessTo("repo2"));
		assertFalse(u.hasAccessTo("repo3"));
		assertFalse(u.hasAccessTo("repo4"));
		assertFalse(u.hasAccessTo("repo5"));

		u = userManagement.getUser(USER_3, PASS_3);
		assertNotNull(u);
		assertFalse(u.isBlocked());
		assertEquals(User.UserRole.DEFAULT, u.getUserRole());
		assertEquals("lulu@lala.de", u.getEMailAddress());
		
		assertFalse(u.hasAccessTo("repo1"));
		assertTrue(u.hasAccessTo("repo2"));
		assertFalse(u.hasAccessTo("repo3"));
		assertFalse(u.hasAccessTo("repo4"));
		assertTrue(u.hasAccessTo("repo5"));
		
		u = userManagement.getUser(USER_4, PASS_4);
		assertNotNull(u);
		assertFalse(u.isBlocked());
		// The zoneadmin line gives ZONE, and with no email line the address stays null.
		assertEquals(User.UserRole.ZONE, u.getUserRole());
		assertNull(u.getEMailAddress());
		

		assertFalse(u.hasAccessTo("repo1"));
		assertFalse(u.hasAccessTo("repo2"));
		assertFalse(u.hasAccessTo("repo3"));
		assertTrue(u.hasAccessTo("repo4"));
		assertTrue(u.hasAccessTo("repo5"));
		
		u = userManagement.getUser(USER_5, PASS_5);
		assertNotNull(u);
		assertFalse(u.isBlocked());
		// Only user and pass lines exist for this user, giving the DEFAULT role, no email and no
		// access.
		assertEquals(User.UserRole.DEFAULT, u.getUserRole());
		assertNull(u.getEMailAddress());
		
		assertFalse(u.hasAccessTo("repo1"));
		assertFalse(u.hasAccessTo("repo2"));
		assertFalse(u.hasAccessTo("repo3"));
		assertFalse(u.hasAccessTo("repo4"));
		assertFalse(u.hasAccessTo("repo5"));
		
		u = userManagement.getUser("guest", GUEST_PASS);
		assertNotNull(u);
		assertFalse(u.isBlocked());
		assertTrue(u.isGuest());
		assertEquals(User.UserRole.DEFAULT, u.getUserRole());
		assertNull(u.getEMailAddress());
		
		// With no allow line for the guest in this file, all five repositories are refused.
		assertFalse(u.hasAccessTo("repo1"));
		assertFalse(u.hasAccessTo("repo2"));
		assertFalse(u.hasAccessTo("repo3"));
		assertFalse(u.hasAccessTo("repo4"));
		assertFalse(u.hasAccessTo("repo5"));
		
		// Six keys are expected here too, the same count testAuthWithGuest checks with the guest
		// record written.
		assertEquals(6, userManagement.getUsersKeySet().size());
		
		// wrong login data given
		u = userManagement.getUser("GibtEsNicht", "lalala");
		// An unknown name must yield null rather than throw.
		assertNull(u);
	}
	
	public void testAuthWithGuest() throws Exception{
		createDefaultAuthFile(true);
		
		assertEquals(6, userManagement.getUsersKeySet().size());
		
		// check guest user
		User u = userManagement.getUser("guest", GUEST_PASS);
		assertNotNull(u);
		assertFalse(u.isBlocked());
		assertTrue(u.isGuest());
		assertEquals(User.UserRole.DEFAULT, u.getUserRole());
		assertNull(u.getEMailAddress());
		
		assertFalse(u.hasAccessTo("repo1"));
		assertFalse(u.hasAccessTo("repo2"));
		// The guest record's allow repo3 line makes repo3 the only repository granted, unlike the
		// same lookup in testAuth.
		assertTrue(u.hasAccessTo("repo3"));
		assertFalse(u.hasAccessTo("repo4"));
		assertFalse(u.hasAccessTo("repo5"));
	}
}
