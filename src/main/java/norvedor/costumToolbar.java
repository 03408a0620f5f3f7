package norvedor;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JToolBar;

/**
 * A tool bar that draws its icon stretched over its whole area as background.
 */
public class costumToolbar extends JToolBar {

    private ImageIcon background;

    public costumToolbar(String name, int orientation, ImageIcon icon) {
        super(name, orientation);
        background = icon;
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.drawImage(background.getImage(), 0, 0, getWidth(), getHeight(), this);
        super.paintComponent(g);
    }
}
