// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.MutableComponent (only what dorf4mod calls).
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class MutableComponent implements Component {
    private static Map<String, String> language;

    private final String literal;
    private final String key;
    private final Object[] args;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        if (literal != null) {
            return literal;
        }
        String format = language().get(key);
        if (format == null) {
            return key;
        }
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            // String.format here also accepts %d and other Java conversions, while Minecraft's
            // translation parser knows only %s, %n$s and %%.
            return String.format(format, resolved);
        } catch (RuntimeException e) {
            return format;
        }
    }

    @Override
    public String toString() {
        return getString();
    }

    /** Liest die en_us.json von Minecraft und dorf4mod vom Klassenpfad, wie der Client seine Sprachdateien lädt. */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (String namespace : new String[] {"minecraft", "dorf4mod"}) {
                try {
                    Enumeration<URL> files = MutableComponent.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
                    while (files.hasMoreElements()) {
                        try (InputStream in = files.nextElement().openStream()) {
                            language.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                                    new TypeToken<Map<String, String>>() {}.getType()));
                        }
                    }
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return language;
    }
}
