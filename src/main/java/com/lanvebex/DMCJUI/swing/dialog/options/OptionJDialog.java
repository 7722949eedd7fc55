/*
 * Modal-capable options dialog that puts three settings panels in tabs under a title banner, with
 * OK, Apply and Cancel buttons below. OK and Apply both call applyModification, which asks each
 * tab component implementing IPanelOptions to apply its settings. OK closes the dialog only if
 * every panel reports success. Apply leaves it open, and Cancel or closing the window disposes it
 * without applying anything.
 */
package com.lanvebex.DMCJUI.swing.dialog.options;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * This class is the main dialog for all options.
 * 
 * 
 */
public final class OptionJDialog extends JDialog {

    /* ****************/
    /* STATIC MEMBERS */
    /* ****************/

    private static final Logger LOGGER           = Logger.getLogger(OptionJDialog.class);
	private static final long serialVersionUID = 1L;

    /* ****************/
    /* INSTANCE MEMBERS */
    /* ****************/

    private TitleWizardPanel    _titlePanel;
    private JButton             jButtonApply;
    private JButton             jButtonCancel;
    private JButton             jButtonOk;
    private JPanel              jPanelButtons;
    private JPanel              jPanelMain;
    private JTabbedPane         jTabbedPane;

    /* ****************/
    /* INITIALIZATION */
    /* ****************/

    /**
     * Construct the dialog box
     * 
     * @param parent
     *            DMCJUI as a parent
     * @param modal
     *            true for a modal dialog box
     */
    public OptionJDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // initComponents forces modal to true, so this call after it restores the modality the
        // caller asked for.
        setModal(modal);
        initEvents();
        fillComponents();
    }

    private void initComponents() {
        // beginning initComponents

        jPanelMain = new JPanel();
        jTabbedPane = new JTabbedPane();
        jTabbedPane.setName("jTabbedPane");
        jPanelButtons = new JPanel();
        jButtonOk = new JButton();
        jButtonApply = new JButton();
        jButtonCancel = new JButton();

        // Closing the window behaves like Cancel: the dialog is disposed and no panel's onApply is
        // called.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(DmcUIUtilities.getNLS("OptionJDialog.title"));
        setName("OptionJDialog");
        setModal(true);
        setResizable(false);
        jPanelMain.setLayout(new GridLayout());

        jPanelMain.add(jTabbedPane);

        getContentPane().add(jPanelMain, BorderLayout.CENTER);

        jButtonOk.setText(DmcUIUtilities.getNLS("DMC.OK"));
        jButtonOk.setName("jButtonOk");
        jPanelButtons.add(jButtonOk);

        jButtonApply.setText(DmcUIUtilities.getNLS("OptionJDialog.apply"));
        jButtonApply.setName("jButtonApply");
        jPanelButtons.add(jButtonApply);

        jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Cancel"));
        jButtonCancel.setName("jButtonCancel");
        jPanelButtons.add(jButtonCancel);

        getContentPane().add(jPanelButtons, BorderLayout.SOUTH);

        // Each tab's component is the panel itself, which is what applyModification finds through
        // jTabbedPane.getComponents().
        jTabbedPane.addTab(DmcUIUtilities.getNLS("OptionJDialog.commonTitle"), new CommonPanel());
        jTabbedPane.addTab(DmcUIUtilities.getNLS("OptionJDialog.matrixTitle"), new ConfigurationR1Panel());
        jTabbedPane.addTab(DmcUIUtilities.getNLS("OptionJDialog.helpTitle"), new HelpConfigPanel());

        _titlePanel = new TitleWizardPanel(DmcUIUtilities.getNLS("OptionJDialog.panelTitle"),
            DmcUIUtilities.getNLS("OptionJDialog.panelDescription"), new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif")));
        getContentPane().add(_titlePanel, BorderLayout.NORTH);

        // Sizes the window to the preferred sizes of the tabs, title and buttons. Together with
        // setResizable(false), this fixes the dialog size.
        pack();
        // end initComponents

    }

    private void initEvents() {
        jButtonOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (applyModification()) {
                    // Inside the anonymous listener, this would mean the listener, so getRef()
                    // supplies the dialog to dispose.
                    getRef().dispose();
                }
            }
        });
        jButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                getRef().dispose();
            }
        });
        jButtonApply.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                applyModification();
            }
        });
    }

    private void fillComponents() {
    }

    private OptionJDialog getRef() {
        return this;
    }

    /**
     * Apply the modification o each tab of the tab panel.
     * 
     * @return true if tabbed panel is in valid state
     */
    private boolean applyModification() {
        boolean bApply = true;
        // Only the components of the tabbed pane are visited, which here are the panels added as
        // tabs.
        for (Component tab : jTabbedPane.getComponents()) {
            if (tab instanceof IPanelOptions) {
                // The &= operator does not short-circuit, so every panel's onApply runs even after
                // one returns false. The result is true only if all of them return true.
                bApply &= ((IPanelOptions) tab).onApply();
            }
            else {
                // A tab that does not implement the interface is logged as an error, not counted
                // as a failure, so it does not stop OK from closing.
                LOGGER.error(tab.getClass() + " doesnt't implement IPanelOptions, so apply has no effect on it");
            }
        }
        return bApply;
    }
}
