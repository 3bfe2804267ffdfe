/*
 * Tests the workbook reader against fixture files on the test classpath, and the sheet list of a
 * workbook built in memory. The read tests check cell types and values, sheet names and order,
 * last rows and the date base. The refusal tests cover a missing file, a file that is not a
 * compound document, and a compound document with no "Workbook" stream. That last file is produced
 * by saving a one-sheet workbook with the BIFF8 saver and then changing one byte of it. The
 * in-memory tests add, insert, look up and remove sheets, and check that each bad argument throws
 * IllegalArgumentException.
 */
package com.galvonor.excel.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvonor.excel.ErrorCode;
import com.galvonor.excel.Sheet;
import com.galvonor.excel.ValueType;
import com.galvonor.excel.Workbook;
import com.galvonor.excel.output.Biff8WorkbookSaver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading real files, and building a workbook in memory.
 */
public class ExcelWorkbookTest {
    /**
     * JUnit gives each test a new empty directory here and deletes it after the test, so files
     * written by one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Resolves the name from the root of the test classpath; for an absent resource getResource
     * returns null, so the test fails with a NullPointerException rather than an assertion.
     */
    static File fixture(String name) throws Exception {
        return new File(ExcelWorkbookTest.class.getResource("/" + name).toURI());
    }

    /**
     * The cell name is the assertion message, so a failure says which cell differs; getValue is
     * compared as text, so numbers take Java's double form, 3 reading as "3.0".
     */
    private static void assertCell(Workbook workbook, String name, ValueType type, String value) {
        assertEquals(name, type, workbook.getCell(name).getType());
        assertEquals(name, value, workbook.getCell(name).getValue());
    }

    @Test
    public void readsEveryKindOfCell() throws Exception {
        ExcelWorkbook workbook = new ExcelWorkbook(fixture("mixed.xls"));

        // Sheets must come back in the order the file lists them, with their full names, spaces
        // included.
        assertEquals(2, workbook.getSheetCount());
        assertEquals("Data", workbook.getSheet(0).getName());
        assertEquals("Second Sheet", workbook.getSheet(1).getName());

        // shared strings, RK, MULRK, NUMBER and the cached results of formulas
        assertCell(workbook, "Data!A1", ValueType.STRING, "Name");
        assertCell(workbook, "Data!C1", ValueType.STRING, "Price");
        assertCell(workbook, "Data!A2", ValueType.STRING, "caf\u00e9");
        assertCell(workbook, "Data!B2", ValueType.NUMBER, "3.0");
        assertCell(workbook, "Data!C2", ValueType.NUMBER, "2.5");
        assertCell(workbook, "Data!A3", ValueType.STRING, "Widget");
        assertCell(workbook, "Data!B3", ValueType.NUMBER, "100000.0");
        assertCell(workbook, "Data!C3", ValueType.NUMBER, "-7.25");
        assertCell(workbook, "Data!D3", ValueType.NUMBER, "-725000.0");
        assertCell(workbook, "Data!A4", ValueType.NUMBER, "1.0");
        // assertSame demands the very ErrorCode instance, not just an equal one.
        assertSame(ErrorCode.DIV0, workbook.getCell("Data!B4").getErrorValue());
        assertCell(workbook, "Data!C4", ValueType.NUMBER, "0.0");
        assertCell(workbook, "Data!D4", ValueType.BOOLEAN, "true");
        // Rows count from 1 as in A1 notation, so data ending in row 4 gives 4.
        assertEquals(4, workbook.getSheet(0).getLastRow());

        assertCell(workbook, "Second Sheet!A1", ValueType.NUMBER, "1.0");
        assertCell(workbook, "Second Sheet!D1", ValueType.NUMBER, "4.0");
        assertCell(workbook, "Second Sheet!C2", ValueType.STRING, "\u03a9mega \u6771\u4eac");
        // A2 lies inside the used range, since row 2 has cells, yet it holds nothing and must read
        // as empty.
        assertTrue(workbook.getCell("Second Sheet!A2").isEmpty());

        // DATEMODE 0: the 1900 system counts a 29 February 1900 that never was
        Calendar base = workbook.getBaseDate();
        // SimpleDateFormat uses the default time zone, the same one the Calendar is read in.
        assertEquals("1899-12-30", new SimpleDateFormat("yyyy-MM-dd").format(base.getTime()));
        assertEquals("2024-02-29",
            new SimpleDateFormat("yyyy-MM-dd").format(workbook.getCell("Second Sheet!B2").getDateValue()));
    }

