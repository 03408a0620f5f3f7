/*
 * Drives the running program through download with conversion, a proxy from the settings, failed
 * conversion and broken transfer, double start and abort, and playback, with the test web server
 * acting as the portal. Before each test a result page, a video page and the video bytes are
 * registered for the id "clip", a one-page search fills the table and row 0 is selected. After
 * each test the server's throttle and reset switches are turned off. The helper setting rewrites
 * Setting.ini on disk, and tests that change it restore the defaults in finally blocks so later
 * tests start with the MP3-Player profile and no proxy.
 */
package norvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DownloadTest extends MitProgramm {

    private static final String PORTAL = "http://www.youtube.example/";
    /**
     * The application's single table model, which StartTest checks is the one the frame's table
     * shows, so row 0 here is the row the buttons act on.
     */
    private final DownloadsTableModel model = FT4uApplication.getInstance().getTableModel();
    private FT4uFrame frame;
    private JTable table;

    /**
     * Searches for one video, served by the portal, and selects its row.
     */
    @Before
    public void sucheVideo() throws Exception {
        frame = Programm.frame();
        table = Programm.finde(frame, JTable.class, null);
        // Downloads convert with the profile of Setting.ini.
        setting("downloadprofil", "MP3-Player");
        // Page 1 of a search for "clip" lists one video; its page embeds the URL under which the
        // video's bytes are served next.
        Webserver.antworteSuche(PORTAL + "suche?q=clip&seite=1", "clip");
        Webserver.antworte(PORTAL + "video?v=clip", "<html><body><h1>Titel clip</h1>\n<embed src=\"" + PORTAL + "videos/Titel%20clip.mp4\" type=\"video/mp4\"></body></html>");
        // The bytes go straight into the map because antworte would encode its argument as
        // ISO-8859-1 text.
        Webserver.antworten.put(PORTAL + "videos/Titel%20clip.mp4", Files.readAllBytes(new File("installer/bin/ft4u_testvideo.mp4").toPath()));
        // invokeAndWait returns only after startSearch has run on the event thread, so row 0
        // already exists when the next line selects it.
        Programm.aufEdt(() -> new Searchmanager().startSearch("1", "Youtube", "clip"));
        Programm.aufEdt(() -> table.setRowSelectionInterval(0, 0));
    }

    @After
    public void vollgas() {
        // drossel and abbruch are static and read by every server thread, so they must be reset or
        // the next test's transfers would be slowed or cut off.
        Webserver.drossel = 0;
        Webserver.abbruch = false;
    }

    /**
     * Loads the whole Setting.ini, changes one key and writes it all back, so every other key
     * keeps its value.
     */
    private static void setting(String key, String wert) throws Exception {
        File ini = new File(Programm.DATEN, "bin/Setting.ini");
        Properties setting = Programm.lies(ini);
        setting.setProperty(key, wert);
        try (FileOutputStream out = new FileOutputStream(ini)) {
            setting.store(out, null);
        }
    }

    /**
     * Finds a toolbar button by its tool tip; returns null if no button carries that text.
     */
    private JButton knopf(String tooltip) {
        return Programm.finde(frame, JButton.class, tooltip);
    }

    @Test
    public void downloadConvertsWithTheProfileIntoTheDownloadFolder() throws Exception {
        // The test expects the title "Titel clip" with its space turned into an underscore and the
        // extension .MP3.
        File ziel = new File(Programm.DOWNLOADS, "Titel_clip.MP3");
        // Deleting first means the later length check can only pass if this run wrote the file.
        ziel.delete();
        DownloadEntry entry = model.getDownloadEntry(0);
        Programm.klicke(knopf("Startet den Download - ein Tabelleneintrag muss dazu ausgewählt sein."));
        Programm.warte("Download und Konvertierung", () -> entry.getStatus() == DownloadEntry.Successful, 60);
        // Column 8 holds the status text of the row.
        assertEquals("Download erfolgreich", model.getValueAt(0, 8));
        assertTrue(ziel.length() > 0);
        // The intermediate video under bin/convert is expected to be removed once conversion has
        // finished.
        assertFalse(new File(Programm.DATEN, "bin/convert/Titel_clip.mp4").exists());
        assertTrue(Programm.log().contains("Download successful"));
    }

    @Test
    public void theHttpProxyOfTheSettingsCarriesTheDownload() throws Exception {
        File ziel = new File(Programm.DOWNLOADS, "Titel_clip.MP3");
        ziel.delete();
        DownloadEntry entry = model.getDownloadEntry(0);
        // Only the settings point at the server: the JVM's own proxy is taken away.
        setting("proxytyp", "http");
        setting("proxyip", "127.0.0.1");
        setting("proxyport", "80");
        // With http.proxyHost cleared, the JVM no longer routes through the test server by itself,
        // so the download only reaches it if the program uses proxyip and proxyport from the
        // settings.
        System.clearProperty("http.proxyHost");
        try {
            Programm.klicke(knopf("Startet den Download - ein Tabelleneintrag muss dazu ausgewählt sein."));
            Programm.warte("Download über den Proxy", () -> entry.getStatus() == DownloadEntry.Successful, 60);
        } finally {
            // Puts back the proxy host that Webserver.start set and the "nein" proxy type that
            // Programm.start writes, so later tests still go through the test server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.clearProperty("proxyHost");
            setting("proxytyp", "nein");
        }
        assertTrue(ziel.length() > 0);
    }

    @Test
    public void aFailedConversionOrABrokenTransferEndsInError() throws Exception {
        DownloadEntry entry = model.getDownloadEntry(0);
        JButton download = knopf("Startet den Download - ein Tabelleneintrag muss dazu ausgewählt sein.");
        File kaputt = new File(Programm.DATEN, "Profiles/Kaputt.prof");
        Properties profil = Programm.lies(new File(Programm.DATEN, "Profiles/MP3-Player.prof"));
        // Copies the MP3-Player profile under a new name with one changed audio codec value, which
        // this test expects the conversion to reject.
        profil.setProperty("Audiocodec", "mpc7");
        try (FileOutputStream out = new FileOutputStream(kaputt)) {
            profil.store(out, null);
        }
        setting("downloadprofil", "Kaputt");
        new File(Programm.DOWNLOADS, "Titel_clip.MP3").delete();
        try {
            Programm.klicke(download);
            Programm.warte("Konvertierung scheitert", () -> entry.getStatus() == DownloadEntry.Error, 60);
        } finally {
            kaputt.delete();
            setting("downloadprofil", "MP3-Player");
        }
        assertEquals("Fehler", model.getValueAt(0, 8));

        // The server resets the connection in the middle: the partial file is not converted.
        int konvertierungen = Programm.log().split("Converting file to").length;
        // At 200 ms per KB the Downloading state lasts long enough to be seen, and after 4 KB the
        // server resets the connection.
        Webserver.drossel = 200;
        Webserver.abbruch = true;
        Programm.klicke(download);
        Programm.warte("Download läuft", () -> entry.getStatus() == DownloadEntry.Downloading, 10);
        Programm.warte("Download bricht ab", () -> entry.getStatus() == DownloadEntry.Error, 20);
        // The pause gives a late conversion time to show up in the log before the status and count
        // are checked again.
        Thread.sleep(2000);
        assertEquals(DownloadEntry.Error, entry.getStatus());
        assertEquals(konvertierungen, Programm.log().split("Converting file to").length);
    }

    @Test
    public void aRunningDownloadIsNotStartedTwiceAndCanBeAborted() throws Exception {
        // At 300 ms per KB the transfer is still running when the button is pressed a second time
        // and when the abort is pressed.
        Webserver.drossel = 300;
        File ziel = new File(Programm.DOWNLOADS, "Titel_clip.MP3");
        ziel.delete();
        DownloadEntry entry = model.getDownloadEntry(0);
        JButton download = knopf("Startet den Download - ein Tabelleneintrag muss dazu ausgewählt sein.");
        Programm.klicke(download);
        // Waiting for the first bytes makes sure the second press hits a download that is already
        // running.
        Programm.warte("Download läuft", () -> entry.getDownloaded() > 0, 20);
        Programm.klicke(download);
        // Dialoge answers the error dialog by pressing its first button and records it as "title:
        // message".
        Dialoge.warteAuf("Fehler: Dieser Eintrag wird bereits heruntergeladen.", 10);
        Programm.klicke(knopf("Bricht den Download ab - ein Tabelleneintrag muss dazu ausgewählt sein."));
        Programm.warte("Abbruch", () -> entry.getStatus() == DownloadEntry.Abort, 10);
        // After the pause the target file must still be absent, so the aborted transfer was not
        // converted later.
        Thread.sleep(1000);
        assertEquals("abgebrochen", model.getValueAt(0, 8));
        assertFalse(ziel.exists());
    }

    @Test
    public void playShowsTheVideosPageAndAPressMoreStops() throws Exception {
        DownloadEntry entry = model.getDownloadEntry(0);
        JButton play = knopf("Spielt das ausgewählte Video, bzw. beendet das Abspielen.");
        Programm.klicke(play);
        Programm.warte("Wiedergabe", () -> entry.getStatus() == DownloadEntry.Playing && frame.player.isVisible(), 10);
        // The player's editor pane is expected to show the video page served for the selected row.
        Programm.warte("Seite des Videos", () -> Programm.finde(frame.player, JEditorPane.class, null).getText().contains("Titel clip"), 10);
        Programm.klicke(play);
        Programm.warte("Wiedergabe beendet", () -> !frame.player.isVisible(), 10);
        assertEquals(DownloadEntry.Ready, entry.getStatus());
    }

    @Test
    public void playWithoutASelectedRowIsRefused() throws Exception {
        // The selection is cleared on the event thread so the click below sees no selected row.
        Programm.aufEdt(() -> table.clearSelection());
        Programm.klicke(knopf("Spielt das ausgewählte Video, bzw. beendet das Abspielen."));
        Dialoge.warteAuf("Kein Video ausgewählt: Bitte wählen Sie zuerst das Video aus, das abgespielt werden soll.", 10);
    }
}
