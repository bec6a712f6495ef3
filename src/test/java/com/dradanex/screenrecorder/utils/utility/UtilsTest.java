package com.dradanex.screenrecorder.utils.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** No screen calls renameFileName today, so it is called directly. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** When the rename fails (here the target folder is missing) the file keeps its data. */
    @Test
    public void failedRenameKeepsTheFile() throws IOException {
        File source = tmp.newFile("clip.mp4");
        Files.write(source.toPath(), new byte[]{1, 2, 3});

        // The folder "missing" is never created, so the rename cannot succeed and must throw
        // rather than return quietly.
        assertThrows(IOException.class, () -> Utils.renameFileName(source.getPath(),
                new File(tmp.getRoot(), "missing/clip.mp4").getPath()));
        // All 3 bytes written above must still be at the source path.
        assertEquals(3, Files.readAllBytes(source.toPath()).length);
    }
}
