/*
 * Ties a non-blank name to the first sector of a stream's data; each call to open builds a new
 * SectorStream that reads from that sector.
 */
package com.galvonor.excel.compounddocument;

import java.io.InputStream;

class StreamImpl implements Stream {
    private final String name;
    private final Sector firstSector;

    public StreamImpl(String name, Sector data) {
        if ((name == null) || (name.trim().length() == 0)) {
            throw new IllegalArgumentException("'name' cannot be null nor an empty trimmed string");
        }
        if (data == null) {
            throw new IllegalArgumentException("'data' cannot be null");
        }
        this.name = name;
        this.firstSector = data;
    }

    public String getName() {
        return name;
    }

    public InputStream open() {
        return new SectorStream(firstSector);
    }
}
