package com.lanvebex.DMCJUI.swing.dialog;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Panel that allows to show the title of a step.
 * */
public final class TitleWizardPanel extends JPanel {
    /**
     * The serialVersionUID for serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger
            .getLogger(TitleWizardPanel.class);

    /**
     * Background reference.
     */
    private static final URL _pathOfBackground = DmcUIUtilities
            .getBackgroundImage();

    /**
     * Background image, loaded on first paint.
     */
    private static BufferedImage _image = null;

    /**
     * Description JLabel.
     */
    private JLabel jLabelDescription;

    /**
     * Icon JLabel.
     */
    private JLabel jLabelImage;

    /**
     * Title JLabel.
     */
    private JLabel jLabelTitle;

    /**
     * Default constructor of the TitleWizard class.
     *
     * @param title : Title of the step.
     * @param description : Description of the step.
     * @param icon : icon of the step.
     */
    public TitleWizardPanel(final String title, final String description,
            final ImageIcon icon) {
        // The labels must exist before the setters below run, because those setters write to them.
        super();
        initialize();
        // These calls replace the placeholder texts that initComponents loads, so a null title or
        // description fails here, at construction.
        setTitle(title);
        setDescription(description);
        setIcon(icon);
    }

    @Override
    public final void paintComponent(final Graphics g) {
        super.paintComponent(g);
        try {
            // The image is loaded once and shared by every instance. If reading throws, the field
            // stays null and the read is tried again on the next paint.
            if (_image == null) {
                _image = ImageIO.read(DmcUIUtilities
                        .getImageFile("DMC_title_background.png"));
            }
            // This draws after super.paintComponent, so it covers the default background fill, and
            // the child labels still paint over it. The image is stretched to the current size on
            // every paint, so its aspect ratio is not kept.
            g.drawImage(_image, 0, 0, this.getSize().width,
                    this.getSize().height, this);
        } catch (final IOException e) {
            LOGGER.error("The background file can't be found:"
                    + _pathOfBackground);
        }
    }

    /**
     * Initialize the class.
     */
    private void initialize() {
        initComponents();
    }

    /**
     * Initialize components of the TitleWizard.
     */
    private void initComponents() {
        jLabelTitle = new JLabel() {
            private static final long serialVersionUID = 1L;

            // The hint must be set before super.paint so the label text is drawn with it. Only the
            // title label gets antialiased text.
            public void paint(final Graphics g) {
                final Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                super.paint(g);
            }
        };
        jLabelDescription = new JLabel();
        jLabelImage = new JLabel();

        setLayout(new GridBagLayout());

        setBorder(BorderFactory.createEtchedBorder());

        // ******* [ jLabelTitle ] *******************
        jLabelTitle.setFont(jLabelTitle.getFont().deriveFont(Font.BOLD, 14));
        // This is a placeholder only; the constructor overwrites it through setTitle.
        jLabelTitle.setText(DmcUIUtilities.getNLS("TitleWizardPanel.title"));
        GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        // The title column is the only one given horizontal weight, so it takes all the extra
        // width. That pushes the icon against the right edge.
        gridBagConstraints1.weightx = 100.0;
        gridBagConstraints1.insets = new java.awt.Insets(15, 15, 10, 0);
        add(jLabelTitle, gridBagConstraints1);

        // ******* [ jLabelDescription ] *******************
        jLabelDescription.setText(DmcUIUtilities
                .getNLS("TitleWizardPanel.description"));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // The description sits in column 0, row 1, directly under the title.
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 30, 15, 0);
        add(jLabelDescription, gridBagConstraints1);

        // ******* [ jLabelImage ]*****************
        jLabelImage.setText("");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // The icon spans both text rows, so it stays beside the title and the description
        // together.
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(15, 0, 15, 15);
        add(jLabelImage, gridBagConstraints1);
    }

    /**
     * Set the description on the wizard step.
     *
     * @param description : the description of the step.
     */
    public void setDescription(final String description) {
        // Null is rejected, but an empty string is accepted and shows an empty label.
        if (description == null) {
            throw new IllegalArgumentException();
        }
        jLabelDescription.setText(description);
    }

    /**
     * Set a image on the wizard step.
     *
     * @param icon : Icon to set.
     */
    public void setIcon(final ImageIcon icon) {
        // The text is cleared so that only the icon shows; a null icon leaves the label blank.
        jLabelImage.setText("");
        jLabelImage.setIcon(icon);
    }

    /**
     * Set the title on the wizard step.
     *
     * @param title : Title to set.
     */
    public void setTitle(final String title) {
        if (title == null) {
            throw new IllegalArgumentException();
        }
        jLabelTitle.setText(title);
    }

    /**
     * This class define the graphic border of the TitlePanel.
     */
    class TitleBorder extends EtchedBorder {

        /**
         * The serialVersionUID for serializable.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Constructor.
         */
        public TitleBorder() {
            super();
        }

        /**
         * Constructor with the following params.
         *
         * @param highlight : Color.
         * @param shadow : Color.
         */
        public TitleBorder(final Color highlight, final Color shadow) {
            super(highlight, shadow);
        }

        /**
         * Constructor with the following params.
         *
         * @param etchType : (one of RAISED, LOWERED). Type int
         * @param highlight : (the color to use for the etch highlight) Type Color.
         * @param shadow : (the color to use for the etch shadow). Type Color.
         */
        public TitleBorder(final int etchType, final Color highlight,
                final Color shadow) {
            super(etchType, highlight, shadow);
        }

        /**
         * Constructor with the following params.
         *
         * @param etchType : (one of RAISED, LOWERED) Type int.
         */
        public TitleBorder(final int etchType) {
            super(etchType);
        }

    }
}
