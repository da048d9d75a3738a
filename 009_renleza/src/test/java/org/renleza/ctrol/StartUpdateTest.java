/*
 * Runs the updater end to end. Before each test a bash script builds a sample install and an
 * update host in a fresh folder, and HostServer serves that host folder. run() then starts a child
 * JVM in the install folder, passing the name myou, the update base URL and the current and latest
 * versions, and returns everything the child printed. The child enters through this class's main,
 * which adds a thread that prints each JOptionPane message as a "DIALOG: " line and closes the
 * dialog, so no run waits on a user. The tests then check the installed files and that output.
 */
package org.renleza.ctrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.http.HostServer;

/**
 * The updater as README starts it (own JVM, run in the install folder, the update host reached
 * through HostServer as HTTP proxy) against the sample made by stubs/servers/sample-update.sh.
 */
class StartUpdateTest {

    /**
     * JUnit gives each test a new folder, so every test starts from an untouched sample.
     */
    @TempDir
    Path tmp;

    private HostServer server;
    private Path install;

    @BeforeEach
    void sample() throws Exception {
        // The script path is relative to the test's working directory, so tests must run one level
        // below the folder that holds stubs; it gets the hosts folder and the install folder to
        // fill.
        Process p = new ProcessBuilder("bash", "../stubs/servers/sample-update.sh",
                tmp.resolve("hosts").toString(), tmp.resolve("install").toString()).inheritIO().start();
        // A non-zero exit means the sample is incomplete, and the test stops here instead of
        // running against it.
        assertEquals(0, p.waitFor());
        // run() reads the listening port back through getPort() to build the child's proxy
        // setting.
        server = new HostServer(0, tmp.resolve("hosts").toFile());
        install = tmp.resolve("install/renleza");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void twoStepsInstallFilesApplyRulesThenReportTheWindowsLaunch() throws Exception {
        // From 1.8.28 to 1.8.30 the updater steps through 1.8.29 and then 1.8.30, which is why two
        // update_ folders and the effects of both steps are expected.
        String out = run("1.8.28", "1.8.30");
        assertEquals("chat 1.8.29", read("program/myou/chat.jar"));       // *.jar -> program/<dir>
        try (Stream<Path> dirs = Files.list(install)) {                       // others -> update_<ts>
            assertEquals(2, dirs.filter(d -> d.getFileName().toString().startsWith("update_")
                    && Files.exists(d.resolve("change.properties"))).count());
        }
        assertFalse(Files.exists(install.resolve("old.txt")));               // executeDelete (step 1)
        assertEquals("notes 1.8.30", read("doc/notes.txt"));                  // copy key (step 2)
        assertEquals("readme", read("logs/readme.txt"));                      // executeMove into step 1's executeMkdir
        assertFalse(Files.exists(install.resolve("readme.txt")));
        // The last step starts the program through cmd; the test expects that start to fail and
        // the error to appear in a message dialog, which the watcher prints.
        assertTrue(out.contains("DIALOG: Cannot run program \"cmd\""), out);
    }

    @Test
    void missingZipIsSkippedSilently() throws Exception {
        String out = run("1.8.30", "1.8.31");
        // The host has no 1.8.31.zip, so the fetch fails with FileNotFoundException in the log,
        // and no dialog, no launch and no delete of old.txt follow.
        assertTrue(out.contains("java.io.FileNotFoundException: http://banben.app.example/new/1.8.31.zip"), out);
        assertFalse(out.contains("DIALOG:"), out);
        assertFalse(out.contains("cmd /c"), out);
        assertTrue(Files.exists(install.resolve("old.txt")));
    }

    @Test
    void versionWithoutDotsStepsAsANumber() throws Exception {
        // flower/info/data/version.txt holds 1; the old rebuild of "2" as x.y.z threw before the dialog
        String out = run("1", "2");
        // The step after 1 is 2, so the fetch asks for 2.zip, which the host lacks.
        assertTrue(out.contains("java.io.FileNotFoundException: http://banben.app.example/new/2.zip"), out);
    }

    @Test
    void jarInASubfolderGetsItsFolder() throws Exception {
        // Writes a one-entry zip for 1.8.41 into the host folder before the run, so the jar's lib/
        // prefix must be kept beneath program/myou.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(
                tmp.resolve("hosts/banben.app.example/new/1.8.41.zip")))) {
            zip.putNextEntry(new ZipEntry("lib/extra.jar"));
            zip.write("extra".getBytes(StandardCharsets.UTF_8));
        }
        run("1.8.40", "1.8.41");
        assertEquals("extra", read("program/myou/lib/extra.jar"));
    }

    private String read(String path) throws Exception {
        // Trimmed so a trailing newline in a sample file does not break the comparison.
        return Files.readString(install.resolve(path)).trim();
    }

    private String run(String current, String latest) throws Exception {
        // The add-exports flags open sun.awt and sun.print of java.desktop to code on the class
        // path. The standard http.proxyHost and http.proxyPort properties send every http URL,
        // banben.app.example included, to the local HostServer.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED", "--add-exports", "java.desktop/sun.print=ALL-UNNAMED",
                "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + server.getPort(),
                "-cp", where(StartUpdate.class) + File.pathSeparator + where(StartUpdateTest.class),
                StartUpdateTest.class.getName(), "myou", "http://banben.app.example/new/", current, latest));
        // One log per latest version keeps separate runs within a test apart.
        File log = tmp.resolve("log-" + latest).toFile();
        // Standard error is merged into the log, so stack traces such as the FileNotFoundException
        // can be asserted.
        Process p = new ProcessBuilder(cmd).directory(install.toFile()).redirectErrorStream(true)
                .redirectOutput(log).start();
        // A child still running after 60 seconds is killed, and the test fails with what it had
        // logged.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            fail("updater did not end: " + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        }
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }

    private static String where(Class<?> c) throws Exception {
        // The folder or jar each class was loaded from; joining both gives the child the updater
        // and this class.
        return Paths.get(c.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    }

    /** The child's main: the updater's main, with a watcher that prints and closes its message dialogs. */
    public static void main(String[] args) throws Exception {
        // Writes straight to file descriptor 1 in UTF-8 with autoflush, so each dialog line
        // reaches the log at once, whatever becomes of System.out.
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        Thread watcher = new Thread(() -> {
            Set<Window> seen = new HashSet<Window>();
            while (true) {
                for (Window w : Window.getWindows()) {
                    // seen.add is false for a window already handled, so each dialog prints once
                    // although the loop looks every 100 ms.
                    if (w instanceof JDialog && w.isShowing() && seen.add(w)) {
                        for (Component c : ((JDialog) w).getContentPane().getComponents()) {
                            if (c instanceof JOptionPane) {
                                out.println("DIALOG: " + ((JOptionPane) c).getMessage());
                                // Disposing runs on the event thread, as Swing requires; closing
                                // the modal dialog lets the updater's blocked show call return.
                                SwingUtilities.invokeLater(w::dispose);
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Daemon, so the endless loop never keeps the JVM alive by itself.
        watcher.setDaemon(true);
        watcher.start();
        StartUpdate.main(args);
        // Exits even if the updater left non-daemon threads running, such as the AWT event thread.
        System.exit(0);
    }
}
