/*
 * Stand-in, not the project's own code: a named registry value of an outside Windows-registry
 * library that cannot be had.
 */
package ca.beq.util.win32.registry;

public class RegistryValue {

    private String name;
    private Object data;

    public RegistryValue() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
