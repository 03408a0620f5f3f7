/*
 * Tests Searchmanager.startSearch and the search button against portal answers registered in
 * Webserver: result pages merged without repeats, the portal picked in the combo box, an empty
 * result, an unreachable proxy and an unreadable answer. Every search runs through invokeAndWait,
 * so the table is filled when the call returns, and dialogs are checked through the "title:
 * message" lines that Dialoge records.
 */
package norvedor;

import static org.junit.Assert.assertEquals;

import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

public class SucheTest extends MitProgramm {

    /**
     * The page number is appended to this URL for each result page.
     */
    private static final String SEITE = "http://www.youtube.example/suche?q=katze&seite=";
    private final DownloadsTableModel model = FT4uApplication.getInstance().getTableModel();

    private void suche(String seiten) throws Exception {
        Programm.aufEdt(() -> new Searchmanager().startSearch(seiten, "Youtube", "katze"));
    }

    @Test
    public void twoPagesListEachVideoOnce() throws Exception {
        // Page 1 lists a and b and page 2 lists b and c, so the three rows a, b, c show that b
        // appears only once.
        Webserver.antworteSuche(SEITE + "1", "a", "b");
        Webserver.antworteSuche(SEITE + "2", "b", "c");
        suche("2");
        assertEquals(3, model.getRowCount());
        DownloadEntry b = model.getDownloadEntry(1);
        assertEquals("Titel b", b.getSongName());
        assertEquals("b", b.getSongID());
        assertEquals("Youtube", b.getQuelle());
        // Column 2 shows the laenge value "0:02" that antworteSuche writes for every video.
        assertEquals("0:02", model.getValueAt(1, 2));
        assertEquals("http://www.youtube.example/bild?v=b", b.getImageURL());
        assertEquals("http://www.youtube.example/video?v=b", b.getUrl());
        assertEquals("c", model.getDownloadEntry(2).getsongBlack());
        // The cursor is expected to be back to the default once the search has ended.
        assertEquals(Cursor.DEFAULT_CURSOR, Programm.frame().getCursor().getType());
    }

    @Test
    public void searchButtonAsksTheChosenPortalWithUmlautsSpelledOut() throws Exception {
        // The test expects "Größe" to be requested as "Groesse", with ö written as oe and ß as ss.
        Webserver.antworteSuche("http://vids.myspace.example/suche?q=Groesse&seite=1", "m");
        FT4uFrame frame = Programm.frame();
        Programm.aufEdt(() -> {
            Programm.finde(frame, JComboBox.class, null).setSelectedItem("MySpace Video");
            Programm.finde(frame, JTextField.class, null).setText("Größe");
            Programm.finde(frame, JButton.class, "Search").doClick();
        });
        assertEquals(1, model.getRowCount());
        assertEquals("MySpace Video", model.getDownloadEntry(0).getQuelle());
        assertEquals("http://vids.myspace.example/video?v=m", model.getDownloadEntry(0).getUrl());
    }

    @Test
    public void noResultsIsToldAndTheTableStaysEmpty() throws Exception {
        // With no ids the page only says anzahl=0.
        Webserver.antworteSuche(SEITE + "1");
        suche("1");
        assertEquals(0, model.getRowCount());
        Dialoge.warteAuf("Suchanfrage nicht erfolgreich: Die Suchanfrage lieferte leider keine Ergebnisse.", 5);
        // MyVideo's pages are asked once, so it is told once as well.
        Webserver.antworteSuche("http://www.myvideo.example/suche?q=katze&seite=1");
        Programm.aufEdt(() -> new Searchmanager().startSearch("1", "MyVideo", "katze"));
        // Three pieces mean exactly two matches: the Youtube dialog and a single MyVideo dialog.
        assertEquals(3, Dialoge.gesehen().split("Suchanfrage nicht erfolgreich").length);
    }

    @Test
    public void noConnectionIsTold() throws Exception {
        // Points the JVM proxy at port 9, where the test server does not listen, so the connection
        // fails; the finally block restores port 80.
        System.setProperty("http.proxyPort", "9");
        try {
            suche("1");
        } finally {
            System.setProperty("http.proxyPort", "80");
        }
        Dialoge.warteAuf("Verbindungsfehler: Es konnte keine Verbindung zum Server hergestellt werden.", 5);
        assertEquals(Cursor.DEFAULT_CURSOR, Programm.frame().getCursor().getType());
    }

    @Test
    public void anAnswerThatCannotBeReadIsTold() throws Exception {
        // A page with no anzahl or id lines, which the search is expected to report as unreadable.
        Webserver.antworte(SEITE + "1", "<html>Wartungsarbeiten</html>");
        suche("1");
        assertEquals(0, model.getRowCount());
        Dialoge.warteAuf("Fehler: Die Antwort von Youtube konnte nicht gelesen werden.", 5);
    }
}
