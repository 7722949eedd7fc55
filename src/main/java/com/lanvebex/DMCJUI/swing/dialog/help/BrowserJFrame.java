/*
 * Shows tutorial HTML pages in an embedded JDIC WebBrowser inside one shared, always-on-top frame,
 * with a combo box above it listing the tutorials from DmcUITutorialManager. getInstance builds
 * the frame once. Its constructor creates the components, attaches the listeners, then fills the
 * combo and loads the first tutorial. Choosing another combo entry reloads the browser through
 * setTutorial, and the browser is hidden while the combo popup is open. Closing the window
 * releases the shared instance through disposeResource and then asks the ISystemBrowser caller to
 * exit.
 */
package com.lanvebex.DMCJUI.swing.dialog.help;

import com.lanvebex.DMCJUI.exception.JdicNotFoundException;
import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.tutorial.DmcUITutorial;
import com.lanvebex.DMCJUI.tutorial.DmcUITutorialManager;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.jdesktop.jdic.browser.WebBrowser;

/**
 * This class represents the frame which enables browsing tutorials.
 * 
 */
public final class BrowserJFrame extends JFrame {
    /** Trace */
    private static final Logger LOGGER = Logger.getLogger(BrowserJFrame.class);

    /** Serial version */
    private static final long serialVersionUID = 1L;

    /** Combo for tuto */
    private JComboBox jComboBoxHowTo;

    /** Label for combo */
    private JLabel jLabelHowTo;

    /** Panel that contains browser */
    private JPanel jPanelBrowser;

    /** Panel that contains combo */
    private JPanel jPanelTop;

    /** Unique instance of the class */
    private static BrowserJFrame _instance = null;

    /**
     * @param browser
     * @return the instance of the class
     */
    public static synchronized BrowserJFrame getInstance(final ISystemBrowser browser) throws JdicNotFoundException {
        // Native-library or class-loading errors raised while the JDIC browser is built are caught
        // here and leave the instance null. They therefore reach the caller as
        // JdicNotFoundException rather than as an Error, and a later call tries construction
        // again.
        try {
            if (_instance == null) {
                _instance = new BrowserJFrame(browser);
            }
        } catch (final UnsatisfiedLinkError ex) {
            _instance = null;
        } catch (final NoClassDefFoundError ex) {
            _instance = null;
        }

        // This check covers both a caught error and any other path that left the field null, so
        // callers never receive null.
        if (_instance == null) {
            throw new JdicNotFoundException();
        }
        return _instance;
    }

    /**
     * Disposes the data and remove the reference to the component.
     */
    public static synchronized void disposeResource() {
        // When no instance exists this does nothing, so a second call after the frame has been
        // released is harmless.
        if (_instance != null) {
            LOGGER.debug("Dispose the resources");

            if (_instance._browser != null) {
                // The popup listener can leave the browser hidden, so it is made visible again
                // before being disposed.
                if (!_instance._browser.isVisible()) {
                    _instance._browser.setVisible(true);
                }
                _instance._browser.dispose();
                _instance._browser = null;
            }
            _instance.dispose();
            LOGGER.debug("Resources disposed");
            // Clearing the static field lets the next getInstance build a new frame instead of
            // returning the disposed one.
            _instance = null;
        }
    }

    /**
     * @return the default width for other window.
     */
    public static int getFixedWidth() {
        // The browser's preferred size below reuses this value, so the browser area asks for 270
        // by 500 pixels.
        return 270;
    }

    /** Size of browser */
    private final Dimension WEBBROWSER_DIMENSION = new Dimension(getFixedWidth(), 500);

    /** Browser */
    private WebBrowser _browser;

    /** System Browser that call the class */
    private final ISystemBrowser _caller;

    /**
     * Constructor.
     */
    private BrowserJFrame(final ISystemBrowser browser) {
        super();
        // The caller is stored before initialize runs, because the window listener attached there
        // calls it when the window closes.
        this._caller = browser;
        initialize();
    }

    /**
     * Initializes the frame.
     */
    private void initialize() {
        // Listeners are attached before fillComponents fills the combo and loads the first
        // tutorial, so later selections reach setTutorial.
        initComponents();
        initEvents();
        fillComponents();
    }

