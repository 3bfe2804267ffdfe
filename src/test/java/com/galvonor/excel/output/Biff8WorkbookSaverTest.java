/*
 * Saves workbooks with Biff8WorkbookSaver and reads the files back through ExcelWorkbook, checking
 * that names, sheet order, cell values, types, empty cells and the date base all survive. One test
 * writes enough text that the compound document's sector table outgrows its header. The test then
 * reads the MSAT sector count straight from the file's bytes. Another test feeds in cells, names
 * and texts past BIFF8's limits, and expects each save to fail with WorkbookSavingException
 * wrapping a cause.
 */
package com.galvonor.excel.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvonor.excel.ErrorCode;
import com.galvonor.excel.Sheet;
import com.galvonor.excel.ValueType;
import com.galvonor.excel.impl.ExcelSheet;
import com.galvonor.excel.impl.ExcelWorkbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving a workbook as a BIFF8 compound file that reads back the same.
 */
public class Biff8WorkbookSaverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Concatenates count copies of text; a count of 0 yields "".
     */
    private static String repeat(String text, int count) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < count; i++) {
            result.append(text);
        }
        return result.toString();
    }

    /**
     * Adds its first sheet, made for the same workbook, at the end of an empty list, so it sits at
     * index 0.
     */
    private static ExcelWorkbook workbookWithSheet(String name) {
        ExcelWorkbook workbook = new ExcelWorkbook();
        workbook.addSheet(new ExcelSheet(name, workbook));
        return workbook;
    }

    @Test
    public void savesAWorkbookThatReadsBackTheSame() throws Exception {
        ExcelWorkbook workbook = workbookWithSheet("Values");
        Sheet values = workbook.getSheet(0);
        // At 10,000 characters the text is longer than the 8224 data bytes one BIFF8 record can
        // hold, so it must be split over CONTINUE records and joined again on reading.
        String longText = repeat("0123456789", 1000);
        Date date = new Date(1700000000000L);
        // The non-Latin-1 characters keep this text from being stored in 8-bit form, so 16-bit
        // characters are written and read.
        values.getCell("A1").setStringValue("caf\u00e9 \u6771\u4eac");
        values.getCell("B1").setNumberValue(-7.25);
        values.getCell("C1").setBooleanValue(true);
        values.getCell("D1").setErrorValue(ErrorCode.DIV0);
        values.getCell("E1").setDateValue(date);
        values.getCell("B3").setStringValue(longText);
        // IV is the last of BIFF8's 256 columns, so this cell lies at the edge but within range.
        values.getCell("IV3").setBooleanValue(false);
        // an empty cell inside the used range is not written
        values.getCell("C3").clear();
        workbook.addSheet(new ExcelSheet("Second", workbook));
        // Inserting at index 1 makes the saved order Values, Empty, Second, as the assertions
        // below expect.
        workbook.addSheet(new ExcelSheet("Empty", workbook), 1);
        workbook.getCell("Second!A2").setNumberValue(42);

        File file = folder.newFile("saved.xls");
        new Biff8WorkbookSaver().save(workbook, file);
        ExcelWorkbook read = new ExcelWorkbook(file);

        assertEquals(3, read.getSheetCount());
        assertEquals("Values", read.getSheet(0).getName());
        assertEquals("Empty", read.getSheet(1).getName());
        assertEquals("Second", read.getSheet(2).getName());
        // The saver must keep the workbook's date base; otherwise every date cell read back would
        // shift.
        assertEquals(workbook.getBaseDate(), read.getBaseDate());

        assertEquals("caf\u00e9 \u6771\u4eac", read.getCell("Values!A1").getStringValue());
        assertEquals(-7.25, read.getCell("Values!B1").getNumberValue(), 0);
        assertTrue(read.getCell("Values!C1").getBooleanValue());
        assertSame(ErrorCode.DIV0, read.getCell("Values!D1").getErrorValue());
        // A date cell is compared by its number, the day count from the base date, which must
        // match that of the unsaved cell.
        assertEquals(values.getCell("E1").getNumberValue(), read.getCell("Values!E1").getNumberValue(), 0);
        assertEquals(longText, read.getCell("Values!B3").getStringValue());
        assertEquals(ValueType.BOOLEAN, read.getCell("Values!IV3").getType());
        assertTrue(read.getCell("Values!C3").isEmpty());
        // A first row of -1 marks a sheet with no cells, and the empty sheet must still be written
        // and read back.
        assertEquals(-1, read.getSheet(1).getFirstRow());
        assertEquals(42, read.getCell("Second!A2").getNumberValue(), 0);
        // Second holds only A2, so its first used row is 2.
        assertEquals(2, read.getSheet(2).getFirstRow());
    }

    @Test
    public void keepsThe1900DateSystemOfAReadWorkbook() throws Exception {
        File source = new File(Biff8WorkbookSaverTest.class.getResource("/mixed.xls").toURI());
        ExcelWorkbook workbook = new ExcelWorkbook(source);
        File file = folder.newFile("mixed.xls");
        // The overload that takes an OutputStream must give the same file as the one that takes a
        // File.
        new Biff8WorkbookSaver().save(workbook, new FileOutputStream(file));

        ExcelWorkbook read = new ExcelWorkbook(file);
        assertEquals(workbook.getBaseDate(), read.getBaseDate());
        assertEquals(workbook.getCell("Second Sheet!B2").getDateValue(),
            read.getCell("Second Sheet!B2").getDateValue());
        assertEquals("caf\u00e9", read.getCell("Data!A2").getStringValue());
        assertTrue(read.getCell("Data!D4").getBooleanValue());
    }

    @Test
    public void savesAFileWhoseSATNeedsMSATSectors() throws Exception {
        // 400 texts of 10,000 characters make a stream of about 8 MB, past the 109 SAT sectors the header holds
        ExcelWorkbook workbook = workbookWithSheet("Big");
        String text = repeat("abcdefghij", 1000);
        for (int row = 1; row <= 400; row++) {
            // Rows and columns count from 1 here: the asserts below find the text at A1 and A400,
            // so row 1 with column 1 is A1.
            workbook.getSheet(0).getRow(row).getCell(1).setStringValue(text);
        }
        workbook.getCell("Big!B400").setNumberValue(400);

        File file = folder.newFile("big.xls");
        new Biff8WorkbookSaver().save(workbook, file);
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        // In the compound document header, offset 0x48 holds the number of MSAT sectors,
        // little-endian; RandomAccessFile.readInt reads big-endian, hence reverseBytes.
        raf.seek(0x48);
        assertEquals(1, Integer.reverseBytes(raf.readInt()));
        raf.close();

        ExcelWorkbook read = new ExcelWorkbook(file);
        assertEquals(400, read.getSheet(0).getLastRow());
        assertEquals(text, read.getCell("Big!A1").getStringValue());
        assertEquals(text, read.getCell("Big!A400").getStringValue());
        assertEquals(400, read.getCell("Big!B400").getNumberValue(), 0);
    }

    @Test
    public void refusesWhatBIFF8CannotHold() throws Exception {
        // A65537 is one row past BIFF8's 65536 rows, and IW1 is one column past IV, the 256th.
        String[] cells = new String[] {"A65537", "IW1"};
        for (int i = 0; i < cells.length; i++) {
            ExcelWorkbook workbook = workbookWithSheet("Sheet1");
            workbook.getSheet(0).getCell(cells[i]).setNumberValue(1);
            assertRefused(workbook, cells[i]);
        }
        // A sheet name of 256 characters is one more than BIFF8's 8-bit length field can count.
        assertRefused(workbookWithSheet(repeat("n", 256)), "a name of 256 characters");

        ExcelWorkbook workbook = workbookWithSheet("Sheet1");
        // 65536 characters is one more than a 16-bit character count can hold.
        workbook.getCell("Sheet1!A1").setStringValue(repeat("x", 65536));
        assertRefused(workbook, "a text of 65536 characters");
    }

    /**
     * Every call uses the same path in the test folder; the saver must wrap the underlying failure
     * as the exception's cause, and assertNotNull checks that it did.
     */
    private void assertRefused(ExcelWorkbook workbook, String what) throws Exception {
        File file = new File(folder.getRoot(), "refused.xls");
        try {
            new Biff8WorkbookSaver().save(workbook, file);
            fail(what + " must be refused");
        } catch (WorkbookSavingException e) {
            assertNotNull(e.getCause());
        }
    }
}
