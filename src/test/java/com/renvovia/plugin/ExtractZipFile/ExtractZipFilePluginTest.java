/*
 * Tests the ExtractZipFile plugin's extract action through the Cordova bridge, using zip files
 * built in a temporary folder. Each test gets a fresh activity and Page. Page numbers callback ids
 * per call, so the replies carry ExtractZipFile1, 2, 3 and 4 in call order within a test, next to
 * the status code.
 */
package com.renvovia.plugin.ExtractZipFile;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.torrinex.cdeir.Page;
import org.torrinex.cdeir.learningCoffee;

@RunWith(RobolectricTestRunner.class)
public class ExtractZipFilePluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Page page;

    @Before
    public void start() {
        page = new Page(Robolectric.buildActivity(learningCoffee.class).setup().get());
    }

    @Test
    public void extractWritesEveryEntry() throws Exception {
        File zip = folder.newFile("course.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<p>top</p>".getBytes());
            // A nested entry name, so extraction has to create the res directory under the
            // destination before writing the file.
            out.putNextEntry(new ZipEntry("res/unit1.txt"));
            out.write("unit one".getBytes());
        }
        // Kept under the temporary root, with a trailing slash, so the extracted tree is deleted
        // with the folder after the test.
        String dest = folder.getRoot() + "/course/";
        // The arguments are a JSON array holding the zip path and then the destination.
        assertThat(page.exec("ExtractZipFile", "extract", "[\"" + zip + "\",\"" + dest + "\"]"),
                containsString(" S01 ExtractZipFile1 "));
        assertEquals("<p>top</p>", Files.readString(new File(dest, "index.html").toPath()));
        assertEquals("unit one", Files.readString(new File(dest, "res/unit1.txt").toPath()));
    }

    @Test
    public void unreadableZipsAndWrongArgumentsAnswerErrors() throws Exception {
        // Already ends with the closing quote and bracket, so each call below only prepends the
        // zip path.
        String dest = "\"" + folder.getRoot() + "/out/\"]";
        // A zip path that does not exist gives F09 with an IO_EXCEPTION message.
        assertThat(page.exec("ExtractZipFile", "extract", "[\"" + folder.getRoot() + "/none.zip\"," + dest),
                containsString(" F09 ExtractZipFile1 sIO_EXCEPTION"));
        File broken = folder.newFile("broken.zip");
        Files.writeString(broken.toPath(), "not a zip");
        // A file that exists but is not a zip gives a different F09 message.
        assertThat(page.exec("ExtractZipFile", "extract", "[\"" + broken + "\"," + dest),
                containsString(" F09 ExtractZipFile2 sMALFORMED_URL_EXCEPTION"));
        // Leaving out the destination gives F07 instead of F09.
        assertThat(page.exec("ExtractZipFile", "extract", "[\"" + broken + "\"]"),
                containsString(" F07 ExtractZipFile3"));
        File outside = folder.newFile("outside.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outside))) {
            out.putNextEntry(new ZipEntry("index.html"));
            // Resolved against dest, which is root/out/, this name points at root/escaped.txt. The
            // call must fail, and the line below checks that nothing was written there.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
        }
        assertThat(page.exec("ExtractZipFile", "extract", "[\"" + outside + "\"," + dest),
                containsString(" F09 ExtractZipFile4 sIO_EXCEPTION"));
        assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
    }
}
