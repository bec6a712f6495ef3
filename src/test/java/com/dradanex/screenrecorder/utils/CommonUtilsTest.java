package com.dradanex.screenrecorder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentUris;
import android.provider.MediaStore;

import com.dradanex.screenrecorder.host.MediaProviderStandIn;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** No screen calls these file helpers today, so they are called directly. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A copy from a file that is not there must fail, not pass for a finished copy. */
    @Test
    public void copyOfAMissingFileFails() {
        File source = new File(tmp.getRoot(), "gone.mp4");
        File dest = new File(tmp.getRoot(), "copies/clip.mp4");

        // A copy that returns without throwing fails this test, as would any non-IO exception.
        assertThrows(IOException.class, () -> CommonUtils.copy(source, dest));
    }

    /** Only the file name gives the extension, even in a folder whose name has a dot. */
    @Test
    public void extensionComesFromTheFileName() throws IOException {
        // The folder name has a dot, so an extension taken after the last dot of the whole path
        // would come out as ".v1".
        File folder = tmp.newFolder("clips.v1");
        File plain = new File(folder, "clip.mp4");
        File noDot = new File(folder, "recording");
        plain.createNewFile();
        noDot.createNewFile();

        assertEquals(".mp4", CommonUtils.getFileExtenstion(plain));
        // A name without a dot gives the empty string, not null.
        assertEquals("", CommonUtils.getFileExtenstion(noDot));
    }

    /** A picture that is no longer in the media store has no path. */
    @Test
    public void realPathOfAnImageThatIsGoneIsNull() {
        MediaProviderStandIn.install();

        // Row 4242 is never added, so the lookup finds nothing.
        assertNull(CommonUtils.getRealPathFromURI(RuntimeEnvironment.getApplication(),
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 4242)));
    }
}
