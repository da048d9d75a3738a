/*
 * Downloads an update archive from a server address given on the command line, installs it, and
 * then launches the program, showing progress in an UpdateAppFrame throughout. main sets the two
 * static paths, the constructor opens the progress window, and run calls updateVersion.
 * updateVersion streams the response into a temporary zip and extracts it into a timestamped
 * folder, then unpacks any nested info.zip and res.zip and applies the instructions in
 * change.properties. Every target path in unzip and in those instructions goes through entryFile,
 * which rejects paths that resolve outside their base directory.
 */
package org.renleza.ctrol;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

import org.renleza.gui.UpdateAppFrame;

public class StartUpdate implements Runnable {

    private static final long serialVersionUID = 4454203411515226523L;

    /** 服务器更新地址 */
    private static String SERVER_PROPER_PATH = "http://localhost:801/";

    /** 程序文件存放路径 */
    private static String LOCAL_DOWNLOAD_PATH = null;

    /** 更新缓存路径 */
    private static final String UPDATE_TEMP = "./update_" + System.currentTimeMillis();


    /**
     * Label texts for the connect, download and install phases, shown in that order in the
     * progress window.
     */
    private static final String CONN_TEXT = "正在连接，请稍后...";
    private static final String UPDATE_TEXT = "正在更新，请稍后...";
    private static final String INSTALL_TEXT = "安装更新中，请稍后...";

    /**
     * 进度条面板
     */
    private static UpdateAppFrame dialog = null;

    /**
     * Opens the progress window before any network work; run and updateVersion use this static
     * dialog, so an instance must be constructed first.
     */
    public StartUpdate() {
        dialog = new UpdateAppFrame(CONN_TEXT);
        dialog.show();
    }

    @Override
    public void run() {
        // Any failure is printed and also shown in a message box owned by the progress dialog; the
        // finally block closes the dialog on both success and failure.
        try {
            updateVersion();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(dialog.getDialog(), e.getMessage());
            return;
        } finally {
            dialog.getDialog().dispose();
            dialog.getDialog().setVisible(false);
        }
    }

