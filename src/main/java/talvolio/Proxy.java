/*
 * Builds a Swing panel where the user chooses no proxy, HTTP or SOCKS and types the proxy server's
 * address, port, user name and password. Each radio button's action handler selects its own
 * button, clears the other two, stores the chosen type in proxyStatus, and enables or disables all
 * four input fields together. The public getters read proxyStatus and the current field texts on
 * demand, with no parsing or checking, so values come back exactly as typed, empty strings
 * included.
 */
package talvolio;

import java.awt.Label;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * Panel für die Proxyeinstellungen.
 */
public class Proxy extends javax.swing.JPanel {

    /**
     * Starts as "nein" to match the preselected "Kein Proxy" button and the disabled input fields.
     * Only the three radio handlers change it, to "nein", "http" or "socks", and getProxyTyp
     * returns it unchanged.
     */
    private String proxyStatus = "nein"; // Proxytyp (nein, http, socks)

    // Variablen vom Swing-Interface
    private javax.swing.JPasswordField PasswordField;
    /**
     * Inner white panel with an empty-titled border that holds every control; this panel itself
     * only contains it.
     */
    private javax.swing.JPanel jPanel1;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JRadioButton jRadioButton3;
    /**
     * Address field; getProxyIP returns its raw text with no format check.
     */
    private javax.swing.JTextField jTextFieldIP;
    /**
     * The port is kept as text, so a non-numeric or empty entry reaches the caller unparsed.
     */
    private javax.swing.JTextField jTextFieldPORT;
    private javax.swing.JTextField jTextFieldUSER;
    private java.awt.Label label1;
    private java.awt.Label label2;
    private java.awt.Label label3;
    private java.awt.Label label4;
    private java.awt.Label label5;


    /** Creates a new instance of Proxy */
    public Proxy() {
        // Every component field stays null until initComponents creates it, and the handlers and
        // getters use them directly.
        initComponents();
    }

