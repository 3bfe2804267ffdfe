/*
 * Holds a worksheet as a sorted map from 1-based row numbers to ExcelRow objects, which hold the
 * cells. One constructor starts empty; the other replays a substream's records, turning cell
 * records and MulRK records into typed values on cells created on demand. Row lookups create
 * missing rows, so the first/last queries skip empty ones. Inserting and removing rows renumber
 * every later row by one.
 */
package com.galvonor.excel.impl;

import com.galvonor.excel.ErrorCode;
import com.galvonor.excel.Row;
import com.galvonor.excel.Sheet;
import com.galvonor.excel.ValueType;
import com.galvonor.excel.Workbook;
import com.galvonor.excel.records.BoolErrRecord;
import com.galvonor.excel.records.CellRecord;
import com.galvonor.excel.records.FormulaRecord;
import com.galvonor.excel.records.LabelRecord;
import com.galvonor.excel.records.LabelSSTRecord;
import com.galvonor.excel.records.MulRKRecord;
import com.galvonor.excel.records.NumberRecord;
import com.galvonor.excel.records.RKRecord;
import com.galvonor.excel.records.RStringRecord;
import com.galvonor.excel.records.Record;
import com.galvonor.excel.records.SSTRecord;
import com.galvonor.excel.records.StringRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * <br>
 * <strong>Thread Safety</strong>: The implementation of this interface is mutable
 * and not thread safe.
 * </p>
 *
 */
public class ExcelSheet extends Sheet {
    private final ExcelWorkbook workbook;
    /**
     * Keys are Integer row numbers from 1 upward, and iteration runs in ascending order, which the
     * scans and shift loops rely on.
     */
    private final SortedMap rows = new TreeMap();
    private final String name;

    public ExcelSheet(String name, ExcelWorkbook workbook) {
        if (name == null) {
            throw new IllegalArgumentException("Name must not be null");
        }
        if (name.trim().length() == 0) {
            throw new IllegalArgumentException("Name must not be empty");
        }
        if (workbook == null) {
            throw new IllegalArgumentException("Workbook must not be null");
        }
        this.name = name;
        this.workbook = workbook;
    }

