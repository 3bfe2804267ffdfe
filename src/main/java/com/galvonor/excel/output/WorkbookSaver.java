package com.galvonor.excel.output;

import com.galvonor.excel.Workbook;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This interface specifies the functionality to save a workbook to a file or output stream. The output format is a
 * Compound File Binary file (which is called as OLE file in Microsoft). A specific format version may be supported
 * by the implementation of this interface.
 *
 */
public interface WorkbookSaver {

    /**
     * Saves the given workbook into the given file.
     *
     * @param workbook
     *            the workbook to save
     * @param saveTo
     *            the file to which to save the workbook
     * @throws IOException
     *             whenever the IO operation fails
     * @throws IllegalArgumentException
     *             if the given workbook is <code>null</code> or the file is <code>null</code>
     * @throws WorkbookSavingException
     *             if the workbook cannot be saved for some reason (e.g. too many cells)
     */
    void save(Workbook workbook, File saveTo) throws WorkbookSavingException, IOException;

    /**
     * Saves the given workbook into the given stream.
     *
     * @param workbook
     *            the workbook to save
     * @param saveTo
     *            the stream into which to save the contents of the workbook
     * @throws IOException
     *             whenever the IO operation fails
     * @throws IllegalArgumentException
     *             if the given workbook is <code>null</code> or the given stream is <code>null</code>
     * @throws WorkbookSavingException
     *             if the workbook cannot be saved for some reason (e.g. too many cells)
     */
    void save(Workbook workbook, OutputStream saveTo) throws WorkbookSavingException, IOException;
}
