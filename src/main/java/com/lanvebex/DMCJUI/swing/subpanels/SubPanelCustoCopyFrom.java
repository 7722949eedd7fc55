package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUIFactoryNode;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeCustomization;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeType;
import com.lanvebex.DMCJUI.utils.DmcUIDicoUtilities;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.DuoNameValue;
import com.lanvebex.DMCJUI.utils.FileDoubleName;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryAttribute;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnum;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnumerator;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryIdentifierSet;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryType;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingException;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Copies an existing local or server customization into a new one. Each element (customization,
 * type, attribute, identifier set) is renamed through a dialog or by automatic prefix replacement,
 * and a -1 answer from the dialog aborts the whole copy.
 */
public final class SubPanelCustoCopyFrom extends BaseJPanel {
    private static final Logger LOGGER = Logger.getLogger(SubPanelCustoCopyFrom.class);

    /**
     * jframe
     */
    private final IMainJFrame _frame;

    /**
     * bouton OK
     */
    private javax.swing.JButton jButtonOK;

    /**
     * bouton Cancel
     */
    private javax.swing.JButton jButtonCancel;

    /**
     * bouton Show
     */
    private javax.swing.JButton jButtonShow;

    /**
     * label de la partie de gauche du panel 
     * LabelCustoSelect
     */
    private javax.swing.JLabel jLabelCustoSelect;

    /**
     * label de la partie customization local du panel 
     * LabelCustoLocal
     */
    private javax.swing.JLabel jLabelCustoLocal;

    /**
     * panel gauche
     */
    private javax.swing.JPanel jPanelSelectMetadata;

    /**
     * panel droite
     */
    private javax.swing.JPanel jPanelViewContenu;

    /**
     * liste des customization local
     */
    private javax.swing.JList jListCustoLocal;

    /**
     * scrollPaneCusto local
     */
    private javax.swing.JScrollPane jScrollPanelCustoLocal;

    /**
     * label de la partie customization server du panel 
     * LabelCustoServer
     */
    private javax.swing.JLabel jLabelCustoServer;

    /**
     * liste des customization server
     */
    private javax.swing.JList jListCustoServer;

    /**
     * scrollPaneCusto server
     */
    private javax.swing.JScrollPane jScrollPanelCustoServer;

    /**
     * label de la partie visualisation du contenu du customization
     */
    private javax.swing.JLabel jLabelCustoContenu;

    /**
     * liste des elements du customization
     */
    private javax.swing.JList jListCustoContenu;

    /**
     * scrollPaneCusto contenu
     */
    private javax.swing.JScrollPane jScrollPanelCustoContenu;

    /**
     * Dialog pour entrer nouveau nom si doublon.
     */
    private SubPanelRenameElt jPanelCopy;

    /**
     * Serveur de m1
     */
    private final DmcUIServerM1Configuration _conf;

    /**
     * Mode de renommage :
     * - 0 ou 1 : boite de dialogue ;
     * - 2 : remplacement automatique ;
     * - -1 : abandon.
     */
    private int _mode = 0;

    private String _oldCustoName;

    private String _oldCustoFullPath;

    /**
     * nom prefixe a remplacer.
     */
    private String _oldStr;

    /**
     * nouveau nom prefixe.
     */
    private String _newStr;

    /**
     * chaine de nouveau nom.
     */
    private final String _sNewName;

    /**
     * partie gauche du titre du sous-panel de la boite de dialogue de renommage.
     */
    private String _sPrefixType = null;

    /**
     * Type d'element à créer
     * - MODELER = 0 ;
     * - TYPE = 1 ;
     * - ATT = 2 ;
     * - IDSET = 3.
     */
    int _type = 0;

    /**
     * Liste contenant les elements des types, атribut et identiffier set.
     */
    List<String> _lEltShowed = null;

    /**
     * Constructeur
     * 
     * @param pFrame
     * @param sNName nom nouveau Customization.
     */
    protected SubPanelCustoCopyFrom(IMainJFrame pFrame, String sNName) {
        super();
        _frame = pFrame;
        _sNewName = sNName;
        // Both this panel and fillComponents use the first M1 configuration as the server source.
        _conf = DmcUIParameters.getInstance().getListOfM1Configuration().get(0);
        checkDictionaryAndLoadPanel();
    }

    private SubPanelCustoCopyFrom getRef() {
        // Inside the anonymous Runnable, "this" is the Runnable, so this method supplies the panel
        // itself.
        return this;
    }

