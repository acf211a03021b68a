/*
 * Loads a comma-separated journal file from the user's home folder into a table, narrows its rows
 * as the user types in a text field, and opens a reused detail dialog for a clicked cell. main
 * first tries to switch to the Nimbus look and feel, then shows a modal keypad dialog whose digits
 * build up the static password string. When the code matches, the table window is created on the
 * event thread. Its constructor builds the components, wires the filter listener and then calls
 * showJET. The static cols and datas arrays are shared: showJET fills them and the click handler
 * reads cells back from datas by model index.
 */
package jet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.commons.io.FileUtils;

public class JetTable extends javax.swing.JFrame {

    /**
     * Absolute path of the journal under the user's home directory; showJET reads it as
     * ISO-8859-15 text.
     */
    public static final String JOURNAL_FILE = System.getProperty("user.home") + File.separator + "procaisse-properties"
            + File.separator + "JET.csv";
    /**
     * Both arrays start empty, so the table has no rows or columns until showJET reads a file. The
     * click handler indexes datas by model row, so its row order must match the rows handed to the
     * model.
     */
    private static String[] cols = new String[]{};
    private static String[][] datas = new String[][]{};
    /**
     * One dialog instance, created with this frame during field initialisation and reused for
     * every clicked cell; showInView replaces its text each time.
     */
    ViewDataDialogue viewDataDialogue = new ViewDataDialogue(this, true);

