/*
 * Tests of ExcelSheet, ExcelRow and ExcelCell, each starting from a new workbook that holds one
 * sheet, "Sheet1", built before every test. They check that workbook names, sheet names, row
 * indexes and column names reach the same cell object. They check that malformed names, blank
 * text, null errors and rows or cells of another sheet or row raise IllegalArgumentException. They
 * also check how each kind of value reads back, and how inserting and removing rows and cells
 * shifts later ones and moves the first and last bounds.
 */
package com.galvonor.excel.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvonor.excel.Cell;
import com.galvonor.excel.ErrorCode;
import com.galvonor.excel.Row;
import com.galvonor.excel.Sheet;
import com.galvonor.excel.ValueType;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

/**
 * Addressing and editing cells, and restructuring a sheet.
 */
public class ExcelSheetTest {
    private ExcelWorkbook workbook;

    private ExcelSheet sheet;

    @Before
    public void setUp() {
        workbook = new ExcelWorkbook();
        sheet = new ExcelSheet("Sheet1", workbook);
        workbook.addSheet(sheet);
    }

    @Test
    public void addressesOneCellByEveryName() {
        Cell cell = workbook.getCell("Sheet1!B2");
        assertSame(cell, sheet.getCell("B2"));
        assertSame(cell, sheet.getCell("b2"));
        assertSame(cell, sheet.getRow(2).getCell("B"));
        assertSame(cell, sheet.getRow(2).getCell(2));
        assertSame(cell.getRow(), sheet.getRow(2));
        // Column letters count in base 26 from A=1, as Row.getCell(String) computes: "AA" is
        // 1*26+1 = 27, and "IV" is 9*26+22 = 256.
        assertSame(sheet.getRow(1).getCell(27), sheet.getCell("AA1"));
        assertSame(sheet.getRow(1).getCell(256), sheet.getCell("IV1"));
    }

