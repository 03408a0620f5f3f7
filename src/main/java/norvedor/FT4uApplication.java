package norvedor;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program's start. It holds the one downloads table model and the main window for everyone who
 * asks through getInstance().
 */
public class FT4uApplication {

    private static FT4uApplication instance;
    private DownloadsTableModel tableModel;
    private FT4uFrame frame;

    public static void main(String[] args) {
        instance = new FT4uApplication();
        instance.tableModel = new DownloadsTableModel();
        // The frame's constructor already starts threads that ask for the frame, so they wait in
        // getFreetunesFrame until it is built.
        FT4uFrame frame = new FT4uFrame(instance.tableModel);
        synchronized (instance) {
            instance.frame = frame;
            instance.notifyAll();
        }
    }

    public static FT4uApplication getInstance() {
        return instance;
    }

    public DownloadsTableModel getTableModel() {
        return tableModel;
    }

    public synchronized FT4uFrame getFreetunesFrame() {
        while (frame == null) {
            try {
                wait();
            } catch (InterruptedException ex) {
                Logger.getLogger(FT4uApplication.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return frame;
    }
}
