// Stand-in for the Unity engine's host side: it starts the game's activity under Robolectric and
// makes the calls the game's scripts make (CallStatic), read one a line from standard input.
package unityhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.ixderia.shokudooo.KSUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Lines: {@code Class.method args} (a class is looked up in the game's packages only, by its short
 * name or its full name; the rest of the line is the one String argument, or space-separated int/long/boolean/float/String
 * arguments; a Context parameter gets the activity; a static field is read when no method fits),
 * {@code back} (the Back key) and {@code quit}.
 * Property: {@code unity.data} (a VIEW URI to start with).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    static final String[] PACKAGES = {"com.ixderia.shokudooo", "com.ixderia.shokudo", "com.ixderia.common",
            "com.ixderia.Picker", "indi.cputils"};
    static final String EOF = new String("end of input");

    Activity activity;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Class<KSUnityPlayerActivity> cls = KSUnityPlayerActivity.class;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String data = System.getProperty("unity.data");
        if (data != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        }
        activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("started " + cls.getName());
        BlockingQueue<String> lines = readLines();
        settle();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                continue;
            }
            if (line == EOF || line.trim().equals("quit")) {
                break;
            } else if (line.trim().equals("back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                System.out.println("back");
            } else if (!line.trim().isEmpty()) {
                call(line.trim());
            }
            settle();
        }
        System.out.println("quit");
    }

    static BlockingQueue<String> readLines() {
        BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(EOF);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        return lines;
    }

    /** Runs the main looper for up to 3 s, stopping once 1 s pass with no message. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        long quietSince = System.currentTimeMillis();
        int count = UnityPlayer.messages.size();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runStartedScreen();
            Thread.sleep(50);
            if (UnityPlayer.messages.size() != count) {
                count = UnityPlayer.messages.size();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /**
     * As Android does for an activity started for a result: runs it when it is one of the app's
     * (a sign-in screen) and hands its result back to the game's activity.
     */
    public static void runStartedScreen() {
        Activity game = UnityPlayer.currentActivity;
        ShadowActivity.IntentForResult started = game == null ? null
                : shadowOf(game).peekNextStartedActivityForResult();
        if (started == null || started.intent.getComponent() == null) {
            return;
        }
        shadowOf(game).getNextStartedActivityForResult();
        try {
            Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
            shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                    shadowOf(screen).getResultIntent());
        } catch (ClassNotFoundException e) {
            System.out.println("no activity " + started.intent.getComponent().getClassName());
        }
    }

    void call(String line) {
        int space = line.indexOf(' ');
        String head = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1).trim();
        int dot = head.lastIndexOf('.');
        if (dot < 0) {
            System.out.println(line + " -> ? (Class.method expected)");
            return;
        }
        String name = head.substring(dot + 1);
        try {
            Class<?> cls = findClass(head.substring(0, dot));
            Method method = findMethod(cls, name, rest);
            if (method == null && rest.isEmpty() && hasStaticField(cls, name)) {
                // A static field, read as the game's GetStatic does.
                System.out.println(name + " -> " + text(cls.getField(name).get(null)));
                return;
            }
            if (method == null) {
                System.out.println(name + " -> ? (no public method " + head + " for \"" + rest + "\")");
                return;
            }
            Object target = Modifier.isStatic(method.getModifiers()) ? null : UnityPlayer.currentActivity;
            Object result = method.invoke(target, arguments(method, rest));
            System.out.println(name + " -> " + (method.getReturnType() == void.class ? "(void)" : text(result)));
        } catch (InvocationTargetException e) {
            System.out.println(name + " -> threw " + e.getCause());
            e.getCause().printStackTrace();
        } catch (Exception e) {
            System.out.println(name + " -> ? (" + e + ")");
        }
    }

    static String text(Object value) {
        return value instanceof byte[] ? "byte[" + ((byte[]) value).length + "]" : String.valueOf(value);
    }

    static boolean hasStaticField(Class<?> cls, String name) {
        try {
            return Modifier.isStatic(cls.getField(name).getModifiers());
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /**
     * Unity's AndroidJavaClass takes the full name of any class it can load. Here a name resolves
     * only inside PACKAGES, and a short name is tried in each package in turn: Helper is tried as
     * com.ixderia.shokudooo.Helper, then in the next packages, until indi.cputils.Helper loads.
     */
    static Class<?> findClass(String name) throws ClassNotFoundException {
        for (String pkg : PACKAGES) {
            String full = name.indexOf('.') < 0 ? pkg + "." + name : name;
            if (full.startsWith(pkg + ".")) {
                try {
                    return Class.forName(full);
                } catch (ClassNotFoundException e) {
                    // next package
                }
            }
        }
        throw new ClassNotFoundException("no class " + name + " in the game's packages");
    }

    /** A public static method, or one of the current activity's, taking the line's arguments. */
    static Method findMethod(Class<?> cls, String name, String rest) {
        // Unity's CallStatic finds a method by a signature built from the types of the arguments
        // it is given. This host matches only the number of space-separated words; Context
        // parameters are not counted and get the current activity. When the count fits nothing, it
        // falls back to a method whose only other parameter is a String.
        int given = rest.isEmpty() ? 0 : rest.split(" +").length;
        Method oneString = null;
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name) || !(Modifier.isStatic(m.getModifiers())
                    || cls.isInstance(UnityPlayer.currentActivity))) {
                continue;
            }
            int wanted = 0;
            for (Class<?> p : m.getParameterTypes()) {
                wanted += Context.class.isAssignableFrom(p) ? 0 : 1;
            }
            if (wanted == given) {
                return m;
            }
            if (wanted == 1 && oneString(m)) {
                oneString = m;
            }
        }
        return oneString;
    }

    static boolean oneString(Method m) {
        Class<?> one = null;
        for (Class<?> p : m.getParameterTypes()) {
            if (!Context.class.isAssignableFrom(p)) {
                if (one != null) {
                    return false;
                }
                one = p;
            }
        }
        return one == String.class;
    }

    static Object[] arguments(Method m, String rest) {
        Class<?>[] types = m.getParameterTypes();
        Object[] args = new Object[types.length];
        String[] words = oneString(m) ? new String[]{rest} : rest.split(" +");
        int w = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (Context.class.isAssignableFrom(t)) {
                args[i] = UnityPlayer.currentActivity;
                continue;
            }
            String s = words[w++];
            if (t == int.class || t == Integer.class) {
                args[i] = Integer.parseInt(s);
            } else if (t == long.class || t == Long.class) {
                args[i] = Long.parseLong(s);
            } else if (t == boolean.class || t == Boolean.class) {
                args[i] = Boolean.parseBoolean(s);
            } else if (t == float.class || t == Float.class) {
                args[i] = Float.parseFloat(s);
            } else if (t == double.class || t == Double.class) {
                args[i] = Double.parseDouble(s);
            } else {
                args[i] = s;
            }
        }
        return args;
    }
}
