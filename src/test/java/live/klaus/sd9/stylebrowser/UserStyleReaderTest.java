/*
 * Checks that parseUserStyleDir turns a USER_STYLE tree into 'section;name;USER' lines whether it
 * is given USER_STYLE or its parent, and that it throws FileNotFoundException for anything else.
 */
package live.klaus.sd9.stylebrowser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserStyleReaderTest {

    @TempDir
    Path tmp;

    @Test
    void readsUserStyleFolderItselfOrItsParent() throws Exception {
        Path dir = Files.createDirectories(tmp.resolve("card/USER_STYLE/Pop/A.T01"));
        // Entries count as styles whether they are folders or files: A.T01 is a directory and
        // B.T02 a file.
        Files.createFile(dir.resolveSibling("B.T02"));
        // An empty section and a loose file directly under USER_STYLE must add no lines.
        Files.createDirectories(tmp.resolve("card/USER_STYLE/Rock"));
        Files.createFile(tmp.resolve("card/USER_STYLE/readme.txt"));
        List<String> expected = List.of("Pop;A.T01;USER", "Pop;B.T02;USER");
        UserStyleReader reader = new UserStyleReader();
        // Both results are sorted before comparing, so the order in which entries are listed does
        // not matter.
        assertEquals(expected, reader.parseUserStyleDir(tmp.resolve("card/USER_STYLE").toFile()).stream().sorted().toList());
        assertEquals(expected, reader.parseUserStyleDir(tmp.resolve("card").toFile()).stream().sorted().toList());
    }

    @Test
    void refusesFileAndFolderWithoutUserStyle() throws Exception {
        UserStyleReader reader = new UserStyleReader();
        Path file = Files.createFile(tmp.resolve("USER_STYLE.txt"));
        // A plain file is refused even though its name starts with USER_STYLE.
        assertThrows(FileNotFoundException.class, () -> reader.parseUserStyleDir(file.toFile()));
        Files.createDirectories(tmp.resolve("other/Pop"));
        // tmp holds a file and a folder here but no USER_STYLE directory.
        assertThrows(FileNotFoundException.class, () -> reader.parseUserStyleDir(tmp.toFile()));
    }
}
