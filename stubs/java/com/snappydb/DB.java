// Stand-in for the SnappyDB key-value store: one file per key, the value encoded with Gson.
package com.snappydb;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;

public class DB {

    /**
     * Key files are named "k" plus the URL-encoded key; a value is written to a "tmp" file first
     * and then moved over the key file, so a reader on another thread sees a whole value or none.
     */
    private static final String KEY_PREFIX = "k";

    private static final Gson GSON = new Gson();

    private final File dir;

    private boolean open = true;

    DB(File dir) {
        this.dir = dir;
    }

    public void put(String key, Object value) throws SnappydbException {
        File file = keyFile(key);
        try {
            File tmp = File.createTempFile("tmp", null, dir);
            // Values are encoded as Gson JSON here, where SnappyDB uses Kryo, so what survives a
            // round trip follows Gson's rules.
            Files.write(tmp.toPath(), GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new SnappydbException("cannot write key " + key, e);
        }
    }

    public <T> T getObject(String key, Class<T> className) throws SnappydbException {
        try {
            byte[] data = Files.readAllBytes(keyFile(key).toPath());
            return GSON.fromJson(new String(data, StandardCharsets.UTF_8), className);
        } catch (NoSuchFileException e) {
            throw new SnappydbException("key not found: " + key, e);
        } catch (IOException e) {
            throw new SnappydbException("cannot read key " + key, e);
        }
    }

    /**
     * The keys present now, in sorted order.
     */
    public KeyIterator allKeysIterator() throws SnappydbException {
        checkOpen();
        ArrayList<String> keys = new ArrayList<String>();
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith(KEY_PREFIX)) {
                    keys.add(URLDecoder.decode(name.substring(KEY_PREFIX.length()),
                            StandardCharsets.UTF_8));
                }
            }
        }
        Collections.sort(keys);
        return new KeyIterator(keys.toArray(new String[keys.size()]));
    }

    public boolean isOpen() {
        return open;
    }

    public void close() throws SnappydbException {
        checkOpen();
        open = false;
    }

    private File keyFile(String key) throws SnappydbException {
        checkOpen();
        return new File(dir, KEY_PREFIX + URLEncoder.encode(key, StandardCharsets.UTF_8));
    }

    private void checkOpen() throws SnappydbException {
        if (!open) {
            throw new SnappydbException("store is closed: " + dir, null);
        }
    }
}
