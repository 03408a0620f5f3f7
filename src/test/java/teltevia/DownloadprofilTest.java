/*
 * Tests the download-profile features: the Profilechecker verdict on codec settings, creating,
 * editing and deleting a profile through the settings window's convertPanel, importing profile
 * files, and converting a file with a profile. Profiles live as .prof files under
 * Programm.DATEN/Profiles, and their names are also listed in bin/Downloadprofil.dat, so the tests
 * check both places. Each helper queues one dialog answer in Dialoge.antworten, and the tests
 * queue them in the order the code under test is expected to open its dialogs.
 */
package teltevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import norvedor.Dialoge;
import norvedor.MitProgramm;
import norvedor.Profileimporter;
import norvedor.Programm;

import renbelix.Converter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.Test;

public class DownloadprofilTest extends MitProgramm {

    /**
     * Folder that holds the profile files.
     */
    private static final File PROFILE = new File(Programm.DATEN, "Profiles");

    /** Answers a chooser dialog with the given file. */
    private static void waehle(File datei) {
        Dialoge.antworten.add(dialog -> {
            JFileChooser chooser = Dialoge.in(dialog, JFileChooser.class);
            chooser.setCurrentDirectory(datei.getParentFile());
            chooser.setSelectedFile(datei);
            chooser.approveSelection();
        });
    }

    /** Answers a dialog of the profile wizard with the given choice. */
    private static void waehle(String eintrag) {
        Dialoge.antworten.add(dialog -> {
            JOptionPane pane = Dialoge.in(dialog, JOptionPane.class);
            ((JComboBox<?>) pane.getMessage()).setSelectedItem(eintrag);
            pane.setValue(pane.getOptions()[0]);
        });
    }

    /** Presses Abbrechen in a dialog of the profile wizard. */
    private static void abbrechen() {
        Dialoge.antworten.add(dialog -> {
            JOptionPane pane = Dialoge.in(dialog, JOptionPane.class);
            // Option 1 is the cancel button of these wizard dialogs, while waehle(String) takes
            // option 0.
            pane.setValue(pane.getOptions()[1]);
        });
    }

    /** Answers the input dialog for a new profile's name. */
    private static void nenne(String name) {
        Dialoge.antworten.add(dialog -> {
            JOptionPane pane = Dialoge.in(dialog, JOptionPane.class);
            // An input JOptionPane reports an accepted entry through its input value together with
            // OK_OPTION as its value.
            pane.setInputValue(name);
            pane.setValue(JOptionPane.OK_OPTION);
        });
    }

    @Test
    public void profilecheckerPassesWorkingValuesAndRefusesOthers() throws Exception {
        // Only the audio codec differs between the first and third calls, so the mpc7 codec alone
        // turns "geht" into "Fehler".
        assertEquals("geht", new Profilechecker().convert(".MP3", "128kBit/s", "Stereo", "44100 hz", "libmp3lame", "-", "-", "-", "-", "nein"));
        assertEquals("geht", new Profilechecker().convert(".AVI", "auto", "Mono", "auto", "auto", "auto", "4:3", "mpeg4", "320x240", "ja"));
        assertEquals("Fehler", new Profilechecker().convert(".MP3", "128kBit/s", "Stereo", "44100 hz", "mpc7", "-", "-", "-", "-", "nein"));
    }

