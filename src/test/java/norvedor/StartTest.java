/*
 * Checks the program's state right after Programm.start: the window title, the table showing the
 * application's model, the toolbar and three menus, the window shown and not iconified, the
 * consumed startup marker, and the adapter logged by the start-up check.
 */
package norvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;

import javax.swing.JTable;
import javax.swing.JToolBar;

import org.junit.Test;

public class StartTest extends MitProgramm {

    @Test
    public void mainShowsTheWindowOnTheTableModelAndWritesTheLog() throws Exception {
        FT4uFrame frame = Programm.frame();
        assertEquals("FT4u Videoloader 2.1", frame.getTitle());
        assertSame(FT4uApplication.getInstance().getTableModel(), Programm.finde(frame, JTable.class, null).getModel());
        assertNotNull(Programm.finde(frame, JToolBar.class, null));
        assertEquals(3, frame.getJMenuBar().getMenuCount());
        // bin/startup shows the window once and is gone.
        assertTrue(frame.isVisible());
        // The ICONIFIED bit masked out of the extended state is 0 when the window is not
        // minimised.
        assertEquals(0, frame.getExtendedState() & Frame.ICONIFIED);
        assertFalse(new File(Programm.DATEN, "bin/startup").exists());
        // The adapter task read Setting.ini and logged the adapter of the capture.
        assertTrue(Programm.log().contains("Genutzer Adapter: lo"));
    }
}
