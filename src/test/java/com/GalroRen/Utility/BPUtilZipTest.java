/*
 * Runs BPUtilZip.BpUnZip and two BpUtilDate helpers through Game.call after launching the game.
 * Archives are built in a temporary zips folder, and the zip helper writes each entry's content as
 * "in " plus the entry's name. Results are read from the out folder. Every BpUnZip call shown is
 * asserted to return 0, even with a wrong password or an escaping entry, so the outcome is judged
 * from the files on disk.
 */
package com.GalroRen.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralnomex.ma92013.google.Game;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine unzips archives and reads the time zone. */
@RunWith(RobolectricTestRunner.class)
public class BPUtilZipTest {
    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so no archive or output
     * carries over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File dir;
    private File out;

    @Before
    public void start() throws Exception {
        Game.launch();
        dir = folder.newFolder("zips");
        out = folder.newFolder("out");
    }

    /**
     * Entry a.txt holds "in a.txt", so read can tell that each entry landed under its own name.
     */
    private void zip(String name, String... entries) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, name)))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(("in " + entry).getBytes("UTF-8"));
            }
        }
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(out, path).toPath()), "UTF-8");
    }

    private static void unzip(String folder, String name, String dest, String password) {
        assertEquals(0, Game.call(BPUtilZip.class, "BpUnZip", folder, name, dest, password));
    }

    @Test
    public void unzipsWithAndWithoutPassword() throws Exception {
        zip("plain.zip", "a.txt", "sub/b.txt");
        unzip(dir.getPath(), "plain.zip", out.getPath(), null);
        assertEquals("in a.txt", read("a.txt"));
        assertEquals("in sub/b.txt", read("sub/b.txt"));

        File secret = folder.newFile("secret.txt");
        Files.write(secret.toPath(), "locked".getBytes("UTF-8"));
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword("key");
        // zip4j writes a standard-encrypted entry locked with the password "key".
        new ZipFile(new File(dir, "locked.zip")).addFile(secret, parameters);

        unzip(dir.getPath(), "locked.zip", out.getPath(), "wrong");
        // This passes when the file is absent or holds anything other than the plain text.
        assertFalse(new File(out, "secret.txt").exists() && read("secret.txt").equals("locked"));
        unzip(dir.getPath(), "locked.zip", out.getPath(), "key");
        assertEquals("locked", read("secret.txt"));
    }

    @Test
    public void anEntryOutsideTheTargetStopsTheWholeArchive() throws Exception {
        // The second entry's name climbs out of the target folder.
        zip("escape.zip", "fine.txt", "../escaped.txt");
        unzip(dir.getPath(), "escape.zip", out.getPath(), null);
        // fine.txt comes first and is still not written: one bad entry rejects the whole archive.
        assertFalse(new File(out, "fine.txt").exists());
        // The escaping entry would resolve into the temporary root, the parent of out.
        assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
    }

    @Test
    public void localTimeZoneInSecondsAndTheEpochYear() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // GMT+09:00 is 9 × 3600 = 32400 seconds east of UTC. The finally block restores the
            // previous default for the tests that follow.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
            assertEquals(32400, Game.call(BpUtilDate.class, "getLocalTimeZone"));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(1970, Game.call(BpUtilDate.class, "getAndroidSinceYear"));
    }
}
