package talvolio;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Page for the download folder: a text field and a button that opens a directory chooser.
 */
public class Downloadverzeichnis extends JPanel {

    private JTextField pathField = new JTextField(25);

    public Downloadverzeichnis() {
        setBackground(new Color(255, 255, 255));
        setBorder(BorderFactory.createTitledBorder(""));
        JLabel label = new JLabel("In welchem Ordner sollen Ihre Downloads gespeichert werden?");
        label.setFont(new Font("Arial", Font.PLAIN, 12));
        pathField.setEditable(false);
        JButton chooseButton = new JButton("Durchsuchen...");
        chooseButton.setFont(new Font("Arial", Font.PLAIN, 12));
        chooseButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser(pathField.getText());
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setDialogTitle("Ordnerverzeichnis wählen");
                if (chooser.showDialog(Downloadverzeichnis.this, "Anwenden") == JFileChooser.APPROVE_OPTION) {
                    pathField.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        add(label);
        add(pathField);
        add(chooseButton);
    }

    /**
     * The chosen folder, "" until one is chosen.
     */
    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String path) {
        pathField.setText(path);
    }
}