    /**
     * Swing-Interface erstellen.
     */
    private void initComponents() {
        // All components are created before any is configured or laid out, because the GroupLayout
        // calls below reference each of them.
        jPanel1 = new javax.swing.JPanel();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        jRadioButton3 = new javax.swing.JRadioButton();
        label3 = new java.awt.Label();
        label2 = new java.awt.Label();
        label1 = new java.awt.Label();
        label4 = new java.awt.Label();
        jTextFieldPORT = new javax.swing.JTextField();
        jTextFieldIP = new javax.swing.JTextField();
        PasswordField = new javax.swing.JPasswordField();
        jTextFieldUSER = new javax.swing.JTextField();
        label5 = new Label();

        // Sets only the component name; nothing shown on screen depends on it.
        setName("Proxy"); // NOI18N

        // The radio buttons get the same white background below, so they don't show a different
        // colour against this panel.
        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        jRadioButton1.setBackground(new java.awt.Color(255, 255, 255));
        jRadioButton1.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        // Default selection, matching proxyStatus "nein" and the disabled fields set further down.
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("Kein Proxy");
        // No ButtonGroup ties the three radio buttons together, so each handler keeps the
        // selection exclusive itself.
        jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        jRadioButton2.setBackground(new java.awt.Color(255, 255, 255));
        jRadioButton2.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jRadioButton2.setText("HTTP");
        jRadioButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        jRadioButton3.setBackground(new java.awt.Color(255, 255, 255));
        jRadioButton3.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jRadioButton3.setText("Socks");
        jRadioButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton3ActionPerformed(evt);
            }
        });

        label3.setText("IP-Addresse:");

        label2.setText("Kennwort:");

        label1.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        label1.setText("Benutzername:");

        label4.setText("Port:");

        jTextFieldPORT.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        // All four inputs start disabled because the default type is "nein". The HTTP and SOCKS
        // handlers enable them, and the "Kein Proxy" handler disables them again.
        jTextFieldPORT.setEnabled(false);

        jTextFieldIP.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jTextFieldIP.setEnabled(false);

        PasswordField.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        PasswordField.setEnabled(false);

        jTextFieldUSER.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jTextFieldUSER.setEnabled(false);

        label5.setText("Proxy:");

        // Horizontally, a label column sits left of a column holding either the radio row or the
        // field block. Vertically, the radio row comes first, then an 18-pixel gap, then the
        // address, user name and password rows.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The non-resizable parallel group takes the width of its widest member, the address field
        // fixed at 143 pixels, so the user and password fields stretch to that same width. The
        // port label and port field follow on the same row, with the port field preferring 69
        // pixels and growing into spare width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label3, GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                    .addComponent(label5, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                    .addComponent(label1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(label2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jRadioButton1)
                        .addGap(18, 18, 18)
                        .addComponent(jRadioButton2)
                        .addGap(18, 18, 18)
                        .addComponent(jRadioButton3))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(PasswordField, GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldUSER, GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldIP, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(label4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldPORT, GroupLayout.DEFAULT_SIZE, 69, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addContainerGap())
        );
        // The "Proxy:" label is pushed down 3 pixels to line up with the radio row, and the
        // address label by 1 pixel. The password label starts 11 pixels below the user row. The
        // password field is fixed at 21 pixels high and the user name label at 20. The port label
        // and port field are top-aligned with the address row.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jRadioButton1)
                        .addComponent(jRadioButton2)
                        .addComponent(jRadioButton3))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(3, 3, 3)
                        .addComponent(label5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(1, 1, 1)
                                        .addComponent(label3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addComponent(jTextFieldIP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(jTextFieldUSER, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(label1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                            .addComponent(label4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(PasswordField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(11, 11, 11)
                                .addComponent(label2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                    .addComponent(jTextFieldPORT, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Outer layout: the inner panel keeps its preferred width, with a flexible gap on the
        // right. Vertically it prefers 148 pixels and stretches to fill the height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    /**
     * Radiobutton "Kein Proxy" ausgewählt.
     * @param evt
     */
    private void jRadioButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Reselects this button because, without a group, clicking an already selected radio
        // button clears it. Clearing the other two leaves exactly one selected.
        jRadioButton1.setSelected(true);
        jRadioButton2.setSelected(false);
        jRadioButton3.setSelected(false);
        // Text already typed stays in the disabled fields and the getters still return it.
        // getProxyTyp is what tells the caller whether those values apply.
        proxyStatus = "nein";
        jTextFieldIP.setEnabled(false);
        jTextFieldUSER.setEnabled(false);
        jTextFieldPORT.setEnabled(false);
        PasswordField.setEnabled(false);
    }

    /**
     * Radiobutton "HTTP" ausgewählt.
     * @param evt
     */
    private void jRadioButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        jRadioButton1.setSelected(false);
        // The HTTP and SOCKS handlers differ only in the stored type. Both enable all four fields,
        // and user name and password may be left empty.
        jRadioButton2.setSelected(true);
        jRadioButton3.setSelected(false);
        // For example, clicking HTTP after SOCKS keeps the typed address and port and only changes
        // proxyStatus from "socks" to "http".
        proxyStatus = "http";
        jTextFieldIP.setEnabled(true);
        jTextFieldUSER.setEnabled(true);
        jTextFieldPORT.setEnabled(true);
        PasswordField.setEnabled(true);
    }

    /**
     * Proxytyp ermitteln.
     * @return string: proxytyp.
     */
    public String getProxyTyp() {
        // Returns "nein", "http" or "socks" according to the last clicked radio button, or "nein"
        // if none was clicked.
        return proxyStatus;
    }

    /**
     * IP-Addresse des Proxyservers ermitteln.
     * @return string: IP-Addresse.
     */
    public String getProxyIP() {
        // Returns the text as typed, possibly empty, and is read even while the field is disabled.
        return jTextFieldIP.getText();
    }

    /**
     * Port für die Verbindung zum Proxyserver ermitteln.
     * @return string: Nr. des Ports.
     */
    public String getProxyPORT() {
        // Returns text, not a number: the caller must parse it, and an empty field gives "".
        return jTextFieldPORT.getText();
    }

    /**
     * Benutzername für die Verbindung zum Proxyserver ermitteln.
     * @return string: username.
     */
    public String getProxyUser() {
        // Returns whatever is in the user field, empty if nothing was entered.
        return jTextFieldUSER.getText();
    }

    /**
     * Kennwort für die Verbindung zum Proxyserver ermitteln.
     * @return string: password.
     */
    public String getProxyPW() {
        // Reads the password field through getText, which returns the typed characters as a plain
        // String.
        return PasswordField.getText();
    }

    /**
     * RadioButton "Socks" ausgewählt.
     * @param evt
     */
    private void jRadioButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        jRadioButton1.setSelected(false);
        jRadioButton2.setSelected(false);
        // Same pattern as the other two handlers: reselect its own button and clear the others.
        jRadioButton3.setSelected(true);
        proxyStatus = "socks";
        // SOCKS enables the same four fields as HTTP, so both proxy types collect an address,
        // port, user name and password.
        jTextFieldIP.setEnabled(true);
        jTextFieldUSER.setEnabled(true);
        jTextFieldPORT.setEnabled(true);
        PasswordField.setEnabled(true);
    }

}
