/*
 * Drives the whole program through Swing. startMain runs the entry point on its own thread,
 * waitForWindow polls for windows by title, and keypad buttons or table cells are clicked on the
 * event thread. Static setup captures event-thread failures and moves user.home before any test
 * runs. After each test, closeWindows disposes every window, resets the static code and rethrows
 * any captured failure. writeJournal fixes the table's input: three rows, the last with only three
 * fields.
 */
package jet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * Runs the program under a display (Xvfb in CI) with user.home pointed at a temporary folder, so the
 * journal read is the one each test writes there.
 */
public class JetTableTest {

    /** What the event thread threw, so that a listener failing there fails the test. */
    static volatile Throwable edtError;

    static {
        // Records an exception from any thread without a handler of its own, the event thread
        // included, so closeWindows can fail the test that caused it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> edtError = error);
        try {
            // Set in static setup so it is in place before any test code runs.
            System.setProperty("user.home", Files.createTempDirectory("jet-home").toString());
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Row 1 has dashes in columns 1 and 3 and "(annulé)" in parentheses; row 2 has "annulé"
     * without them; row 3 has only three fields, which the click test needs.
     */
    static final String JOURNAL = "N°,Caisse,Évènement,Détail,Date\n"
            + "1,CAISSE-01,Ticket (annulé),Ticket 0042=>Montant 12-50 €,2026-12-01\n"
            + "2,CAISSE-01,Ticket annulé,Total=>1 234-56 €,2026-12-02\n"
            + "3,CAISSE-02,Tiroir ouvert\n";

    @After
    public void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        // The typed code is held in a static field, so it is reset here so that digits typed in
        // one test are not seen by the next.
        JetTable.password = "";
        // Read and then cleared before rethrowing, so a failure is reported once and not again by
        // later tests.
        Throwable error = edtError;
        edtError = null;
        if (error != null) {
            throw new AssertionError(error);
        }
    }

    @Test
    public void rightCodeOpensJournalWindow() throws Exception {
        writeJournal();
        Thread main = startMain();
        JDialog keypad = (JDialog) waitForWindow("Authentification");
        // Six digits give six masking asterisks.
        type(keypad, "123666");
        assertNotNull(find(keypad, JLabel.class, "******"));
        // Queued with invokeLater so the test thread is not held by the click and can go on to
        // poll for the window it opens.
        EventQueue.invokeLater(() -> find(keypad, AbstractButton.class, "Valider").doClick());
        JetTable journal = (JetTable) waitForWindow("Journal d'Évènements Techniques");
        // The entry point's thread is expected to end once the journal is shown.
        main.join(10000);
        assertFalse(main.isAlive());
        // The short third row still counts as a row.
        assertEquals(3, find(journal, JTable.class, null).getRowCount());
    }

    @Test
    public void wrongCodeShowsErrorAndCErasesLastDigit() throws Exception {
        Thread main = startMain();
        JDialog keypad = (JDialog) waitForWindow("Authentification");
        // Differs from the accepted code only in its last digit.
        type(keypad, "123665");
        EventQueue.invokeLater(() -> find(keypad, AbstractButton.class, "Valider").doClick());
        Window error = waitForWindow("Erreur d'autentification");
        assertTrue(keypad.isVisible());
        onEdt(error::dispose);
        // c removes the wrong 5, so 123665 becomes 12366, and the 6 then makes 123666.
        type(keypad, "c6");
        assertNotNull(find(keypad, JLabel.class, "******"));
        EventQueue.invokeLater(() -> find(keypad, AbstractButton.class, "Valider").doClick());
        waitForWindow("Journal d'Évènements Techniques");
        main.join(10000);
        assertFalse(main.isAlive());
    }

    @Test
    public void codeSetWithJetPasswordReplacesTheDefault() throws Exception {
        // Set before the program starts and cleared in finally, so later tests get the default
        // code again.
        System.setProperty("jet.password", "42");
        try {
            startMain();
            JDialog keypad = (JDialog) waitForWindow("Authentification");
            type(keypad, "42");
            EventQueue.invokeLater(() -> find(keypad, AbstractButton.class, "Valider").doClick());
            waitForWindow("Journal d'Évènements Techniques");
        } finally {
            System.clearProperty("jet.password");
        }
    }

    @Test
    public void closingTheKeypadLeavesNoWindowToKeepTheProgramRunning() throws Exception {
        Thread main = startMain();
        JDialog keypad = (JDialog) waitForWindow("Authentification");
        // Sends the same event as the title bar's close button.
        EventQueue.invokeLater(() -> keypad.dispatchEvent(new WindowEvent(keypad, WindowEvent.WINDOW_CLOSING)));
        main.join(10000);
        assertFalse(main.isAlive());
        // No displayable window is left, so none keeps the AWT event thread alive.
        for (Window w : Window.getWindows()) {
            assertFalse(w.isDisplayable());
        }
    }

    @Test
    public void journalReadsIso885915AndTurnsDashesIntoCommasButInColumn4() throws Exception {
        writeJournal();
        JTable table = find(openJournal(), JTable.class, null);
        assertEquals(5, table.getColumnCount());
        assertEquals("Évènement", table.getColumnName(2));
        assertEquals(3, table.getRowCount());
        // Column 1's dash becomes a comma, and column 3 turns 12-50 into 12,50; column 4, the
        // date, keeps its dashes.
        assertEquals("CAISSE,01", table.getModel().getValueAt(0, 1));
        assertEquals("Ticket 0042=>Montant 12,50 €", table.getModel().getValueAt(0, 3));
        assertEquals("2026-12-01", table.getModel().getValueAt(0, 4));
    }

    @Test
    public void filterKeepsRowsHoldingTheLiteralText() throws Exception {
        writeJournal();
        JetTable journal = openJournal();
        JTable table = find(journal, JTable.class, null);
        JTextField filter = find(journal, JTextField.class, null);
        // As a regular expression the parentheses would only group, and the pattern would match
        // row 2's plain "annulé" too; taken as literal text, only row 1 matches.
        onEdt(() -> filter.setText("(annulé)"));
        assertEquals(1, table.getRowCount());
        assertEquals("1", table.getValueAt(0, 0));
        // "[x" is not a valid regular expression, so getting no rows and no event-thread error
        // shows it is taken as plain text.
        onEdt(() -> filter.setText("[x"));
        assertEquals(0, table.getRowCount());
        onEdt(() -> filter.setText(""));
        assertEquals(3, table.getRowCount());
    }

    @Test
    public void clickShowsClickedCellWithLineBreaksAfterSortingAndIgnoresShortRows() throws Exception {
        writeJournal();
        JetTable journal = openJournal();
        JTable table = find(journal, JTable.class, null);
        onEdt(() -> {
            // Two toggles sort column 0 descending, so view row 0 is the short row 3 and view row
            // 1 is row 2.
            table.getRowSorter().toggleSortOrder(0);
            table.getRowSorter().toggleSortOrder(0);
        });
        assertEquals("3", table.getValueAt(0, 0));
        // The short row has no column 3, so a click there opens nothing.
        click(table, 0, 3);
        assertFalse(journal.viewDataDialogue.isVisible());
        click(table, 1, 3);
        assertTrue(journal.viewDataDialogue.isVisible());
        // "=>" becomes a line break and 1 234-56 becomes 1 234,56. This is model row 1's text, so
        // the click maps the sorted view row back to the model.
        assertEquals("Total\n1 234,56 €", journal.viewDataDialogue.getjEditorPane1().getText());
        onEdt(() -> journal.viewDataDialogue.setVisible(false));
    }

    static void writeJournal() throws Exception {
        File file = new File(JetTable.JOURNAL_FILE);
        file.getParentFile().mkdirs();
        // Written in ISO-8859-15, where É, è and € take one byte each, so the table must decode
        // that charset.
        Files.write(file.toPath(), JOURNAL.getBytes(Charset.forName("ISO-8859-15")));
    }

    static JetTable openJournal() throws Exception {
        // A one-element array, since the lambda cannot assign a local variable.
        JetTable[] journal = new JetTable[1];
        // Built and shown on the event thread; invokeAndWait makes sure the window exists on
        // return.
        onEdt(() -> {
            journal[0] = new JetTable();
            journal[0].setVisible(true);
        });
        return journal[0];
    }

    static Thread startMain() {
        // Runs on its own thread so the test thread stays free to drive the keypad; tests join it
        // to check that it ends.
        Thread main = new Thread(() -> JetTable.main(new String[]{}));
        main.start();
        return main;
    }

    static void type(Container keypad, String keys) throws Exception {
        for (char key : keys.toCharArray()) {
            // doClick(0) presses with no hold time, and each key is found by its one-character
            // label.
            onEdt(() -> find(keypad, AbstractButton.class, String.valueOf(key)).doClick(0));
        }
    }

    /** A press, release and click on the cell, as a user's mouse sends them; a dialog it opens stays open. */
    static void click(JTable table, int row, int column) throws Exception {
        Rectangle cell = table.getCellRect(row, column, false);
        // Two pixels inside the cell's corner, so the point lands in that cell and not on a grid
        // line.
        int x = cell.x + 2, y = cell.y + 2;
        EventQueue.invokeLater(() -> {
            long when = System.currentTimeMillis();
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
        // An empty task queued after the clicks returns only once they have been handled.
        onEdt(() -> { });
    }

    static Window waitForWindow(String title) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
                // isShowing skips windows with the same title that an earlier test disposed.
                if (title.equals(t) && w.isShowing()) {
                    return w;
                }
            }
            // Polls every 50 ms for up to ten seconds before failing.
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + title);
    }

    /** The first component of that type, and with that text when text is not null. */
    static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            // Text is read from a label or else from a button, so passing non-null text suits only
            // those two types.
            if (type.isInstance(c) && (text == null || text.equals(c instanceof JLabel ? ((JLabel) c).getText()
                    : ((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            // The search is depth first, so a match deep in an earlier child wins over a later
            // sibling.
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }
}
