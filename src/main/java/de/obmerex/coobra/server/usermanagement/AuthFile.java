/*
 * Reads and writes the user file line by line: read feeds each record into a UserManagement, and
 * write emits every user with the same keywords that read accepts. Both report failure by
 * returning false instead of throwing.
 */
package de.obmerex.coobra.server.usermanagement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The user file: "user NAME" starts a record that takes the lines up to the next "user", in any
 * order: "pass P", "email E", "admin", "zoneadmin", "blocked" and "allow REPOSITORY".
 */
public class AuthFile implements ExportImport
{
	private final File file;

	public AuthFile(final File file) {
		this.file = file;
	}

	public boolean read(final UserManagement um) {
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			User user = null;
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits only at the first run of whitespace, so "allow repo one" yields the value
				// "repo one"; a bare keyword leaves the value null.
				final String[] words = line.trim().split("\\s+", 2);
				final String value = words.length > 1 ? words[1] : null;
				if ("user".equals(words[0])) {
					// The user is added at once, so the following lines change the object already
					// held; a repeated name replaces the earlier record.
					user = new User(value, null);
					um.addUser(user);
				} else if (user == null) {
					// Lines before the first user line are skipped.
					continue;
				} else if ("pass".equals(words[0])) {
					// Stored as written, so the file must hold the encoded form that clients send.
					user.setPassword(value);
				} else if ("email".equals(words[0])) {
					user.setEMailAddress(value);
				} else if ("admin".equals(words[0])) {
					user.setUserRole(User.UserRole.ADMIN);
				} else if ("zoneadmin".equals(words[0])) {
					// If both role lines appear, the later one wins.
					user.setUserRole(User.UserRole.ZONE);
				} else if ("blocked".equals(words[0])) {
					user.setBlocked(true);
				} else if ("allow".equals(words[0])) {
					user.getRepositories().add(value);
				}
			}
			return true;
		} catch (final IOException e) {
			return false;
		}
	}

	public boolean write(final UserManagement um) {
		try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
			for (final User user : um.getUsers()) {
				writer.println("user " + user.getName());
				if (user.getPassword() != null) {
					writer.println("pass " + user.getPassword());
				}
				if (user.getEMailAddress() != null) {
					writer.println("email " + user.getEMailAddress());
				}
				if (user.getUserRole() == User.UserRole.ADMIN) {
					writer.println("admin");
				} else if (user.getUserRole() == User.UserRole.ZONE) {
					writer.println("zoneadmin");
				}
				if (user.isBlocked()) {
					writer.println("blocked");
				}
				for (final String repository : user.getRepositories()) {
					writer.println("allow " + repository);
				}
			}
			// PrintWriter hides write errors, so checkError is how they surface here.
			return !writer.checkError();
		} catch (final IOException e) {
			return false;
		}
	}
}
