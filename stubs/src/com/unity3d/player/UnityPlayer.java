// Stand-in for Unity's UnityPlayer (the engine's Java side): the current activity, messages to the
// game's objects, and the native plugin libraries the engine loads.
package com.unity3d.player;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to the game, as "object method text" (tests read it). */
    public static final List<String> messages = new CopyOnWriteArrayList<String>();

    /** Native plugin libraries shipped with the game, loaded before the game's code runs. */
    static final String[] PLUGINS = {"cputils"};

    public static void UnitySendMessage(String object, String method, String text) {
        // Recorded and printed only; the engine's UnitySendMessage calls the named object's
        // method.
        messages.add(object + " " + method + " " + text);
        System.out.println("UnitySendMessage " + object + " " + method + " " + text);
    }

    static boolean pluginsLoaded;

    /**
     * Loads the plugins from the build's native folder (beside its classes folder), as the engine
     * loads the libraries of its Plugins/Android folder. Each is loaded from a copy of its own: a
     * JVM binds a library file to one class loader, and every Robolectric sandbox has its own.
     */
    static void loadPlugins() {
        if (pluginsLoaded) {
            return;
        }
        pluginsLoaded = true;
        File classes = new File(UnityPlayer.class.getResource("UnityPlayer.class").getPath())
                .getParentFile().getParentFile().getParentFile().getParentFile();
        for (String name : PLUGINS) {
            File lib = new File(classes.getParentFile(), "native/" + System.mapLibraryName(name));
            try {
                File copy = File.createTempFile(name, ".so");
                copy.deleteOnExit();
                Files.copy(lib.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.load(copy.getAbsolutePath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