    /**
     * Initializes the components.
     */
    private void initComponents() {

        setName("BrowserJFrame");

        this.jPanelTop = new JPanel();
        this.jPanelTop.setName("jPanelTop");
        this.jLabelHowTo = new JLabel();
        this.jLabelHowTo.setName("jLabelHowTo");
        this.jComboBoxHowTo = new JComboBox();
        this.jComboBoxHowTo.setName("jComboBoxHowTo");

        this.jPanelBrowser = new JPanel();
        this.jPanelBrowser.setName("jPanelBrowser");

        // Hiding keeps the frame object alive, but windowClosing below still runs disposeResource,
        // so a close from the title bar releases the instance anyway.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        setTitle(DmcUIUtilities.getNLS("BrowserJDialog.dialogTitle"));
        
        this.setAlwaysOnTop(true);

        this.jPanelTop.setLayout(new GridBagLayout());

        this.jLabelHowTo.setText(DmcUIUtilities.getNLS("BrowserJDialog.howTo"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        this.jPanelTop.add(this.jLabelHowTo, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        this.jPanelTop.add(this.jComboBoxHowTo, gbc);

        getContentPane().add(this.jPanelTop, java.awt.BorderLayout.NORTH);

        this.jPanelBrowser.setLayout(new GridLayout());
        // An UnsatisfiedLinkError or NoClassDefFoundError raised from here propagates out of the
        // constructor to the catch blocks in getInstance.
        this._browser = new WebBrowser();
        this._browser.setPreferredSize(this.WEBBROWSER_DIMENSION);
        this.jPanelBrowser.add(this._browser);

        getContentPane().add(this.jPanelBrowser, java.awt.BorderLayout.CENTER);

        // pack sizes the frame from the preferred sizes: the 270 by 500 browser plus the height of
        // the label and combo panel.
        pack();

        setIconImage(Toolkit.getDefaultToolkit().getImage(DmcUIUtilities.getImageFile("DMC_Logo.gif")));
    }

    /**
     * Initializes the events.
     */
    private void initEvents() {

        this.jComboBoxHowTo.addItemListener(new ItemListener() {

            public void itemStateChanged(final ItemEvent event) {
                // Item events fire for the deselected item and then for the newly selected one; only
                // the newly selected one is loaded.
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    setTutorial((DmcUITutorial) event.getItem());
                }
            }
        });

        this.jComboBoxHowTo.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuCanceled(final PopupMenuEvent event) {
            }

            public void popupMenuWillBecomeInvisible(final PopupMenuEvent event) {
                // The browser is shown again when the popup closes, which restores the state
                // changed by popupMenuWillBecomeVisible.
                BrowserJFrame.this._browser.setVisible(true);
            }

            public void popupMenuWillBecomeVisible(final PopupMenuEvent event) {
                // The browser is hidden while the combo's drop-down list is open.
                BrowserJFrame.this._browser.setVisible(false);
            }

        });

        addWindowListener(new WindowListener() {

            public void windowActivated(final WindowEvent event) {
            }

            public void windowClosed(final WindowEvent event) {
            }

            public void windowClosing(final WindowEvent event) {
                // The resources are released first, then the caller is told to exit. _instance is
                // already null at that point, but this listener still reaches _caller through its
                // enclosing frame.
                disposeResource();

                BrowserJFrame.this._caller.exitProgram();
            }

            public void windowDeactivated(final WindowEvent event) {
            }

            public void windowDeiconified(final WindowEvent event) {
            }

            public void windowIconified(final WindowEvent event) {
            }

            public void windowOpened(final WindowEvent event) {
            }

        });
    }

    /**
     * Fill the components
     */
    private void fillComponents() {

        final DefaultComboBoxModel model = new DefaultComboBoxModel();

        // An empty tutorial list leaves the combo empty and loads no page.
        for (final DmcUITutorial tuto : DmcUITutorialManager.getListOfTuto()) {
            model.addElement(tuto);
        }

        this.jComboBoxHowTo.setModel(model);

        if (DmcUITutorialManager.getListOfTuto().size() > 0) {
            setTutorial(DmcUITutorialManager.getListOfTuto().get(0));
        }
    }

    /**
     * Set the tutorial that you want to display.
     * 
     * @param tuto
     *            DmcUITutorial object
     */
    private void setTutorial(final DmcUITutorial tuto) {

        // A null tutorial is rejected with IllegalArgumentException before the browser is touched.
        if (tuto == null) {
            throw new IllegalArgumentException();
        }

        // Load another page before the tutorial page
        try {
            // Setting a different URL first means the tutorial URL set next is always a change of
            // page, even when the same tutorial is chosen again. A malformed URL here only prints
            // a stack trace, and the tutorial still loads.
            this._browser.setURL(new URL("http://www.google.fr"));
        } catch (final MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            // getTutorialPath can throw FileNotFoundException. That case and a malformed tutorial
            // URL show the same localized error dialog and leave the browser on the page set just
            // above.
            final String url = DmcUIUtilities.getTutorialPath(tuto.getPathHtmlFile());
            LOGGER.debug(url);
            this._browser.setURL(new URL(url));
        } catch (final MalformedURLException e) {
            JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("BrowserJDialog.tutorialNotFound"),
                    DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
        } catch (final FileNotFoundException e) {
            JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("BrowserJDialog.tutorialNotFound"),
                    DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

}
