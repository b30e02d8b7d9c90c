/*
 * Drives StyleBrowserFrame end to end from the test thread. Every read or change of Swing state
 * goes through edt, which runs a Callable on the event thread and waits for its result. Private
 * components are reached by walking the component tree with find, and table contents are flattened
 * to three-field strings by rows. Modal dialogs opened by Load are located by polling the visible
 * windows with await. Settings are cleared before each test, frames built through newFrame are
 * disposed after it, and frameWith seeds a model file under user.home and points the setting at it
 * before the frame is built.
 */
package live.klaus.sd9.stylebrowser;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job through the frame as main makes it; user.home (and so the preferences) lies under target/.
 */
class StyleBrowserFrameTest {

    /**
     * Every frame made through newFrame, so that disposeFrames can dispose it even when an
     * assertion fails midway.
     */
    final List<StyleBrowserFrame> frames = new ArrayList<>();
    /**
     * The directory frameWith writes model files into, and against which the saved model file name
     * is resolved.
     */
    final File home = new File(System.getProperty("user.home"));

    @TempDir
    Path tmp;

    @BeforeEach
    void cleanSettings() throws Exception {
        // On the event thread, so that a closed frame of the test before has saved its settings first
        edt(() -> { StyleBrowserFrame.SETTINGS.clear(); return null; });
        // frameWith writes into this directory, so it must exist before the first model file is
        // written.
        home.mkdirs();
    }

    @AfterEach
    void disposeFrames() throws Exception {
        edt(() -> { frames.forEach(StyleBrowserFrame::dispose); return null; });
    }

