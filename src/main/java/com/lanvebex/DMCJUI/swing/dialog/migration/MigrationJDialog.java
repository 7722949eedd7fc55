package com.lanvebex.DMCJUI.swing.dialog.migration;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.swing.DmcUITabbedTree;
import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.MigrationManager;
import com.matrixone.jsystem.util.Sys;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/*
 *  Ceci est le panel de Migration.
 */
public class MigrationJDialog extends JDialog
{

    private static final Logger LOGGER = Logger.getLogger(MigrationJDialog.class);

    private static final long serialVersionUID = 1L;

    /** Titre. */
    private TitleWizardPanel _titlePanel;

    /** Styles pour les messages de la jTextPaneStd */
    private final String STYLE_DEFAULT = "styleDefault";
    private final String STYLE_ERROR = "styleError";
    private final String STYLE_SUCCESS = "styleSuccess";
    private final String STYLE_WRNG = "styleWrng";
    private final String STYLE_RMQ = "styleRmq";

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonMigration;
    private javax.swing.JLabel jLabelConfiguration;

    private javax.swing.JPanel jPanelConfiguration;
    private javax.swing.JPanel jPanelMain;
    private javax.swing.JScrollPane jScrollPaneTrace;
    private javax.swing.JTextPane jTextPaneStd;

    private DmcUITabbedTree _tabbedTree = null;

    public MigrationJDialog(final Frame p_parentFrame, final boolean p_modal, final DmcUITabbedTree p_tree) {

        super(p_parentFrame, p_modal);
        this._tabbedTree = p_tree;
        initialize();

    }

    private void initialize() {

        // Components must exist before initEvents attaches listeners to the buttons.
        this.initComponents();
        this.initEvents();

    }

