// The account store behind the learning and forum stand-ins (LoginActivity logs in to both servers with one name and
// password): login names and passwords, seeded from stubs/data/accounts.json when first used and kept in memory for
// the run, so that an account registered or a password changed through either server holds for both logins. Both
// servers share it when they run in one JVM (as the tests start them).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class Accounts {

	static final File DATA = new File("stubs/data/accounts.json");
	/** name -> {password, the password before the last change} */
	private static Map<String, String[]> accounts;

	private Accounts() {
	}

	private static Map<String, String[]> all() {
		if (accounts == null) {
			accounts = new HashMap<String, String[]>();
			try (Reader in = Files.newBufferedReader(DATA.toPath(), StandardCharsets.UTF_8)) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject()
						.getAsJsonObject("accounts").entrySet()) {
					accounts.put(e.getKey(), new String[] { e.getValue().getAsString(), null });
				}
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + DATA, e);
			}
		}
		return accounts;
	}

	public static synchronized boolean exists(String name) {
		return all().containsKey(name);
	}

	/** The account's password, or null when there is no such account. */
	public static synchronized String password(String name) {
		String[] a = all().get(name);
		return a == null ? null : a[0];
	}

	public static synchronized boolean check(String name, String password) {
		return password != null && password.equals(password(name));
	}

	/** The rule of the study app's login and password screens: 8-20 letters and digits, with a digit, a small and a capital letter. */
	public static boolean strong(String password) {
		return password.matches("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])[a-zA-Z\\d]{8,20}$");
	}

	/** Opens an account; false when the name is taken. */
	public static synchronized boolean add(String name, String password) {
		return all().putIfAbsent(name, new String[] { password, null }) == null;
	}

	/**
	 * Changes the password when old is the current one. The app sends each change to both servers, one after the
	 * other, so the same change sent again (old the password before it, password the current one) is taken as done.
	 */
	public static synchronized boolean change(String name, String old, String password) {
		String[] a = all().get(name);
		if (a == null || !a[0].equals(old) && !(old.equals(a[1]) && a[0].equals(password))) {
			return false;
		}
		if (!a[0].equals(password)) {
			a[1] = a[0];
			a[0] = password;
		}
		return true;
	}
}
