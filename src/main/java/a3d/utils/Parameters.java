/*
 * Looks up named settings, preferring the applet's own parameters and then entries read by
 * readProperties or added with setProperties; the two-argument forms return a default when neither
 * has the name. readProperties feeds the file line by line to parseLine, which keeps key, value
 * and newEntry between lines so that an entry can run across several lines until a semicolon.
 * showStatus and showDocument go to the applet and do nothing when there is none.
 */
package a3d.utils;

import java.applet.Applet;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class Parameters {
    Applet applet;
    /**
     * A Hashtable, so setProperties with a null name or value throws NullPointerException.
     */
    Hashtable hash;
    URL propURL;
    URL docBase = null;

    public Parameters() {
        this(null);
    }

    public Parameters(Applet pApplet) {
        hash = new Hashtable();
        this.applet = pApplet;
        if (pApplet != null)
            docBase = pApplet.getDocumentBase();

    }

    public void setProperties(String p, String v) {
        hash.put(p, v);
    }

    public String getParameter(String p) {
        return getProperties(p);
    }

    /**
     * An applet parameter wins: if the page gives "red" and the file gives "blue", "red" is
     * returned.
     */
    public String getProperties(String p) {
        String tmpValue = null;

        if (applet != null)
            tmpValue = applet.getParameter(p);
        tmpValue = tmpValue == null ? (String) hash.get(p) : tmpValue;
        return tmpValue;
    }

    public String getParameter(String p,String dv) {
        return getProperties(p,dv);
    }

    public String getProperties(String p,String dv) {
        String tmpValue = null;
        if (applet != null)
            tmpValue = applet.getParameter(p);
        tmpValue = tmpValue == null ? (String) hash.get(p) : tmpValue;
        tmpValue = tmpValue == null ? dv : tmpValue;
        return tmpValue;


    }


    /**
     * Every exception is printed and swallowed, so entries parsed before a failure stay in hash;
     * the parse state also carries over from one call to the next.
     */
    public void readProperties(String url) {
        try {
            try {
                propURL = new URL(url);
                URLConnection uc = propURL.openConnection();
                uc.setUseCaches(true);
                InputStream is = uc.getInputStream();
                DataInputStream dis = new DataInputStream(is);
                try {
                    String str;
                    while ((str = dis.readLine()) != null)
                        parseLine(str);
                } finally {
                    is.close();
                    dis.close();
                }
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public void setDocumentBase(URL v) {
        this.docBase = v;
    }

    public URL getDocumentBase() {
        return docBase;
    }


    public void showStatus(String sts) {
        if (applet != null) applet.showStatus(sts);
    }

    public void showDocument(URL url, String target) {
        if (applet != null) applet.getAppletContext().showDocument(url, target);
    }

    public Applet getApplet() {
        return applet;
    }


    private String key, value;
    private boolean newEntry = true;

    // entries have the form "key=value;" and the value may span several lines
    private void parseLine(String str) {
        // Trimming lets indented "//" lines be skipped and joins continued lines with no spaces:
        // "title=Hello" followed by "World;" stores "HelloWorld".
        str = str.trim();
        if (str.startsWith("//"))
            return;
        // Outside an entry, a line without "=" is ignored.
        if (newEntry)
            if (str.indexOf("=") < 0)
                return;
            else {
                StringMark sm1 = new StringMark(str, "=");
                // Only the first "=" splits the line, so the value may itself contain "="; a line
                // that starts with "=" gets the key "false".
                key = sm1.getNext("false").trim();
                value = sm1.string;
            }
        else
            value += str;

        if (value.indexOf(";") >= 0) {
            // Text after the first ";" on the line is dropped, so "a=1;b=2;" stores only a.
            value = value.substring(0, value.indexOf(";"));
            hash.put(key, value);
            newEntry = true;
        } else
            newEntry = false;
    }

}