    @Test
    public void settingsWindowCreatesEditsAndDeletesAProfile() throws Exception {
        File profil = new File(PROFILE, "Testprofil.prof");
        // Removing the profile first lets the Neu step create it afresh.
        profil.delete();
        Setting[] fenster = new Setting[1];
        // A lambda cannot assign a captured local, so the one-element array carries the window
        // built on the event thread back to the test.
        Programm.aufEdt(() -> fenster[0] = new Setting());
        convertPanel panel = Programm.finde(fenster[0], convertPanel.class, null);

        // The three answers follow the order in which Neu asks: the name, then the format, then
        // the audio codec.
        nenne("Testprofil");
        waehle(".MP3");
        waehle("libmp3lame");
        Programm.aufEdt(() -> Programm.finde(panel, JButton.class, "Neu").doClick());
        Dialoge.warteAuf("Neues Downloadprofil erstellt: Downloadprofil Testprofil.prof wurde erfolgreich angelegt und getestet.", 5);
        assertEquals(".MP3", Programm.lies(profil).getProperty("Format"));
        assertEquals("libmp3lame", Programm.lies(profil).getProperty("Audiocodec"));
        // Only the format and codec were answered, yet the saved profile also records
        // videoSpur=nein.
        assertEquals("nein", Programm.lies(profil).getProperty("videoSpur"));
        assertTrue(Programm.lies(new File(Programm.DATEN, "bin/Downloadprofil.dat")).containsValue("Testprofil"));
        assertEquals("Testprofil", panel.getSelectItem());

        // Dialoge.ERSTER is queued for the first dialog that Editieren opens, followed by the new
        // format.
        Dialoge.antworten.add(Dialoge.ERSTER);
        waehle(".WAV");
        Programm.aufEdt(() -> Programm.finde(panel, JButton.class, "Editieren").doClick());
        Dialoge.warteAuf("Editierung erfolgreich: Downloadprofil Testprofil.prof wurde erfolgreich editiert.", 5);
        assertEquals(".WAV", Programm.lies(profil).getProperty("Format"));

        // A wizard aborted while editing or creating saves nothing.
        Dialoge.antworten.add(Dialoge.ERSTER);
        waehle(".MP3");
        abbrechen();
        Programm.aufEdt(() -> Programm.finde(panel, JButton.class, "Editieren").doClick());
        assertEquals(".WAV", Programm.lies(profil).getProperty("Format"));
        // Two parts mean the success message was seen only once, so the aborted edit added no
        // second one.
        assertEquals(2, Dialoge.gesehen().split("Editierung erfolgreich").length);
        // The dialog count is taken here so the check below can prove that the aborted creation
        // opened exactly two more dialogs.
        int dialoge = Dialoge.gesehen.size();
        nenne("Abbruchprofil");
        abbrechen();
        Programm.aufEdt(() -> Programm.finde(panel, JButton.class, "Neu").doClick());
        // Only the name and the format were asked: nothing was tested or saved.
        assertEquals(dialoge + 2, Dialoge.gesehen.size());
        assertFalse(new File(PROFILE, "Abbruchprofil.prof").exists());

        // Deleting must remove both the .prof file and its name in Downloadprofil.dat.
        Programm.aufEdt(() -> Programm.finde(panel, JButton.class, "Löschen").doClick());
        assertFalse(profil.exists());
        assertFalse(Programm.lies(new File(Programm.DATEN, "bin/Downloadprofil.dat")).containsValue("Testprofil"));
        fenster[0].dispose();
    }

    @Test
    public void onlyAConfirmedProfileIsImported() throws Exception {
        File ordner = new File("target/import").getAbsoluteFile();
        ordner.mkdirs();
        File bestaetigt = new File(ordner, "Rock.prof");
        File unbestaetigt = new File(ordner, "Pop.prof");
        Files.copy(new File(PROFILE, "MP3-Player.prof").toPath(), bestaetigt.toPath(), REPLACE_EXISTING);
        // Only this copy gets confirmed=Yes appended; the other copy of the same profile stays
        // without it and must be refused.
        Files.writeString(bestaetigt.toPath(), "confirmed=Yes\n", StandardOpenOption.APPEND);
        Files.copy(new File(PROFILE, "MP3-Player.prof").toPath(), unbestaetigt.toPath(), REPLACE_EXISTING);

        waehle(bestaetigt);
        Programm.aufEdt(Profileimporter::new);
        // The success message names the file with a leading slash.
        Dialoge.warteAuf("Importieren erfolgreich: /Rock.prof erfolgreich importiert.", 5);
        assertTrue(new File(PROFILE, "Rock.prof").exists());
        assertTrue(Programm.lies(new File(Programm.DATEN, "bin/Downloadprofil.dat")).containsValue("Rock"));

        waehle(unbestaetigt);
        Programm.aufEdt(Profileimporter::new);
        Dialoge.warteAuf("Importieren fehlgeschlagen: Das Downloadprofil ist fehlerhaft und konnte nicht importiert werden.", 5);
        // A refused import must leave no file behind in the Profiles folder.
        assertFalse(new File(PROFILE, "Pop.prof").exists());
        // The imported profile is removed so later tests see the original set of profiles.
        new File(PROFILE, "Rock.prof").delete();
    }

    @Test
    public void converterConvertsAFileWithAProfileIntoItsFolder() throws Exception {
        File ordner = new File("target/konvert").getAbsoluteFile();
        ordner.mkdirs();
        File video = new File(ordner, "clip.mp4");
        Files.copy(new File("installer/bin/ft4u_testvideo.mp4").toPath(), video.toPath(), REPLACE_EXISTING);
        // The expected output is the input name with .MP3 in place of .mp4, in the same folder as
        // the input.
        File ziel = new File(ordner, "clip.MP3");
        ziel.delete();
        Converter[] converter = new Converter[1];
        Programm.aufEdt(() -> converter[0] = new Converter());
        assertTrue(converter[0].isVisible());
        waehle(video);
        Programm.aufEdt(() -> Programm.finde(converter[0], JButton.class, "Datei wählen...").doClick());
        // Choosing the profile and pressing Konvertieren in one event-thread task puts the
        // selection in place before the conversion reads it.
        Programm.aufEdt(() -> {
            Programm.finde(converter[0], JComboBox.class, null).setSelectedItem("MP3-Player");
            Programm.finde(converter[0], JButton.class, "Konvertieren").doClick();
        });
        Dialoge.warteAuf("Konvertierung erfolgreich: Die Datei wurde erfolgreich konvertiert:\n" + ziel.getAbsolutePath(), 30);
        assertTrue(ziel.length() > 0);
        converter[0].dispose();
    }
}
