/*
 * Game variable whose kind byte decides whether it holds one int, for kinds at most 2, or an int
 * array, for kinds 3 and above. read takes the kind and, for array kinds, the array length;
 * readFrom and writeTo then load and save the current values in matching formats. Accessors used
 * on the wrong kind throw RuntimeException.
 */
package game.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import app.io.StreamReadable;
import app.io.StreamWritable;

public final class VariableSlot implements StreamRecord, StreamReadable, StreamWritable {

    private byte kind;
    private int value;
    private int[] values;

    /**
     * Shared by all instances and never reset here: read counts kinds 0 and 3 as scalar and kinds
     * 1 and 4 as array, leaving other kinds uncounted.
     */
    private static int scalarCount;
    private static int arrayCount;

    protected VariableSlot(GameDatabase database) {
    }

    public static int getScalarCount() {
        return scalarCount;
    }

    public static int getArrayCount() {
        return arrayCount;
    }

    @Override
    public StreamRecord read(DataInputStream input) throws Exception {
        this.kind = input.readByte();

        switch (this.kind) {
            case 0:
            case 3:
                scalarCount++;
                break;
            case 1:
            case 4:
                arrayCount++;
                break;
        }

        if (this.kind >= 3) {
            short size = input.readShort();
            // Scalar kinds leave values null; a negative size makes this allocation throw.
            this.values = new int[size];
        }
        return this;
    }

    public byte getKind() {
        return this.kind;
    }

    public void addValue(int delta) {
        if (this.kind <= 2) {
            this.value += delta;
        } else {
            throw new RuntimeException("addValue(value)不能设置数组数据");
        }
    }

    @Override
    public void dispose() {
        this.values = null;
    }

    public int getValue() {
        if (this.kind <= 2) {
            return this.value;
        }
        throw new RuntimeException("getValue()不能获取数组数据");
    }

    public int[] getValues() {
        if (this.kind >= 3) {
            return this.values;
        }
        throw new RuntimeException("getValues()不能获取单个系统变量数据");
    }

    @Override
    public void readFrom(DataInputStream input) throws Exception {
        // Needs read to have run first, so that kind and the array are set.
        if (this.kind <= 2) {
            this.value = input.readInt();
        } else {
            short size = input.readShort();
            // The saved size may differ from the capacity: with capacity 4 and saved size 6, four
            // ints are kept and two are read and dropped to stay aligned; a shorter save leaves
            // the remaining entries unchanged.
            for (int i = 0; i < size; i++) {
                if (i < this.values.length) {
                    this.values[i] = input.readInt();
                } else {
                    input.readInt();
                }
            }
        }
    }

    public void reset() {
        if (this.kind <= 2) {
            this.value = 0;
        } else {
            // Zeroes the array in place and keeps its length.
            for (int i = 0; i < this.values.length; i++) {
                this.values[i] = 0;
            }
        }
    }

    public void setValue(int val) {
        if (this.kind <= 2) {
            this.value = val;
        } else {
            throw new RuntimeException("setValue(value)不能设置数组数据");
        }
    }

    @Override
    public void writeTo(DataOutputStream output) throws Exception {
        if (this.kind <= 2) {
            output.writeInt(this.value);
        } else {
            // Writes the length as a short, matching the size readFrom expects.
            output.writeShort(this.values.length);
            int[] vals = this.values;
            int len = vals.length;
            for (int j = 0; j < len; j++) {
                output.writeInt(vals[j]);
            }
        }
    }

    public void addValue(int index, int delta) {
        if (this.kind >= 3) {
            // There is no bounds check beyond the array's own, which throws for an index outside
            // its length.
            this.values[index] += delta;
        } else {
            throw new RuntimeException("addValue(id,value)不能设置单个系统变量数据");
        }
    }

    public int getValue(int index) {
        if (this.kind >= 3) {
            return this.values[index];
        }
        throw new RuntimeException("getValue(id)不能获取单个系统变量数据");
    }

    public void setValue(int index, int value) {
        if (this.kind >= 3) {
            this.values[index] = value;
        } else {
            throw new RuntimeException("setValue(id,value)不能设置单个系统变量数据");
        }
    }
}
