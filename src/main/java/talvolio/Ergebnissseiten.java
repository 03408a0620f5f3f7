package talvolio;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Page for the number of result pages a search fetches, "1" to "6".
 */
public class Ergebnissseiten extends JPanel {

    private JComboBox<String> seitenBox = new JComboBox<String>(new String[]{"1", "2", "3", "4", "5", "6"});

    public Ergebnissseiten() {
        setBackground(new Color(255, 255, 255));
        setBorder(BorderFactory.createTitledBorder(""));
        JLabel label = new JLabel("Wie viele Ergebnisseiten soll eine Suche anzeigen?");
        label.setFont(new Font("Arial", Font.PLAIN, 12));
        seitenBox.setFont(new Font("Arial", Font.PLAIN, 12));
        add(label);
        add(seitenBox);
    }

    public String getSeite() {
        return (String) seitenBox.getSelectedItem();
    }

    public void setSeite(String seite) {
        seitenBox.setSelectedItem(seite);
    }
}
