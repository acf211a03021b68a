/*
 * Builds a dialog that shows one cell's text in a scrolling, read-only plain-text pane. The
 * constructor lays the dialog out once, and callers then set the text through the pane accessor
 * and show it. Closing only hides the dialog, so one instance can be shown again and again.
 */
package jet;

/**
 * Shows the text of one journal cell, opened by a click in JetTable.
 */
public class ViewDataDialogue extends javax.swing.JDialog {

    /**
     * Creates new form ViewDataDialogue
     */
    public ViewDataDialogue(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jEditorPane1 = new javax.swing.JEditorPane();

        // Hiding rather than disposing keeps the same pane ready for the next cell.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);

        jEditorPane1.setEditable(false);
        // Plain text makes line breaks show as breaks and keeps any markup in a cell from being
        // rendered.
        jEditorPane1.setContentType("text/plain");
        jScrollPane1.setViewportView(jEditorPane1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane asks for 500 by 300 pixels with standard gaps, and grows with the
        // window.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .addContainerGap())
        );

        pack();
    }

    /**
     * Callers fill the pane through this accessor before showing the dialog.
     */
    public javax.swing.JEditorPane getjEditorPane1() {
        return jEditorPane1;
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JEditorPane jEditorPane1;
}