    private void checkDictionaryAndLoadPanel() {
        // Components exist only after initialize. If the dictionary is still loading, a loading
        // panel is shown and this panel is built once loading ends.
        if (DmcUIDictionaryLoader.getInstance().isDictionnaryLoaded()) {
            initialize();
        } else {
            DmcUIDictionaryLoader.getInstance().addObserver(new Observer() {
                @Override
                public void update(Observable pO, Object pArg) {
                    // Building and swapping the panel are posted to the event thread because the
                    // notification may arrive on another thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            _frame.setStatusMessage(DmcUIUtilities.getNLS("SubPanelCustomization.0"));
                            initialize();
                            _frame.setSubpanel(getRef());
                        }
                    });
                    // The observer removes itself so the panel is built and shown only once.
                    DmcUIDictionaryLoader.getInstance().deleteObserver(this);
                }
            });
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    _frame.setSubpanel(FactorySubPanel.createLoadingSubPanel(_frame));
                }
            });
        }
    }

    private void initialize() {
        initComponents();
        initEvents();
        fillComponents();
    }

    /**
     * This method initializes this
     */
    private void initComponents() {
        jLabelCustoSelect = new JLabel();

        // la liste des custo local
        jScrollPanelCustoLocal = new JScrollPane();
        jListCustoLocal = new JList();
        jListCustoLocal.setName("jListCustoLocal");
        jLabelCustoLocal = new JLabel();

        // la liste des custo server
        jScrollPanelCustoServer = new JScrollPane();
        jListCustoServer = new JList();
        jListCustoServer.setName("jListCustoServer");
        jLabelCustoServer = new JLabel();

        // la liste des contenus de customization
        jScrollPanelCustoContenu = new JScrollPane();
        jListCustoContenu = new JList();

        // les boutons OK, Cancel et Show
        jButtonOK = new JButton();
        jButtonOK.setName("jButtonOK");
        jButtonCancel = new JButton();
        jButtonCancel.setName("jButtonCancel");
        jButtonShow = new JButton();
        jButtonShow.setName("jButtonShow");
        jLabelCustoContenu = new JLabel();

        jPanelSelectMetadata = new JPanel();
        jPanelViewContenu = new JPanel();

        this.setLayout(new GridBagLayout());
        this.setOpaque(false);

        // Le panel pour lister les customization
        jPanelSelectMetadata.setLayout(new GridBagLayout());
        jPanelSelectMetadata.setOpaque(false);

        // le label de la partie selectionner
        jLabelCustoSelect.setFont(jLabelCustoSelect.getFont().deriveFont(Font.BOLD, 11F));
        jLabelCustoSelect.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.selectSourceCusto")); //$NON-NLS-1$
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        jPanelSelectMetadata.add(jLabelCustoSelect, gridBagConstraints);

        // Label qui informe sur la selection des customization local
        jLabelCustoLocal.setFont(jLabelCustoLocal.getFont().deriveFont(Font.BOLD, 11F));
        jLabelCustoLocal.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.localCusto")); //$NON-NLS-1$
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        jPanelSelectMetadata.add(jLabelCustoLocal, gridBagConstraints1);

        // La liste des customization local
        jListCustoLocal.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListCustoLocal.setFixedCellWidth(200);
        jScrollPanelCustoLocal.setViewportView(jListCustoLocal);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridheight = 3;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        jPanelSelectMetadata.add(jScrollPanelCustoLocal, gridBagConstraints2);

        // Label qui informe sur la selection des customization server
        jLabelCustoServer.setFont(jLabelCustoServer.getFont().deriveFont(Font.BOLD, 11F));
        jLabelCustoServer.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.serverCusto")); //$NON-NLS-1$
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 4;
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        jPanelSelectMetadata.add(jLabelCustoServer, gridBagConstraints3);

        // La liste de customizations server
        jListCustoServer.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListCustoServer.setFixedCellWidth(200);
        jScrollPanelCustoServer.setViewportView(jListCustoServer);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 5;
        gridBagConstraints4.gridheight = 3;
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        jPanelSelectMetadata.add(jScrollPanelCustoServer, gridBagConstraints4);

        // Bouton Show
        jButtonShow.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.show")); //$NON-NLS-1$
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 2;
        gridBagConstraints5.gridy = 4;
        gridBagConstraints5.insets = new Insets(0, 20, 0, 20);
        jPanelSelectMetadata.add(jButtonShow, gridBagConstraints5);

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.gridheight = 7;
        this.add(jPanelSelectMetadata, gridBagConstraints6);

        // le panel pour l afficahge de conenu
        jPanelViewContenu.setLayout(new GridBagLayout());
        jPanelViewContenu.setOpaque(false);

        // LABEL de la liste de contenu
        jLabelCustoContenu.setFont(jLabelCustoContenu.getFont().deriveFont(Font.BOLD, 11F));
        jLabelCustoContenu.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.CustoContenu")); //$NON-NLS-1$
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints7.insets = new Insets(0, 20, 0, 0);
        jPanelViewContenu.add(jLabelCustoContenu, gridBagConstraints7);

        // la liste de contenu
        jListCustoContenu.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListCustoContenu.setFixedCellWidth(200);
        jScrollPanelCustoContenu.setViewportView(jListCustoContenu);
        jScrollPanelCustoContenu.setPreferredSize(new Dimension(200, 300));
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.gridheight = 5;
        gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints8.insets = new Insets(0, 20, 0, 0);
        jPanelViewContenu.add(jScrollPanelCustoContenu, gridBagConstraints8);

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.gridheight = 7;
        this.add(jPanelViewContenu, gridBagConstraints9);

        // Le bouton OK choix
        jButtonOK.setText(DmcUIUtilities.getNLS("DMC.OK")); //$NON-NLS-1$
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 8;
        gridBagConstraints10.insets = new Insets(20, 0, 0, 0);
        this.add(jButtonOK, gridBagConstraints10);

        // le bouton annulé choix
        jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Cancel")); //$NON-NLS-1$
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 8;
        gridBagConstraints11.insets = new Insets(20, 0, 0, 0);
        this.add(jButtonCancel, gridBagConstraints11);
    }

    /**
     * ajouter une action sur les lists et les bouttons
     */
    private void initEvents() {
        jListCustoServer.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent pE) {
                // The two source lists are mutually exclusive. Clicking one clears the other, so
                // fillCustoContenue picks the list that was clicked.
                if (jListCustoLocal.getSelectedIndex() != -1) {
                    jListCustoLocal.clearSelection();
                }

                jListCustoContenu.setModel(new DefaultListModel());
                jListCustoContenu.clearSelection();

            }

            @Override
            public void mouseEntered(MouseEvent pE) {
                // do nothing
            }

            @Override
            public void mouseExited(MouseEvent pE) {
                // do nothing

            }

            @Override
            public void mousePressed(MouseEvent pE) {
                // do nothing

            }

            @Override
            public void mouseReleased(MouseEvent pE) {
                // do nothing

            }
        });

        jListCustoLocal.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent pE) {
                // Same rule as for the server list: selecting a local customization clears the
                // server one.
                if (jListCustoServer.getSelectedIndex() != -1) {
                    jListCustoServer.clearSelection();
                }

                jListCustoContenu.setModel(new DefaultListModel());
                jListCustoContenu.clearSelection();
            }

            @Override
            public void mouseEntered(MouseEvent pE) {
                // do nothing

            }

            @Override
            public void mouseExited(MouseEvent pE) {
                // do nothing

            }

            @Override
            public void mousePressed(MouseEvent pE) {
                // do nothing

            }

            @Override
            public void mouseReleased(MouseEvent pE) {
                // do nothing

            }
        });

        jButtonShow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent pE) {
                fillCustoContenue();
            }
        });

        jButtonOK.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent pE) {
                // si show n 'été pas congliqué
                if (_oldCustoName == null) {
                    // OK does an implicit Show when none was done, or when the selection changed
                    // since the last Show. This keeps _oldCustoName and _oldCustoFullPath in step
                    // with the current selection.
                    fillCustoContenue();

                } else {
                    // if show a été conclué on vérifie que meme costo est selectionnée
                    String s = null;

                    // si on a selectionner une custo server.
                    if (jListCustoServer.getSelectedIndex() != -1) {
                        s = jListCustoServer.getSelectedValue().toString();
                    } else if (jListCustoLocal.getSelectedIndex() != -1)
                    // sinon si on a une custo local selectionner
                    {
                        s = jListCustoLocal.getSelectedValue().toString();
                    }
                    // on compare avant que le show soit fait et maintenant
                    if (s == null || !s.equals(_oldCustoName)) {
                        fillCustoContenue();
                    }
                }

                // Still null means that neither list has a selection or the source could not be
                // loaded, so nothing is copied.
                if (_oldCustoName != null) {
                    copyCusto();
                }
            }
        });

        jButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _frame.setSubpanel(FactorySubPanel.createWelcomeSubPanel(_frame));
            }
        });

    }

    /**
     * Met à jour l'interface grahique.
     * Recherche les customization locaux, puis les customization serveur
     */
    private void fillComponents() {
        // Local names are also collected with a ".metadata" suffix so they can be compared with
        // the server entries.
        DefaultListModel pDefaultListModel = new DefaultListModel();

        // les customization serveur deja presentes en local ne sont pas proposees
        List<String> localMetadataNames = new ArrayList<String>();

        // recherche des elements locaux et les ajouter a la liste
        for (String custoLocal : DmcUIParameters.getInstance().getFileTree().getListOfCusto()) {
            pDefaultListModel.addElement(custoLocal);
            localMetadataNames.add(custoLocal + ".metadata");
        }
        jListCustoLocal.setModel(pDefaultListModel);

        DmcUIServerM1Configuration configuration = DmcUIParameters.getInstance().getListOfM1Configuration().get(0);

        if (configuration.isValid()) {
            List<String> list = null;
            try {
                list = configuration.getListCustoOnServer();
                // An empty or null server list returns early and leaves the server list with its
                // initial empty model.
                if (list == null || list.isEmpty()) {
                    return;
                }

                // cree le modele.

                DefaultListModel listModel = new DefaultListModel();
                for (String path : list) {
                    // A server customization that already exists locally is not offered.
                    if (!localMetadataNames.contains(path)) {
                        // ajouter le customization
                        listModel.addElement(new FileDoubleName(path));
                    }
                }
                jListCustoServer.setModel(listModel);
            } catch (IOException e1) {
                // On a read error the server list stays empty and the local list is still usable.
                e1.printStackTrace();
            }
        }

    }

    /**
     * rempli le panel des element de customization
     */
    private void fillCustoContenue() {
        // recuperer le Chemin d'acces a l 'element selectionne.
               
        _oldCustoName = null;

        // initialiser la liste des types, attnibuts et idset de la customization
        _lEltShowed = new ArrayList<String>();

        // source: custo server ou local ?
        if (jListCustoServer.getSelectedIndex() != -1) {
            // The server list is checked first, so if both lists had a selection the server entry
            // would win. _oldCustoName is reset above, so with no selection it stays null and OK
            // does not copy.
            _oldCustoName = jListCustoServer.getSelectedValue().toString();
            // A server customization is read from the configured metadata folder as
            // "<name>.metadata".
            _oldCustoFullPath = _conf.getMetadataFolder() + File.separator + _oldCustoName + ".metadata";
        } else if (jListCustoLocal.getSelectedIndex() != -1) {
            _oldCustoName = jListCustoLocal.getSelectedValue().toString();
            _oldCustoFullPath = DmcUIParameters.getInstance().getFileTree().getCustoFileTree(_oldCustoName).getMetadataFilePath();
        }

        if (_oldCustoName == null) {
            return;
        }
        // mettre a jour le label jLablelCustoContenu
        jLabelCustoContenu.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.CustoContenu") + _oldCustoName);

        // remplir le panel contenu avec tous les types, attributs et idset
        DmcUINodeCustomization pNodeCustomization = null;
        // verfier si le fichier existe bien 
        try {
            // If the file is missing, the content list is left as it was.
            if (new File(_oldCustoFullPath).exists()) {
                pNodeCustomization = DmcUIFactoryNode.loadCustomization(_oldCustoFullPath);
                DefaultListModel pDefaultListModel = new DefaultListModel();
                for (IVPLMRADEDictionaryType custoType : pNodeCustomization.getModeler().getCustoTypes()) {
                    pDefaultListModel.addElement(custoType.getName());
                    // The type's own row is keyed by its name twice, so it follows the same "type
                    // name + row text" rule as its attribute and key rows.
                    _lEltShowed.add(custoType.getName() + custoType.getName()); // sinon fois de savoir si on a ajouter l'nfo de type
                    for (IVPLMRADEDictionaryAttribute custoAtt : custoType.getCustoAttributes()) {
                        _lEltShowed.add(custoType.getName() + "   Att:" + custoAtt.getName());
                        pDefaultListModel.addElement("   Att:" + custoAtt.getName());
                    }
                    IVPLMRADEDictionaryIdentifierSet pIdSet = custoType.getCustoIdentifierSet();
                    if (pIdSet != null) {
                        _lEltShowed.add(custoType.getName() + "   IdSet:" + pIdSet.getName());
                        pDefaultListModel.addElement("   IdSet:" + pIdSet.getName());
                        LOGGER.debug("nb de key ds idset " + pIdSet.getAttributesNames().size());
                        for (String nameAtt : pIdSet.getAttributesNames()) {
                            // Empty key names are neither shown nor recorded.
                            if (!nameAtt.equals("") && nameAtt.length() > 0) {
                               
                                pDefaultListModel.addElement("      Key:" + nameAtt);
                                _lEltShowed.add(custoType.getName() + "      Key:" + nameAtt);
                            }
                        }
                    }

                }
                jListCustoContenu.setModel(pDefaultListModel);
            }
        } catch (VPLMRADEDictionaryException pVPLMRADEDictionaryException) {
            pVPLMRADEDictionaryException.printStackTrace();
            clearContenuOnLoadError(pVPLMRADEDictionaryException);
        } catch (NamingException pNamingException) {
            pNamingException.printStackTrace();
            clearContenuOnLoadError(pNamingException);
        }

    }

    /**
     * Vide la liste de contenu et signale l'echec du chargement.
     * 
     * @param e exception levee au chargement.
     */
    private void clearContenuOnLoadError(Exception e) {
        _oldCustoName = null;
        jListCustoContenu.setModel(new DefaultListModel());
        JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    }

    /**
     * Cherche le parent du component
     * 
     * @param p component dont on cherche le parent
     * @return le parent du component.
     */
    private JFrame getParentFrame(Component p) {
        // Walks up the containers recursively. It returns null when no enclosing JFrame is found,
        // for example before the panel is attached.
        Container parent = p.getParent();
        if (parent == null) {
            return null;
        }
        if (parent instanceof JFrame) {
            return (JFrame)parent;
        } else {
            return getParentFrame(parent);
        }
    }

    /**
     * @param name
     * @param type
     * @param newNameDefault
     * @return String
     * @throws IllegalArgumentException
     */
    private String getNewName(String name, String type, String newNameDefault) throws IllegalArgumentException {
        // selectionner l 'element dans la liste et le visualier
        int pos = _lEltShowed.indexOf(_sPrefixType + type + name);
        // The entries of _lEltShowed line up one-to-one with the rows of jListCustoContenu, so the
        // index found here is also the row to highlight. Keys are the type name followed by the
        // row text. For type "Foo" with attribute "Bar", the key is "Foo   Att:Bar", and the
        // type's own row is "FooFoo". With no match, pos is -1.
        jListCustoContenu.setSelectedIndex(pos);
        jListCustoContenu.ensureIndexIsVisible(pos);

        // Mode 2 renames every later element without asking. Any mode other than 0, 1 or 2 returns
        // null.
        if ((_mode != 0) && (_mode != 1)) {
            if (_mode == 2) {
                // _oldStr and _newStr are used as literal text, so "." and "$" have no special
                // meaning. Only the first match is replaced. For example, "OldPart" with "Old" ->
                // "New" gives "NewPart".
                return name.replaceFirst(Pattern.quote(_oldStr), Matcher.quoteReplacement(_newStr));
            }
            return null;
        }
        jPanelCopy = new SubPanelRenameElt(getParentFrame(this), true, name);
        jPanelCopy.setjTextFieldOldElt(name);
        jPanelCopy.setjTextFieldOldStr(_oldStr);
        jPanelCopy.setjTextFieldNewStr(_newStr);
        // The prefix replacement is proposed only when no explicit default is given and the new
        // prefix is not empty. Otherwise the default, often "", is shown.
        if ((_oldStr != null) && (_newStr != null) && (name != null) && newNameDefault.equals("") && !_newStr.equals("")) {
            jPanelCopy.setjTextFieldNewElt(name.replaceFirst(Pattern.quote(_oldStr), Matcher.quoteReplacement(_newStr)));

        } else {
            jPanelCopy.setjTextFieldNewElt(newNameDefault);

        }
        jPanelCopy.setType(_type);
        // A position remembered by the dialog is reused. Otherwise the dialog opens near the OK
        // button.
        if (jPanelCopy.getPos() != null) {
            jPanelCopy.setLocation(jPanelCopy.getPos());

        } else {
            jPanelCopy.setLocationRelativeTo(jButtonOK);
        }
        // The mode and text fields are read right after setVisible(true), so this relies on the
        // dialog blocking until it is closed.
        jPanelCopy.setVisible(true);
        _mode = jPanelCopy.getMode();
        // The copy loops have no other exit, so a -1 from the dialog becomes an
        // IllegalArgumentException that only copyCusto catches. That catch ends the whole copy,
        // not just this element.
        if (_mode == -1) {
            throw new IllegalArgumentException();// pour quiter de la boucle for
        }
        // The prefix pair is kept, so the next element's proposal applies the same replacement.
        _oldStr = jPanelCopy.getjTextFieldOldStr();
        _newStr = jPanelCopy.getjTextFieldNewStr();

        return jPanelCopy.getjTextFieldNewElt();

    }

    /**
     * Copie un id set.
     * 
     * @param node Noeud dans lequel creer l id set.
     * @param pIdSet id set source.
     * @param matchTab tableau contenant la correspondance entre les anciens et
     *        nouveau attributs.
     */
    private void copyIdSet(DmcUINodeType node, IVPLMRADEDictionaryIdentifierSet pIdSet, List<DuoNameValue> matchTab) {
        String oldIdSetName = pIdSet.getName();
        // _type tells the rename dialog which kind of element it is renaming: 3 is an identifier
        // set.
        _type = 3;
        String newName = getNewName(oldIdSetName, "   IdSet:", "");
        // The set is created only if the user did not skip it or abort, that is, when _mode is
        // greater than 0.
        if (_mode > 0) {
            while (newName.equals("")) {
                JOptionPane.showMessageDialog(this, newName + DmcUIUtilities.getNLS("SubPanelCustomization.10"),
                        DmcUIUtilities.getNLS("SubPanelCustomization.11"), JOptionPane.ERROR_MESSAGE);
                newName = getNewName(oldIdSetName, "   IdSet:", "");
            }
            LOGGER.debug("Copy IdSet " + oldIdSetName + " to " + newName);
            createIdSet(node, pIdSet, matchTab, newName);
        }
    }

    /**
     * Cree une enumeration.
     * 
     * @param pEnum enumeration a copier.
     * @param node noeud dans lequel creer l enum.
     * @return L'enumeration clonee
     */
    private IVPLMRADEDictionaryEnum createEnum(IVPLMRADEDictionaryEnum pEnum, DmcUINodeType node) {
        if (pEnum != null) {
            // An enum with the same name that already exists in the target modeler is reused.
            // Several attributes sharing one enum therefore create it only once.
            for (IVPLMRADEDictionaryEnum custoEnum : node.getModelerContainer().getCustoEnum()) {
                if (custoEnum.getName().equals(pEnum.getName())) {
                    return custoEnum;
                }
            }
            IVPLMRADEDictionaryEnum pNewEnum = null;
            try {
                pNewEnum = node.getModelerContainer().createCustoEnum(pEnum.getName());
            } catch (VPLMRADEDictionaryException e) {
                String msg = e.getLocalizedMessage();
                if ((msg != null) && (msg.length() > 0)) {
                    JOptionPane.showMessageDialog(null, msg, DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

                } else {
                    JOptionPane.showMessageDialog(null, DmcUIUtilities.getNLS("EnumerationJDialog.18"), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // Creation failed, so this returns null and setEnumInAtt leaves the attribute
                // without a target.
                return pNewEnum;

            }
            for (IVPLMRADEDictionaryEnumerator pEnumerator : pEnum.getCustoEnumerators()) {
                try {
                    pNewEnum.createEnumerator(pEnumerator.getName());
                } catch (VPLMRADEDictionaryException e) {
                    String msg = e.getLocalizedMessage();
                    if ((msg != null) && (msg.length() > 0)) {
                        JOptionPane.showMessageDialog(null, msg, DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                    } else {
                        JOptionPane.showMessageDialog(null, DmcUIUtilities.getNLS("EnumerationJDialog.20") + pEnumerator.getName() + DmcUIUtilities.getNLS("DMC.endLine"),
                                DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    e.printStackTrace();
                    // On the first enumerator failure the enum is returned with only the
                    // enumerators created so far.
                    return pNewEnum;
                }
            }
            return pNewEnum;
        }
        return null;
    }

    /**
     * Positionne l'enum de oldAtt dans newAtt
     * 
     * @param newAtt L'attribut dans lequel ajouer l'enum si besoin.
     * @param node noeud contenant l'attribut.
     * @param oldAtt Attribut source.
     */
    private void setEnumInAtt(IVPLMRADEDictionaryAttribute newAtt, DmcUINodeType node, IVPLMRADEDictionaryAttribute oldAtt) {
        // An enum is attached only when the type needs a target reference for this attribute's DMC
        // type.
        if (node.getType().isTargetRefNeeded(newAtt.getAttributeTypeForDMC())) {
            IVPLMRADEDictionaryEnum pEnum = createEnum(oldAtt.getCustoTargetRef(), node);

            // si enum cree
            if (pEnum != null) {
               
                // The default value is applied again after the enum is attached, and only when the
                // source has one.
                newAtt.setTargetRef(pEnum);
                String sDefaultValue = oldAtt.getDefaultValue();
                if (sDefaultValue != null) {
                    newAtt.setDefaultValue(sDefaultValue);
                }
            }
        }
    }
    
	/**
	 * Cree un nouvel attribut.
	 *
	 * @param node Node type ou cree l'attribut.
	 * @param sNewName nom de l attribut a cree.
	 * @param oldAttribute Attribut a copier.
	 */
    private void createAtt(DmcUINodeType node, String sNewName, IVPLMRADEDictionaryAttribute oldAttribute) {
        IVPLMRADEDictionaryAttribute newAttribute = null;
        try {
            // A null source default is passed as "".
            newAttribute = node.getType().createAttribute(sNewName, oldAttribute.getAttributeTypeForDMC(), oldAttribute.getDefaultValue() == null ? ""
                            : oldAttribute.getDefaultValue(), oldAttribute.getProtection(), oldAttribute.isMandatory(), oldAttribute.isCAAExposed());
            newAttribute.setResetOnCloning(oldAttribute.isResetOnCloning());
            newAttribute.setResetOnNewVersion(oldAttribute.isResetOnNewVersion());
            if (oldAttribute.isMagnitude()) {
                LOGGER.debug("magnitude:" + oldAttribute.getMagnitude());
                newAttribute.setMagnitude(oldAttribute.getMagnitude());
            }
            // The maximum length is copied only when it is not empty, and the collection type only
            // for multi-valued attributes.
            if (oldAttribute.getMaxLength().length() > 0) {
                newAttribute.setMaxLength(oldAttribute.getMaxLength());
            }

            if (oldAttribute.isMultiValuated()) {
                newAttribute.setCollectionType(oldAttribute.getCollectionType());
            }
            setEnumInAtt(newAttribute, node, oldAttribute);

            // The node is registered only after every setter has succeeded. A failure before this
            // point removes the half-built attribute from the type, and copying goes on with the
            // next element.
            node.addNewAttribute(newAttribute);
        } catch (final VPLMRADEDictionaryException e) {
            LOGGER.error(e.getMessage());
            JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("SubPanelCustomization.creationFailed1") + sNewName //$NON-NLS-1$
                    + DmcUIUtilities.getNLS("SubPanelCustomization.creationFailed2") + oldAttribute.getName() //$NON-NLS-1$
                    + DmcUIUtilities.getNLS("SubPanelCustomization.creationFailed3") + e.getLocalizedMessage(), //$NON-NLS-1$
                    DmcUIUtilities.getNLS("SubPanelCustomization.creationFailedTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            if (newAttribute != null) {
                try {
                    // On l'enlève du type
                    node.getType().deleteCustoAttribute(newAttribute);
                } catch (final VPLMRADEDictionaryException e1) {
                    JOptionPane.showMessageDialog(this, e1.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Copie un attribut.
     * 
     * @param node Noeud dans lequel copier l'attribut.
     * @param pNodeAtt Attribut source.
     * @return noueau nom de l'attribut.
     */
    private String copyAtt(DmcUINodeType node, IVPLMRADEDictionaryAttribute pNodeAtt) {
        String oldAttName = pNodeAtt.getName();
        _type = 2;
        // Returns the chosen name even when the user skipped the attribute. The caller checks
        // _mode to know whether the attribute was created.
        String newName = getNewName(oldAttName, "   Att:", "");
        while ((_mode > 0) && !DmcUIDicoUtilities.isAttributeNameValid(newName)) {
            JOptionPane.showMessageDialog(this, newName + DmcUIUtilities.getNLS("SubPanelCustomization.nameAttError"), DmcUIUtilities.getNLS("SubPanelCustomization.11"),
                    JOptionPane.ERROR_MESSAGE);
            // redemander un nom via la boite de dialogue
            _mode = 1;
            newName = getNewName(oldAttName, "   Att:", "");
        }
        if (_mode > 0) {
            LOGGER.debug("Copy Att " + oldAttName + " to " + newName);
            createAtt(node, newName, pNodeAtt);
        }
        return newName;
    }

    /**
     * Cree le noeud type dans la customization dupliquee.
     * 
     * @param nodeCusto Customisation a creer.
     * @param name nom du nouveau type.
     * @param superTypeName Nom du supertype.
     * @return le noeud cree.
     * @exception VPLMRADEDictionaryException
     */
    private DmcUINodeType createType(DmcUINodeCustomization nodeCusto, String name, String superTypeName) throws VPLMRADEDictionaryException {
        return nodeCusto.addNewType(nodeCusto.getModeler().createCustoType(name, superTypeName), true);
    }

    /**
     * Copie un type.
     * 
     * @param nodeCusto Customisation a completer.
     * @param pCustoTypeSrc type custo a copier.
     */
    private void copyType(DmcUINodeCustomization nodeCusto, IVPLMRADEDictionaryType pCustoTypeSrc) {
        String pCurrentDName = pCustoTypeSrc.getName();
        _type = 1;

        String newName = null;
        boolean isOk = true;

        // Repeats until the type is created or the user skips it. Each retry asks for a new name.
        while (isOk) { 
            newName = getNewName(pCurrentDName, "", "");
            // Invalid names are rejected only while the user is still copying. A mode of 0 or less
            // leaves the loop with the name unchecked, and nothing is created.
            while ((_mode > 0) && !DmcUIDicoUtilities.isTypeNameValid(newName)) {
                JOptionPane.showMessageDialog(this, newName + DmcUIUtilities.getNLS("SubPanelCustomization.typeNameError"), DmcUIUtilities.getNLS("SubPanelCustomization.11"),
                        JOptionPane.ERROR_MESSAGE);
                // redemander un nom via la boite de dialogue
                _mode = 1;
                newName = getNewName(pCurrentDName, "", "");
            }
            if (_mode > 0) {
                try {
                    LOGGER.debug("Copy Type " + pCurrentDName + " to " + newName);
                    DmcUINodeType pNewNode = createType(nodeCusto, newName, pCustoTypeSrc.getSuperName());
                    List<DuoNameValue> matchTab = new ArrayList<DuoNameValue>();
                    // Attributes are copied before the identifier set so that matchTab holds every
                    // old->new attribute name that createIdSet needs to rewrite the keys.
                    for (IVPLMRADEDictionaryAttribute pDAtt : pCustoTypeSrc.getCustoAttributes()) {
                        String newAttName = copyAtt(pNewNode, pDAtt);
                        // _mode now holds the decision for this attribute. 0 means it was skipped,
                        // so its key is marked "DONTCOPY" and is later dropped from the identifier
                        // set.
                        if (_mode > 0) {
                            matchTab.add(new DuoNameValue(pDAtt.getName(), newAttName));
                        } else {
                            matchTab.add(new DuoNameValue(pDAtt.getName(), "DONTCOPY"));
                        }
                    }
                    IVPLMRADEDictionaryIdentifierSet pIdSet = pCustoTypeSrc.getCustoIdentifierSet();
                    if (pIdSet != null) {
                        copyIdSet(pNewNode, pIdSet,matchTab);
                    } else if ((pNewNode.isIdentifierSetNeeded(false))) {
                        pNewNode.unsetIdentifierSet();
                    }
                    isOk = false;

                } catch (VPLMRADEDictionaryException e) {
                    // The mode is forced back to the dialog so that the loop asks for another
                    // name. In automatic mode 2 it would otherwise retry the same failing name
                    // forever.
                    LOGGER.error(e.getMessage());
                    // redemander un nom via la boite de dialogue
                    _mode = 1;
                    JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("SubPanelCustomization.creationFailed1") + newName + DmcUIUtilities.getNLS("SubPanelCustomization.creationFailed2") //$NON-NLS-1$
                            + pCustoTypeSrc.getName() + DmcUIUtilities.getNLS("SubPanelCustomization.creationFailed3") + e.getLocalizedMessage(), //$NON-NLS-1$
                            DmcUIUtilities.getNLS("SubPanelCustomization.creationFailedTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

                }
            } else {
                isOk = false;
            }
        }
    }


    /**
     * cree un node cuatomization 
     * 
     * @param sNewName
     * @param sSuperModelerName
     * @return DmcUINodeCustomization
     * @throws NullPointerException
     * @throws VPLMRADEDictionaryException
     */
    private DmcUINodeCustomization createNodeCusto(String sNewName, String sSuperModelerName) throws NullPointerException, VPLMRADEDictionaryException {
        DmcUINodeCustomization pNewNodeCusto = null;
        pNewNodeCusto = DmcUIFactoryNode.createCustomization(DmcUIDictionaryLoader.getInstance().getDictionary().createCustoModeler(sNewName, sSuperModelerName));
        // The new customization is marked as modified.
        pNewNodeCusto.setModified();
        return pNewNodeCusto;
    }


    /**
     * effectuer l opération de copie de customization vers une autre customization
     */
    private void copyCusto() {
        // ouvrir une boite de dialogue pour demander le nouveau nom de customization.
        DmcUINodeCustomization pNewNodeCustomization = null;
        try {
            // Every copy starts in dialog mode at modeler level, whatever automatic mode a
            // previous copy ended in.
            _mode = 1;
            _type = 0;

            // The customization name requested in the constructor is proposed as the default.
            String newName = getNewName(_oldCustoName, "", _sNewName);
            while ((_mode > 0) && !DmcUIDicoUtilities.isCustomizationNameValid(newName)) {
                JOptionPane.showMessageDialog(this, newName + DmcUIUtilities.getNLS("SubPanelCustomization.10"), DmcUIUtilities.getNLS("SubPanelCustomization.11"),
                        JOptionPane.ERROR_MESSAGE);
                newName = getNewName(_oldCustoName, "", _sNewName);
            }
            if (_mode > 0) {
               
                DmcUINodeCustomization pSrcCustoNode = null;
                // The source is loaded again from its file. The tree built for the Show list is
                // not reused.
                pSrcCustoNode = DmcUIFactoryNode.loadCustomization(_oldCustoFullPath);

                LOGGER.debug("Copy " + pSrcCustoNode + " to " + newName);
                pNewNodeCustomization = createNodeCusto(newName, pSrcCustoNode.getModeler().getSuperModelerName());
                for (IVPLMRADEDictionaryType pTypeSrc : pSrcCustoNode.getModeler().getCustoTypes()) {
                    // Set before each type so that getNewName can find that type's rows in the
                    // content list.
                    _sPrefixType = pTypeSrc.getName();
                    copyType(pNewNodeCustomization, pTypeSrc);
                }

                // The new customization reaches the frame's tree only here, or in the abort
                // handler.
                _frame.addTreeRootCusto(pNewNodeCustomization);
                _frame.setStatusMessage(DmcUIUtilities.getNLS("SubPanelCustomization.7") + newName + DmcUIUtilities.getNLS("SubPanelCustomization.8"));

            }
        } catch (VPLMRADEDictionaryException e) {
            LOGGER.error(e.getMessage());
            JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), DmcUIUtilities.getNLS("SubPanelCustomization.12"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        } catch (NamingException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), DmcUIUtilities.getNLS("SubPanelCustomization.12"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        } catch (IllegalArgumentException ergException) {
            // Abort.
            LOGGER.debug("Abort done");
            // Reached on an abort from the rename dialog. The prefix is replaced as literal
            // text, so prefix replacement in automatic mode does not land here. The types already copied stay, and the
            // partial customization is still added to the tree.
            if (pNewNodeCustomization != null) {
                _frame.addTreeRootCusto(pNewNodeCustomization);
            }
        }

    }

    
    
    /**
     * Cree un id set d'apres le modele.
     * @param node Noeud ou creer l'id set.
     * @param pIdSet id set a copier.
     * @param matchTab tableau contenant la correspondance entre les anciens et
     *        nouveau attributs.
     * @param newIdSetName nom du nouveau id set.
     */
    private void createIdSet(DmcUINodeType node, IVPLMRADEDictionaryIdentifierSet pIdSet, List<DuoNameValue> matchTab,
            String newIdSetName) {
        // Rewrites the source keys through matchTab. A renamed key takes its new name, a
        // "DONTCOPY" key is dropped, and a key not in matchTab is kept as is. For example, keys
        // [A, B, P] with A->A2, B skipped and P from the parent type give [A2, P].
        List<String> newKeys = new ArrayList<String>();
        for (String keyName : pIdSet.getAttributesNames()) {
            if (!keyName.equals("") && (keyName.length() > 0)) {
                boolean found = false;
                for (DuoNameValue duo : matchTab) {
                    if (duo.getName().equals(keyName)) {
                        if (!duo.getValue().equals("DONTCOPY")) {
                            newKeys.add(duo.getValue());
                        }
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    newKeys.add(keyName);// c'est le nom d'un attribut de la classe parent
                }
            }
        }
                
        IVPLMRADEDictionaryIdentifierSet newIdSet = null;
        try {
            // If every key was dropped, no identifier set is created and the node's set is unset
            // instead.
            if (newKeys.isEmpty()) {
                node.unsetIdentifierSet();
            } else {
                newIdSet = node.getType().createIdSet(newIdSetName, newKeys);
                if (newIdSet != null) {
                    node.setIdentifierSet(newIdSet);
                }
            }
        } catch (final VPLMRADEDictionaryException e) {
            LOGGER.error(e.getMessage());
            JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("SubPanelCustomization.creationFailed1") + newIdSetName //$NON-NLS-1$
                    + DmcUIUtilities.getNLS("SubPanelCustomization.creationFailed2") + pIdSet.getName() //$NON-NLS-1$
                    + DmcUIUtilities.getNLS("SubPanelCustomization.creationFailed3") + e.getLocalizedMessage(), //$NON-NLS-1$
                    DmcUIUtilities.getNLS("SubPanelCustomization.creationFailedTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        }
    }

       
    /* (non-Javadoc)
     * @see com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel#getTitle()
     */
    @Override
    public String getTitle() {
        return DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.copyFrom");
    }

    /** 
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

}