    public void updateVersion() throws Exception {
        System.out.println("开始更新版本...");
        // 连接字节输入流
        InputStream serviceInputStream = null;
        URLConnection connection = null;

        //更新包
        File tempZipFile = null;
        FileOutputStream tempZipFileOut = null;
        ZipFile zipFile = null;

        //更新文件
        InputStream propIn = null;
        OutputStream propOut = null;

        try {
            // 连接服务器
            URL url = new URL(SERVER_PROPER_PATH);
            connection = url.openConnection();
            // Only connecting is limited to ten seconds; no read timeout is set here.
            connection.setConnectTimeout(10000);
            // getContentLength returns -1 when the server sends no length, so a response with no
            // length, or an empty one, skips the whole install and goes straight to launching the
            // program.
            int contentSize = connection.getContentLength();
            System.out.println("返回文件长度:" + contentSize);
            if (contentSize > 0) {
                dialog.setLabelText(UPDATE_TEXT);

                // 获得连接输入流
                serviceInputStream = connection.getInputStream();

                //读取文件的临时文件
                tempZipFile = File.createTempFile("update_temp_file", ".zip");
                tempZipFileOut = new FileOutputStream(tempZipFile);

                // oneSize is the byte count for one percent: for a 51200-byte archive it is 512,
                // so after 25600 bytes the bar shows 50.
                int nowSize = 0, size = 0, oneSize = (contentSize / 100);
                int readSize;
                byte[] buffer = new byte[1024];
                while ((readSize = serviceInputStream.read(buffer)) != -1) {
                    // 将读取到的内容写入本地文件输出流
                    tempZipFileOut.write(buffer, 0, readSize);
                    // 通知UI线程更新进度====================begin
                    nowSize += readSize;
                    size = nowSize / oneSize;
                    // Integer rounding of oneSize can push the quotient past 100: with 150 bytes
                    // oneSize is 1 and the last read gives 150, which is clamped to 100.
                    size = size > 100 ? 100 : size;
                    dialog.setProgressValue(size);
                    // 通知UI线程更新进度===================end
                }
                tempZipFileOut.flush();

                dialog.setLabelText(INSTALL_TEXT);
                //解压
                zipFile = new ZipFile(tempZipFile);
                // Extracts the outer archive into the timestamped temp folder; entries ending in
                // .jar go to the program folder instead (see unzip).
                unzip(zipFile, UPDATE_TEMP);

                //处理文件
                File updateTempFile = new File(UPDATE_TEMP);
                File infofile = new File(updateTempFile, "info.zip");
                // Both nested archives are optional: info.zip is unpacked into ./flower and
                // res.zip into the working directory.
                if (infofile.exists()) {
                    zipFile = new ZipFile(infofile);
                    unzip(zipFile, "./flower");
                }

                File resfile = new File(updateTempFile, "res.zip");
                if (resfile.exists()) {
                    zipFile = new ZipFile(resfile);
                    unzip(zipFile, "./");
                }

                //处理change.properites文件
                File changeFile = new File(updateTempFile, "change.properties");
                // The key prefix picks one action per property: executeDelete removes a path,
                // executeMkdir creates a directory, and executeMove renames using the form
                // old>new. Any other key names a file in the temp folder to copy over the path in
                // its value. Properties iterates in no fixed order.
                if (changeFile.exists()) {
                    propIn = new FileInputStream(changeFile);
                    Properties prop = new Properties();
                    prop.load(propIn);
                    // Closed here because propIn is reassigned for each copy below.
                    propIn.close();

                    for (Object obj : prop.keySet()) {
                        String key = (String) obj;
                        String value = prop.getProperty(key);
                        System.out.println(key + "\t\t\t" + value);
                        if (key.startsWith("executeDelete")) {
                            File file = entryFile(".", value);
                            if (file.exists()) {
                                file.delete();
                            }
                            continue;
                        }

                        if (key.startsWith("executeMkdir")) {
                            File file = entryFile(".", value);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            continue;
                        }

                        if (key.startsWith("executeMove")) {
                            // For the value a/x.txt>b/x.txt, files[0] is a/x.txt and files[1] is
                            // b/x.txt, both resolved against the working directory.
                            String[] files = value.split(">");
                            File oldFile = entryFile(".", files[0]);

                            File newFile = entryFile(".", files[1]);
                            oldFile.renameTo(newFile);
                            continue;
                        }

                        // The key is resolved against the temp folder and the value against the
                        // working directory; missing parent directories of the target are created
                        // before writing.
                        File tempInFile = entryFile(UPDATE_TEMP, key);
                        propIn = new FileInputStream(tempInFile);
                        //key是相对路径，执行拷贝覆盖行为
                        File tempOutFile = entryFile(".", value);
                        File parentFile = tempOutFile.getParentFile();
                        if (parentFile != null && !parentFile.exists()) {
                            parentFile.mkdirs();
                        }

                        try {
                            propOut = new FileOutputStream(tempOutFile);
                            byte[] bytes = new byte[1024];
                            int size2;
                            while ((size2 = propIn.read(bytes)) != -1) {
                                propOut.write(bytes, 0, size2);
                            }
                            propOut.flush();
                        } finally {
                            // Closing both streams after each file lets them be reassigned for the
                            // next key; the outer finally closes them again if the loop stops
                            // midway.
                            Utils.close(propIn);
                            Utils.close(propOut);
                        }
                    }
                }
            }
        } finally {
            //关闭连接和流
            Utils.close(serviceInputStream);
            // This cleanup runs whether or not the install succeeded and deletes the downloaded
            // temporary zip; the extracted temp folder is not removed here.
            Utils.close(tempZipFileOut);
            Utils.close(propIn);
            Utils.close(propOut);
            if (zipFile != null) zipFile.close();
            if (tempZipFile != null) tempZipFile.delete();
        }

        // Reached only when no exception escapes above, so a failed update never launches the
        // program.
        runProgram();
        Thread.sleep(2000);
    }

    /**
     * Builds a cmd /c command for the executable in the working directory, quoting around each
     * space: C:\My Apps\x.exe becomes C:\My" "Apps\x.exe.
     */
    public void runProgram() throws IOException {
        File bat_file = null;
        try {
            String path = System.getProperty("user.dir");
            bat_file = new File(path + "/花讯.exe");
            String full_path = bat_file.getPath();
            full_path = full_path.replace(" ", "\" \"");

            String cmd = "cmd /c   " + full_path;
            System.out.println(cmd);
            Runtime.getRuntime().exec(cmd);
        } finally {
            if (bat_file != null) {
                bat_file = null;
            }
        }
    }

