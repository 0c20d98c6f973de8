// Stand-in for the Sybase utility library's LineSplitter: word-wraps a text into lines no longer than a width.
package com.sybase.util;

import java.util.ArrayList;
import java.util.List;

public class LineSplitter {
    private final List<String> _lines = new ArrayList<String>();
    private int _next;

    public LineSplitter(String text, int maxWidth) {
        for (String paragraph : text.split("\r?\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.trim().split("\\s+")) {
                if (line.length() > 0 && line.length() + 1 + word.length() > maxWidth) {
                    _lines.add(line.toString());
                    line.setLength(0);
                }
                while (word.length() > maxWidth) {
                    if (line.length() > 0) {
                        _lines.add(line.toString());
                        line.setLength(0);
                    }
                    _lines.add(word.substring(0, maxWidth));
                    word = word.substring(maxWidth);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            _lines.add(line.toString());
        }
    }

    public boolean hasMoreLines() {
        return _next < _lines.size();
    }

    public String nextLine() {
        return _lines.get(_next++);
    }
}
