/*
 * Opens the save dialog for each test with fresh temporary folders and fills in its fields, fires
 * its buttons and answers its alerts. Then it checks what was copied into the output folder and
 * what was written to recentFiles.txt. Every step that touches SaveDialog.saveStage runs on the
 * JavaFX thread through fx, which blocks the test thread until that step finishes. Both folder
 * paths must be set on SaveDialog before the window is built.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the save dialog as the program opens it: the two folders are set on SaveDialog, the window
 * is opened on the FX thread, the fields are typed into and the buttons fired.
 */
class SaveDialogTest
{
    /**
     * JUnit injects a new temporary directory for each test, so files from one test never reach
     * the next.
     */
    @TempDir
    Path tmp;
    /**
     * app receives recentFiles.txt, cfg is the folder copied from, out is the parent typed into
     * the dialog, and exp is the folder a save named "Exp" is expected to create.
     */
    Path app, cfg, out, exp;

    @BeforeAll
    static void startToolkit()
    {
        // Platform.startup may be called only once per JVM, which is why it runs in the static
        // @BeforeAll.
        Platform.startup(() -> {});
        // Without this, closing the dialog at the end of a test could end the FX runtime, and
        // later runLater calls would never run.
        Platform.setImplicitExit(false);
    }

    @BeforeEach
    void open() throws Exception
    {
        app = Files.createDirectory(tmp.resolve("app"));
        cfg = Files.createDirectory(tmp.resolve("cfg"));
        out = Files.createDirectory(tmp.resolve("out"));
        exp = out.resolve("Exp");
        // TestNet is the network name that the recent entry is expected to carry as its third
        // field.
        Files.writeString(cfg.resolve("Configuration.netsim"), "<NETSIM><NETWORK_NAME>TestNet</NETWORK_NAME></NETSIM>");
        // As in main, the paths are set before the FX thread is used.
        SaveDialog.fnsetAppDataPath(app.toString());
        SaveDialog.fnsetConfigFilePath(cfg.toString());
        fx(() -> {
            new SaveDialog().fnSaveSimulationFiles();
            return null;
        });
    }

    @AfterEach
    void close() throws Exception
    {
        fx(() -> { SaveDialog.saveStage.close(); return null; });
    }

