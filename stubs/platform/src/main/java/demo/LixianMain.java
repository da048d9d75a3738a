/*
 * Stand-in, not the project's own code: the offline mode of the outside florist management
 * program (shipped as separate jars in program/myou), which cannot be had. No offline data is
 * kept here, so hasData() is false and the chat client never offers offline mode.
 */
package demo;

public class LixianMain {

    public static boolean hasData() {
        return false;
    }

    public static void main(String[] args) {
        Main.show("离线模式：没有离线数据");
    }
}