    /**
     *  Initialisation des différents composants. <br >
     */
    private void initComponents() {

        // composant de la boite de dialogue
        this.setName("MigrationJDialog");

        this.jPanelMain = new JPanel();
        this.jPanelMain.setName("jPanelMain");

        // collage des données de design
        this.jPanelConfiguration = new JPanel();
        this.jPanelConfiguration.setName("jPanelConfiguration");
        this.jLabelConfiguration = new JLabel();
        this.jLabelConfiguration.setName("jLabelConfiguration");
        this.jScrollPaneTrace = new JScrollPane();
        this.jScrollPaneTrace.setName("jScrollPaneTrace");
        this.jTextPaneStd = new JTextPane();
        this.jTextPaneStd.setName("jTextPaneStd");
        this.jButtonMigration = new JButton();
        this.jButtonMigration.setName("jButtonMigration");
        this.jButtonCancel = new JButton();
        this.jButtonCancel.setName("jButtonCancel");

        // Closing the window disposes the dialog rather than hiding it.
        this.setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setResizable(false);
        this.jPanelMain.setLayout(new GridBagLayout());
        this.jPanelConfiguration.setLayout(new GridBagLayout());

        this.jLabelConfiguration.setText(DmcUIUtilities.getNLS("MigrationJDialog.server"));

        GridBagConstraints configurationLabelConstraints = new GridBagConstraints();
        configurationLabelConstraints.gridx = 0;
        configurationLabelConstraints.gridy = 0;
        configurationLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
        configurationLabelConstraints.insets = new java.awt.Insets(3, 0, 0, 0);
        this.jPanelConfiguration.add( this.jLabelConfiguration, configurationLabelConstraints);

        GridBagConstraints configurationNameConstraints = new GridBagConstraints();
        configurationNameConstraints.gridx = 1;
        configurationNameConstraints.gridy = 0;
        configurationNameConstraints.anchor = GridBagConstraints.NORTHWEST;
        configurationNameConstraints.insets = new java.awt.Insets(0, 6, 0, 10);
        GridBagConstraints configurationPanelConstraints = new GridBagConstraints();
        configurationPanelConstraints.gridx = 2;
        configurationPanelConstraints.gridy = 0;
        configurationPanelConstraints.gridwidth = 2;
        configurationPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
        configurationPanelConstraints.insets = new java.awt.Insets(10, 25, 0, 10);
        this.jPanelMain.add( this.jPanelConfiguration, configurationPanelConstraints);

        this.jTextPaneStd.setEditable(false);
        this.jScrollPaneTrace.setPreferredSize( new Dimension(800, 400));

        // positionnement de la zone de texte
        this.jScrollPaneTrace.setViewportView( this.jTextPaneStd);
        GridBagConstraints traceConstraints = new GridBagConstraints();
        traceConstraints.gridx = 0;
        // Row 2 spanning four columns holds the trace area. It fills both directions, while the
        // buttons sit below on row 3 at the left and right ends.
        traceConstraints.gridy = 2;
        traceConstraints.gridwidth = 4;
        traceConstraints.fill = GridBagConstraints.BOTH;
        traceConstraints.anchor = GridBagConstraints.NORTHWEST;
        traceConstraints.insets = new java.awt.Insets(6, 10, 0, 10);
        this.jPanelMain.add( this.jScrollPaneTrace, traceConstraints);

        // positionnement du bouton de lancement de la migration
        this.jButtonMigration.setText(DmcUIUtilities.getNLS("MigrationJDialog.migration"));
        GridBagConstraints migrationButtonConstraints = new GridBagConstraints();
        migrationButtonConstraints.gridx = 0;
        migrationButtonConstraints.gridy = 3;
        migrationButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
        migrationButtonConstraints.insets = new java.awt.Insets(6, 10, 10, 6);
        this.jPanelMain.add( this.jButtonMigration, migrationButtonConstraints);

        // positionnement du bouton d'annulation
        this.jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Cancel"));
        GridBagConstraints cancelButtonConstraints = new GridBagConstraints();
        cancelButtonConstraints.gridx = 3;
        cancelButtonConstraints.gridy = 3;
        cancelButtonConstraints.gridwidth = 2;
        cancelButtonConstraints.anchor = GridBagConstraints.NORTHEAST;
        cancelButtonConstraints.insets = new java.awt.Insets(6, 30, 10, 10);
        this.jPanelMain.add( this.jButtonCancel, cancelButtonConstraints);
        this.getContentPane().add( this.jPanelMain, BorderLayout.CENTER);

        this._titlePanel = new TitleWizardPanel(DmcUIUtilities.getNLS("MigrationJDialog.migration"),
                DmcUIUtilities.getNLS("MigrationJDialog.Description"),
                new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif")));

        this.getContentPane().add( this._titlePanel, BorderLayout.NORTH);

        // Runs before pack so the label already holds its final text when the dialog is sized.
        this.fillComponents();

        this.pack();

    }

    /**
     *  Méthode qui rattache les évènements. <br >
     */
    private void initEvents() {

        // Migration
        this.jButtonMigration.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent p_evt) {

                migration();

            }
        });

        // Annulation
        this.jButtonCancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent p_evt) {

                // Inside the anonymous listener, this is the listener, so getRef supplies the
                // dialog to dispose.
                getRef().dispose();

            }
        });

    }

    /**
     *  Méthode qui remplit l'interface utilisateur. <br >
     */
    private void fillComponents() {

        // The named styles must be added here before any append method runs, because those look
        // them up by name on the same document.
        DefaultStyledDocument document = (DefaultStyledDocument) this.jTextPaneStd.getDocument();

        final Style def = document.getStyle( StyleContext.DEFAULT_STYLE);

        // Each style derives from the default style, so only the foreground colour differs between
        // message kinds.
        Style style = document.addStyle(this.STYLE_DEFAULT, def);
        StyleConstants.setForeground( style, Color.BLACK);

        style = document.addStyle(this.STYLE_ERROR, def);
        StyleConstants.setForeground( style, Color.RED);

        style = document.addStyle(this.STYLE_SUCCESS, def);
        // A darker green than Color.GREEN, for readability on the white text pane.
        StyleConstants.setForeground( style, new Color(0, 180, 0));

        style = document.addStyle(this.STYLE_WRNG, def);
        StyleConstants.setForeground( style, Color.MAGENTA);

        style = document.addStyle(this.STYLE_RMQ, def);
        StyleConstants.setForeground( style, Color.BLUE);

        // Overwrites the label text set in initComponents, adding the configuration name after the
        // prefix.
        this.jLabelConfiguration.setText(DmcUIUtilities.getNLS("MigrationJDialog.server") + this.getConfSelected().getName());

        this.showDescriptionOfSelectedConfiguration();

    }

    /**
     *  Accède à la configuration sélectionnée. <br>
     * 
     *  @return  Un DmcUIServerM1Configuration .
     */
    private DmcUIServerM1Configuration getConfSelected() {

        // Only the first M1 configuration of the parameters is ever used; the label, the
        // description and the migration all read it through here.
        return DmcUIParameters.getInstance().getListOfM1Configuration().get(0);
    }

    /**
     *  Retourne les références sur laquelle la méthode est appelée. <br>
     * 
     *  @return  La reférence sur laquelle la méthode est appelée.
     */
    private MigrationJDialog getRef() {

        return this;

    }

    /**
     *  Affiche la description de la configuration sélectionnée <br>
     */
    private void showDescriptionOfSelectedConfiguration() {

        final DmcUIServerM1Configuration confSelected = this.getConfSelected();
        String infoBis = "<br><br><b><i>" + DmcUIUtilities.getNLS("MigrationJDialog.descriptionConf") + "</i></b>";
        infoBis += "<br><b>&nbsp;" + DmcUIUtilities.getNLS("ConfigurationR1Panel.name") + "&nbsp;</b>" + confSelected.getName();

        infoBis += "<br><b>&nbsp;" + DmcUIUtilities.getNLS("ConfigurationR1Panel.matrixRmiPath") + "&nbsp;</b>" + confSelected.getMatrixRmiPath();

    }

    /**
     *  Envoie le message dans la TextPane, les accès à l'UI via un thread. <br >
     * 
     *  @param p_message Le message à envoyer.
     *  @param p_addBR Si un retour à la ligne doit être ajouté après le message.
     *  @param p_style  Le style du texte. Les Styles possibles sont définis dans les attributs commençant par "STYLE"
     */
    private void appendMessage(final String p_message, final boolean p_addBR, final Style p_style) {

        // Every insertion is posted to the event thread so this can be called from whichever
        // thread notifies the observer; posted tasks run in the order they were queued, so
        // messages appear in call order.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run() {
                final DefaultStyledDocument document = (DefaultStyledDocument) MigrationJDialog.this.jTextPaneStd.getDocument();
                String message = p_message;
                if (p_addBR) {
                    message += "\n";
                }
                try {
                    // Inserting at the current length always appends at the end; on
                    // BadLocationException the message is only logged and dropped.
                    document.insertString( document.getLength(), message, p_style);
                } catch (final BadLocationException e) {
                    LOGGER.error(e.getMessage());
                }
            }
        });

    }

    /**
     *  Envoie le message dans la TextPane, les accès à l'UI via un thread. <br >
     * 
     *  @param p_message Le message à envoyer.
     *  @param p_addBR Si un retour à la ligne doit être ajouté après le message.
     */
    private void appendUserMessage(final String p_message, final boolean p_addBR) {

        this.appendMessage( p_message, p_addBR, ((DefaultStyledDocument) this.jTextPaneStd.getDocument()).getStyle(this.STYLE_DEFAULT));

    }

    /**
     *  Envoie le message RMQ dans la TextPane, les accès à l'UI via un thread. <br >
     * 
     *  @param p_message Le message à envoyer.
     *  @param p_addBR Si un retour à la ligne doit être ajouté après le message.
     */
    private void appendRmqMessage(final String p_message, final boolean p_addBR) {

        this.appendMessage( p_message, p_addBR, ((DefaultStyledDocument) this.jTextPaneStd.getDocument()).getStyle(this.STYLE_RMQ));

    }

    /**
     *  Envoie le message en erreur dans la TextPane, c'est à dire en rouge, les accès à l'UI via un thread. <br >
     * 
     *  @param p_message Le message à envoyer.
     *  @param p_addBR Si un retour à la ligne doit être ajouté après le message.
     */
    private void appendErrorMessage(final String p_message, final boolean p_addBR) {

        final Style style = ((DefaultStyledDocument) this.jTextPaneStd.getDocument()).getStyle(this.STYLE_ERROR);
        // Two separate posts: the red failed header on its own line first, then the detail
        // message. Queue order keeps them together in that order.
        this.appendMessage( "  .... " + DmcUIUtilities.getNLS("MigrationJDialog.failed"), true, style);
        this.appendMessage( p_message, p_addBR, style);

    }

    /**
     *  Envoie le message de succès dans la TextPane, c'est à dire en vert, les accès à l'UI via un thread. <br >
     */
    private void appendSuccessMessage() {

        final Style style = ((DefaultStyledDocument) this.jTextPaneStd.getDocument()).getStyle(this.STYLE_SUCCESS);
        this.appendMessage( "  .... " + DmcUIUtilities.getNLS("MigrationJDialog.success"), true, style);

    }

    /**
     *  Envoie le message de warning dans la TextPane, c'est à dire en mauve, les accès à l'UI via un thread. <br >
     * 
     *  @param p_message Le message en à envoyer.
     *  @param p_addBR Si un retour à la ligne doit être ajouté après le message.
     */
    private void appendWrngMessage(final String p_message, final boolean p_addBR) {

        final Style style = ((DefaultStyledDocument) this.jTextPaneStd.getDocument()).getStyle(this.STYLE_WRNG);
        // Same two-part layout as error messages, in the warning style.
        this.appendMessage( "  .... " + DmcUIUtilities.getNLS("MigrationJDialog.warning"), true, style);
        this.appendMessage( p_message, p_addBR, style);

    }

    /**
     *  Lancement effectif de la migration. <br>
     */
    private void migration() {

        // Nettoyage
        this.jTextPaneStd.setText("");

        LOGGER.debug("Migration starts");

        final DmcUIServerM1Configuration confSelected = this.getConfSelected();

        // An invalid configuration starts nothing and only shows an error box.
        if (confSelected.isValid()) {
            // Désactivation des boutons de migration et d'annulation
            this.jButtonMigration.setEnabled(false);
            this.jButtonCancel.setEnabled(false);

            // Lancement de la migration avec abonnement de ses messages
            final MigrationManager migration = new MigrationManager(confSelected, this._tabbedTree.getListEnvironmentNode());
            migration.addObserver(new Observer()
            {
                @Override
                public void update(final Observable p_arg0, final Object p_arg1) {

                    // The observable is always the MigrationManager created just above, so the
                    // cast holds.
                    final MigrationManager migrationObject = (MigrationManager) p_arg0;

                    // Every notification must carry one of the MigrationManager.OBS_ constants as
                    // its argument; a null argument would throw here, and any other value is
                    // ignored.
                    if (p_arg1.equals(MigrationManager.OBS_STATUS)) {
                        MigrationJDialog.this.appendUserMessage( migrationObject.getStatusMessage(), true);
                    } else if (p_arg1.equals(MigrationManager.OBS_RUN)) {
                        // No line break after a running step, so the next status lands on the same
                        // line, for example a step text followed by "  .... " and the success or
                        // failed label.
                        MigrationJDialog.this.appendUserMessage( migrationObject.getStatusMessage(), false);
                    } else if (p_arg1.equals(MigrationManager.OBS_RMQ)) {
                        MigrationJDialog.this.appendRmqMessage( migrationObject.getStatusMessage(), true);
                    } else if (p_arg1.equals(MigrationManager.OBS_WRNG)) {
                        // Warnings and errors print getLastError, not getStatusMessage.
                        MigrationJDialog.this.appendWrngMessage( migrationObject.getLastError(), true);
                    } else if (p_arg1.equals(MigrationManager.OBS_ERROR)) {
                        MigrationJDialog.this.appendErrorMessage( migrationObject.getLastError(), true);
                    } else if (p_arg1.equals(MigrationManager.OBS_SUCCESS_STATUS)) {
                        MigrationJDialog.this.appendSuccessMessage();
                    } else if (p_arg1.equals(MigrationManager.OBS_FINISHED)) {

                        LOGGER.debug("migration finished");

                        // The buttons are re-enabled only here, on OBS_FINISHED; until that
                        // notification arrives, neither another run nor closing through the
                        // buttons is possible.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run() {

                                MigrationJDialog.this.jButtonCancel.setEnabled(true);
                                MigrationJDialog.this.jButtonMigration.setEnabled(true);

                                // On success with no failed step, the dialog offers only Close. On
                                // success with a failed step, both buttons stay enabled so the
                                // migration can be run again. On failure, both are simply
                                // re-enabled.
                                if (migrationObject.isSucceeded()) {
                                    // la migration est un succès
                                    // on ne propose plus de l'effectuer

                                    if (Sys.getEnv("DMCDICOJAR") != null) {
                                        // on avertit l'utilisateur
                                        JOptionPane.showMessageDialog(MigrationJDialog.this.getRef(), DmcUIUtilities.getNLS("MigrationJDialog.BeforeToLeave"),
                                                DmcUIUtilities.getNLS("MigrationJDialog.warning"), JOptionPane.WARNING_MESSAGE);
                                    }

                                    if (!migrationObject.isStepFailed()) {
                                        MigrationJDialog.this.jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Close"));
                                        MigrationJDialog.this.jButtonMigration.setEnabled(false);
                                    }

                                }

                            }
                        });

                    }

                }

            });

            // Lancement de la migration
            migration.startMigration();

        } else {

            JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("MigrationJDialog.badConf"), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);

        }

    }

}
