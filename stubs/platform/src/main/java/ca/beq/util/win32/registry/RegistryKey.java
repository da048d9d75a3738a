/*
 * Stand-in, not the project's own code: a key of an outside Windows-registry library that cannot
 * be had. There is no registry here, so the values live in memory for the life of the process:
 * a value set can be read back and deleted; a value never set reads as null.
 */
package ca.beq.util.win32.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RegistryKey {

    private static final Map<String, RegistryValue> VALUES = new ConcurrentHashMap<String, RegistryValue>();

    private final String path;

    public RegistryKey(RootKey root, String path) {
        this.path = root + "\\" + path + "\\";
    }

    public void setValue(RegistryValue value) {
        VALUES.put(path + value.getName(), value);
    }

    public RegistryValue getValue(String name) {
        return VALUES.get(path + name);
    }

    public void deleteValue(String name) {
        VALUES.remove(path + name);
    }
}
