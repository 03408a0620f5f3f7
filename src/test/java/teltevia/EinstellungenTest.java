/*
 * Tests the settings window Setting: saving writes bin/settings.ini and bin/Setting.ini and
 * switches the main window's language, while damaged, old or unwritable settings files are
 * reported through error dialogs. The @After method deletes settings.ini and has the main frame
 * read its language again, so a language chosen in one test does not carry into the next.
 */
package teltevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvedor.Dialoge;
import norvedor.MitProgramm;
import norvedor.Programm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

public class EinstellungenTest extends MitProgramm {

    private static final File SETTINGS = new File(Programm.DATEN, "bin/settings.ini");

    @After
    public void deutsch() {
        // File.delete also removes the empty folder that the second test leaves at this path, so
        // readLanguage then finds no settings file.
        SETTINGS.delete();
        Programm.frame().readLanguage();
    }

    @Test
    public void saveWritesSettingsIniWhoseLanguageTheWindowThenUses() throws Exception {
        SETTINGS.delete();
        Setting[] fenster = new Setting[1];
        Programm.aufEdt(() -> {
            fenster[0] = new Setting();
            fenster[0].setVisible(true);
            // The language box is recognised by "English" at index 1; the other combo boxes are
            // left alone.
            for (JComboBox<?> box : Programm.alle(fenster[0], JComboBox.class)) {
                if ("English".equals(box.getItemAt(1))) {
                    box.setSelectedItem("English");
                }
            }
            Programm.finde(fenster[0], talvolio.Ergebnissseiten.class, null).setSeite("3");
            // Saving also closes the window, as the isDisplayable check at the end shows.
            Programm.finde(fenster[0], JButton.class, "Speichern").doClick();
        });
        Properties settings = Programm.lies(SETTINGS);
        // The second test shows a file with a single key is reported as damaged, so a saved file
        // must hold many keys.
        assertTrue(settings.size() > 10);
        assertEquals("English", settings.getProperty("Sprache"));
        assertEquals("3", settings.getProperty("suchAnzeige"));
        assertEquals("v2.0", settings.getProperty("settingVersion"));
        Properties setting = Programm.lies(new File(Programm.DATEN, "bin/Setting.ini"));
        assertEquals("lo", setting.getProperty("adapter"));
        assertTrue(setting.getProperty("AdapterItems") != null);
        assertEquals("3", setting.getProperty("suchanzahl"));
        assertEquals(Programm.DOWNLOADS + "/", setting.getProperty("Downloadverzeichnis"));
        assertEquals(Locale.ENGLISH, Programm.frame().currentLocale);
        assertFalse(fenster[0].isDisplayable());
    }

    @Test
    public void aDamagedOrOldSettingsFileAndAFailedSaveAreTold() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("Sprache", "English");
        try (FileOutputStream out = new FileOutputStream(SETTINGS)) {
            settings.store(out, null);
        }
        Programm.aufEdt(() -> new Setting().dispose());
        Dialoge.warteAuf("Fehler: Die Einstellungsdatei ist beschädigt", 5);
        // Eleven filler keys plus Sprache and settingVersion make thirteen entries, so the file is
        // no longer taken as damaged and its old version is what gets reported.
        for (int i = 0; i < 11; i++) {
            settings.setProperty("key" + i, "x");
        }
        settings.setProperty("settingVersion", "v1.0");
        try (FileOutputStream out = new FileOutputStream(SETTINGS)) {
            settings.store(out, null);
        }
        Programm.aufEdt(() -> new Setting().dispose());
        Dialoge.warteAuf("Fehler: Die Einstellungsdatei stammt von einer älteren Version", 5);
        // Without any settingVersion the main window takes the file as old too.
        settings.remove("settingVersion");
        settings.setProperty("Sprache", "Deutsch");
        try (FileOutputStream out = new FileOutputStream(SETTINGS)) {
            settings.store(out, null);
        }
        Programm.frame().readLanguage();
        // readLanguage removes a file it takes as old and falls back to German.
        assertFalse(SETTINGS.exists());
        assertEquals(Locale.GERMANY, Programm.frame().currentLocale);
        SETTINGS.delete();
        // A folder at the file's path makes writing the file fail, so Speichern must report that
        // the save did not work.
        SETTINGS.mkdir();
        Programm.aufEdt(() -> Programm.finde(new Setting(), JButton.class, "Speichern").doClick());
        Dialoge.warteAuf("Fehler: Die Einstellungen konnten nicht gespeichert werden.", 5);
    }
}
