package norvedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers the program's modal dialogs as a user would. It notes each one as
 * "title: message", then hands it to the next queued answer, or presses the first button (a file
 * chooser is cancelled).
 */
public class Dialoge {

    /**
     * Dialogs seen showing once. A dialog is answered on the next look only: JOptionPane resets
     * its value when its "shown" event arrives, which may come after the dialog is showing.
     */
    private static final Set<Window> erschienen = Collections.newSetFromMap(new WeakHashMap<>());
    public static final List<String> gesehen = Collections.synchronizedList(new ArrayList<>());
    public static final Queue<Consumer<JDialog>> antworten = new ConcurrentLinkedQueue<>();
    /** Presses the first button of an option dialog. */
    public static final Consumer<JDialog> ERSTER = dialog -> {
        JOptionPane pane = in(dialog, JOptionPane.class);
        pane.setValue(pane.getOptions()[0]);
    };

    static void start() {
        Thread watcher = new Thread(() -> {
            while (true) {
                try {
                    SwingUtilities.invokeAndWait(Dialoge::beantworten);
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    private static void beantworten() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                JOptionPane pane = Programm.finde((Container) window, JOptionPane.class, null);
                JFileChooser chooser = Programm.finde((Container) window, JFileChooser.class, null);
                if (pane == null && chooser == null || erschienen.add(window)) {
                    continue;
                }
                gesehen.add(((JDialog) window).getTitle() + ": " + (pane == null ? "" : String.valueOf(pane.getMessage())));
                Consumer<JDialog> antwort = antworten.poll();
                if (antwort != null) {
                    antwort.accept((JDialog) window);
                } else if (pane != null) {
                    pane.setValue(pane.getOptions() == null ? Integer.valueOf(JOptionPane.OK_OPTION) : pane.getOptions()[0]);
                } else {
                    chooser.cancelSelection();
                }
            }
        }
    }

    public static <T extends Component> T in(JDialog dialog, Class<T> typ) {
        return Programm.finde(dialog, typ, null);
    }

    public static void warteAuf(String text, int sekunden) throws InterruptedException {
        Programm.warte("Dialog \"" + text + "\"", () -> gesehen().contains(text), sekunden);
    }

    public static String gesehen() {
        synchronized (gesehen) {
            return String.join("\n", gesehen);
        }
    }
}