    @Test
    void startShowsBundledListOrSavedModel() throws Exception {
        // The first frame runs with cleared settings, so it must show the bundled list; each
        // bundled line gains a trailing ';' because its rows have an empty third column.
        try (InputStream is = StyleBrowserFrame.class.getResourceAsStream("defaultStylelist.csv")) {
            List<String> bundled = new ArrayList<>();
            for (String line : new String(is.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                bundled.add(line + ";");
            }
            assertEquals(bundled, rows(newFrame()));
        }
        // With a model file set, the frame shows that file instead and keeps the USER flag in the
        // third column.
        assertEquals(List.of("Jazz;Swing;", "Pop;Mine;USER"), rows(frameWith("Jazz;Swing;", "Pop;Mine;USER")));
    }

    @Test
    void searchKeepsMatchingRowsByFilter() throws Exception {
        StyleBrowserFrame f = frameWith("Rock;Slow;", "Pop;Pop Rock;", "Jazz;Swing;");
        JTextField search = find(f, JTextField.class, null);
        edt(() -> {
            search.setText("ROCK");
            // setText alone does not filter; the table updates only when the field's key listeners
            // see a key release, so each listener is called directly.
            for (KeyListener l : search.getKeyListeners()) {
                l.keyReleased(new KeyEvent(search, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_K, 'K'));
            }
            return null;
        });
        // Matching ignores case: 'ROCK' keeps 'Rock' in the first column and 'Pop Rock' in the
        // second, and drops the Jazz row.
        assertEquals(List.of("Rock;Slow;", "Pop;Pop Rock;"), rows(f));
        // Style narrows the matches to the second column, Section to the first, and All restores
        // matches in either.
        click(f, "Style");
        assertEquals(List.of("Pop;Pop Rock;"), rows(f));
        click(f, "Section");
        assertEquals(List.of("Rock;Slow;"), rows(f));
        click(f, "All");
        assertEquals(List.of("Rock;Slow;", "Pop;Pop Rock;"), rows(f));
        // Clear empties the field and brings back all three rows.
        click(f, "Clear");
        assertEquals("", search.getText());
        assertEquals(3, rows(f).size());
    }

    @Test
    void includeUserStylesHidesAndShowsUserRows() throws Exception {
        StyleBrowserFrame f = frameWith("Pop;Mine;USER", "Pop;Theirs;");
        // USER styles start included, so the first click hides the USER row.
        click(f, "Include USER Styles");
        assertEquals(List.of("Pop;Theirs;"), rows(f));
        // await returns false after 10 seconds, so a Load that never returns fails here instead of
        // hanging the test.
        assertTrue(load(f, null).await(10, TimeUnit.SECONDS));
        assertEquals(List.of("Pop;Theirs;"), rows(f), "a cancelled Load keeps USER rows hidden");
        click(f, "Include USER Styles");
        assertEquals(List.of("Pop;Mine;USER", "Pop;Theirs;"), rows(f));
    }

    @Test
    void loadAddsUserStyleDirectoryAndSavesIt() throws Exception {
        Files.createDirectories(tmp.resolve("card/USER_STYLE/Pop/MyPop.T01"));
        StyleBrowserFrame f = frameWith("Jazz;Swing;");
        // The chosen folder is the parent of USER_STYLE; the new style is appended after the
        // existing rows with the USER flag.
        assertTrue(load(f, tmp.resolve("card").toFile()).await(10, TimeUnit.SECONDS));
        List<String> loaded = List.of("Jazz;Swing;", "Pop;MyPop.T01;USER");
        assertEquals(loaded, rows(f));
        // Only a file name is stored in the settings, and it is resolved under user.home.
        File model = new File(home, StyleBrowserFrame.SETTINGS.get(Constants.CURRENT_STYLE_MODEL_FILE, "none"));
        assertEquals("Jazz;Swing;\nPop;MyPop.T01;USER\n", Files.readString(model.toPath()));
        // A fresh frame reopens the saved model, so the loaded row survives a restart.
        assertEquals(loaded, rows(newFrame()));

        // tmp holds card, not USER_STYLE itself, so this Load must fail with an error dialog.
        CountDownLatch done = load(f, tmp.toFile());
        JOptionPane error = await(JOptionPane.class);
        assertTrue(error.getMessage().toString().contains("does not contain the USER_STYLE directory"));
        // Setting the option pane's value closes its modal dialog, which lets Load return and
        // count down.
        edt(() -> { error.setValue(JOptionPane.OK_OPTION); return null; });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The failed Load leaves the rows as they were.
        assertEquals(loaded, rows(f));
    }

    @Test
    void closingStoresSizeAndColumnWidths() throws Exception {
        StyleBrowserFrame f = newFrame();
        assertEquals(400, f.getHeight(), "without saved settings the frame opens at the form's height");
        int[] widths = edt(() -> {
            f.setSize(450, 500);
            f.setVisible(true);
            TableColumnModel cols = find(f, JTable.class, null).getColumnModel();
            cols.getColumn(0).setPreferredWidth(250);
            f.validate();
            // The listeners are called directly with a closing event rather than closing the
            // window, so the frame stays alive for the widths read next.
            for (WindowListener l : f.getWindowListeners()) {
                l.windowClosing(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
            }
            // The laid-out widths, not the preferred width just set, are what the next frame must
            // reproduce.
            return widths(f);
        });
        StyleBrowserFrame g = newFrame();
        assertEquals(new Dimension(450, 500), g.getSize());
        // The new frame must be shown and validated before its columns report the restored widths.
        assertArrayEquals(widths, edt(() -> { g.setVisible(true); g.validate(); return widths(g); }));
    }

    // Helpers: the frame's components are private, so they are found in its component tree.

    StyleBrowserFrame newFrame() throws Exception {
        // Built on the event thread, as Swing requires, and registered for disposal after the
        // test.
        StyleBrowserFrame f = edt(StyleBrowserFrame::new);
        frames.add(f);
        return f;
    }

    StyleBrowserFrame frameWith(String... lines) throws Exception {
        // Lines are joined without a trailing newline, so the model reader must accept a last line
        // without one.
        Files.writeString(new File(home, "test-model.csv").toPath(), String.join("\n", lines));
        StyleBrowserFrame.SETTINGS.put(Constants.CURRENT_STYLE_MODEL_FILE, "test-model.csv");
        return newFrame();
    }

    /** Clicks Load, then chooses dir in its file chooser, or cancels it for null; counts down when Load returns. */
    static CountDownLatch load(StyleBrowserFrame f, File dir) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // invokeLater rather than edt: doClick opens a modal chooser and does not return until it
        // closes, so waiting for it here would block the test thread; the latch reports when the
        // click has returned instead.
        SwingUtilities.invokeLater(() -> { find(f, AbstractButton.class, "Load").doClick(); done.countDown(); });
        JFileChooser fc = await(JFileChooser.class);
        edt(() -> {
            if (dir == null) {
                fc.cancelSelection();
            } else {
                fc.setSelectedFile(dir);
                fc.approveSelection();
            }
            return null;
        });
        return done;
    }

    /**
     * Polls the visible windows up to 100 times, 100 ms apart, so for about 10 seconds, and
     * returns the first component of the given type; windows that are not visible are skipped, so
     * a hidden dialog is not returned.
     */
    static <T extends Component> T await(Class<T> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            T found = edt(() -> {
                for (Window w : Window.getWindows()) {
                    T c = w.isVisible() ? find(w, type, null) : null;
                    if (c != null) {
                        return c;
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " opened");
    }

    /**
     * Depth-first search that returns the first match in component order; a non-null text also
     * requires the match to be an AbstractButton, since it is cast to one to compare its label.
     */
    static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T t = find((Container) c, type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static void click(StyleBrowserFrame f, String text) throws Exception {
        // If no button has this text, find returns null and the resulting exception comes back
        // from edt wrapped in an ExecutionException.
        edt(() -> { find(f, AbstractButton.class, text).doClick(); return null; });
    }

    static List<String> rows(StyleBrowserFrame f) throws Exception {
        return edt(() -> {
            JTable t = find(f, JTable.class, null);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < t.getRowCount(); i++) {
                // Each row is joined as first;second;third, so a row with an empty flag reads as
                // 'Pop;Theirs;'.
                rows.add(t.getValueAt(i, 0) + ";" + t.getValueAt(i, 1) + ";" + t.getValueAt(i, 2));
            }
            return rows;
        });
    }

    /**
     * Must run on the event thread after layout, since getWidth gives the laid-out width.
     */
    static int[] widths(StyleBrowserFrame f) {
        TableColumnModel cols = find(f, JTable.class, null).getColumnModel();
        return new int[]{cols.getColumn(0).getWidth(), cols.getColumn(1).getWidth(), cols.getColumn(2).getWidth()};
    }

    /**
     * Runs c on the event thread and waits; an exception thrown by c comes back from get wrapped
     * in an ExecutionException. It must not be called from the event thread itself, where
     * invokeAndWait throws an Error.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<>(c);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }
}
