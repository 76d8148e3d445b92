/* Part of the replacement server that stands in for the app's backend (not to be had); see README. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's state: named tables of JSON rows, seeded from the data file, kept in memory, plus uploaded files.
 * Callers hold the lock ({@code synchronized (db)}) while they read or change tables.
 */
public final class Db {
    /** The server's own address, e.g. http://127.0.0.1:8080, for the image and page URLs its replies hold. */
    public final String base;
    private final JsonObject tables;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public Db(Path dataFile, String base) throws IOException {
        this.base = base;
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            tables = new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** The named table (created empty if the data file has none); live and mutable. */
    public JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    /** First row of the table whose {@code key} equals {@code value} as a string, or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The largest numeric {@code key} in the table plus one, as a string. */
    public String nextId(String table, String key) {
        long max = 0;
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            try {
                max = Math.max(max, Long.parseLong(row.get(key).getAsString()));
            } catch (RuntimeException ignored) {
                // ids that are not numbers do not count
            }
        }
        return String.valueOf(max + 1);
    }

    /** Keeps an uploaded file and returns the absolute URL it is served at. */
    public String saveFile(byte[] bytes, String ext) {
        String name = "f" + (files.size() + 1) + "." + ext;
        files.put(name, bytes);
        return base + "/upload/" + name;
    }

    /** Decodes Base64 as the app sends it: line breaks allowed, optional data:...;base64, prefix. */
    public static byte[] base64(String text) {
        String s = text.substring(text.indexOf(',') + 1).replaceAll("\\s", "");
        return Base64.getDecoder().decode(s);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
