/*
 * Writes a three-frame 320x240 movie with the Movie class and packs it with
 * SwfPacker.packWithChecksum. The packed file must start with 'C', the returned checksum file must
 * hold SwfPacker.md5 of its bytes as ASCII text, and MovieClipLoader must read it back with its
 * frame count and width.
 */
package renvelia.swf;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.anotherbigidea.flash.movie.Movie;

public class SwfPackerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void packedMovieReadsBackWithItsFrames() throws Exception {
        Movie movie = new Movie(320, 240, 12, 6, null);
        movie.appendFrame();
        movie.appendFrame();
        movie.appendFrame();
        File plain = folder.newFile("movie.swf");
        movie.write(plain.getAbsolutePath());

        File checksum = SwfPacker.packWithChecksum(plain, folder.getRoot().getAbsolutePath(), "movie");
        // The test builds the packed file's name itself: the base name plus PACKED_SUFFIX, in the
        // folder passed to the packer.
        File packed = new File(folder.getRoot(), "movie" + SwfPacker.PACKED_SUFFIX);

        byte[] bytes = Files.readAllBytes(packed.toPath());
        // In the SWF signature, a leading 'C' marks a compressed file.
        assertEquals('C', bytes[0]);
        assertEquals(SwfPacker.md5(bytes), new String(Files.readAllBytes(checksum.toPath()), "US-ASCII"));
        Movie back = MovieClipLoader.parseMovie(new FileInputStream(packed), true);
        assertEquals(3, back.getFrameCount());
        assertEquals(320, back.getWidth());
    }
}
