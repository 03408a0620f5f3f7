/*
 * Drives the first-start path end to end: the capture tool's device list written to
 * bin/FT4uNet.ini, the reaction to an empty Setting.ini, and the setup wizard whose pages end in a
 * saved Setting.ini. Each test extends MitProgramm and works on files under Programm.DATEN, so any
 * file it changes is put back in a finally block. Dialog answers are queued in Dialoge.antworten
 * before the action that opens the dialog. Progress is checked by polling window titles, button
 * states and log growth with Programm.warte.
 */
package talvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import norvedor.Checksettings;
import norvedor.Dialoge;
import norvedor.MitProgramm;
import norvedor.Programm;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;

import org.junit.Test;

public class ErsterStartTest extends MitProgramm {

    @Test
    public void deviceListOfTheCaptureToolLandsInFT4uNetIni() throws Exception {
        File ini = new File(Programm.DATEN, "bin/FT4uNet.ini");
        // Deleting the ini first means the read below can only succeed if DeviceList wrote the
        // file afresh.
        ini.delete();
        assertTrue(new Checksettings().DeviceList());
        String liste = Files.readString(ini.toPath());
        // The (?s) flag lets .* span the remaining lines, so only the first line is pinned down:
        // "1.", a name without spaces, a space and a label in parentheses.
        assertTrue(liste, liste.matches("(?s)1\\.\\S+ \\([^()]+\\)\n.*"));
        // Some line must end in the loopback entry, written as ".lo" followed by "(lo)".
        assertTrue(liste, liste.contains(".lo (lo)\n"));

        // A capture tool that cannot be started gives no device list.
        File tool = new File(Programm.DATEN, "lib/FT4uNet.exe");
        ini.delete();
        // Clearing the execute bit for all users makes starting the tool fail, so DeviceList must
        // report false.
        tool.setExecutable(false, false);
        try {
            assertFalse(new Checksettings().DeviceList());
        } finally {
            tool.setExecutable(true, false);
            // The second delete left no ini behind, so the list read above is written back along
            // with the execute bit.
            Files.writeString(ini.toPath(), liste);
        }
    }

    @Test
    public void anEmptySettingFileIsToldOnceAndOpensTheWizard() throws Exception {
        File ini = new File(Programm.DATEN, "bin/Setting.ini");
        // The original bytes are kept so the finally block can restore the settings file whatever
        // the assertions do.
        byte[] setting = Files.readAllBytes(ini.toPath());
        Files.write(ini.toPath(), new byte[0]);
        try {
            // The first button asks for a new Setting-File.
            assertNull(new Checksettings().checkSettings());
            // Splitting the seen dialogs on the message gives two parts exactly when the message
            // appeared once, so this checks that it was shown a single time.
            assertEquals(2, Dialoge.gesehen().split("Stetting-File beschädigt").length);
            Programm.warte("Settingmaker", () -> offeneAssistenten().size() == 1, 10);
        } finally {
            Files.write(ini.toPath(), setting);
            // Every wizard still showing is disposed so that it cannot count toward the
            // open-window checks of later tests.
            for (Window assistent : offeneAssistenten()) {
                assistent.dispose();
            }
        }
    }

    /**
     * Window.getWindows also lists hidden or disposed windows, so only Settingmaker windows that
     * are showing are collected.
     */
    private static List<Window> offeneAssistenten() {
        List<Window> offen = new ArrayList<>();
        for (Window window : Window.getWindows()) {
            if (window instanceof Settingmaker && window.isShowing()) {
                offen.add(window);
            }
        }
        return offen;
    }

