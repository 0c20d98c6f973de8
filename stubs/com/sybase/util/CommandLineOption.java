// Stand-in for the Sybase utility library's CommandLineOption: one option found by CommandLineParser (id -1 asks for the usage text).
package com.sybase.util;

public class CommandLineOption {

    private final int _id;
    private final String _value;
    private final int _intValue;

    CommandLineOption(int id, String value, int intValue) {
        _id = id;
        _value = value;
        _intValue = intValue;
    }

    public int getID() {
        return _id;
    }

    public String getValue() {
        return _value;
    }

    public int getIntValue() {
        return _intValue;
    }
}
