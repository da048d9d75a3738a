/*
 * Stand-in, not the project's own code: the root keys of an outside Windows-registry library
 * that cannot be had. Only the roots the chat client names.
 */
package ca.beq.util.win32.registry;

public enum RootKey {
    HKEY_CLASSES_ROOT,
    HKEY_LOCAL_MACHINE
}