    @Test
    public void wizardRefusesAnEmptyFolderAndSavesItsPages() throws Exception {
        Settingmaker wizard = new Settingmaker();
        Programm.aufEdt(() -> wizard.setVisible(true));
        JButton weiter = Programm.finde(wizard, JButton.class, "Weiter");

        // Pressing Weiter before a folder is chosen must raise the error and leave the wizard on
        // the folder page, as the title check confirms.
        Programm.klicke(weiter);
        Dialoge.warteAuf("Fehler: Sie haben kein Downloadverzeichnis festgelegt.", 10);
        assertEquals("Downloadverzeichnis anlegen", wizard.getTitle());

        Dialoge.antworten.add(dialog -> {
            JFileChooser chooser = Dialoge.in(dialog, JFileChooser.class);
            chooser.setSelectedFile(Programm.DOWNLOADS);
            chooser.approveSelection();
        });
        Programm.klicke(Programm.finde(wizard, JButton.class, "Durchsuchen..."));
        // The folder field takes the chooser's result asynchronously, so the test waits until the
        // Downloadverzeichnis component reports the chosen path.
        Programm.warte("Ordner gewählt", () -> Programm.DOWNLOADS.getPath().equals(Programm.finde(wizard, Downloadverzeichnis.class, null).getPath()), 10);
        Programm.klicke(weiter);
        // The adapter detection tries every adapter, up to 20 seconds each.
        Programm.warte("Adaptersuche", () -> "Netzwerkadapter festlegen".equals(wizard.getTitle()) && weiter.isEnabled(), 400);
        Programm.klicke(weiter);
        Programm.warte("Profilseite", () -> "Downloadprofil auswählen".equals(wizard.getTitle()), 10);
        // Combo selections are made on the event thread, as Swing components require.
        Programm.aufEdt(() -> Programm.finde(wizard, JComboBox.class, null).setSelectedItem("IPhone"));
        Programm.klicke(weiter);
        Programm.warte("Seitenzahl", () -> "Seitenanzahl auswählen".equals(wizard.getTitle()), 10);
        Programm.aufEdt(() -> Programm.finde(wizard, JComboBox.class, null).setSelectedItem("3"));
        Programm.klicke(weiter);
        Programm.warte("Proxyseite", () -> "Speichern".equals(weiter.getText()), 10);
        // The device list is read before saving so that the adapter items stored in Setting.ini
        // can be compared with it afterwards.
        String[] liste = Files.readString(new File(Programm.DATEN, "bin/FT4uNet.ini").toPath()).split("\n");
        // The number of parts after splitting on "Genutzer Adapter" records how many adapter
        // entries the log holds now; the wait below passes once the save's settings check adds
        // another.
        int pruefungen = Programm.log().split("Genutzer Adapter").length;
        Programm.klicke(weiter);
        Dialoge.warteAuf("Setting-File angelegt: Setting-File erfolgreich angelegt.", 10);
        // The save then checks the new settings (device list included) and starts the capture.
        Programm.warte("Prüfung der Einstellungen", () -> Programm.log().split("Genutzer Adapter").length > pruefungen, 20);

        Properties setting = Programm.lies(new File(Programm.DATEN, "bin/Setting.ini"));
        // The stored download folder carries a trailing slash.
        assertEquals(Programm.DOWNLOADS + "/", setting.getProperty("Downloadverzeichnis"));
        // The detection keeps the last adapter that saw the probe request: the loopback device.
        assertEquals("lo", setting.getProperty("adapter"));
        // The adapter items are numbered as the capture tool numbers its adapters.
        assertEquals(String.valueOf(liste.length), setting.getProperty("AdapterItems"));
        for (String zeile : liste) {
            // Each list line is split into the number before its first dot and the label inside
            // its first parentheses; a line "2.lo (lo)" must appear as AdapterItem2=lo.
            String nummer = zeile.substring(0, zeile.indexOf('.'));
            assertEquals(zeile.substring(zeile.indexOf('(') + 1, zeile.indexOf(')')), setting.getProperty("AdapterItem" + nummer));
        }
        assertEquals("IPhone", setting.getProperty("downloadprofil"));
        assertEquals("3", setting.getProperty("suchanzahl"));
        // The proxy page was saved without a change, which is stored as "nein".
        assertEquals("nein", setting.getProperty("proxytyp"));
    }
}
