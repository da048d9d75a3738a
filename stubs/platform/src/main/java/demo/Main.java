/*
 * Stand-in, not the project's own code: the outside florist management program (shipped as
 * separate jars in program/myou), which cannot be had. Started as
 * "demo.Main email&,&password serverUrl lastLoginTime loginNum key", it shows a plain window
 * naming the account and server, and prints the ready line ("@#$...*&^") the chat client's
 * process monitor waits for on standard output.
 */
package demo;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class Main {

    public static void main(String[] args) {
        String account = args != null && args.length > 0 ? args[0].split("&,&")[0] : "";
        String server = args != null && args.length > 1 ? args[1] : "";
        show("管理平台  " + account + "  " + server);
        System.out.println("@#$ready*&^");
    }

    static void show(final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("花店管理平台");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(new JLabel(text, SwingConstants.CENTER), BorderLayout.CENTER);
                frame.setSize(400, 200);
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }
}
