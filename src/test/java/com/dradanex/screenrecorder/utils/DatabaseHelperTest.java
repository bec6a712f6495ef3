package com.dradanex.screenrecorder.utils;

import static org.junit.Assert.assertEquals;

import com.dradanex.screenrecorder.model.Image;
import com.dradanex.screenrecorder.model.Video;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The helper is a singleton that outlives a test, so other tests' rows may be there too. These
 * rows are dated in the future (seconds) so that they head the newest-first lists.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * This is larger than any current Unix time in seconds and above the int maximum
     * (2,147,483,647). Reading it back unchanged shows createdAt is kept as a long.
     */
    private static final long FUTURE = 4_000_000_000L;

    /**
     * The Videos tab lists saved videos newest first with their stored fields; a rename and a
     * delete reach the row through the id that addVideo gave the model.
     */
    @Test
    public void videosListNewestFirstAndChangeById() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Rows left by other tests stay, so sizes are checked as before plus the rows added here.
        int before = db.getAllVideos().size();
        Video older = new Video("/test/db/a.mp4", "a.mp4", 1500, 2048, FUTURE, "content://media/external/video/media/1");
        older.resolution = "1080x1920";
        older.type = 2;
        Video newer = new Video("/test/db/b.mp4", "b.mp4", 3000, 4096, FUTURE + 1);
        db.addVideo(older);
        db.addVideo(newer);

        List<Video> videos = db.getAllVideos();
        assertEquals(before + 2, videos.size());
        // newer is dated FUTURE + 1, so it heads the list ahead of older at FUTURE.
        assertEquals("/test/db/b.mp4", videos.get(0).path);
        // newer never set type, and it reads back as -1.
        assertEquals(-1, videos.get(0).type);
        Video read = videos.get(1);
        // addVideo must write the row id back into the model. Update and delete find the row by
        // that id.
        assertEquals(older.id, read.id);
        assertEquals("/test/db/a.mp4", read.path);
        assertEquals("a.mp4", read.title);
        assertEquals(1500, read.duration);
        assertEquals(2048, read.size);
        assertEquals(FUTURE, read.createdAt);
        assertEquals("content://media/external/video/media/1", read.uri);
        assertEquals("1080x1920", read.resolution);
        assertEquals(2, read.type);

        read.title = "c.mp4";
        read.path = "/test/db/c.mp4";
        db.updateVideo(read);
        // Renaming leaves createdAt alone, so the row keeps its place at index 1.
        assertEquals("c.mp4", db.getAllVideos().get(1).title);

        // This deletes through the id set on newer when it was added, not through a copy read from
        // the list.
        db.deleteVideo(newer);
        videos = db.getAllVideos();
        assertEquals(before + 1, videos.size());
        assertEquals("/test/db/c.mp4", videos.get(0).path);
    }

    /**
     * The Screenshots tab lists newest first; a rename updates by id, the details screen deletes
     * by the listed Image and the preview deletes by the saved path.
     */
    @Test
    public void imagesListNewestFirstUpdateAndDelete() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        int before = db.getAllImages().size();
        Image first = new Image("Photo_1.jpg", 10, "/test/db/Photo_1.jpg", FUTURE);
        Image second = new Image("Photo_2.jpg", 20, "/test/db/Photo_2.jpg", FUTURE + 1);
        second.uri = "content://media/external/images/media/2";
        Image third = new Image("Photo_3.jpg", 30, "/test/db/Photo_3.jpg", FUTURE + 2);
        db.addImage(first);
        db.addImage(second);
        db.addImage(third);

        List<Image> images = db.getAllImages();
        assertEquals(before + 3, images.size());
        // Listed by createdAt, newest first: Photo_3, Photo_2, Photo_1.
        assertEquals("/test/db/Photo_3.jpg", images.get(0).path);
        Image read = images.get(1);
        assertEquals("Photo_2.jpg", read.title);
        assertEquals(20, read.size);
        assertEquals(FUTURE + 1, read.createdAt);
        assertEquals("content://media/external/images/media/2", read.uri);

        read.title = "Renamed.jpg";
        read.path = "/test/db/Renamed.jpg";
        db.updateImage(read);
        // The path changed too, so the update writes more than the title.
        assertEquals("/test/db/Renamed.jpg", db.getAllImages().get(1).path);

        // This deletes Photo_3 by its listed Image, then Photo_1 by its path, leaving only the
        // renamed Photo_2.
        db.deleteImage(images.get(0));
        db.deleteImage("/test/db/Photo_1.jpg");
        images = db.getAllImages();
        assertEquals(before + 1, images.size());
        assertEquals(second.id, images.get(0).id);
        assertEquals("Renamed.jpg", images.get(0).title);
    }
}
