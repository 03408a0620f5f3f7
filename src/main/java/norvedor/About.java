/*
 * Builds a small fixed-size window that shows the program name and version above an OK button that
 * closes it. The constructor lays the window out and centres it but does not show it, so the
 * caller must make it visible.
 */
package norvedor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The About window: program name and version.
 */
public class About extends JFrame {

    public About() {
        setTitle("Über FT4u Videoloader");
        // Closing disposes only this window and leaves the main window running.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(Toolkit.getDefaultToolkit().getImage(About.class.getResource("green.png")));
        setResizable(false);

        JLabel namelabel = new JLabel("FT4u Videoloader", SwingConstants.CENTER);
        namelabel.setFont(new Font("Arial", Font.BOLD, 18));
        JLabel versionlabel = new JLabel("Version 2.1", SwingConstants.CENTER);
        versionlabel.setFont(new Font("Arial", Font.PLAIN, 12));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The OK button and the close box both dispose the window.
                dispose();
            }
        });

        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBackground(new Color(255, 255, 255));
        panel.setBorder(BorderFactory.createEmptyBorder(15, 30, 10, 30));
        panel.add(namelabel, BorderLayout.NORTH);
        panel.add(versionlabel, BorderLayout.CENTER);
        panel.add(okButton, BorderLayout.SOUTH);
        getContentPane().add(panel);
        // pack must come first, so the window has its final size before it is centred on the
        // screen.
        pack();
        setLocationRelativeTo(null);
    }
}
