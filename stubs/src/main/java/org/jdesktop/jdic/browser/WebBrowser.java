/*
 * Stand-in for org.jdesktop.jdic.browser.WebBrowser (JDIC embedded native browser, not served by any registry).
 * A native browser is not rebuilt: this is a plain component that only shows the address it was given.
 */
package org.jdesktop.jdic.browser;

import java.awt.Canvas;
import java.awt.Graphics;
import java.net.URL;

public class WebBrowser extends Canvas {

    private URL _url;

    public void setURL(URL url) {
        _url = url;
        repaint();
    }

    public void dispose() {
        _url = null;
    }

    @Override
    public void paint(Graphics g) {
        if (_url != null) {
            g.drawString(_url.toString(), 5, 15);
        }
    }
}
