/*
 * Tests the live capture: a child process watches the loopback device, and a video request seen
 * there becomes a download item in the tray menu that downloads and converts the clip. Capture
 * state is read from the process tree by counting descendants of this JVM whose command line
 * contains "tcpdump -l -i", so the tests can tell zero, one or two running captures apart.
 * FT4uFrame's private ft4unetItem and netnormal fields and its MCTray method are reached by
 * reflection to rebuild the tray menu the way the last download item's deleter does.
 */
package valrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvedor.Dialoge;
import norvedor.DownloadsTableModel;
import norvedor.FT4uApplication;
import norvedor.MitProgramm;
import norvedor.FT4uFrame;
import norvedor.Programm;
import norvedor.Webserver;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Test;

public class FT4uNetTest extends MitProgramm {

    /** Longer than the 40 characters that the source column shows. */
    private static final String LINK = "http://www.clips.example/ft4unet-aufnahme.mp4";

    private static long mitschnitte() {
        // A process whose command line cannot be read counts as an empty string and is not
        // counted.
        return ProcessHandle.current().descendants().filter(p -> p.info().commandLine().orElse("").contains("tcpdump -l -i")).count();
    }

    private static boolean captureLaeuft() {
        return mitschnitte() > 0;
    }

    private static List<MenuItem> downloadItems() {
        // Only the first tray icon is searched, and only items labelled exactly "Download "
        // followed by the link are counted.
        PopupMenu popup = SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu();
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < popup.getItemCount(); i++) {
            if (popup.getItem(i).getLabel().equals("Download " + LINK)) {
                items.add(popup.getItem(i));
            }
        }
        return items;
    }

    @Test
    public void aCapturedVideoRequestBecomesATrayItemWhoseDownloadIsConverted() throws Exception {
        // The stub answers the link with the real test video, so the later download has content to
        // convert.
        Webserver.antworten.put(LINK, Files.readAllBytes(new File("installer/bin/ft4u_testvideo.mp4").toPath()));
        Programm.warte("Mitschnitt läuft", FT4uNetTest::captureLaeuft, 30);
        // The pause lets the capture start reading before the request is sent.
        Thread.sleep(2000);
        new URL(LINK).openStream().readAllBytes();
        Programm.warte("Eintrag im Infobereich", () -> downloadItems().size() == 1, 20);
        // The same link again is held back.
        new URL(LINK).openStream().readAllBytes();
        Thread.sleep(3000);
        // After three seconds there must still be a single item for the link.
        assertEquals(1, downloadItems().size());

        File ziel = new File(Programm.DOWNLOADS, "netclip.MP3");
        ziel.delete();
        // The chooser answer picks the filter described as "MP3-Player" and names the target
        // without an extension; the expected netclip.MP3 shows that the extension comes from the
        // chosen profile.
        Dialoge.antworten.add(dialog -> {
            JFileChooser chooser = Dialoge.in(dialog, JFileChooser.class);
            for (FileFilter filter : chooser.getChoosableFileFilters()) {
                if (filter.getDescription().equals("MP3-Player")) {
                    chooser.setFileFilter(filter);
                }
            }
            chooser.setCurrentDirectory(Programm.DOWNLOADS);
            chooser.setSelectedFile(new File(Programm.DOWNLOADS, "netclip"));
            chooser.approveSelection();
        });
        MenuItem item = downloadItems().get(0);
        // AWT MenuItems have no click method, so the item's first listener is called directly on
        // the event thread.
        SwingUtilities.invokeLater(() -> item.getActionListeners()[0].actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "")));
        Programm.warte("Download und Konvertierung", () -> ziel.length() > 0, 60);
        DownloadsTableModel model = FT4uApplication.getInstance().getTableModel();
        // The newest row of the downloads table must hold the full link, not the shortened text
        // shown in the source column.
        assertEquals(LINK, model.getDownloadEntry(model.getRowCount() - 1).getUrl());
    }

    @Test
    public void aCaptureToolThatCouldNotStartCanBeStartedLater() throws Exception {
        Programm.warte("Mitschnitt läuft", FT4uNetTest::captureLaeuft, 30);
        File tool = new File(Programm.DATEN, "lib/FT4uNet.exe");
        Reader reader = new Reader();
        // While the tool cannot run, the first start fails; the finally block restores the bit so
        // the second start can succeed.
        tool.setExecutable(false, false);
        try {
            reader.startProcess("lo");
            Thread.sleep(2000);
        } finally {
            tool.setExecutable(true, false);
        }
        reader.startProcess("lo");
        // Two captures now run: the program's own and the one started by this Reader.
        Programm.warte("zweiter Mitschnitt", () -> mitschnitte() == 2, 10);
        // stopProcess ends only this Reader's capture, so the count returns to one.
        reader.stopProcess();
        Programm.warte("zweiter Mitschnitt beendet", () -> mitschnitte() == 1, 10);
    }

    @Test
    public void menuAndTrayItemStopAndRestartTheCapture() throws Exception {
        FT4uFrame frame = Programm.frame();
        // The toggle is the item in the frame's first menu, and its label switches between
        // deactivating and activating.
        JMenuItem menu = Programm.finde(frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class, "FT4uNet deaktivieren");
        Programm.warte("Mitschnitt läuft", FT4uNetTest::captureLaeuft, 30);
        Programm.aufEdt(menu::doClick);
        Programm.warte("Mitschnitt beendet", () -> !captureLaeuft(), 10);
        assertEquals("FT4uNet aktivieren", menu.getText());
        Programm.aufEdt(menu::doClick);
        Programm.warte("Mitschnitt neu gestartet", FT4uNetTest::captureLaeuft, 10);
        assertEquals("FT4uNet deaktivieren", menu.getText());

        // The tray's item toggles the same way, also after the last download item's deleter has
        // emptied the tray menu and had MCTray fill it again.
        Field feld = FT4uFrame.class.getDeclaredField("ft4unetItem");
        feld.setAccessible(true);
        MenuItem tray = (MenuItem) feld.get(frame);
        Field normal = FT4uFrame.class.getDeclaredField("netnormal");
        normal.setAccessible(true);
        Method mcTray = FT4uFrame.class.getDeclaredMethod("MCTray");
        mcTray.setAccessible(true);
        // The popup is emptied and netnormal set before MCTray runs, the state in which MCTray
        // fills the tray menu again.
        SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu().removeAll();
        normal.setBoolean(frame, true);
        mcTray.invoke(frame);
        // The tray item is fired by dispatching an action event on the event thread.
        Programm.aufEdt(() -> tray.dispatchEvent(new ActionEvent(tray, ActionEvent.ACTION_PERFORMED, "")));
        Programm.warte("Mitschnitt beendet", () -> !captureLaeuft(), 10);
        assertEquals("FT4uNet aktivieren", tray.getLabel());
        Programm.aufEdt(() -> tray.dispatchEvent(new ActionEvent(tray, ActionEvent.ACTION_PERFORMED, "")));
        Programm.warte("Mitschnitt neu gestartet", FT4uNetTest::captureLaeuft, 10);
        // The menu label must follow the tray toggle, so both controls reflect the same capture
        // state.
        assertTrue(menu.getText().equals("FT4uNet deaktivieren"));
    }
}
