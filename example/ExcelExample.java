import com.galvonor.excel.Cell;
import com.galvonor.excel.ErrorCode;
import com.galvonor.excel.Sheet;
import com.galvonor.excel.Workbook;
import com.galvonor.excel.impl.ExcelSheet;
import com.galvonor.excel.impl.ExcelWorkbook;
import com.galvonor.excel.output.Biff8WorkbookSaver;

import java.io.File;
import java.util.Date;

/**
 * Builds a workbook with one sheet, saves it to OUT.xls, reads it back and prints its cells. Given IN.xls, it
 * prints that file's cells first.
 * <p>
 * Run after the build: <code>java -cp target/classes example/ExcelExample.java OUT.xls [IN.xls]</code>
 * </p>
 */
public class ExcelExample {
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java -cp target/classes example/ExcelExample.java OUT.xls [IN.xls]");
            System.exit(2);
        }
        if (args.length > 1) {
            print(new ExcelWorkbook(new File(args[1])));
        }

        ExcelWorkbook workbook = new ExcelWorkbook();
        ExcelSheet sheet = new ExcelSheet("Example", workbook);
        workbook.addSheet(sheet);
        sheet.getCell("A1").setStringValue("Widget");
        sheet.getCell("B1").setNumberValue(2.5);
        sheet.getCell("C1").setBooleanValue(true);
        sheet.getCell("D1").setErrorValue(ErrorCode.DIV0);
        workbook.getCell("Example!E1").setDateValue(new Date());

        File out = new File(args[0]);
        new Biff8WorkbookSaver().save(workbook, out);
        print(new ExcelWorkbook(out));
    }

    /**
     * Prints every non-empty cell of every sheet: sheet name, cell name, type and value.
     */
    private static void print(Workbook workbook) {
        Sheet[] sheets = workbook.getSheets();
        for (int s = 0; s < sheets.length; s++) {
            // the last row and column are worked out once, before the loops create empty cells
            int lastRow = sheets[s].getLastRow();
            int lastColumn = sheets[s].getLastColumn();
            for (int r = Math.max(sheets[s].getFirstRow(), 1); r <= lastRow; r++) {
                for (int c = 1; c <= lastColumn; c++) {
                    Cell cell = sheets[s].getRow(r).getCell(c);
                    if (!cell.isEmpty()) {
                        System.out.println(sheets[s].getName() + "!" + columnName(c) + r + "\t" + cell.getType()
                                + "\t" + cell.getValue());
                    }
                }
            }
        }
    }

    /**
     * Gets the letters of a 1-based column: 1 is "A", 27 is "AA".
     */
    private static String columnName(int column) {
        String name = "";
        for (int c = column; c > 0; c = (c - 1) / 26) {
            name = (char) ('A' + (c - 1) % 26) + name;
        }
        return name;
    }
}
