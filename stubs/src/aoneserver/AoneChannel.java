// Stand-in for the Aone game server (part of aoneserver.AoneServer): the channel configuration it
// serves, read from channel.json beside it, with the params a test's own call has set on top.
package aoneserver;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.milerix.aonegame.message.PayProductInfo;

final class AoneChannel
{
    /** Relative to the project root, the working dir of mvn and of the start command. */
    static final String PATH = "stubs/src/aoneserver/channel.json";

    private static final Map<String, String> OVERRIDES = new LinkedHashMap<String, String>();
    private static Boolean enableOverride;

    boolean is_enable;

    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    List<PayProductInfo> products = new ArrayList<PayProductInfo>();

    /** A null value drops the override, so the file's value applies again. */
    static synchronized void setParam(String key, String value)
    {
        if (value == null)
            OVERRIDES.remove(key);
        else
            OVERRIDES.put(key, value);
    }

    /** A null value drops the override of is_enable. */
    static synchronized void setEnable(Boolean enable)
    {
        enableOverride = enable;
    }

    /** Reads the file on every call, so an edit shows on the next request. */
    static AoneChannel load() throws IOException
    {
        AoneChannel channel;
        try (Reader reader = Files.newBufferedReader(Paths.get(PATH), StandardCharsets.UTF_8))
        {
            channel = new Gson().fromJson(reader, AoneChannel.class);
        }
        synchronized (AoneChannel.class)
        {
            channel.params.putAll(OVERRIDES);
            if (enableOverride != null)
                channel.is_enable = enableOverride;
        }
        return channel;
    }

    PayProductInfo product(String id)
    {
        for (PayProductInfo p : products)
        {
            if (p.id.equals(id))
                return p;
        }
        return null;
    }
}
