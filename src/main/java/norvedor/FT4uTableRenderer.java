package norvedor;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a download's progress (a Float from 0 to 100) as a progress bar.
 */
public class FT4uTableRenderer extends JProgressBar implements TableCellRenderer {

    public FT4uTableRenderer(int min, int max) {
        super(min, max);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setValue((int) ((Float) value).floatValue());
        return this;
    }
}
