/*
 * Shows a video's portal page in a non-editable JEditorPane inside a scroll pane. Flash loads the
 * page for a given id and portal and shows the window next to the main window.
 */
package norvedor;

import com.Youtube.Youtube_Searcher;

import java.awt.Cursor;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * The player window. It shows the portal's page of the video; a JEditorPane stands in for the
 * browser's Flash plug-in, which these machines lack.
 */
public class FT4uPlayer extends JFrame {

    private JEditorPane videoPane = new JEditorPane();

    public FT4uPlayer() {
        setTitle("FT4u Player");
        videoPane.setEditable(false);
        getContentPane().add(new JScrollPane(videoPane));
        setSize(new Dimension(480, 400));
    }

    public void Flash(String songID, String portal) {
        // Waits until the main window exists, then resets its cursor to the default whether or not
        // the page loads.
        FT4uFrame frame = FT4uApplication.getInstance().getFreetunesFrame();
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        try {
            videoPane.setPage(new URL("http://" + Youtube_Searcher.host(portal) + "/video?v=" + songID));
            setTitle("FT4u Player - " + portal);
            setLocationRelativeTo(frame);
            setVisible(true);
        } catch (IOException ex) {
            Logger.getLogger(FT4uPlayer.class.getName()).log(Level.SEVERE, null, ex);
            // On failure this window stays hidden and the main window tells the user.
            frame.noPlugin();
        }
    }
}
