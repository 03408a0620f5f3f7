/*
 * A panel with a combo box of result page counts from one to six, laid out by
 * Downloadverzeichnis.seite.
 */
package talvolio;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Page for the number of result pages a search fetches, "1" to "6".
 */
public class Ergebnissseiten extends JPanel {

    private JComboBox<String> seitenBox = new JComboBox<String>(new String[]{"1", "2", "3", "4", "5", "6"});

    public Ergebnissseiten() {
        seitenBox.setFont(new Font("Arial", Font.PLAIN, 12));
        Downloadverzeichnis.seite(this, "Wie viele Ergebnisseiten soll eine Suche anzeigen?", seitenBox);
    }

    public String getSeite() {
        return (String) seitenBox.getSelectedItem();
    }

    public void setSeite(String seite) {
        // A value not in the list, such as 7, leaves the current selection unchanged.
        seitenBox.setSelectedItem(seite);
    }
}
