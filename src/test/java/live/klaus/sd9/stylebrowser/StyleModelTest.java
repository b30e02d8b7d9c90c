/*
 * Checks StyleModel through its stream constructor, fed from a UTF-8 string, and compares styles
 * by their asCSV form. Parsing trims fields and normalizes the flag, the find methods filter by
 * text and leave out USER styles when isUSER is false, and toFile writes lines that both the File
 * constructor and the Style line constructor read back.
 */
package live.klaus.sd9.stylebrowser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StyleModelTest {

    static StyleModel model(String csv) throws Exception {
        return new StyleModel(new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)));
    }

    static List<String> csv(List<Style> styles) {
        List<String> lines = new ArrayList<>();
        styles.forEach(s -> lines.add(s.asCSV()));
        return lines;
    }

    @Test
    void readsLinesWithBlankAndSetFlag() throws Exception {
        // ' Plain ' loses its spaces, and a flag that is blank and one that is absent both become
        // an empty third field.
        StyleModel m = model("Pop; Plain \nPop;Blank; \nPop;Empty;\nRock;Mine;USER\n");
        assertEquals(List.of("Pop;Plain;", "Pop;Blank;", "Pop;Empty;", "Rock;Mine;USER"), csv(m.getStyleList()));
    }

    @Test
    void findMethodsLeaveOutUserStylesWhenIsUserIsFalse() throws Exception {
        StyleModel m = model("Rock;Slow\nPop;Pop Rock\nRock;Mine;USER\nJazz;Swing");
        // isUSER is a field set directly; with it false the Rock USER row is left out even though
        // its section matches.
        m.isUSER = false;
        // An empty query matches every remaining style.
        assertEquals(List.of("Rock;Slow;", "Pop;Pop Rock;", "Jazz;Swing;"), csv(m.findAll("")));
        assertEquals(List.of("Rock;Slow;", "Pop;Pop Rock;"), csv(m.findAll("rock")));
        // findStyle searches the second field and findSection the first, and both ignore case.
        assertEquals(List.of("Pop;Pop Rock;"), csv(m.findStyle("ROCK")));
        assertEquals(List.of("Rock;Slow;"), csv(m.findSection("rock")));
    }

    @Test
    void toFileIsReadBackByFileConstructor(@TempDir Path tmp) throws Exception {
        File f = tmp.resolve("model.csv").toFile();
        // Café checks that non-ASCII text survives the write and the read.
        model("Pop;Plain\nRock;Café;USER").toFile(f);
        List<String> expected = List.of("Pop;Plain;", "Rock;Café;USER");
        assertEquals(expected, csv(new StyleModel(f).getStyleList()));
        assertEquals(expected, csv(Files.readAllLines(f.toPath()).stream().map(Style::new).toList()));
    }
}
