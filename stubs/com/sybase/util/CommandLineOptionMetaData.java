// Stand-in for the Sybase utility library's CommandLineOptionMetaData: describes one option (name, kind of value, id) for CommandLineParser.
package com.sybase.util;

public class CommandLineOptionMetaData {

    // kinds of value: 0 a switch without value, 1 a string value, 2 an integer value,
    // 3 the bare (positional) arguments that follow the options
    final String _name;
    final int _kind;
    final int _id;

    public CommandLineOptionMetaData(String name, int kind, int id) {
        _name = name;
        _kind = kind;
        _id = id;
    }
}