    /**
     * 将压缩包解压到指定的目录中
     */
    public void unzip(ZipFile zipFile, String outputDirectory) throws IOException {
        // 如果目标目录不存在则建立目录
        File outFile = new File(outputDirectory);
        // Creates the target directory first; entries can still come before their parent directory
        // entries, so file entries also create their own parents.
        if (!outFile.exists()) {
            outFile.mkdirs();
        }

        Enumeration zipEntries = zipFile.entries();
        ZipEntry zipEntry = null;
        while (zipEntries.hasMoreElements()) {
            zipEntry = (ZipEntry) zipEntries.nextElement();

            // 如果这个zipEntry是目录则在目标目录创建目录，否则将该zipEntry作为输出流写入文件
            if (zipEntry.isDirectory()) {
                String dirName = zipEntry.getName();
                // Directory entry names end with a slash; dropping the last character turns
                // folder/sub/ into folder/sub.
                dirName = dirName.substring(0, dirName.length() - 1);
                // 用压缩项的目录构建目录，用于创建zipEntry的父目录
                File f = entryFile(outFile.getPath(), dirName);

                // 创建父目录(因为压缩项可能是乱序的)，并给他们指定时间
                if (f.mkdirs())
                    f.setLastModified(zipEntry.getTime());
            } else {
                OutputStream out = null;
                InputStream in = null;
                try {
                    // .jar文件写入程序目录，其他文件写入目标目录
                    File f = null;
                    // .jar entries are written under LOCAL_DOWNLOAD_PATH, which is built from the
                    // first command-line argument, so they ignore outputDirectory.
                    if (zipEntry.getName().endsWith(".jar")) {
                        f = entryFile(LOCAL_DOWNLOAD_PATH, zipEntry.getName());
                        f.getParentFile().mkdirs();
                        out = new FileOutputStream(f);
                    } else {
                        f = entryFile(outFile.getPath(), zipEntry.getName());
                        f.getParentFile().mkdirs();
                        out = new FileOutputStream(f);
                    }

                    in = zipFile.getInputStream(zipEntry);

                    int nBytes = -1;
                    byte[] buf = new byte[1024];
                    while ((nBytes = in.read(buf)) != -1) {
                        // 写入目标
                        out.write(buf, 0, nBytes);
                    }

                    out.flush();

                    // 将创建的文件以准确的时间封装
                    f.setLastModified(zipEntry.getTime());
                } finally {
                    Utils.close(out);
                    Utils.close(in);
                }
            }
        }
    }

    /**
     * 根据目标目录和压缩项名称构建文件，压缩项必须位于目标目录之内
     */
    private static File entryFile(String basePath, String entryName) throws IOException {
        // Joins base and entry with the platform separator, then compares canonical paths: the
        // result must equal the base or start with the base plus a separator. With the working
        // directory /app, entry lib/a.jar gives /app/lib/a.jar and passes, while ../b.txt gives
        // /b.txt and throws.
        File f = new File(basePath + File.separator + entryName);
        String base = new File(basePath + File.separator).getCanonicalPath();
        String target = f.getCanonicalPath();
        // Appending the separator stops a sibling such as /app2 from matching the base /app by
        // plain prefix.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("压缩项路径超出目标目录: " + entryName);
        }
        return f;
    }

    /**
     * Expects two arguments: the program's subfolder name under ./program, and the server URL of
     * the update archive. With fewer than two it fails before any window opens, and run executes
     * on the main thread.
     */
    public static void main(String[] args) {
        LOCAL_DOWNLOAD_PATH = "./program/" + args[0];
        SERVER_PROPER_PATH = args[1];
        StartUpdate updater = new StartUpdate();
        updater.run();
    }

    /**
     *
     * 定义私有内部类，用于关闭流处理
     *
     */
    private static class Utils {
        /**
         * Close errors are printed and swallowed, so a caller closing several streams in a row
         * still reaches the later ones.
         */
        private static void close(Closeable obj) {
            if (obj != null) {
                try {
                    obj.close();
                    obj = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
