/*
 * Unit tests for DownloadsTableModel on its own, without the running program: Filter removing rows
 * that repeat an earlier row's video, and fromPlay2Stop changing only playing entries.
 */
package norvedor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DownloadsTableModelTest {

    /**
     * Builds an entry whose songBlack and song name are the same string.
     */
    private static DownloadEntry entry(String songBlack) {
        DownloadEntry entry = new DownloadEntry();
        entry.setSongBlack(songBlack);
        entry.setSongName(songBlack);
        return entry;
    }

    @Test
    public void filterDropsARowWhoseVideoAnEarlierRowShows() {
        DownloadsTableModel model = new DownloadsTableModel();
        model.addDownloadEntries(new DownloadEntry[]{null, entry("a"), entry("b"), entry("a"), entry("c")});
        // Filter runs from the last row to the first, so a removed row never shifts a row that has
        // not been visited yet.
        for (int i = model.getRowCount() - 1; i >= 0; i--) {
            model.Filter(i);
        }
        assertEquals(3, model.getRowCount());
        // The second "a" is expected to be dropped, leaving a, b and c in their first order.
        assertEquals("a", model.getDownloadEntry(0).getsongBlack());
        assertEquals("b", model.getDownloadEntry(1).getsongBlack());
        assertEquals("c", model.getDownloadEntry(2).getsongBlack());
    }

    @Test
    public void fromPlay2StopStopsOnlyPlayingEntries() {
        DownloadsTableModel model = new DownloadsTableModel();
        DownloadEntry playing = entry("a");
        DownloadEntry other = entry("b");
        model.addDownloadEntries(new DownloadEntry[]{playing, other});
        playing.play();
        // other is set to Abort, so the assertions show fromPlay2Stop moves Playing to Ready and
        // leaves Abort unchanged.
        other.cancel();
        model.fromPlay2Stop();
        assertEquals(DownloadEntry.Ready, playing.getStatus());
        assertEquals(DownloadEntry.Abort, other.getStatus());
    }
}
