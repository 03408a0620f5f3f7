/*
 * A flat Swing button whose border shows only while the pointer moves over it. The filled area and
 * border start switched off; mouse movement turns the border on and leaving the button turns it
 * off again. The text is centred over any icon with no gap and aligned to the top.
 */
package norvedor;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JButton;
import javax.swing.SwingConstants;

public class costumButton extends JButton{

   public costumButton(final String text) {
      super(text);

      setRolloverEnabled(true);
      setBorderPainted(false);
      setContentAreaFilled(false);
      setFont(new Font("Arial", Font.PLAIN, 11));
      setHorizontalTextPosition(SwingConstants.CENTER);
      setIconTextGap(0);
      setMargin(new java.awt.Insets(4, 4, 4, 4));
      setVerticalAlignment(SwingConstants.TOP);
      addMouseListener(new MouseAdapter() {
         public void mouseExited(MouseEvent evt) {
            ButtonMouseExited(evt);
         }
      });

      addMouseMotionListener(new MouseMotionAdapter() {
         public void mouseMoved(MouseEvent evt) {
            ButtonMouseMoved(evt);
         }
      });
   }

   private void ButtonMouseExited(java.awt.event.MouseEvent evt) {
      this.setBorderPainted(false);
   }

   /**
    * mouseMoved fires on every movement over the button, so a pointer that enters without moving
    * shows no border until its first move.
    */
   private void ButtonMouseMoved(java.awt.event.MouseEvent evt) {
      this.setBorderPainted(true);
   }
}
