/*
 * Runs the updater end to end in a second JVM. Before each test a shell script builds an update
 * host folder and an install folder, and a HostServer serves the host folder. run then starts a
 * child JVM in the install folder, with that server as its HTTP proxy. The child's entry point is
 * this class's main, which starts a thread that prints and closes message dialogs and then calls
 * Update.main. The tests read the child's combined output from a log file and check the files left
 * in the install folder.
 */
package com.renravan.hxupdate;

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
class UpdateTest {

    /**
     * JUnit gives each test a fresh temporary folder, so the sample is rebuilt for every test.
     */
    @TempDir
    Path tmp;

    private HostServer server;
    private Path install;

    @BeforeEach
    void sample() throws Exception {
        // The script path is relative, so the tests must run with the module folder as working
        // directory.
        Process p = new ProcessBuilder("bash", "../stubs/servers/sample-update.sh",
                tmp.resolve("hosts").toString(), tmp.resolve("install").toString()).inheritIO().start();
        // A failing script stops the test before any server is started.
        assertEquals(0, p.waitFor());
        // Port 0 here; the port the child uses as its proxy is read back through getPort.
        server = new HostServer(0, tmp.resolve("hosts").toFile());
        // The updater runs in this subfolder, and read resolves its paths against it.
        install = tmp.resolve("install/hxupdate");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void twoStepsInstallFilesApplyRulesThenReportTheWindowsLaunch() throws Exception {
        // Going from 1.8.31 to 1.8.33 applies two steps, 1.8.32 then 1.8.33, and each step leaves
        // its own update_ folder.
        String out = run("1.8.31", "1.8.33");
        assertEquals("app 1.8.32", read("conf/app.txt"));                     // entries -> working folder
        assertEquals("notes 1.8.33", read("conf/notes.txt"));
        try (Stream<Path> dirs = Files.list(install)) {                       // change.properties -> update_<ts>
            assertEquals(2, dirs.filter(d -> d.getFileName().toString().startsWith("update_")
                    && Files.exists(d.resolve("change.properties"))).count());
        }
        assertFalse(Files.exists(install.resolve("old.txt")));               // executeDelete (step 1)
        assertEquals("readme", read("logs/readme.txt"));                      // executeMove into step 1's executeMkdir
        assertFalse(Files.exists(install.resolve("readme.txt")));
        // Starting huaxun.exe is expected to fail, and the failure reaches the output as a dialog
        // printed by the watcher.
        assertTrue(out.contains("DIALOG: Cannot run program \"huaxun.exe\""), out);
    }

    @Test
    void missingZipShowsTheMessage() throws Exception {
        // The sample has no update file for 1.8.34, so the updater shows the message and stops.
        String out = run("1.8.33", "1.8.34");
        assertTrue(out.contains("DIALOG: 找不到更新文件,版本号为:1.8.34, 请联系官方客服！ 或下载最新安装包！"), out);
        assertFalse(out.contains("Cannot run program"), out);
        // old.txt is still there because no step ran.
        assertTrue(Files.exists(install.resolve("old.txt")));
    }

    private String read(String path) throws Exception {
        // Trimmed so trailing line endings in the sample files do not affect the comparison.
        return Files.readString(install.resolve(path)).trim();
    }

    private String run(String current, String latest) throws Exception {
        // Starts this JVM's own java binary with a class path built from where Update and
        // UpdateTest were loaded; the last four arguments reach Update.main through this class's
        // main.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED", "--add-exports", "java.desktop/sun.print=ALL-UNNAMED",
                "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + server.getPort(),
                "-cp", where(Update.class) + File.pathSeparator + where(UpdateTest.class),
                UpdateTest.class.getName(), "http://banben.app.example/hx/", current, latest, "huaxun"));
        // Standard output and errors go to one file, named after the target version.
        File log = tmp.resolve("log-" + latest).toFile();
        Process p = new ProcessBuilder(cmd).directory(install.toFile()).redirectErrorStream(true)
                .redirectOutput(log).start();
        // A child that is still running after 60 seconds is killed, and the log written so far
        // becomes the failure message.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            fail("updater did not end: " + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        }
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }

    private static String where(Class<?> c) throws Exception {
        // Turns the class's code source location into a file path, either a folder or a jar.
        return Paths.get(c.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    }

    /** The child's main: the updater's main, with a watcher that prints and closes its message dialogs. */
    public static void main(String[] args) throws Exception {
        // A UTF-8 stream over the raw standard output descriptor, flushing on each println, so the
        // Chinese dialog text reaches the log intact whatever the child's default encoding.
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        Thread watcher = new Thread(() -> {
            Set<Window> seen = new HashSet<Window>();
            while (true) {
                for (Window w : Window.getWindows()) {
                    // seen.add makes each dialog print once, even though it keeps showing for a
                    // moment until dispose runs.
                    if (w instanceof JDialog && w.isShowing() && seen.add(w)) {
                        for (Component c : ((JDialog) w).getContentPane().getComponents()) {
                            if (c instanceof JOptionPane) {
                                out.println("DIALOG: " + ((JOptionPane) c).getMessage());
                                // Disposal is queued on the event thread, which owns the Swing
                                // components.
                                SwingUtilities.invokeLater(w::dispose);
                            }
                        }
                    }
                }
                try {
                    // Polls every 100 ms; an interrupt ends the watcher.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread never keeps the JVM alive on its own.
        watcher.setDaemon(true);
        watcher.start();
        Update.main(args);
        // Exits once Update.main returns, so threads the updater leaves behind cannot keep the
        // child running until run's timeout.
        System.exit(0);
    }
}
