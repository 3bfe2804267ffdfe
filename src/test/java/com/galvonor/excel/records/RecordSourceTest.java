/*
 * Opens the "Workbook" stream of fixture files through CompoundDocument and reads it as BIFF
 * records with RecordSource. The tests check that the globals begin with a BOF and contain no
 * UnsupportedRecord. They check that each BOUNDSHEET position matches the offset of its
 * worksheet's BOF even after CONTINUE records. They also check that a stream which delivers a
 * record in parts gives the same record count.
 */
package com.galvonor.excel.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvonor.excel.compounddocument.CompoundDocument;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * Reading the raw records of a real Workbook stream.
 */
public class RecordSourceTest {
    /**
     * Each call opens its own stream, so every RecordSource starts from the first record.
     */
    private static RecordSource open(String name) throws Exception {
        File file = new File(RecordSourceTest.class.getResource("/" + name).toURI());
        InputStream in = new CompoundDocument(file).openStream("Workbook");
        return new RecordSource(in);
    }

    @Test
    public void readsTheGlobalsRecords() throws Exception {
        RecordSource source = open("mixed.xls");
        // The globals must open with a BOF record marked as the workbook globals, before any
        // readAllRecords call.
        Record first = source.readRecord();
        assertTrue(first instanceof BOFRecord);
        assertEquals(BOFRecord.TYPE_WORKBOOK_GLOBALS, ((BOFRecord) first).getStreamType());

        List names = new ArrayList();
        for (Iterator it = source.readAllRecords().iterator(); it.hasNext();) {
            Record r = (Record) it.next();
            // Every record the fixture contains must map to a known record class; an
            // UnsupportedRecord here means a type went unrecognised.
            assertTrue(!(r instanceof UnsupportedRecord));
            if (r instanceof BoundSheetRecord) {
                names.add(((BoundSheetRecord) r).getSheetName());
            }
        }
        // ArrayList.toString lists the names in order, so the two BOUNDSHEET records must come in
        // sheet order.
        assertEquals("[Data, Second Sheet]", names.toString());
    }

    @Test
    public void offsetsPassOverContinueRecords() throws Exception {
        // The shared string table goes on in a CONTINUE record; each worksheet BOF must still sit at the
        // position its BOUNDSHEET record gives.
        List positions = new ArrayList();
        List bofOffsets = new ArrayList();
        for (Iterator it = open("many-strings.xls").readAllRecords().iterator(); it.hasNext();) {
            Record r = (Record) it.next();
            if (r instanceof BoundSheetRecord) {
                // Each BOUNDSHEET gives the stream offset of its worksheet's BOF; a CONTINUE
                // record skipped without counting its bytes would make these offsets disagree.
                positions.add(new Integer(((BoundSheetRecord) r).getSheetStreamPosition()));
            } else if (r instanceof BOFRecord && ((BOFRecord) r).getStreamType() == BOFRecord.TYPE_WORKSHEET) {
                bofOffsets.add(new Integer(((BOFRecord) r).getOffset()));
            }
        }
        assertEquals(2, positions.size());
        // List equality compares element by element in order, so the first BOUNDSHEET must match
        // the first worksheet BOF, and so on.
        assertEquals(positions, bofOffsets);
    }

    @Test
    public void readsRecordsAStreamDeliversInParts() throws Exception {
        // A BufferedInputStream hands over only what it holds, so a record that spans its 8192-byte buffer
        // comes in two reads.
        File file = new File(RecordSourceTest.class.getResource("/many-strings.xls").toURI());
        RecordSource whole = open("many-strings.xls");
        // The same stream is wrapped in a BufferedInputStream, so a read may return fewer bytes
        // than asked and RecordSource must keep reading until each record is whole.
        RecordSource parts = new RecordSource(new BufferedInputStream(new CompoundDocument(file).openStream("Workbook")));
        // Equal record counts show that records split over two reads were neither lost nor broken
        // in two.
        assertEquals(whole.readAllRecords().size(), parts.readAllRecords().size());
    }
}