    @Test
    public void refusesBadNames() {
        // Each sheet-level name lacks a part: "1B" starts with a digit, "B" has no row, and "A0"
        // names row 0, while rows count from 1.
        String[] sheetNames = new String[] {null, " ", "1B", "B", "A0"};
        for (int i = 0; i < sheetNames.length; i++) {
            try {
                sheet.getCell(sheetNames[i]);
                fail(sheetNames[i] + " must be refused");
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
        // A column name must match [A-Za-z]+, so a digit, a trailing row number and the non-ASCII
        // letter all fail the pattern, while null and "" fail the earlier blank check.
        String[] columnNames = new String[] {null, "", "1", "A1", "\u00c4"};
        for (int i = 0; i < columnNames.length; i++) {
            try {
                sheet.getRow(1).getCell(columnNames[i]);
                fail(columnNames[i] + " must be refused");
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
        // A workbook-level name must carry its sheet, as in "Sheet1!B2".
        try {
            workbook.getCell("B2");
            fail("a name without a sheet must be refused");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void setsAndGetsEveryKindOfValue() {
        Cell cell = sheet.getCell("A1");
        assertTrue(cell.isEmpty());
        assertEquals(ValueType.EMPTY, cell.getType());

        cell.setNumberValue(2.5);
        assertEquals(ValueType.NUMBER, cell.getType());
        assertEquals(2.5, cell.getNumberValue(), 0);
        assertEquals("2.5", cell.getValue());

        cell.setStringValue("text");
        assertEquals("text", cell.getStringValue());

        cell.setBooleanValue(true);
        assertTrue(cell.getBooleanValue());

        cell.setErrorValue(ErrorCode.NA);
        assertSame(ErrorCode.NA, cell.getErrorValue());
        assertEquals("#N/A!", cell.getValue());

        // A getter for a type the cell does not hold throws IllegalStateException rather than
        // converting the value.
        try {
            cell.getNumberValue();
            fail("an error cell has no number");
        } catch (IllegalStateException e) {
            // expected
        }

        cell.clear();
        assertTrue(cell.isEmpty());
        assertEquals("", cell.getValue());

        try {
            cell.setStringValue(" ");
            fail("blank text must be refused");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            cell.setErrorValue(null);
            fail("a null error must be refused");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void storesDatesAsDaysFromTheBaseDate() {
        // a new workbook uses the 1904 system
        Calendar date = (Calendar) workbook.getBaseDate().clone();
        // Two days and twelve hours past the base date are stored as the number 2.5.
        date.add(Calendar.DATE, 2);
        date.add(Calendar.HOUR_OF_DAY, 12);
        Cell cell = sheet.getCell("A1");
        cell.setDateValue(date.getTime());
        assertEquals(2.5, cell.getNumberValue(), 1e-9);
        assertEquals(date.getTime(), cell.getDateValue());
    }

    @Test
    public void insertsAndRemovesRowsAndCells() {
        sheet.getCell("B2").setNumberValue(2);
        sheet.getCell("C3").setNumberValue(3);
        Row row4 = sheet.getRow(4);
        row4.getCell(4).setNumberValue(4);
        // The bounds span the filled cells B2, C3 and D4: rows 2 to 4 and columns 2 to 4.
        assertEquals(2, sheet.getFirstRow());
        assertEquals(4, sheet.getLastRow());
        assertEquals(2, sheet.getFirstColumn());
        assertEquals(4, sheet.getLastColumn());

        Row inserted = new ExcelRow(sheet);
        inserted.getCell(1).setNumberValue(1);
        // Inserting at row 3 moves old row 3 to 4 and row 4 to 5, so C3's value is read at C4. The
        // new row's cell in column 1 lowers the sheet's first column to 1.
        sheet.insertRow(3, inserted);
        assertSame(inserted, sheet.getRow(3));
        assertEquals(3, sheet.getCell("C4").getNumberValue(), 0);
        assertSame(row4, sheet.getRow(5));
        assertEquals(1, sheet.getFirstColumn());

        // Removing the inserted row and then row 2 lifts C3's row to 2 and row4 to 3. With B2
        // gone, the first column becomes 3.
        sheet.removeRow(inserted);
        sheet.removeRow(2);
        assertEquals(3, sheet.getCell("C2").getNumberValue(), 0);
        assertSame(row4, sheet.getRow(3));
        assertEquals(2, sheet.getFirstRow());
        assertEquals(3, sheet.getLastRow());
        assertEquals(3, sheet.getFirstColumn());

        Cell cell = new ExcelCell((ExcelRow) row4);
        cell.setNumberValue(1);
        // Inserting at column 2 shifts D4's value to column 5, so the row spans columns 2 to 5.
        row4.insertCell(2, cell);
        assertSame(cell, row4.getCell(2));
        assertEquals(4, row4.getCell(5).getNumberValue(), 0);
        assertEquals(2, row4.getFirstColumn());
        assertEquals(5, row4.getLastColumn());

        // Removing column 2 shifts the value back to column 4; column 5 then gives a new empty
        // cell.
        row4.removeCell(2);
        assertEquals(4, row4.getCell(4).getNumberValue(), 0);
        assertTrue(row4.getCell(5).isEmpty());
        assertEquals(4, row4.getFirstColumn());

        // a row of empty cells counts as empty
        row4.getCell(4).clear();
        assertTrue(row4.isEmpty());
        // A row with no value reports -1 as its last column, and the sheet's last row falls to 2,
        // the last row still holding a value.
        assertEquals(-1, row4.getLastColumn());
        assertEquals(2, sheet.getLastRow());
        assertFalse(sheet.getRow(2).isEmpty());
    }

    @Test
    public void refusesForeignRowsAndCells() {
        // The other sheet shares the workbook but is a different sheet, so its row is refused.
        Sheet other = new ExcelSheet("Other", workbook);
        try {
            sheet.insertRow(1, new ExcelRow((ExcelSheet) other));
            fail("a row of another sheet must be refused");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            // The cell was built for row 2, so row 1 refuses it.
            sheet.getRow(1).insertCell(1, new ExcelCell((ExcelRow) sheet.getRow(2)));
            fail("a cell of another row must be refused");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            sheet.removeRow(0);
            fail("row 0 must be refused");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }
}
