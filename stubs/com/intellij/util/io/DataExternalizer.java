// Stand-in for the host IDE API: writes a value to a stream and reads it back.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface DataExternalizer<Data> {
    void save(DataOutput out, Data value) throws IOException;

    Data read(DataInput in) throws IOException;
}
