package com.galvonor.excel.compounddocument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Browsing the compound document of a real workbook.
 */
public class CompoundDocumentTest {
    private static File fixture(String name) throws Exception {
        return new File(CompoundDocumentTest.class.getResource("/" + name).toURI());
    }

    @Test
    public void listsAndReadsShortAndLongStreams() throws Exception {
        CompoundDocument doc = new CompoundDocument(fixture("mixed.xls").getPath());

        Set names = new HashSet();
        StorageItem[] children = doc.getChildren();
        for (int i = 0; i < children.length; i++) {
            names.add(children[i].getName());
        }
        assertTrue(names.contains("Workbook"));
        assertTrue(names.contains("\u0005SummaryInformation"));
        assertTrue(doc.getChild("Workbook") instanceof Stream);

        // a stream under 4096 bytes lies in short sectors
        InputStream summary = doc.openStream("\u0005SummaryInformation");
        assertEquals(0xFE, summary.read());
        assertEquals(0xFF, summary.read());

        // the Workbook stream starts with a BOF record, 0x0809
        InputStream workbook = doc.openStream("Workbook");
        assertEquals(0x09, workbook.read());
        assertEquals(0x08, workbook.read());

        // regular sectors: the Workbook stream of a larger file, read past its first sector
        InputStream big = new CompoundDocument(fixture("many-strings.xls")).openStream("Workbook");
        byte[] data = new byte[8192];
        assertEquals(data.length, big.read(data));
        assertEquals(0x09, data[0]);
    }

    @Test
    public void absentPathsGiveNull() throws Exception {
        CompoundDocument doc = new CompoundDocument(fixture("mixed.xls"));
        assertNull(doc.openStream("NoSuchStream"));
        assertNull(doc.openStream("NoStorage/Workbook"));
        assertNull(doc.getChild("NoSuchStream"));
        assertNull(doc.getSubStorage("Workbook"));
    }

    @Test
    public void readsAHeaderAStreamDeliversInParts() throws Exception {
        // A SequenceInputStream ends each read at the end of one of its parts: here after 100 bytes.
        byte[] data = Files.readAllBytes(fixture("mixed.xls").toPath());
        InputStream parts = new SequenceInputStream(new ByteArrayInputStream(data, 0, 100),
                    new ByteArrayInputStream(data, 100, data.length - 100));
        assertEquals(512, new CompoundDocumentHeader(parts).getSectorSize());
    }
}
