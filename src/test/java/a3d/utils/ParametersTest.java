/*
 * Checks that Parameters reads name=value; entries from a file, skipping lines that start with //,
 * and joins an entry continued across lines without the newline. It also checks that the applet's
 * own parameter wins over the file's.
 */
package a3d.utils;

import static org.junit.Assert.assertEquals;

import java.applet.Applet;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import org.junit.Test;

public class ParametersTest {
    @Test
    public void readsEntriesAndAppletParamsWin() throws Exception {
        File file = File.createTempFile("menu", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "// menu=commented;\ntext=one\ntwo;\nwidth=10;\n".getBytes());
        Parameters parameters = new Parameters(new Applet() {
            public URL getDocumentBase() {
                return null;
            }

            public String getParameter(String name) {
                return name.equals("width") ? "99" : null;
            }
        });
        parameters.readProperties(file.toURI().toString());
        assertEquals("onetwo", parameters.getParameter("text"));
        // The file says 10, but the applet answers 99 for width.
        assertEquals("99", parameters.getParameter("width", "0"));
        assertEquals("default", parameters.getParameter("menu", "default"));
    }
}
