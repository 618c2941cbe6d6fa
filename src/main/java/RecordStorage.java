/*
 * Persists a set of game records in the MIDP record store named "records", each record a flat
 * sequence of UTF strings and ints written with DataOutputStream and read back with
 * DataInputStream. Each record ID from 1 to 8 has its own field layout, and that layout appears in
 * three places that must stay in step: the defaults in initRecords, the type arrays in loadRecord,
 * and the size and type checks in saveRecord. The constructor opens the store and seeds it when it
 * is empty. After that, loadRecord returns a record as a Vector of String and Integer values, and
 * saveRecord validates such a Vector and overwrites the record. All writes go through one shared
 * buffer, which flushRecord and saveRecord each reset after copying its bytes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStorage {

    /**
     * Number of string triples read by the last loadRecord of record 5; loads of other records
     * leave it unchanged.
     */
    public int tripleCount = 0;
    /**
     * When this equals TRIPLE_TAG, the next writeValues call writes a triple count before the
     * values. writeValues sets it back to -1, so it has to be set again just before each such
     * call.
     */
    public byte pendingTag = -1;
    /**
     * Marker for the counted-triple layout of record 5, compared against pendingTag in
     * writeValues.
     */
    public static byte TRIPLE_TAG = 5;
    /**
     * Null until the constructor opens the store.
     */
    private RecordStore store = null;
    /**
     * Scratch buffer for the record being written; out writes into it, and flushRecord and
     * saveRecord reset it after copying, so one record's bytes never carry into the next.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private DataOutputStream out = new DataOutputStream(this.buffer);

    public RecordStorage() {
        try {
            // Passing true creates the store if it does not exist yet.
            this.store = RecordStore.openRecordStore("records", true);
            // An empty store means the records were never written, so defaults are seeded. A new
            // store hands out record IDs from 1 in insertion order, so the seeding loop's counter
            // becomes each record's ID.
            if (this.store.getNumRecords() == 0) {
                this.initRecords();
            }
            return;
        } catch (RecordStoreFullException recordStoreFullException) {
            recordStoreFullException.printStackTrace();
            return;
        } catch (RecordStoreNotFoundException recordStoreNotFoundException) {
            recordStoreNotFoundException.printStackTrace();
        } catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
        }
    }

    // Field types: 0 reads a UTF string, 1 reads an int.
    private static void readValues(byte[] types, Vector vector, DataInputStream dataInputStream) {
        // Reads one value per entry in types, in order, and appends each to vector. A failed read
        // is printed and skipped while the loop goes on, and an unknown type code reads nothing.
        for (int i = 0; i < types.length; ++i) {
            switch (types[i]) {
                case 0: {
                    try {
                        vector.addElement(dataInputStream.readUTF());
                    } catch (IOException iOException) {
                        iOException.printStackTrace();
                    }
                    break;
                }
                case 1: {
                    try {
                        // The int is turned into an Integer object so the Vector holds values that
                        // saveRecord's instanceof Integer checks accept.
                        vector.addElement(Integer.valueOf(String.valueOf(dataInputStream.readInt())));
                    } catch (NumberFormatException numberFormatException) {
                        numberFormatException.printStackTrace();
                    } catch (IOException iOException) {
                        iOException.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns the fields of one record as Strings and Integers in stored order. It gives an empty
     * Vector for an ID with no layout, or null when reading throws. For example, record 3 holds a
     * string, two ints and a string, so the result has four elements.
     */
    public final Vector loadRecord(int recordId) {
        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;
        Vector vector = new Vector();
        try {
            byte[] types;
            // The stream wraps data before getRecord fills it; this works because
            // ByteArrayInputStream reads from the same array it was given.
            byte[] data = new byte[this.store.getRecordSize(recordId)];
            byteArrayInputStream = new ByteArrayInputStream(data);
            dataInputStream = new DataInputStream(byteArrayInputStream);
            this.store.getRecord(recordId, data, 0);
            // Each type array must match the order in which initRecords and saveRecord write that
            // record's fields.
            switch (recordId) {
                case 1: {
                    types = new byte[]{0, 0, 1, 1, 1, 1, 0};
                    break;
                }
                case 2: {
                    types = new byte[]{0, 0, 1, 1, 1, 0};
                    break;
                }
                case 3: {
                    types = new byte[]{0, 1, 1, 0};
                    break;
                }
                case 4: {
                    types = new byte[]{0, 1, 1, 0};
                    break;
                }
                case 6: {
                    types = new byte[]{0, 0, 1, 0};
                    break;
                }
                case 7: {
                    types = new byte[]{0, 0, 1, 0};
                    break;
                }
                case 8: {
                    types = new byte[]{0, 0, 1, 0};
                    break;
                }
                case 5: {
                    // Record 5 holds a count followed by that many string triples.
                    this.tripleCount = dataInputStream.readInt();
                    // Each pass reads one triple, so a stored count of 2 yields six strings in the
                    // result.
                    for (int i = 0; i < this.tripleCount; ++i) {
                        byte[] tripleTypes = new byte[]{0, 0, 0};
                        RecordStorage.readValues(tripleTypes, vector, dataInputStream);
                    }
                    return vector;
                }
                // IDs outside 1 to 8 read nothing and give an empty Vector.
                default: {
                    return vector;
                }
            }
            RecordStorage.readValues(types, vector, dataInputStream);
            return vector;
        } catch (Exception exception) {
            // Any failure, such as an invalid record ID, is printed and reported as null rather
            // than as a partial Vector.
            exception.printStackTrace();
            return null;
        } finally {
            if (dataInputStream != null) {
                try {
                    // Runs on every exit path; reset rewinds the stream to its start before both
                    // streams are closed.
                    dataInputStream.reset();
                    dataInputStream.close();
                    byteArrayInputStream.close();
                } catch (IOException iOException) {
                    iOException.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the default contents of records 1 to 8 in ID order, adding one record per pass
     * through flushRecord. Defaults are empty strings and zero ints, except that record 4's first
     * int is -1.
     */
    private void initRecords() {
        recordLoop : for (int i = 1; i < 9; ++i) {
            try {
                switch (i) {
                    case 1: {
                        this.out.writeUTF("");
                        this.out.writeUTF("");
                        this.out.writeInt(0);
                        this.out.writeInt(0);
                        this.out.writeInt(0);
                        this.out.writeInt(0);
                        this.out.writeUTF("");
                        break;
                    }
                    case 2: {
                        this.out.writeUTF("");
                        this.out.writeUTF("");
                        this.out.writeInt(0);
                        this.out.writeInt(0);
                        this.out.writeInt(0);
                        this.out.writeUTF("");
                        break;
                    }
                    case 3: {
                        this.out.writeUTF("");
                        this.out.writeInt(0);
                        this.out.writeInt(0);
                        this.out.writeUTF("");
                        break;
                    }
                    case 4: {
                        this.out.writeUTF("");
                        this.out.writeInt(-1);
                        this.out.writeInt(0);
                        this.out.writeUTF("");
                        break;
                    }
                    case 6: {
                        this.out.writeUTF("");
                        this.out.writeUTF("");
                        this.out.writeInt(0);
                        this.out.writeUTF("");
                        break;
                    }
                    case 7: {
                        this.out.writeUTF("");
                        this.out.writeUTF("");
                        this.out.writeInt(0);
                        this.out.writeUTF("");
                        break;
                    }
                    case 8: {
                        this.out.writeUTF("");
                        this.out.writeUTF("");
                        this.out.writeInt(0);
                        this.out.writeUTF("");
                        break;
                    }
                    case 5: {
                        // The stored count is 0, so loadRecord returns no triples for record 5
                        // even though one empty triple follows the count.
                        this.out.writeInt(0);
                        this.out.writeUTF("");
                        this.out.writeUTF("");
                        this.out.writeUTF("");
                        break;
                    }
                    default: {
                        continue recordLoop;
                    }
                }
                // Each record is added as soon as its fields are written, which keeps the seeding
                // order equal to the ID order.
                this.flushRecord();
                continue;
            } catch (IOException iOException) {
                iOException.printStackTrace();
                // A write failure stops the seeding, so the records after it are not added.
                return;
            }
        }
    }

    /**
     * Moves the buffered bytes of one record into the store as a new record, then clears the
     * buffer whether or not the add succeeded.
     */
    private void flushRecord() {
        try {
            // Flushing first makes sure every byte written through out has reached buffer before
            // it is copied.
            this.out.flush();
            byte[] data = this.buffer.toByteArray();
            // The record is added only if some space would remain after it; otherwise it is
            // skipped with no message.
            if (this.store.getSizeAvailable() - data.length > 0) {
                this.store.addRecord(data, 0, data.length);
            }
            return;
        } catch (RecordStoreNotOpenException recordStoreNotOpenException) {
            recordStoreNotOpenException.printStackTrace();
            return;
        } catch (RecordStoreFullException recordStoreFullException) {
            recordStoreFullException.printStackTrace();
            return;
        } catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        } finally {
            // Runs on every path so the next record starts from an empty buffer.
            this.buffer.reset();
        }
    }

    /**
     * Serializes vector into the shared buffer: Strings as UTF, Integers as ints, and other
     * element types skipped. When done, it empties the caller's vector and clears pendingTag.
     */
    private void writeValues(Vector vector) {
        int size = vector.size();
        if (this.pendingTag == TRIPLE_TAG) {
            try {
                // For record 5 the triple count comes before the strings; six elements give a
                // count of 2.
                this.out.writeInt(size / 3);
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
        }
        for (int n = 0; n < size; ++n) {
            if (vector.elementAt(n) instanceof String) {
                try {
                    this.out.writeUTF(vector.elementAt(n).toString());
                } catch (IOException iOException) {
                    iOException.printStackTrace();
                }
                continue;
            }
            if (!(vector.elementAt(n) instanceof Integer)) continue;
            try {
                this.out.writeInt(Integer.parseInt(vector.elementAt(n).toString()));
            } catch (NumberFormatException numberFormatException) {
                numberFormatException.printStackTrace();
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
        }
        // The caller's Vector is emptied here, so it no longer holds the values just saved.
        vector.removeAllElements();
        this.pendingTag = -1;
    }

    /**
     * Checks vector against the layout for recordId, writes it to the buffer and overwrites that
     * record. A wrong size or element type prints a message and returns before anything reaches
     * the store.
     */
    public final void saveRecord(int recordId, Vector vector) {
        try {
            switch (recordId) {
                case 1: {
                    if (vector.size() != 7) {
                        System.out.println("ERROR!!! No of parameter is wrong");
                        return;
                    }
                    // Element types are checked position by position against the same layout that
                    // loadRecord reads for this ID.
                    if (!(vector.elementAt(0) instanceof String && vector.elementAt(1) instanceof String && vector.elementAt(2) instanceof Integer && vector.elementAt(3) instanceof Integer && vector.elementAt(4) instanceof Integer && vector.elementAt(5) instanceof Integer && vector.elementAt(6) instanceof String)) {
                        System.out.println("ERROR!!! Parameter is of wrong type");
                        return;
                    }
                    this.writeValues(vector);
                    break;
                }
                case 2: {
                    if (vector.size() != 6) {
                        System.out.println("ERROR!!! No of parameter is wrong");
                        return;
                    }
                    if (!(vector.elementAt(0) instanceof String && vector.elementAt(1) instanceof String && vector.elementAt(2) instanceof Integer && vector.elementAt(3) instanceof Integer && vector.elementAt(4) instanceof Integer && vector.elementAt(5) instanceof String)) {
                        System.out.println("ERROR!!! Parameter is of wrong type");
                        return;
                    }
                    this.writeValues(vector);
                    break;
                }
                case 3: {
                    if (vector.size() != 4) {
                        System.out.println("ERROR!!! No of parameter is wrong");
                        return;
                    }
                    if (!(vector.elementAt(0) instanceof String && vector.elementAt(1) instanceof Integer && vector.elementAt(2) instanceof Integer && vector.elementAt(3) instanceof String)) {
                        System.out.println("ERROR!!! Parameter is of wrong type");
                        return;
                    }
                    this.writeValues(vector);
                    break;
                }
                case 4: {
                    if (vector.size() != 4) {
                        System.out.println("ERROR!!! No of parameter is wrong");
                        return;
                    }
                    if (!(vector.elementAt(0) instanceof String && vector.elementAt(1) instanceof Integer && vector.elementAt(2) instanceof Integer && vector.elementAt(3) instanceof String)) {
                        System.out.println("ERROR!!! Parameter is of wrong type");
                        return;
                    }
                    this.writeValues(vector);
                    break;
                }
                case 6: {
                    if (vector.size() != 4) {
                        System.out.println("ERROR!!! No of parameter is wrong");
                        return;
                    }
                    if (!(vector.elementAt(0) instanceof String && vector.elementAt(1) instanceof String && vector.elementAt(2) instanceof Integer && vector.elementAt(3) instanceof String)) {
                        System.out.println("ERROR!!! Parameter is of wrong type");
                        return;
                    }
                    this.writeValues(vector);
                    break;
                }
                case 7: {
                    if (vector.size() != 4) {
                        System.out.println("ERROR!!! No of parameter is wrong");
                        return;
                    }
                    if (!(vector.elementAt(0) instanceof String && vector.elementAt(1) instanceof String && vector.elementAt(2) instanceof Integer && vector.elementAt(3) instanceof String)) {
                        System.out.println("ERROR!!! Parameter is of wrong type");
                        return;
                    }
                    this.writeValues(vector);
                    break;
                }
                case 8: {
                    if (vector.size() != 4) {
                        System.out.println("ERROR!!! No of parameter is wrong");
                        return;
                    }
                    if (!(vector.elementAt(0) instanceof String && vector.elementAt(1) instanceof String && vector.elementAt(2) instanceof Integer && vector.elementAt(3) instanceof String)) {
                        System.out.println("ERROR!!! Parameter is of wrong type");
                        return;
                    }
                    this.writeValues(vector);
                    break;
                }
                case 5: {
                    // Record 5 needs a positive multiple of three elements: 3, 6 or 9 pass, while
                    // 0 or 4 fail.
                    if (vector.size() % 3 != 0 || vector.size() < 3) {
                        System.out.println("ERROR!!! No of parameter is wrong");
                        return;
                    }
                    // Only the first triple's types are checked; writeValues writes any later
                    // elements by their runtime type.
                    if (!(vector.elementAt(0) instanceof String && vector.elementAt(1) instanceof String && vector.elementAt(2) instanceof String)) {
                        System.out.println("ERROR!!! Parameter is of wrong type");
                        return;
                    }
                    // Set right before writeValues so the triple count is written ahead of the
                    // strings.
                    this.pendingTag = TRIPLE_TAG;
                    this.writeValues(vector);
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Also reached for an ID with no case; nothing was buffered then, so setRecord receives
        // zero bytes.
        try {
            this.out.flush();
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        byte[] data = this.buffer.toByteArray();
        try {
            // setRecord replaces an existing record rather than adding one, so the ID must already
            // be present in the store.
            this.store.setRecord(recordId, data, 0, data.length);
        } catch (RecordStoreNotOpenException recordStoreNotOpenException) {
            recordStoreNotOpenException.printStackTrace();
        } catch (InvalidRecordIDException invalidRecordIDException) {
            invalidRecordIDException.printStackTrace();
        } catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
        }
        // Clearing the buffer here keeps this record's bytes out of the next save.
        this.buffer.reset();
    }
}