    @Test
    public void readsStringsPastAContinueRecordAndFormulaStrings() throws Exception {
        ExcelWorkbook workbook = new ExcelWorkbook(fixture("many-strings.xls"));
        Sheet big = workbook.getSheet("Big");
        // 400 rows of labels make a shared string table too long for one record, so it must be
        // read across a CONTINUE record.
        assertEquals(400, big.getLastRow());
        for (int n = 0; n < 400; n++) {
            assertEquals("item number " + n + " long label text", big.getCell("A" + (n + 1)).getStringValue());
            // A delta of 0 demands an exact match; each row's number equals its zero-based index.
            assertEquals(n, big.getCell("B" + (n + 1)).getNumberValue(), 0);
        }
        assertEquals("tail", workbook.getCell("After!A1").getStringValue());

        workbook = new ExcelWorkbook(fixture("formula-string.xls"));
        // These cells hold formulas whose cached results are strings, one short and one of 15
        // characters.
        assertEquals("abc", workbook.getCell("F!A1").getStringValue());
        assertEquals("abcdefghijklmno", workbook.getCell("F!B1").getStringValue());
    }

    @Test
    public void refusesFilesItCannotRead() throws Exception {
        try {
            // A missing file must fail with FileNotFoundException from opening it, before any
            // format check.
            new ExcelWorkbook(new File(folder.getRoot(), "absent.xls"));
            fail("a missing file must be refused");
        } catch (FileNotFoundException e) {
            // expected
        }

        File plain = folder.newFile("plain.xls");
        FileOutputStream out = new FileOutputStream(plain);
        // 1024 zero bytes cannot carry a compound document's header signature, so the format check
        // throws ExcelFileFormatException.
        out.write(new byte[1024]);
        out.close();
        try {
            new ExcelWorkbook(plain);
            fail("a file that is not a compound document must be refused");
        } catch (ExcelFileFormatException e) {
            // expected
        }

        // a compound document whose only stream is not named "Workbook"
        File renamed = folder.newFile("renamed.xls");
        // Saving a one-sheet workbook gives a valid file whose only stream is named "Workbook",
        // which the next lines damage.
        ExcelWorkbook workbook = new ExcelWorkbook();
        workbook.addSheet(new ExcelSheet("Sheet1", workbook));
        new Biff8WorkbookSaver().save(workbook, renamed);
        RandomAccessFile raf = new RandomAccessFile(renamed, "rw");
        // the second directory entry starts at 512 + 128; its name is UTF-16LE, "Workbook" -> "Xorkbook"
        raf.seek(512 + 128);
        // Overwriting the low byte of the first UTF-16LE character changes only the name; the
        // stream's data is untouched.
        raf.write('X');
        raf.close();
        try {
            new ExcelWorkbook(renamed);
            fail("a file without a Workbook stream must be refused");
        } catch (ExcelFileFormatException e) {
            // expected
        }
    }

    @Test
    public void buildsAWorkbookInMemory() {
        ExcelWorkbook workbook = new ExcelWorkbook();
        ExcelSheet first = new ExcelSheet("First", workbook);
        ExcelSheet last = new ExcelSheet("Last", workbook);
        ExcelSheet middle = new ExcelSheet("Middle", workbook);
        workbook.addSheet(first);
        workbook.addSheet(last);
        // Inserting at index 1 shifts "Last" from index 1 to 2, giving First, Middle, Last.
        workbook.addSheet(middle, 1);

        assertEquals(3, workbook.getSheetCount());
        Sheet[] sheets = workbook.getSheets();
        assertSame(first, sheets[0]);
        assertSame(middle, sheets[1]);
        assertSame(last, sheets[2]);
        assertSame(middle, workbook.getSheet("Middle"));
        assertSame(last, workbook.getSheet(2));

        workbook.removeSheet(middle);
        // Once "Middle" is removed, index 0 is "First", so only "Last" is left.
        workbook.removeSheet(0);
        assertEquals(1, workbook.getSheetCount());
        assertSame(last, workbook.getSheet(0));
        // the array given out earlier is not changed
        assertEquals(3, sheets.length);
    }

    @Test
    public void refusesBadSheetsAndIndexes() {
        ExcelWorkbook workbook = new ExcelWorkbook();
        workbook.addSheet(new ExcelSheet("Sheet1", workbook));
        ExcelWorkbook other = new ExcelWorkbook();

        // The cases are a name already in use, a sheet made for another workbook, an index past
        // the end (with one sheet, 1 appends and 2 does not), and a negative index.
        Object[][] cases = new Object[][] {
            {new ExcelSheet("Sheet1", workbook), new Integer(1)},
            {new ExcelSheet("Foreign", other), new Integer(1)},
            {new ExcelSheet("Sheet2", workbook), new Integer(2)},
            {new ExcelSheet("Sheet2", workbook), new Integer(-1)},
        };
        for (int i = 0; i < cases.length; i++) {
            try {
                workbook.addSheet((Sheet) cases[i][0], ((Integer) cases[i][1]).intValue());
                fail("case " + i + " must be refused");
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
        try {
            // With one sheet, index 1 equals the count and lies out of range.
            workbook.getSheet(1);
            fail("a bad index must be refused");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            workbook.removeSheet(1);
            fail("a bad index must be refused");
        } catch (IllegalArgumentException e) {
            // expected
        }
        // No refused call may have added or removed a sheet.
        assertEquals(1, workbook.getSheetCount());
    }
}