    /**
     * Creates new form JetTable
     */
    public JetTable() {
        // Must run first, since jTextField1, jTable1 and jScrollPane1 stay null until
        // initComponents assigns them.
        initComponents();
        jTextField1.setText("");
        add(jTextField1);
        // The auto-created sorter is what applyTableFilter later reads back and casts to
        // DefaultRowSorter; without this call getRowSorter would have nothing to cast.
        jTable1.setAutoCreateRowSorter(true);
        //create a new textfield listener to receive text update
        jTextField1.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                // Each of the three callbacks re-reads the whole document, not just the edited
                // part, so the filter always matches the field's full current contents. The range
                // 0 to getLength covers exactly the document.
                Document d = e.getDocument();
                try {
                    applyTableFilter(d.getText(0, d.getLength()));
                } catch (BadLocationException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                Document d = e.getDocument();
                try {
                    applyTableFilter(d.getText(0, d.getLength()));
                } catch (BadLocationException e1) {
                    e1.printStackTrace();
                }
            }

            // For a plain text field this fires on attribute changes, not text edits; it simply
            // reapplies the same filter to the unchanged text.
            @Override
            public void changedUpdate(DocumentEvent e) {
                Document d = e.getDocument();
                try {
                    applyTableFilter(d.getText(0, d.getLength()));
                } catch (BadLocationException e1) {
                    e1.printStackTrace();
                }
            }
        });

        setTitle("Journal d'Évènements Techniques");
        try {
            // Runs after the listener is attached; an IOException is only logged, and the window
            // still opens with whatever cols and datas hold.
            showJET();
        } catch (IOException ex) {
            Logger.getLogger(JetTable.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    // filter the table with the input key from the textfield
    private void applyTableFilter(String filterText) {
// Escape characters that have a special meaning in a regular expression
        String escapedFilterText = Pattern.quote(filterText);

// Following regular expression will detect any occurrence of the filter text
        String completeFilterText = ".*" + escapedFilterText + ".*";

// Apply filter to row sorter
        ((DefaultRowSorter) jTable1.getRowSorter()).setRowFilter(RowFilter.regexFilter(completeFilterText));
    }

    /**
     * Creates the three components and gives the table an empty model. It routes mouse clicks to
     * jTable1MouseClicked and lays them out with GroupLayout. The text field gets a fixed
     * 284-pixel width after a 196-pixel gap. The scroll pane stretches horizontally and is 379
     * pixels tall.
     */
    private void initComponents() {

        jTextField1 = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();

        // Closing this window ends the whole process, not just the frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        // Starts with no rows and no column names; showJET replaces both through setDataVector.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{

                },
                new String[]{

                }
        ));
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTable1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTable1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 948, Short.MAX_VALUE)
                        .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                        .addGap(196, 196, 196)
                        .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, 284, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(34, 34, 34)
                        .addComponent(jTextField1)
                        .addGap(35, 35, 35)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 379, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
        );

        pack();
    }

    /**
     * Looks the clicked cell up in datas rather than in the table model. Both hold the same
     * strings because showJET passes datas straight to setDataVector.
     */
    private void jTable1MouseClicked(java.awt.event.MouseEvent evt) {

        // the table may be sorted, filtered or have reordered columns, so map view indexes to model indexes
        int lineIndex = jTable1.convertRowIndexToModel(jTable1.getSelectedRow());
        // Also needed because the user can drag columns into a new view order.
        int columnIndex = jTable1.convertColumnIndexToModel(jTable1.getSelectedColumn());
        // Rows can be shorter than the header, because String.split drops trailing empty fields,
        // so "a,b,," gives only two values. Clicking model column 3 on such a row fails this
        // check, and no dialog opens.
        if (datas[lineIndex].length > columnIndex) {
            showInView(datas[lineIndex][columnIndex]);

        }


    }
    /**
     * Digits typed on the keypad accumulate here, and the c button removes them from the end.
     * welcome records the result of the last Valider press.
     */
    static String password = "";
    static boolean welcome = false;

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Stops at the first installed look and feel named Nimbus; if none matches, the
            // default stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Any failure to switch look and feel is only logged, and startup continues with the
            // default.
            Logger.getLogger(JetTable.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(JetTable.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(JetTable.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(JetTable.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The dialog is modal and owned by a fresh, never-shown JFrame, which main disposes once
        // the dialog returns.
        final JDialog dialog = new JDialog(new JFrame(), true);
        dialog.setTitle("Authentification");
        dialog.setPreferredSize(new Dimension(300, 400));
        JPanel panelBody = new JPanel();
        panelBody.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 3));

        JPanel panelClavier = new JPanel();
        panelClavier.setPreferredSize(new Dimension(200, 200));
        final JButton valider = new JButton("Valider");
        valider.setPreferredSize(new Dimension(200, 50));
        final JLabel passwordMask = new JLabel();
        passwordMask.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 20));

        passwordMask.setBackground(Color.WHITE);
        passwordMask.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        // JLabel does not paint its background unless opaque, so this is what makes the white box
        // visible.
        passwordMask.setOpaque(true);

        valider.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The code can be set with -Djet.password; 123666 stays the default.
                if (password.equals(System.getProperty("jet.password", "123666"))) {
                    welcome = true;
                } else {
                    welcome = false;

                }
                // On success the dialog is disposed first, which unblocks main. The table window
                // is then built later on the event thread. On failure only an error box appears;
                // the typed digits and stars are kept, so the user can erase them with c.
                if (welcome) {
                    dialog.dispose();
                    java.awt.EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            new JetTable().setVisible(true);
                        }
                    });
                } else {
                    javax.swing.JOptionPane.showMessageDialog(dialog, "Mot de passe incorrect ", "Erreur d'autentification", javax.swing.JOptionPane.ERROR_MESSAGE);

                }

            }
        });
        passwordMask.setPreferredSize(new Dimension(200, 50));
        JLabel labelPassword = new JLabel("Mot de passe");
        labelPassword.setPreferredSize(new Dimension(200, 50));
        // Four rows of three cells hold eleven buttons in the order added below: 7 8 9, 4 5 6, 1 2
        // 3, then 0 and c, leaving the last cell empty.
        panelClavier.setLayout(new GridLayout(4, 3, 3, 3));
        JButton jbtn0 = new JButton("0");
        JButton jbtn1 = new JButton("1");
        JButton jbtn2 = new JButton("2");
        JButton jbtn3 = new JButton("3");
        JButton jbtn4 = new JButton("4");
        JButton jbtn5 = new JButton("5");
        JButton jbtn6 = new JButton("6");
        JButton jbtn7 = new JButton("7");
        JButton jbtn8 = new JButton("8");
        JButton jbtn9 = new JButton("9");
        final JButton jbtnbackClavier = new JButton("c");

        // Every digit button does the same two steps: one star on the mask and the same digit on
        // password. Pressing 1 then 2 gives "**" and "12".
        jbtn0.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                passwordMask.setText(passwordMask.getText() + "*");
                password += "0";
            }
        });
        jbtn1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                passwordMask.setText(passwordMask.getText() + "*");
                password += "1";
            }
        });
        jbtn2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                passwordMask.setText(passwordMask.getText() + "*");
                password += "2";
            }
        });
        jbtn3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                passwordMask.setText(passwordMask.getText() + "*");
                password += "3";
            }
        });
        jbtn4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                passwordMask.setText(passwordMask.getText() + "*");
                password += "4";
            }
        });
        jbtn5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                passwordMask.setText(passwordMask.getText() + "*");
                password += "5";
            }
        });
        jbtn6.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                passwordMask.setText(passwordMask.getText() + "*");
                password += "6";
            }
        });
        jbtn7.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                passwordMask.setText(passwordMask.getText() + "*");
                password += "7";
            }
        });
        jbtn8.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                passwordMask.setText(passwordMask.getText() + "*");
                password += "8";
            }
        });
        jbtn9.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                passwordMask.setText(passwordMask.getText() + "*");
                password += "9";
            }
        });

        jbtnbackClavier.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // passwordMask and password always grow and shrink together, one star per digit.
                // Checking the passwordMask length therefore also keeps the password substring from
                // going below zero.
                if (passwordMask.getText().length() >= 1) {
                    passwordMask.setText(passwordMask.getText().substring(0, passwordMask.getText().length() - 1));
                    // Example: mask "**" with password "12" becomes "*" with "1".
                    password = password.substring(0, password.length() - 1);
                }
            }
        });

        // The add order alone sets each button's grid position.
        panelClavier.add(jbtn7);
        panelClavier.add(jbtn8);
        panelClavier.add(jbtn9);
        panelClavier.add(jbtn4);
        panelClavier.add(jbtn5);
        panelClavier.add(jbtn6);
        panelClavier.add(jbtn1);
        panelClavier.add(jbtn2);
        panelClavier.add(jbtn3);
        panelClavier.add(jbtn0);
        panelClavier.add(jbtnbackClavier);
        panelBody.setPreferredSize(new Dimension(300, 400));
        panelBody.add(labelPassword);
        panelBody.add(passwordMask);
        panelBody.add(panelClavier);
        panelBody.add(valider);
        dialog.add(panelBody, BorderLayout.CENTER);
        dialog.pack();
        // Passing null centres the dialog on the screen.
        dialog.setLocationRelativeTo(null);
        // The dialog is modal, so this call blocks main until the dialog is closed or disposed.
        // Only then does the next line run, and the hidden owner frame is released with it.
        dialog.setVisible(true);
        dialog.getOwner().dispose();



        // Prints the JVM's temporary directory path to standard output once the dialog has closed.
        System.out.println(System.getProperty("java.io.tmpdir"));

    }

    /**
     * The first line of the file gives the column names and every later line becomes one row, both
     * split on commas. In every field except index 4, each "-" is then turned into ",", so "12-5"
     * is shown as "12,5". If the file is missing or has no lines, the previous cols and datas are
     * handed to the model unchanged.
     */
    public void showJET() throws IOException {

        DefaultTableModel model = (DefaultTableModel) jTable1.getModel();
        File file = new File(JOURNAL_FILE);
        if (file.exists()) {
            // FileUtils.readLines returns one string per line, decoded with the given charset.
            List<String> allDatas = FileUtils.readLines(file, "ISO-8859-15");

            if (allDatas != null && !allDatas.isEmpty()) {
                cols = allDatas.get(0).split(",");
                // One row per line after the header; a file holding only a header gives zero rows
                // with named columns.
                datas = new String[allDatas.size() - 1][];

                for (int i = 1; i < allDatas.size(); i++) {
                    datas[i - 1] = allDatas.get(i).split(",");

                    for (int j = 0; j < datas[i - 1].length; j++) {
                        // The field at index 4 keeps its dashes; all other fields have them
                        // rewritten.
                        if (j != 4) {
                            datas[i - 1][j] = datas[i - 1][j].replace("-", ",");
                        }

                    }

                }
            }

        }



        // set data into jtable
        model.setDataVector(datas, cols);

    }

    /**
     * Each "=>" in the cell becomes a line break, so "a=>b" shows as two lines. The dialog is then
     * shown again with the new text.
     */
    private void showInView(String selected) {
        viewDataDialogue.getjEditorPane1().setText(selected.replace("=>", "\n"));
        viewDataDialogue.setVisible(true);
    }

    /**
     * Assigned only in initComponents; the constructor and the listeners depend on them being set
     * by then.
     */
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    private javax.swing.JTextField jTextField1;
}
