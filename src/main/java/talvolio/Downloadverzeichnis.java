/*
 * A panel for choosing the download folder, shown as a wizard page. Its static seite method also
 * lays out the other setting pages, such as Downloadprofil and Ergebnissseiten.
 */
package talvolio;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Page for the download folder: a text field and a button that opens a directory chooser.
 */
public class Downloadverzeichnis extends JPanel {

    private JTextField pathField = new JTextField(20);

    public Downloadverzeichnis() {
        // The field is not editable, so its text changes only through the chooser or setPath.
        pathField.setEditable(false);
        JButton chooseButton = new JButton("Durchsuchen...");
        chooseButton.setFont(new Font("Arial", Font.PLAIN, 12));
        chooseButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The chooser opens at the folder currently shown.
                JFileChooser chooser = new JFileChooser(pathField.getText());
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setDialogTitle("Ordnerverzeichnis wählen");
                // Cancelling keeps the previous folder.
                if (chooser.showDialog(Downloadverzeichnis.this, "Anwenden") == JFileChooser.APPROVE_OPTION) {
                    pathField.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        seite(this, "In welchem Ordner sollen Ihre Downloads gespeichert werden?", pathField, chooseButton);
    }

    /**
     * Lays out a page of the setup wizard: the question above, its controls below.
     */
    static void seite(JPanel seite, String frage, JComponent... auswahl) {
        // The page gets a white background, an empty titled border and a two-row grid. The
        // question fills the top row, and a panel holding the controls, in the order given, fills
        // the bottom row.
        seite.setBackground(new Color(255, 255, 255));
        seite.setBorder(BorderFactory.createTitledBorder(""));
        seite.setLayout(new GridLayout(2, 1));
        JLabel label = new JLabel(frage);
        label.setFont(new Font("Arial", Font.PLAIN, 12));
        seite.add(label);
        JPanel controls = new JPanel();
        // The panel is transparent, so the page's white background shows behind the controls.
        controls.setOpaque(false);
        for (JComponent control : auswahl) {
            controls.add(control);
        }
        seite.add(controls);
    }

    /**
     * The chosen folder, "" until one is chosen.
     */
    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String path) {
        // Setting uses this to show the saved folder.
        pathField.setText(path);
    }
}
