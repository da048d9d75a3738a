/*
 * Stand-in, not the project's own code: the Windows shell-shortcut class of an outside library
 * that cannot be had. It holds the shortcut's name, folder and target; there are no Windows
 * shortcuts here, so save() writes nothing.
 */
package net.jimmc.jshortcut;

public class JShellLink {

    private String name;
    private String folder;
    private String path;

    public JShellLink() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void save() {
    }
}
