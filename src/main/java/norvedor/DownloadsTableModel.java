/*
 * Keeps the search results and downloads as an ordered list of DownloadEntry rows and serves them
 * to a JTable by column. The model observes each entry it adds and stops observing it on removal,
 * so a change to an entry repaints only that entry's row. List access is synchronized on the
 * model. Thumbnails are loaded lazily and cached per entry until its row is removed.
 */
package norvedor;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;
import javax.swing.table.AbstractTableModel;

/**
 * Rows of search results and downloads. Each row is a DownloadEntry, and the model repaints a row
 * whenever its entry reports a change.
 */
public class DownloadsTableModel extends AbstractTableModel implements Observer {

    private static final String[] columnNames = {"Vorschau", "Titel", "Länge", "Aufrufe", "Bewertung", "Quelle", "Größe", "Fortschritt", "Status"};
    private static final Class[] columnClasses = {ImageIcon.class, String.class, String.class, String.class, ImageIcon.class, String.class, String.class, JProgressBar.class, String.class};
    private List<DownloadEntry> downloadList = new ArrayList<DownloadEntry>();
    // Thumbnails are loaded once per row, on first display.
    private Map<DownloadEntry, ImageIcon> thumbnails = new HashMap<DownloadEntry, ImageIcon>();

    /**
     * Appends the given entries; null slots are skipped.
     */
    public synchronized void addDownloadEntries(DownloadEntry[] downloadEntries) {
        // Each non-null entry is announced at once as the new last row: adding three entries to
        // five rows fires inserts for rows 5, 6 and 7.
        for (DownloadEntry entry : downloadEntries) {
            if (entry != null) {
                entry.addObserver(this);
                downloadList.add(entry);
                fireTableRowsInserted(downloadList.size() - 1, downloadList.size() - 1);
            }
        }
    }

    public synchronized DownloadEntry getDownloadEntry(int row) {
        return downloadList.get(row);
    }

    public synchronized void clearDownload(int row) {
        DownloadEntry entry = downloadList.remove(row);
        // Unregistering and dropping the cached thumbnail stop a removed entry from repainting or
        // keeping its image; the later rows shift up by one.
        entry.deleteObserver(this);
        thumbnails.remove(entry);
        fireTableRowsDeleted(row, row);
    }

    /**
     * Drops row i when an earlier row shows the same video (the same songBlack).
     */
    public synchronized void Filter(int i) {
        String songBlack = downloadList.get(i).getsongBlack();
        // Only earlier rows are compared, so the later duplicate is the one removed, and a null
        // songBlack never matches: if row 3 matches row 1, row 3 is removed.
        for (int j = 0; j < i; j++) {
            if (songBlack != null && songBlack.equals(downloadList.get(j).getsongBlack())) {
                clearDownload(i);
                return;
            }
        }
    }

    /**
     * Stops every entry that is being played.
     */
    public synchronized void fromPlay2Stop() {
        for (DownloadEntry entry : downloadList) {
            if (entry.getStatus() == DownloadEntry.Playing) {
                entry.stop();
            }
        }
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Class getColumnClass(int col) {
        return columnClasses[col];
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public synchronized int getRowCount() {
        return downloadList.size();
    }

    public synchronized Object getValueAt(int row, int col) {
        DownloadEntry entry = downloadList.get(row);
        switch (col) {
            case 0:
                // A failed load stores null too, so containsKey stays true and a broken thumbnail
                // is not fetched again on each repaint.
                if (!thumbnails.containsKey(entry)) {
                    try {
                        thumbnails.put(entry, new ImageIcon(new URL(entry.getImageURL())));
                    } catch (Exception e) {
                        thumbnails.put(entry, null);
                    }
                }
                return thumbnails.get(entry);
            case 1:
                return entry.getSongName();
            case 2:
                return entry.getTime();
            case 3:
                return entry.getViews();
            case 4:
                // The rating text, for example 4_star.png, is looked up as a resource beside this
                // class; when no such resource exists the cell is empty.
                URL rating = DownloadsTableModel.class.getResource(String.valueOf(entry.getRating()));
                return rating == null ? null : new ImageIcon(rating);
            case 5:
                return entry.getQuelle();
            case 6:
                return entry.getSize() + " MB";
            case 7:
                // This is a Float because FT4uTableRenderer casts the value to Float.
                return Float.valueOf(entry.getProgress());
            case 8:
                if (entry.getStatus() == DownloadEntry.Downloading) {
                    // The speed is cut to an int, so 123.7 shows as 123 KB/s.
                    return DownloadEntry.STATUSES[entry.getStatus()] + " (" + (int) entry.getSpeed() + " KB/s)";
                }
                return DownloadEntry.STATUSES[entry.getStatus()];
        }
        return "";
    }

    /**
     * Called by an entry when it changes: repaints its row.
     */
    public void update(Observable o, Object arg) {
        int index;
        synchronized (this) {
            // The index is looked up under the lock and the event is fired after the lock is
            // released; an entry no longer in the list gives -1 and no repaint.
            index = downloadList.indexOf(o);
        }
        if (index > -1) {
            fireTableRowsUpdated(index, index);
        }
    }
}
