package jet;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;

import org.junit.Test;

/**
 * Runs in a JVM of its own (surefire reuseForks=false), since a journal read before would stay in
 * JetTable's static fields. The first call into JetTableTest points user.home at an empty folder.
 */
public class NoJournalTest {

    @Test
    public void missingJournalGivesEmptyTable() throws Exception {
        JTable table = JetTableTest.find(JetTableTest.openJournal(), JTable.class, null);
        assertEquals(0, table.getColumnCount());
        assertEquals(0, table.getRowCount());
    }
}
