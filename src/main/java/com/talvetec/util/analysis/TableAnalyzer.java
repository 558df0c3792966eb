/*
 * Counts how often each value occurs in one named column of a file read through text, CSV and
 * table-map iterables, then prints one line per value with its count and its share of all rows.
 */
package com.talvetec.util.analysis;

import com.talvetec.util.io.text.CsvIterable;
import com.talvetec.util.io.text.TableMapIterable;
import com.talvetec.util.io.text.TextFileIterable;

import java.io.File;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Map;
import java.util.regex.Pattern;

public class TableAnalyzer {

    public static final Pattern SPLITTER = Pattern.compile("\t");

    public static void analyze(File file, PrintWriter writer, String colLabel) {
        writeOutput(writer, countStrings(file, colLabel));
    }

    private static void writeOutput(PrintWriter writer, Counter<String> counter) {
        for (Map.Entry<String, Integer> entry : counter.getMap().entrySet()) {
            // Share in percent of all counted rows, e.g. 3 of 8 gives 37.5; an empty file yields
            // no entries, so the division never runs with a zero total.
            float ratio = 100f * entry.getValue() / counter.getTotal();
            // MessageFormat formats count and ratio with the default locale, and #.# shows at most
            // one decimal, so 40.0 prints as 40.
            writer.println(MessageFormat.format("{0};{1};{2,number,#.#} %", entry.getKey(), entry.getValue(), ratio));
        }
    }

    private static Counter<String> countStrings(File file, String colLabel) {
        Counter<String> counter = new Counter<String>();
        CsvIterable csvIterable = new CsvIterable(new TextFileIterable(file));
        TableMapIterable mapIterable = new TableMapIterable(csvIterable);
        for (Map<String, String> map : mapIterable) {
            // A row whose map lacks colLabel yields null here, which is counted under a null key.
            counter.count(map.get(colLabel));
        }
        return counter;
    }
}
