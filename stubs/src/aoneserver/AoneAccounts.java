// Stand-in for the Aone game server (part of aoneserver.AoneServer): its users in memory. Guest
// accounts are kept per device id, account names with their passwords, third-party bindings per
// type and token, and the user each device last logged in as. Callers hold AoneServer's lock.
package aoneserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class AoneAccounts
{
    static final class User
    {
        long id;
        /** The generated guest account, "" for users made by register or third-party login. */
        String aoneAccount = "";
        /** The account name given by register or account bind, "" if none. */
        String account = "";
        String deviceId = "";
        String token = "";
        long createTime = System.currentTimeMillis();

        String userAccount()
        {
            return account.isEmpty() ? aoneAccount : account;
        }
    }

    private static final class Credential
    {
        final User user;
        final String password;

        Credential(User user, String password)
        {
            this.user = user;
            this.password = password;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private long nextId = 100001;

    private final Map<Long, User> users = new HashMap<Long, User>();
    private final Map<String, User> guestByDevice = new HashMap<String, User>();
    private final Map<String, User> currentByDevice = new HashMap<String, User>();
    private final Map<String, Credential> credentials = new HashMap<String, Credential>();
    private final Map<String, User> oauthByToken = new HashMap<String, User>();
    private final Map<String, User> oauthByAccount = new HashMap<String, User>();

    User user(long id)
    {
        return users.get(id);
    }

    User guest(String deviceId)
    {
        return guestByDevice.get(deviceId);
    }

    User current(String deviceId)
    {
        return currentByDevice.get(deviceId);
    }

    /** Returns the new guest user; its password is returned only here. */
    String createGuest(String deviceId)
    {
        User u = newUser(deviceId);
        String name = "aone" + u.id;
        while (credentials.containsKey(name))
            name = "aone" + u.id + "_" + RANDOM.nextInt(10000);
        u.aoneAccount = name;
        String password = randomString(8);
        credentials.put(name, new Credential(u, password));
        guestByDevice.put(deviceId, u);
        return password;
    }

    /** Returns null if the name is taken. */
    User register(String account, String password, String deviceId)
    {
        if (credentials.containsKey(account))
            return null;
        User u = newUser(deviceId);
        u.account = account;
        credentials.put(account, new Credential(u, password));
        return u;
    }

    /** Returns the user, or null when the name is unknown or the password wrong (see exists). */
    User check(String account, String password)
    {
        Credential c = credentials.get(account);
        return c != null && c.password.equals(password) ? c.user : null;
    }

    boolean exists(String account)
    {
        return credentials.containsKey(account);
    }

    /** Gives the user an account name and password; false if another user has the name. */
    boolean bindAccount(User u, String account, String password)
    {
        Credential c = credentials.get(account);
        if (c != null && c.user != u)
            return false;
        if (!u.account.isEmpty() && !u.account.equals(account))
            credentials.remove(u.account);
        u.account = account;
        credentials.put(account, new Credential(u, password));
        return true;
    }

    User oauthUser(String type, String token)
    {
        return oauthByToken.get(type + "\n" + token);
    }

    /** A new user bound to the third-party identity. */
    User createOAuth(String type, String token, String deviceId)
    {
        User u = newUser(deviceId);
        oauthByToken.put(type + "\n" + token, u);
        return u;
    }

    /** Binds the identity to the user; false if it is bound to another user. */
    boolean bindOAuth(User u, String type, String token, String oauthAccount)
    {
        User byToken = oauthUser(type, token);
        User byAccount = oauthByAccount.get(oauthAccount);
        if ((byToken != null && byToken != u) || (byAccount != null && byAccount != u))
            return false;
        oauthByToken.put(type + "\n" + token, u);
        oauthByAccount.put(oauthAccount, u);
        return true;
    }

    /** Issues a new token and makes the user the device's current one. */
    void login(User u, String deviceId)
    {
        u.token = randomHex(32);
        if (!deviceId.isEmpty())
            currentByDevice.put(deviceId, u);
    }

    private User newUser(String deviceId)
    {
        User u = new User();
        u.id = nextId++;
        u.deviceId = deviceId;
        users.put(u.id, u);
        return u;
    }

    private static String randomString(int length)
    {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    static String randomHex(int length)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        return sb.toString();
    }
}
