// Stand-in for the Sybase utility library's CommandLineParser: parses "-name [value]" options by CommandLineOptionMetaData, then the bare arguments; "-?" asks for usage.
package com.sybase.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommandLineParser {

    /**
     * Returns the options in the order given. Options are matched by name without regard to case;
     * the first argument that is not an option and everything after it form one bare argument
     * (kind 3), joined by spaces. "-?" gives a single option with id -1. Before that bare argument,
     * "@data" is replaced by the arguments held in the environment variable "data", or else in the file "data".
     * Errors are reported as IllegalArgumentException.
     */
    public static CommandLineOption[] parse(String programName, String[] args, CommandLineOptionMetaData[] options) {
        List<String> words = new ArrayList<>(Arrays.asList(args));
        List<CommandLineOption> found = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) {
            String arg = words.get(i);
            if (arg.length() > 1 && arg.charAt(0) == '@') {
                words.remove(i);
                words.addAll(i, expand(arg.substring(1)));
                i--;
            } else if (arg.length() > 1 && arg.charAt(0) == '-') {
                String name = arg.substring(1);
                if (name.equals("?")) {
                    return new CommandLineOption[] { new CommandLineOption(-1, null, 0) };
                }
                CommandLineOptionMetaData md = find(options, name);
                if (md == null) {
                    throw new IllegalArgumentException(programName + ": unrecognized option " + arg);
                }
                if (md._kind == 0) {
                    found.add(new CommandLineOption(md._id, null, 0));
                    continue;
                }
                if (i + 1 >= words.size()) {
                    throw new IllegalArgumentException(programName + ": option " + arg + " requires a value");
                }
                String value = words.get(++i);
                int intValue = 0;
                if (md._kind == 2) {
                    try {
                        intValue = Integer.parseInt(value.trim());
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException(programName + ": option " + arg + " requires a number, not \"" + value + "\"");
                    }
                }
                found.add(new CommandLineOption(md._id, value, intValue));
            } else {
                CommandLineOptionMetaData md = null;
                for (CommandLineOptionMetaData o : options) {
                    if (o._kind == 3) {
                        md = o;
                    }
                }
                if (md == null) {
                    throw new IllegalArgumentException(programName + ": unexpected argument " + arg);
                }
                found.add(new CommandLineOption(md._id, String.join(" ", words.subList(i, words.size())), 0));
                break;
            }
        }
        return found.toArray(new CommandLineOption[0]);
    }

    private static CommandLineOptionMetaData find(CommandLineOptionMetaData[] options, String name) {
        for (CommandLineOptionMetaData o : options) {
            if (o._kind != 3 && o._name != null && o._name.equalsIgnoreCase(name)) {
                return o;
            }
        }
        return null;
    }

    // the arguments held in the environment variable of that name, or else in the file
    private static List<String> expand(String name) {
        String text = System.getenv(name);
        if (text == null) {
            try {
                text = new String(Files.readAllBytes(new File(name).toPath()));
            } catch (IOException e) {
                throw new IllegalArgumentException("@" + name + ": no environment variable or readable file of that name");
            }
        }
        return split(text);
    }

    // splits at white space; double quotes group words and are removed
    private static List<String> split(String text) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }
}
