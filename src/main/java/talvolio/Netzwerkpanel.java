package talvolio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Setup panel that lists the adapters from FT4uNet.ini, runs Autocheck over them, and shows either
 * the adapter found or a combo box for choosing one manually.
 */
public class Netzwerkpanel extends javax.swing.JPanel {

    private String adapter = "";
    private String[] adapterx;

    /** Creates new form Netzwerkpanel */
    public Netzwerkpanel() {
        initComponents();
        jLabel2.setIcon(new ImageIcon(Netzwerkpanel.class.getResource("load1.gif")));
    }

    /**
     * Blocks for up to about 20 seconds per listed adapter. Calling it again appends the list a
     * second time, because readFT4uNetList only ever adds items.
     */
    public String adapterCheck() {
        // Funktion zur Überprüfung der aktuellen Netzartenkarte.
        // Füllen der ComboBox aus FT4uNet.ini
        readFT4uNetList();
        //nadapter enthält den zurückgegebenen String der die Netzartenkarte sein sollte.
        String nadapter = new Autocheck().findAdapter(jComboBox1);
        // This is null when no adapter saw the probe; setChecked and getAdapter pass that null on
        // unchanged.
        adapter = nadapter;
        //Zurück geben der gefundenen Netzwerkkarte oder null
        return nadapter;
    }

    public void setChecked() {
        // Wichtige Funktion, welche, wenn der Autocheck eine Netzwerkkarte gefunden hat,
        // diese dann setzt.
        jLabel3.setText(adapter);
        jLabel3.setForeground(new Color(0, 255, 0));
        jLabel2.setVisible(false);
        jLabel1.setText("Dieser Netzwerkadapter wurde als Standartadapter festgelegt:");
    }

    public void setError() {
        // Wichtige Funktion, welche, wenn der Autocheck keinen Netzwerkcard gefunden
        // hat, eine enstprechende Error Meldung ausgibt.
        jLabel2.setVisible(false);
        jComboBox1.setVisible(true);
        jLabel1.setText("Leider konnte kein geigeneter Netzwerkadapter festgestellt werden.");
        jLabel3.setText("Bitte legen Sie manuell einen der oben gelistet Adapter fest.");
        jLabel3.setForeground(new Color(255, 0, 0));
        jLabel1.setForeground(new Color(255, 0, 0));
    }

    public String getAdapter() {
        return adapter;
    }

    public String getComBoxCount() {
        return String.valueOf(jComboBox1.getItemCount());
    }

    public String getComBoxName(int i) {
        return jComboBox1.getItemAt(i);
    }

    public String getComboAdapter() {
        return (String) jComboBox1.getSelectedItem();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jComboBox1 = new JComboBox<String>();

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setBorder(BorderFactory.createTitledBorder(""));
        jPanel1.setMaximumSize(new Dimension(400, 148));
        jPanel1.setMinimumSize(new Dimension(400, 148));

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel1.setHorizontalAlignment(JLabel.CENTER);
        jLabel1.setText("Prüfe auf die richtige Netzwerkkarte bitte warten Sie, ");

        jLabel2.setHorizontalAlignment(JLabel.CENTER);

        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel3.setHorizontalAlignment(JLabel.CENTER);
        jLabel3.setText("dies kann einige Minuten dauern...");

        // Hidden during the check; only setError shows it.
        jComboBox1.setVisible(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                    .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                    .addComponent(jLabel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                    .addComponent(jComboBox1, GroupLayout.Alignment.LEADING, 0, 364, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addGap(14, 14, 14))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    /**
     * Adds every text found between "(" and the next ")" in FT4uNet.ini to the combo box. For
     * example, "1. dev0 (Adapter A)\n2. dev1 (Adapter B)\n" yields "Adapter A" and "Adapter B". If
     * the file is missing, the IOException is logged and the combo stays empty, so Autocheck
     * returns null.
     */
    private void readFT4uNetList() {
        String devicelist = null;
        String curDir = System.getenv("APPDATA") + "/FT4u";
        //Lesen des FT4uNetlisteninhaltes.
        try {
            File deviceFile = new File(curDir + "/bin/" + "FT4uNet.ini"); //Pfad der Datei (FT4uNet.ini)
            BufferedReader reader = null; //Variable für Reader
            String line = null; //Variable um die aktuelle Zeile zu speichern
            StringBuffer datei = new StringBuffer(); //Sammelt den Inhalt der Datei

            reader = new BufferedReader(new FileReader(deviceFile));//Objekt um aus der Datei zu lesen

            while ((line = reader.readLine()) != null) //Zeilenweise lesen bis zum Dateiende
            {
                datei.append(line + "\n"); //Zeile samt Umbruch anhängen
            }
            reader.close(); //Der Reader stopt




            // Removed first, so the parentheses in this suffix are not taken as an adapter name.
            devicelist = datei.toString().replace("(Microsoft's Packet Scheduler)", ""); //In Devicelist wird der String gespeichert
            System.out.println(devicelist); //Ausgabe der gelesenen Datei
            // Piece 0 is the text before the first "(" and is skipped. A name that itself contains
            // "(" ends up as two entries.
            String[] zeilen = devicelist.split("\\(");
            //Es wird durch den String gearbeitet und Klammern werden gesucht.
            for (int i = 1; i < zeilen.length; i++) {
                // A "(" with no later ")" makes the whole rest of the file a single item.
                adapterx = zeilen[i].split("\\)");


                //Es wird der String der zwischen Klammern gefunden wurde in ein Zwischenarray zum weiterbearbeiten gelegt
                jComboBox1.addItem(adapterx[0]); //Es wird der String in dem Zwischenarray an Index position 0 in die ComboBox1 hinzugefügt.

            }






        } catch (IOException ex) {
            Logger.getLogger(Netzwerkpanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    private JComboBox<String> jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
}