    static <T> T fx(Callable<T> call) throws Exception
    {
        // FutureTask rethrows a failure from the FX thread as an ExecutionException in the test
        // thread, and the ten-second timeout keeps a stuck FX thread from hanging the run.
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /** Types the folder and name and presses Save; an alert that it opens is left to the caller. */
    void save(String szName) throws Exception
    {
        fx(() -> {
            ((TextField) SaveDialog.saveStage.getScene().lookup("#textField_FilePath")).setText(out.toString());
            ((TextField) SaveDialog.saveStage.getScene().lookup("#textField_FileName")).setText(szName);
            return null;
        });
        // Save is fired through plain runLater rather than fx because an alert's showAndWait would
        // keep that callable from returning. The empty fx call that follows returns once the press
        // has been handled or an alert's nested event loop is running.
        Platform.runLater(() -> ((Button) SaveDialog.saveStage.getScene().lookup("#btn_Save")).fire());
        fx(() -> null);
    }

    /** Waits for the open alert, presses its button and returns the alert's text. */
    static String answer(ButtonType button) throws Exception
    {
        // Polls up to 100 times, 100 ms apart, so about ten seconds pass before giving up.
        for (int i = 0; i < 100; i++)
        {
            String szText = fx(() -> {
                // An alert is recognised by its scene root being a DialogPane, and its content
                // text is still readable after the button closes it.
                for (Window window : Window.getWindows())
                    if (window.getScene().getRoot() instanceof DialogPane pane)
                    {
                        ((Button) pane.lookupButton(button)).fire();
                        return pane.getContentText();
                    }
                return null;
            });
            if (szText != null)
                return szText;
            Thread.sleep(100);
        }
        throw new AssertionError("no alert shown");
    }

    static boolean showing() throws Exception
    {
        return fx(() -> SaveDialog.saveStage.isShowing());
    }

    @Test
    void startAndCancel() throws Exception
    {
        assertEquals("NetSim_Save", fx(() -> SaveDialog.saveStage.getTitle()));
        assertTrue(showing());
        fx(() -> { ((Button) SaveDialog.saveStage.getScene().lookup("#btn_Cancel")).fire(); return null; });
        assertFalse(showing());
    }

    @Test
    void saveCopiesConfigFilesAndRecordsRecentEntry() throws Exception
    {
        // Plain files are expected to be copied, while GUILog.txt and subfolders are expected to
        // be left out.
        Files.writeString(cfg.resolve("other.txt"), "other");
        Files.writeString(cfg.resolve("GUILog.txt"), "log");
        Files.createDirectory(cfg.resolve("sub"));

        save("Exp");

        assertTrue(Files.exists(exp.resolve("Configuration.netsim")));
        assertEquals("other", Files.readString(exp.resolve("other.txt")));
        assertFalse(Files.exists(exp.resolve("GUILog.txt")));
        assertFalse(Files.exists(exp.resolve("sub")));
        String szFirst = Files.readAllLines(app.resolve("recentFiles.txt")).get(0);
        // Expected entry form: #recent@ name > timestamp > network name > path of the copied
        // Configuration.netsim.
        assertTrue(Pattern.matches("#recent@Exp>\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d+>TestNet>"
                + Pattern.quote(exp.resolve("Configuration.netsim").toString()), szFirst), szFirst);
        assertFalse(showing());
    }

    @Test
    void recentListPutsNewEntryFirstAndDropsOldEntriesForSamePath() throws Exception
    {
        String szConfig = exp.resolve("Configuration.netsim").toString();
        // The list holds a line without the prefix and an older entry for the same config path.
        // Both are expected to be gone, with A moving to second place behind the new entry.
        Files.write(app.resolve("recentFiles.txt"), List.of("#recent@A>t>n>/a", "foreign line", "#recent@Exp>t>n>" + szConfig,
                "#recent@B>t>n>/b", "#recent@C>t>n>/c", "#recent@D>t>n>/d"));

        save("Exp");

        List<String> lines = Files.readAllLines(app.resolve("recentFiles.txt"));
        assertTrue(lines.get(0).startsWith("#recent@Exp>"));
        assertEquals("#recent@A>t>n>/a", lines.get(1));
        assertTrue(lines.size() <= 5);
        assertFalse(lines.contains("foreign line"));
        assertFalse(lines.subList(1, lines.size()).stream().anyMatch(szLine -> szLine.endsWith(szConfig)));
    }

    @Test
    void emptyNameShowsErrorAndCreatesNothing() throws Exception
    {
        save("");

        assertTrue(answer(ButtonType.OK).contains("file name"));
        try (var files = Files.list(out))
        {
            assertEquals(0, files.count());
        }
        assertFalse(Files.exists(app.resolve("recentFiles.txt")));
        assertTrue(showing());
    }

    @Test
    void failedCopyShowsErrorAndRecordsNothing() throws Exception
    {
        Files.writeString(cfg.resolve("other.txt"), "other");
        // A directory already sitting at exp/other.txt makes copying other.txt fail.
        Files.createDirectories(exp.resolve("other.txt").resolve("inner"));

        save("Exp");

        assertTrue(answer(ButtonType.OK).contains("not saved"));
        assertFalse(Files.exists(app.resolve("recentFiles.txt")));
        assertTrue(showing());
    }

    @Test
    void existingExperimentIsOverwrittenOnlyAfterConfirmation() throws Exception
    {
        Files.createDirectory(exp);
        Files.writeString(exp.resolve("Configuration.netsim"), "old");

        save("Exp");
        // Cancel must leave the existing file untouched and keep the dialog open.
        assertTrue(answer(ButtonType.CANCEL).contains("already exists"));
        assertEquals("old", Files.readString(exp.resolve("Configuration.netsim")));
        assertTrue(showing());

        save("Exp");
        answer(ButtonType.OK);
        // Waits until the overwrite triggered by OK has finished on the FX thread before the file
        // is read.
        fx(() -> null);
        assertEquals(Files.readString(cfg.resolve("Configuration.netsim")), Files.readString(exp.resolve("Configuration.netsim")));
        assertFalse(showing());
    }

    @Test
    void animationSubFilesAreCopied() throws Exception
    {
        Path outside = Files.writeString(tmp.resolve("outside.bin"), "anim");
        // The animation sub file lies outside the config folder and is given by an absolute path,
        // yet it is expected inside exp under its own file name.
        Files.writeString(cfg.resolve("Animation.xml"), "<ANIMATION><FILE_PATH>" + outside + "</FILE_PATH></ANIMATION>");

        save("Exp");

        assertEquals("anim", Files.readString(exp.resolve("outside.bin")));
    }
}
