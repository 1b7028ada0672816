// Stand-in for Minecraft 1.20.1 net.minecraft.server.players.GameProfileCache (only what dorf4mod calls): every profile that joined, saved as usercache.json.
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class GameProfileCache {
    private final Path file;
    private final Map<UUID, String> names = new LinkedHashMap<>();

    public GameProfileCache(Path file) throws IOException {
        this.file = file;
        if (Files.exists(file)) {
            Map<String, String> saved = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
            saved.forEach((id, name) -> names.put(UUID.fromString(id), name));
        }
    }

    /** add */
    public void m_10991_(GameProfile profile) {
        names.put(profile.getId(), profile.getName());
    }

    /** get by name */
    public Optional<GameProfile> m_10996_(String name) {
        // Looks only at names already added, while Minecraft's cache can ask the profile service
        // about a name it does not know.
        return names.entrySet().stream().filter(e -> e.getValue().equalsIgnoreCase(name)).findFirst()
                .map(e -> new GameProfile(e.getKey(), e.getValue()));
    }

    /** get by id */
    public Optional<GameProfile> m_11002_(UUID id) {
        return Optional.ofNullable(names.get(id)).map(name -> new GameProfile(id, name));
    }

    /** save */
    public void m_11005_() throws IOException {
        Map<String, String> saved = new LinkedHashMap<>();
        names.forEach((id, name) -> saved.put(id.toString(), name));
        Files.writeString(file, new Gson().toJson(saved), StandardCharsets.UTF_8);
    }
}
