/*
 * Applet entry point that fills its area with a single apanel. init reads a properties file, named
 * by an applet parameter or a default, resolved against the document base, into a Parameters, and
 * then builds the panel from it. start calls loadingParameter only on the first start while mode
 * is zero. stop and destroy are passed on to the panel.
 */
package a3d.menu;

import a3d.utils.Parameters;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

public class anything3dMenu extends Applet {
	

    apanel panel;
	String VERSION = decodeString("");
    String host;
	/**
	 * Cleared on the first start, so loadingParameter runs only once while mode is zero.
	 */
	boolean isStart = true;
	
	public void init() {
		try {
			System.out.println(decodeString("") + VERSION + decodeString("") + decodeString(""));
			this.host = getDocumentBase().getHost();
			Parameters globalParameters = new Parameters(this);
			String url = getParameter(decodeString(""));
			if (url == null)
				url = decodeString("");

			// A failed read is only printed, so the panel is still built, using applet parameters
			// and anything already parsed.
			try {
				// A relative name is resolved against the page's document base.
				globalParameters.readProperties(new URL(getDocumentBase(), url).toExternalForm());
			} catch (Exception msfe) {
				msfe.printStackTrace();
			} 
			setBackground(Color.white);
			setLayout(new BorderLayout());
			this.panel = new apanel(globalParameters);
			this.panel.setPanelSize(size());
			add(this.panel);
			validate();
		} catch (Exception exception) {
			exception.printStackTrace();
			handleError(exception);
		} 
	}
	
	public void start() {
		try {
			if (abutton.mode != 0 || this.isStart) {
				this.isStart = false;
				this.panel.loadingParameter();
			} 
		} catch (Exception exception) {
			exception.printStackTrace();
			handleError(exception);
		} 
	}

	
	public void stop() {
		if (abutton.mode != 0 || this.panel != null) {
			this.panel.stop();
		} 
	}

	public void destroy() {
		// destroy sets panel to null, so when finalize calls it again panel.destroy is not
		// repeated.
		if (abutton.mode == 0 && this.panel != null) {
			this.panel.destroy();
		} 
		this.panel = null;
		System.gc();
	}
	
	public void finalize() {
		destroy();
	}
	
	public String getAppletInfo() {
		return decodeString("");
	}

	public String[][] getParameterInfo() {
		return null;
	}

   private void handleError(Exception e) {}

   // XOR-decodes a string constant with a five-character repeating key
   private static String decodeString(String str) {
        char[] ac = str.toCharArray();
        int i = 0;
        while (i < ac.length) {
            char c;
            switch (i % 5) {
                default:
                    c = '|';
                    break;
                case 0:
                    c = '9';
                    break;
                case 1:
                    c = '\005';
                    break;
                case 2:
                    c = 'E';
                    break;
                case 3:
                    c = '(';
                    break;
            }
            ac[i] = (char) (ac[i] ^ c);
            ++i;
        }
        return new String(ac);
    }
	
}
