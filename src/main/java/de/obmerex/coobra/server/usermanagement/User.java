/*
 * A user record with name, stored password, email, role, blocked flag and allowed repositories; it
 * is serializable because requests carry it to the server.
 */
package de.obmerex.coobra.server.usermanagement;

import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.TreeSet;

public class User implements Serializable
{
	private static final long serialVersionUID = 1L;

	public enum UserRole { DEFAULT, ADMIN, ZONE }

	private final String name;
	/**
	 * The stored form: '#' followed by the MD5 hex of the plain password.
	 */
	private String password;
	private String eMailAddress;
	/**
	 * Users start with the default role, which AuthFile writes as no role line.
	 */
	private UserRole userRole = UserRole.DEFAULT;
	private boolean blocked;
	/**
	 * A sorted set, so duplicate allow lines collapse and write emits them in sorted order.
	 */
	private final Set<String> repositories = new TreeSet<String>();

	public User(final String name, final String password) {
		this.name = name;
		this.password = password;
	}

	/**
	 * Turns a plain password into the stored form.
	 */
	public static String encodePassword(final String plainPassword) {
		try {
			final byte[] digest = MessageDigest.getInstance("MD5").digest(plainPassword.getBytes(StandardCharsets.UTF_8));
			// BigInteger(1, ...) reads the digest as unsigned, and %032x pads with leading zeros,
			// so the result is always '#' plus 32 hex digits even when the digest starts with zero
			// bytes.
			return "#" + String.format("%032x", new BigInteger(1, digest));
		} catch (final NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getEMailAddress() {
		return eMailAddress;
	}

	public void setEMailAddress(final String eMailAddress) {
		this.eMailAddress = eMailAddress;
	}

	public UserRole getUserRole() {
		return userRole;
	}

	public void setUserRole(final UserRole userRole) {
		this.userRole = userRole;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(final boolean blocked) {
		this.blocked = blocked;
	}

	public boolean isGuest() {
		// Decided by name alone, whatever the password or role.
		return UserManagement.GUEST.equals(name);
	}

	public Set<String> getRepositories() {
		return repositories;
	}

	public boolean hasAccessTo(final String repository) {
		return repositories.contains(repository);
	}
}
