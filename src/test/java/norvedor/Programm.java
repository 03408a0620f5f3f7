/*
 * Builds the data folder the program expects, starts the test web server, the dialog answerer and
 * the program once for the whole JVM, and offers the helpers that the tests use to reach it. start
 * wipes DATEN, copies the installer tree and stub executables into it, writes FT4uNet.ini from the
 * stub's "-D" output and a Setting.ini derived from it, and then waits until the log shows the
 * adapter check. The other methods read files and the log, poll a condition with a deadline,
 * search the Swing component tree, and run code on the event thread either waiting or not.
 */
package norvedor;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: lays out the data folder as the start command does (with Setting.ini and
 * FT4uNet.ini already there), points the program at the test web server, starts the program once
 * for all tests and answers its dialogs.
 */
public class Programm {

    /**
     * The data folder lives under the APPDATA environment variable, and the download folder sits
     * at the root of the system drive.
     */
    public static final File DATEN = new File(System.getenv("APPDATA"), "FT4u");
    public static final File DOWNLOADS = new File(System.getenv("SystemDrive"), "FT4u-Downloads");
    private static boolean gestartet;

    /**
     * synchronized together with gestartet means the program starts at most once per JVM, however
     * many test classes call start.
     */
    public static synchronized void start() throws Exception {
        if (gestartet) {
            return;
        }
        gestartet = true;
        if (DATEN.exists()) {
            try (Stream<Path> alt = Files.walk(DATEN.toPath())) {
                // Reverse order lists every child before its parent, so each directory is already
                // empty when its own delete runs.
                alt.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        kopiere(Paths.get("installer"), DATEN.toPath());
        new File(DATEN, "bin/convert").mkdirs();
        new File(DATEN, "lib").mkdirs();
        DOWNLOADS.mkdirs();
        for (String stub : new String[]{"FT4uNet.exe", "ffmpeg.dll"}) {
            Files.copy(Paths.get("stubs", stub), new File(DATEN, "lib/" + stub).toPath(), StandardCopyOption.REPLACE_EXISTING);
            new File(DATEN, "lib/" + stub).setExecutable(true);
        }
        // Runs the stub with "-D" and keeps all of its standard output as the adapter list.
        String liste = new String(new ProcessBuilder(DATEN + "/lib/FT4uNet.exe", "-D").start().getInputStream().readAllBytes());
        Files.writeString(new File(DATEN, "bin/FT4uNet.ini").toPath(), liste);
        Properties setting = new Properties();
        String[] zeilen = liste.split("\n");
        for (int i = 0; i < zeilen.length; i++) {
            // Takes the text between the parentheses of each line; for a line "1.lo (lo)" this
            // gives AdapterItem1=lo.
            String adapter = zeilen[i].substring(zeilen[i].indexOf('(') + 1, zeilen[i].indexOf(')'));
            setting.setProperty("AdapterItem" + (i + 1), adapter);
            // The adapter whose line starts with its number and ".lo " becomes the chosen adapter,
            // which is why StartTest finds "Genutzer Adapter: lo" in the log.
            if (zeilen[i].startsWith((i + 1) + ".lo ")) {
                setting.setProperty("adapter", adapter);
            }
        }
        setting.setProperty("AdapterItems", String.valueOf(zeilen.length));
        setting.setProperty("Downloadverzeichnis", DOWNLOADS + "/");
        setting.setProperty("downloadprofil", "MP3-Player");
        setting.setProperty("suchanzahl", "1");
        for (String key : new String[]{"proxyip", "proxyport", "proxyuser", "proxypw"}) {
            setting.setProperty(key, "");
        }
        setting.setProperty("proxytyp", "nein");
        try (FileOutputStream out = new FileOutputStream(new File(DATEN, "bin/Setting.ini"))) {
            setting.store(out, null);
        }
        // The startup marker is created empty; StartTest expects the program to have removed it
        // after showing its window.
        new File(DATEN, "bin/startup").createNewFile();
        Webserver.start();
        Dialoge.start();
        FT4uApplication.main(new String[0]);
        // The adapter task checks the settings (device list included) and starts the capture.
        warte("Prüfung der Einstellungen beim Start", () -> log().contains("Genutzer Adapter"), 30);
    }

    private static void kopiere(Path von, Path nach) throws IOException {
        try (Stream<Path> dateien = Files.walk(von)) {
            for (Path datei : (Iterable<Path>) dateien::iterator) {
                // The first walked path is von itself, whose relative path is empty, so ziel is
                // then nach and the root directory gets created first.
                Path ziel = nach.resolve(von.relativize(datei).toString());
                if (Files.isDirectory(datei)) {
                    Files.createDirectories(ziel);
                } else {
                    Files.copy(datei, ziel, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    public static FT4uFrame frame() {
        return FT4uApplication.getInstance().getFreetunesFrame();
    }

    public static Properties lies(File datei) throws IOException {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(datei)) {
            props.load(in);
        }
        return props;
    }

    /**
     * The program's log file, "" while there is none.
     */
    public static String log() {
        try {
            // Any IOException, including a missing log file, gives "", so callers can poll before
            // the file exists.
            return Files.readString(new File(DATEN, "FT4u.log").toPath());
        } catch (IOException e) {
            return "";
        }
    }

    public static void warte(String was, BooleanSupplier bedingung, int sekunden) throws InterruptedException {
        // The multiplication uses 1000L so it happens in long arithmetic.
        long ende = System.currentTimeMillis() + sekunden * 1000L;
        // The condition is checked before the deadline, so a condition that is already true
        // returns at once; otherwise the method polls every 100 ms and fails the test with the
        // name given in was.
        while (!bedingung.getAsBoolean()) {
            if (System.currentTimeMillis() > ende) {
                fail("Zeit abgelaufen: " + was);
            }
            Thread.sleep(100);
        }
    }

    /**
     * Every component of the given type below the container, in the order they were added.
     */
    public static <T extends Component> List<T> alle(Container container, Class<T> typ) {
        // Depth-first, with each parent before its children: a panel holding a button and a nested
        // panel with another button yields the first button, then the nested one.
        List<T> gefunden = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (typ.isInstance(c)) {
                gefunden.add(typ.cast(c));
            }
            if (c instanceof Container) {
                gefunden.addAll(alle((Container) c, typ));
            }
        }
        return gefunden;
    }

    /**
     * The first component of the given type below the container; a button also by its text or
     * tool tip.
     */
    public static <T extends Component> T finde(Container container, Class<T> typ, String text) {
        // Without text the first match of the type wins; with text only AbstractButtons whose text
        // or tool tip equals it can match, so any other type then gives null.
        for (T t : alle(container, typ)) {
            if (text == null || t instanceof AbstractButton
                    && (text.equals(((AbstractButton) t).getText()) || text.equals(((AbstractButton) t).getToolTipText()))) {
                return t;
            }
        }
        return null;
    }

    /**
     * Presses the button on the event thread without waiting for what it starts.
     */
    public static void klicke(AbstractButton button) {
        // invokeLater keeps the test thread free when the click opens a modal dialog, which
        // Dialoge then answers.
        SwingUtilities.invokeLater(button::doClick);
    }

    public static void aufEdt(Runnable r) throws Exception {
        // Blocks until r has run on the event thread; an exception thrown by r comes back wrapped
        // in an InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }
}
