package de.obmerex.coobra.server.usermanagement;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The users by name; a guest user is always there unless replaced.
 */
public class UserManagement
{
	public static final String GUEST = "guest";

	private final Map<String, User> users = new LinkedHashMap<String, User>();

	public UserManagement() {
		addUser(new User(GUEST, User.encodePassword(GUEST)));
	}

	/**
	 * Adds the user, replacing one of the same name.
	 */
	public void addUser(final User user) {
		users.put(user.getName(), user);
	}

	/**
	 * Returns the user whose name and stored password both match, else null.
	 */
	public User getUser(final String name, final String password) {
		final User user = users.get(name);
		return user != null && password != null && password.equals(user.getPassword()) ? user : null;
	}

	public Set<String> getUsersKeySet() {
		return users.keySet();
	}

	public Collection<User> getUsers() {
		return users.values();
	}
}