    /**
     * stringTable may be null unless a LabelSST record appears; records other than cell and MulRK
     * records are skipped.
     */
    public ExcelSheet(List records, String name, SSTRecord stringTable, ExcelWorkbook workbook)
        throws ExcelFileFormatException {
        if (records == null) {
            throw new IllegalArgumentException("Records must not be null");
        }
        if (name == null) {
            throw new IllegalArgumentException("Name must not be null");
        }
        if (workbook == null) {
            throw new IllegalArgumentException("Workbook must not be null");
        }
        if (name.trim().length() == 0) {
            throw new IllegalArgumentException("Name must not be empty");
        }
        this.name = name;
        this.workbook = workbook;
        for (Iterator it = records.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o == null) {
                throw new IllegalArgumentException("Record list contains null values");
            }
            Record r = (Record) o;
            if (r instanceof CellRecord) {
                // The iterator is handed on so that a formula with a string result can consume the
                // records after it, which this loop then never sees.
                addCellRecord((CellRecord) r, stringTable, it);
            } else if (r instanceof MulRKRecord) {
                addMulRKRecord((MulRKRecord) r);
            }
        }
    }

    private void addCellRecord(CellRecord r, SSTRecord sst, Iterator it)
        throws ExcelFileFormatException {

        // Record coordinates are 0-based and this model is 1-based, so row 0, column 0 lands in
        // getRow(1).getCell(1).
        ExcelCell cell = getOrAddCell(r.getRow() + 1, (r.getColumn() + 1));
        if (r instanceof NumberRecord) {
            cell.setNumberValue(((NumberRecord) r).getValue());
        } else if (r instanceof RKRecord) {
            cell.setNumberValue(((RKRecord) r).getValue());
        } else if (r instanceof BoolErrRecord) {
            BoolErrRecord boolRec = (BoolErrRecord) r;
            if (boolRec.isError()) {
                cell.setErrorValue(ErrorCode.getEnumByCode(boolRec.getErrorCode()));
            } else {
                cell.setBooleanValue(boolRec.getBoolean());
            }
        } else if (r instanceof LabelSSTRecord) {
            // Shared strings are looked up by index in the constructor's table, so a LabelSST
            // record with no table is reported as a format error.
            if (sst == null) {
                throw new ExcelFileFormatException("No SST record available");
            }
            cell.setStringValue(sst.getString(((LabelSSTRecord) r).getSSTIndex()));
        } else if (r instanceof LabelRecord) {
            cell.setStringValue(((LabelRecord) r).getText());
        } else if (r instanceof RStringRecord) {
            cell.setStringValue(((RStringRecord) r).getText());
        } else if (r instanceof FormulaRecord) {
            // result stored in cache
            FormulaRecord f = (FormulaRecord) r;
            // Only the result is stored, not the formula; a result type outside these four leaves
            // the cell unchanged.
            if (f.getResultType() == ValueType.STRING) {
                // a string result is held in a following STRING record
                Record nextFormulaRecord = (Record) it.next();
                while (!(nextFormulaRecord instanceof StringRecord)) {
                    nextFormulaRecord = (Record) it.next();
                }
                StringRecord stringRecord = (StringRecord) nextFormulaRecord;
                cell.setStringValue(stringRecord.getText());
            } else if (f.getResultType() == ValueType.BOOLEAN) {
                cell.setBooleanValue(f.getBooleanValue());
            } else if (f.getResultType() == ValueType.ERROR) {
                cell.setErrorValue(ErrorCode.getEnumByCode(f.getErrorValue()));
            } else if (f.getResultType() == ValueType.NUMBER) {
                cell.setNumberValue(f.getFloatValue());
            }
        }
    }

    /**
     * The values fill consecutive columns of one row: with row 0, first column 2 and three values,
     * cells (1,3), (1,4) and (1,5) get values 0, 1 and 2.
     */
    private void addMulRKRecord(MulRKRecord r) {
        for (int i = 0; i < r.getColumnCount(); i++) {
            ExcelCell cell = getOrAddCell(r.getRow() + 1, r.getFirstColumn() +
                    1 + i);
            cell.setNumberValue(r.getValue(i));
        }
    }

    /**
     * The cast holds because getRow creates only ExcelRow objects and insertRow rejects any other
     * type.
     */
    private ExcelCell getOrAddCell(int row, int col) {
        ExcelRow r = (ExcelRow) getRow(row);
        return r.addCell(col);
    }

    public String getName() {
        return name;
    }

    /**
     * A missing row is created empty and stored, so merely reading a row grows the map.
     */
    public Row getRow(int row) {
        if (row <= 0) {
            throw new IllegalArgumentException("'row' must be positive");
        }
        Row r = (Row) rows.get(new Integer(row));
        if (r == null) {
            r = new ExcelRow(this);
            rows.put(new Integer(row), r);
        }
        return r;
    }

    /**
     * Rows that exist only because of a lookup are skipped; the result is -1 when no row has
     * content.
     */
    public int getFirstRow() {
        Iterator it = rows.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry next = (Map.Entry) it.next();
            if (!((Row) next.getValue()).isEmpty()) {
                return ((Integer) next.getKey()).intValue();
            }
        }
        return -1;
    }

    public int getLastRow() {
        Iterator it = rows.entrySet().iterator();
        int index = -1;
        while (it.hasNext()) {
            Map.Entry next = (Map.Entry) it.next();
            if (!((Row) next.getValue()).isEmpty()) {
                index = ((Integer) next.getKey()).intValue();
            }
        }
        return index;
    }

    /**
     * Rows reporting -1 are ignored, and if none contributes, -1 replaces Integer.MAX_VALUE; rows
     * spanning columns 2–5 and 4–9 give 2.
     */
    public int getFirstColumn() {
        int col = Integer.MAX_VALUE;
        boolean isFound = false;
        for (Iterator it = rows.values().iterator(); it.hasNext();) {
            int firstCol = ((Row) it.next()).getFirstColumn();
            if (firstCol != -1) {
                col = Math.min(col, firstCol);
                isFound = true;
            }
        }
        if (!isFound) {
            col = -1;
        }
        return col;
    }

    /**
     * An empty row's -1 never wins the max, so -1 comes back only when all rows are empty or there
     * are none.
     */
    public int getLastColumn() {
        int col = -1;
        for (Iterator it = rows.values().iterator(); it.hasNext();) {
            int lastCol = ((Row) it.next()).getLastColumn();
            col = Math.max(col, lastCol);
        }
        return col;
    }

    /**
     * Later rows move down one in ascending order, so each target is already free: rows 2, 3, 5
     * become 2 and 4. An absent index still shifts later rows.
     */
    public void removeRow(int rowIndex) {
        if (rowIndex < 1) {
            throw new IllegalArgumentException("Row index must not be smaller than 1");
        }
        rows.remove(new Integer(rowIndex));
        List l = findRowsBehind(rowIndex);

        for (Iterator i = l.iterator(); i.hasNext();) {
            Integer next = ((Integer) i.next());
            Object row = this.rows.remove(next);
            rows.put(new Integer(next.intValue() - 1), row);
        }
    }

    /**
     * Removes the first key whose row equals the argument, with the same shift; a row not in the
     * sheet is ignored.
     */
    public void removeRow(Row row) {
        if (row == null) {
            throw new IllegalArgumentException("Row must not be null");
        }
        Iterator it = rows.entrySet().iterator();
        int delIndex = -1;
        while (it.hasNext()) {
            Map.Entry next = (Map.Entry) it.next();
            if (row.equals(next.getValue())) {
                delIndex = ((Integer) next.getKey()).intValue();
                break;
            }
        }
        if (delIndex != -1) {
            removeRow(delIndex);
        }
    }

    /**
     * Rows 2, 3, 5 with an insert at 3 become 2, 3 (new), 4, 6: the list holds the target index
     * and then every later key, and each moves up one.
     */
    public void insertRow(int rowIndex, Row row) {
        if (rowIndex < 1) {
            throw new IllegalArgumentException("Row index must not be smaller than 1");
        }
        if (!(row instanceof ExcelRow)) {
            throw new IllegalArgumentException("Row is not an ExcelRow");
        }
        if (((ExcelRow) row).getSheet() != this) {
            throw new IllegalArgumentException("Row does not belong to this sheet");
        }
        List l = findRowsBehind(rowIndex);
        l.add(0, new Integer(rowIndex));

        // shift from the highest index down so no row is overwritten
        for (int i = l.size() - 1; i >= 0; i--) {
            Integer next = (Integer) l.get(i);
            Object removed = this.rows.remove(next);
            if (removed != null) {
                rows.put(new Integer(next.intValue() + 1), removed);

            }
        }
        rows.put(new Integer(rowIndex), row);
    }

    public Workbook getWorkbook() {
        return workbook;
    }

    /**
     * Returns the keys above rowIndex, ascending, as a separate list that callers can walk while
     * changing the map.
     */
    private List findRowsBehind(int rowIndex) {
        ArrayList result = new ArrayList();
        Iterator it = rows.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry next = (Map.Entry) it.next();
            int index = ((Integer) next.getKey()).intValue();
            if (index > rowIndex) {
                result.add(next.getKey());
            }

        }
        return result;
    }
}
