// Stand-in for the Wintertree SSCE spelling checker (a commercial library, not on Maven Central).
package com.wintertree.ssce;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A word list kept in a UTF-8 text file, one word a line. A line may add, after a tab, an
 * action character ('A' changes the word automatically) and, after another tab, the other
 * word. A missing file is an empty list; every change rewrites the file.
 */
public class FileTextLexicon extends MemTextLexicon {

    private final File file;

    public FileTextLexicon(File file) throws IOException {
        this.file = file;
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] fields = line.split("\t", 3);
                int action = fields.length > 1 && !fields[1].isEmpty() ? fields[1].charAt(0) : ACCEPT_ACTION;
                put(fields[0].trim(), action, fields.length > 2 ? fields[2] : null);
            }
        }
    }

    @Override
    void changed() throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (BufferedWriter writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            for (Entry entry : entries()) {
                writer.write(entry.word);
                if (entry.action != ACCEPT_ACTION || entry.otherWord != null) {
                    writer.write('\t');
                    writer.write(entry.action);
                    if (entry.otherWord != null) {
                        writer.write('\t');
                        writer.write(entry.otherWord);
                    }
                }
                writer.newLine();
            }
        }
    }
}
