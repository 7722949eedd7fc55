/*
 * Builds the Swing form that creates a new environment or edits an existing one: a name field plus
 * two pairs of side-by-side lists, authoring modelers on top and usable modelers below, where the
 * left list holds what can be picked and the right list holds what the environment will get. Arrow
 * buttons move the selected entries between the two lists of a pair, and the import button opens
 * another subpanel that calls back into addImportEnvironment to move a whole environment's
 * modelers to the right. In creation mode the form is built only once the shared dictionary loader
 * reports it has loaded, with a loading subpanel shown meanwhile. The OK button then sends the
 * right-hand lists either to the environment list as a new environment or, in edition mode, as a
 * diff against the edited node. The mode, the node or the list, and the modified flag are the
 * state every handler reads.
 */
package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.swing.SwingUsefull;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIIEnvironments;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeEnvironment;
import com.lanvebex.DMCJUI.utils.DmcUIDicoUtilities;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.NameChecker;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnvironment;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryModeler;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.rmi.NoSuchObjectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.naming.NameNotFoundException;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class SubPanelEnvironment extends BaseJPanel {
  private static final Logger LOGGER = Logger.getLogger(SubPanelEnvironment.class);
  private static final long serialVersionUID = 1L;
  private final IMainJFrame _frame;

  private JButton jButtonAuthMoveLeft;
  private JButton jButtonAuthMoveRight;
  private JButton jButtonCancel;
  private JButton jButtonImport;
  private JButton jButtonOk;
  private JButton jButtonUsableMoveLeft;
  private JButton jButtonUsableMoveRight;
  private JLabel jLabelAuthoring;
  private JLabel jLabelName;
  private JLabel jLabelUsable;
  private JList jListAuthLeft;
  private JList jListAuthRight;
  private JList jListUsableLeft;
  private JList jListUsableRight;
  private JScrollPane jScrollPaneAuthLeft;
  private JScrollPane jScrollPaneAuthRight;
  private JScrollPane jScrollPaneUsableLeft;
  private JScrollPane jScrollPaneUsableRight;
  private JTextField jTextFieldName;
  private JLabel jLabelFind;
  private JComboBox jComboFind;

  /**
   * Chosen by the constructor used and never changed; it decides which of _env and _listEnv is
   * set, whether the name is editable, what the OK button does and which title is returned.
   */
  private enum Mode {
    CREATION, EDITION
  };

  /**
   * Fixed per instance: CREATION comes only with _listEnv set and _env null, EDITION only with
   * _env set and _listEnv null.
   */
  private final Mode _mode;
  // node de l'environnement
  private final DmcUINodeEnvironment _env;
  // list des environnements cas de la creation (pour ajout environnement)
  private final DmcUIIEnvironments _listEnv;

  /**
   * Set to true by a keystroke in the name field, by any list move and by an import;
   * updateEnvironment clears it before applying changes.
   */
  private boolean _modified = false;

  /**
   * Creation path: unlike the edition constructor it may defer building the components until the
   * dictionary loader reports it has loaded.
   */
  protected SubPanelEnvironment(IMainJFrame frame, DmcUIIEnvironments listEnv) // creation
  {
    super();
    _frame = frame;
    _mode = Mode.CREATION;
    _env = null;
    _listEnv = listEnv;
    checkDictionaryAndLoadPanel();
  }

  /**
   * Edition path: builds the components at once, without waiting for the dictionary, even though
   * fillComponents reads the dictionary to fill the find combo.
   */
  protected SubPanelEnvironment(IMainJFrame frame, DmcUINodeEnvironment env) // edition
  {
    super();
    _frame = frame;
    _mode = Mode.EDITION;
    _env = env;
    _listEnv = null;
    initialize();
  }

  /**
   * Order matters: components must exist before listeners are attached and before the models are
   * filled, and the enabled state is applied last so it reflects the filled content.
   */
  private void initialize() {
    initComponents();
    initEvents();
    fillComponents();
    updateComponentsEnabled();
  }

  /**
   * Returns this panel from inside anonymous listeners and runnables, where a plain this would
   * refer to the inner object instead.
   */
  private SubPanelEnvironment getRef() {
    return this;
  }

  /**
   * Either initializes immediately or waits: when the dictionary is not loaded yet, an observer is
   * registered on the shared loader and a loading subpanel is displayed until the loader notifies.
   */
  private void checkDictionaryAndLoadPanel() {
    if (DmcUIDictionaryLoader.getInstance().isDictionnaryLoaded()) {
      initialize();
    } else {
      /*
       * - creation du loading subpanel - si le dico n'est pas loadé - enregistrement de l'observer
       */
      DmcUIDictionaryLoader.getInstance().addObserver(new Observer() {

        // Runs once per notification: the Swing work is queued with invokeLater, and the observer
        // then unregisters itself so a later notification cannot build the panel a second time.
        public void update(Observable arg0, Object arg1) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              _frame.setStatusMessage(DmcUIUtilities.getNLS("SubPanelEnvironment.dictionaryLoaded"));
              initialize();
              // Replaces the loading subpanel in the frame with this now-initialized panel.
              _frame.setSubpanel(getRef());
            }
          });
          DmcUIDictionaryLoader.getInstance().deleteObserver(this);
        }
      });

      // Queued rather than set directly, so the loading subpanel is shown on the event thread
      // after the constructor has returned.
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          _frame.setSubpanel(FactorySubPanel.createLoadingSubPanel(_frame));
        }
      });
    }
  }

  /**
   * This method initializes the components of the panel.
   */
  private void initComponents() {

    jLabelName = new JLabel();
    jLabelName.setName("jLabelName");
    jTextFieldName = new JTextField();
    jTextFieldName.setName("jTextFieldName");
    jLabelAuthoring = new JLabel();
    jLabelAuthoring.setName("jLabelAuthoring");
    jScrollPaneAuthLeft = new JScrollPane();
    jScrollPaneAuthLeft.setName("jScrollPaneAuthLeft");
    jListAuthLeft = new JList();
    jListAuthLeft.setName("jListAuthLeft");
    jButtonAuthMoveRight = new JButton();
    jButtonAuthMoveRight.setName("jButtonAuthMoveRight");
    jButtonAuthMoveLeft = new JButton();
    jButtonAuthMoveLeft.setName("jButtonAuthMoveLeft");
    jScrollPaneAuthRight = new JScrollPane();
    jScrollPaneAuthRight.setName("jScrollPaneAuthRight");
    jListAuthRight = new JList();
    jListAuthRight.setName("jListAuthRight");
    jLabelUsable = new JLabel();
    jLabelUsable.setName("jLabelUsable");
    jScrollPaneUsableLeft = new JScrollPane();
    jScrollPaneUsableLeft.setName("jScrollPaneUsableLeft");
    jListUsableLeft = new JList();
    jListUsableLeft.setName("jListUsableLeft");
    jButtonUsableMoveRight = new JButton();
    jButtonUsableMoveRight.setName("jButtonUsableMoveRight");
    jButtonUsableMoveLeft = new JButton();
    jButtonUsableMoveLeft.setName("jButtonUsableMoveLeft");
    jScrollPaneUsableRight = new JScrollPane();
    jScrollPaneUsableRight.setName("jScrollPaneUsableRight");
    jListUsableRight = new JList();
    jListUsableRight.setName("jListUsableRight");
    jButtonImport = new JButton();
    jButtonImport.setName("jButtonImport");
    jButtonOk = new JButton();
    jButtonOk.setName("jButtonOk");
    jButtonCancel = new JButton();
    jButtonCancel.setName("jButtonCancel");
    jLabelFind = new JLabel();
    jLabelFind.setName("jLabelFind");
    jComboFind = new JComboBox();
    jComboFind.setName("jComboFind");
    // Grid layout: column 0 holds the left lists, column 1 the arrow buttons, columns 2 to 4 the
    // right lists; the authoring block spans rows 2 to 4, find sits on row 5, the usable block
    // spans rows 7 to 9, import on row 10 and OK and Close on row 12.
    setLayout(new GridBagLayout());

    jLabelName.setFont(jLabelName.getFont().deriveFont(Font.BOLD, 11));
    jLabelName.setText(DmcUIUtilities.getNLS("SubPanelEnvironment.name"));
    GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
    gridBagConstraints21.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints21.insets = new Insets(10, 10, 0, 0);
    gridBagConstraints21.gridx = 1;
    gridBagConstraints21.gridy = 0;
    add(jLabelName, gridBagConstraints21);

    jTextFieldName.setColumns(25);
    GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
    gridBagConstraints31.gridwidth = 2;
    gridBagConstraints31.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints31.insets = new Insets(10, 6, 0, 10);
    gridBagConstraints31.gridx = 2;
    gridBagConstraints31.gridy = 0;
    add(jTextFieldName, gridBagConstraints31);

    jLabelAuthoring.setFont(jLabelAuthoring.getFont().deriveFont(Font.BOLD, 11));
    jLabelAuthoring.setText(DmcUIUtilities.getNLS("SubPanelEnvironment.authModelers"));

    GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
    gridBagConstraints41.gridx = 2;
    gridBagConstraints41.gridy = 1;
    gridBagConstraints41.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints41.insets = new Insets(10, 0, 0, 10);
    add(jLabelAuthoring, gridBagConstraints41);

    jListAuthLeft.setFixedCellWidth(250);
    jScrollPaneAuthLeft.setViewportView(jListAuthLeft);

    GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
    gridBagConstraints51.gridx = 0;
    gridBagConstraints51.gridy = 2;
    gridBagConstraints51.gridheight = 3;
    gridBagConstraints51.fill = GridBagConstraints.BOTH;
    gridBagConstraints51.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints51.insets = new Insets(10, 10, 0, 0);
    add(jScrollPaneAuthLeft, gridBagConstraints51);

    jButtonAuthMoveRight.setText(DmcUIUtilities.getNLS("DMC.arrowRight"));
    GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
    gridBagConstraints61.gridx = 1;
    gridBagConstraints61.gridy = 2;
    gridBagConstraints61.anchor = GridBagConstraints.SOUTH;
    // The 40-pixel top inset pushes the right arrow down so the pair of arrows sits near the
    // middle of the three-row list beside it.
    gridBagConstraints61.insets = new Insets(40, 6, 0, 6);
    add(jButtonAuthMoveRight, gridBagConstraints61);

    jButtonAuthMoveLeft.setText(DmcUIUtilities.getNLS("DMC.arrowLeft"));
    GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
    gridBagConstraints71.gridx = 1;
    gridBagConstraints71.gridy = 3;
    gridBagConstraints71.anchor = GridBagConstraints.NORTH;
    gridBagConstraints71.insets = new Insets(0, 6, 0, 6);
    add(jButtonAuthMoveLeft, gridBagConstraints71);

    jListAuthRight.setFixedCellWidth(300);
    jScrollPaneAuthRight.setViewportView(jListAuthRight);

    GridBagConstraints gridBagConstraints81 = new GridBagConstraints();
    gridBagConstraints81.gridx = 2;
    gridBagConstraints81.gridy = 2;
    gridBagConstraints81.gridheight = 3;
    gridBagConstraints81.gridwidth = 3;
    gridBagConstraints81.fill = GridBagConstraints.BOTH;
    gridBagConstraints81.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints81.insets = new Insets(10, 0, 0, 10);
    add(jScrollPaneAuthRight, gridBagConstraints81);

    jLabelFind.setFont(jLabelFind.getFont().deriveFont(Font.PLAIN, 11));
    jLabelFind.setText(DmcUIUtilities.getNLS("SubPanelEnvironment.find"));

    // The find label and combo sit under the right authoring list because the combo acts on that
    // list only.
    GridBagConstraints gridBagConstraints410 = new GridBagConstraints();
    gridBagConstraints410.anchor = GridBagConstraints.EAST;
    gridBagConstraints410.insets = new Insets(5, 0, 0, 0);
    gridBagConstraints410.gridx = 2;
    gridBagConstraints410.gridy = 5;
    add(jLabelFind, gridBagConstraints410);

    GridBagConstraints gridBagConstraints411 = new GridBagConstraints();
    gridBagConstraints411.anchor = GridBagConstraints.WEST;
    gridBagConstraints411.insets = new Insets(5, 0, 0, 10);
    gridBagConstraints411.gridx = 3;
    gridBagConstraints411.gridy = 5;
    add(jComboFind, gridBagConstraints411);

    jLabelUsable.setFont(jLabelUsable.getFont().deriveFont(Font.BOLD, 11));
    jLabelUsable.setText(DmcUIUtilities.getNLS("SubPanelEnvironment.usableModelers"));

    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 2;
    gridBagConstraints4.gridy = 6;
    gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints4.insets = new Insets(10, 0, 0, 10);
    add(jLabelUsable, gridBagConstraints4);

    jListUsableLeft.setFixedCellWidth(250);
    jScrollPaneUsableLeft.setViewportView(jListUsableLeft);

    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.gridy = 7;
    gridBagConstraints5.gridheight = 3;
    gridBagConstraints5.fill = GridBagConstraints.BOTH;
    gridBagConstraints5.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints5.insets = new Insets(10, 10, 0, 0);
    add(jScrollPaneUsableLeft, gridBagConstraints5);

    jButtonUsableMoveRight.setText(DmcUIUtilities.getNLS("DMC.arrowRight"));
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 1;
    gridBagConstraints6.gridy = 7;
    gridBagConstraints6.anchor = GridBagConstraints.SOUTH;
    gridBagConstraints6.insets = new Insets(40, 6, 0, 6);
    add(jButtonUsableMoveRight, gridBagConstraints6);

    jButtonUsableMoveLeft.setText(DmcUIUtilities.getNLS("DMC.arrowLeft"));
    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.gridx = 1;
    gridBagConstraints7.gridy = 8;
    gridBagConstraints7.anchor = GridBagConstraints.NORTH;
    gridBagConstraints7.insets = new Insets(0, 6, 0, 6);
    add(jButtonUsableMoveLeft, gridBagConstraints7);

    jListUsableRight.setFixedCellWidth(300);
    jScrollPaneUsableRight.setViewportView(jListUsableRight);

    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 2;
    gridBagConstraints8.gridy = 7;
    gridBagConstraints8.gridheight = 3;
    gridBagConstraints8.gridwidth = 3;
    gridBagConstraints8.fill = GridBagConstraints.BOTH;
    gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints8.insets = new Insets(10, 0, 0, 10);
    add(jScrollPaneUsableRight, gridBagConstraints8);

    jButtonImport.setText(DmcUIUtilities.getNLS("SubPanelEnvironment.importEnvironment"));
    GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
    gridBagConstraints10.gridx = 2;
    gridBagConstraints10.gridy = 10;
    gridBagConstraints10.gridwidth = 2;
    gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints10.insets = new Insets(10, 0, 0, 10);
    add(jButtonImport, gridBagConstraints10);

    jButtonOk.setText(DmcUIUtilities.getNLS("DMC.OK"));
    GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
    gridBagConstraints11.gridx = 0;
    gridBagConstraints11.gridy = 12;
    gridBagConstraints11.insets = new Insets(10, 10, 10, 0);
    add(jButtonOk, gridBagConstraints11);

    jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Close"));
    GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
    gridBagConstraints12.gridx = 2;
    gridBagConstraints12.gridy = 12;
    gridBagConstraints12.insets = new Insets(10, 10, 10, 10);
    add(jButtonCancel, gridBagConstraints12);
  }

  private void initEvents() {
    // Only creation mode gets a name validator, since the name of an existing environment is shown
    // but not edited.
    if (_mode == Mode.CREATION) {
      jTextFieldName.addKeyListener(new KeyListener() {
        public void keyPressed(final KeyEvent arg0) {
        }

        // Colors the field after every key release: an empty text or one NameChecker rejects gives
        // white on red, anything else black on white; the modified flag is set even when the text
        // is invalid.
        public void keyReleased(final KeyEvent arg0) {
          Color bcolor = Color.WHITE;
          Color fcolor = Color.BLACK;
          if (jTextFieldName.getText().length() < 1) {
            bcolor = Color.RED;
            fcolor = Color.WHITE;
          } else {
            if (!NameChecker.isEnvironmentOk(jTextFieldName.getText())) {
              bcolor = Color.RED;
              fcolor = Color.WHITE;
            }
          }
          _modified = true;
          updateComponentsEnabled();
          jTextFieldName.setBackground(bcolor);
          jTextFieldName.setForeground(fcolor);
        }

        public void keyTyped(final KeyEvent arg0) {
        }
      });
    }
    jButtonAuthMoveLeft.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent arg0) {
        moveAuthFromRightToLeft();
      }
    });
    jButtonAuthMoveRight.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent arg0) {
        moveAuthFromLeftToRight();
      }
    });
    jButtonUsableMoveLeft.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent arg0) {
        moveUsableFromRightToLeft();
      }
    });
    jButtonUsableMoveRight.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent arg0) {
        moveUsableFromLeftToRight();
      }
    });
    jButtonOk.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent arg0) {
        // The same button creates or applies depending on the mode fixed at construction;
        // fillComponents sets its label to match.
        if (_mode == Mode.CREATION) {
          createEnvironment();
        } else {
          updateEnvironment();
        }
      }
    });
    jButtonCancel.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent arg0) {
        // Leaves the form without saving anything, whatever the modified flag says.
        _frame.setSubpanel(FactorySubPanel.createWelcomeSubPanel(_frame));
      }
    });
    jButtonImport.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent arg0) {
        // Passes this panel to the import subpanel so the chosen environment name can come back
        // through addImportEnvironment.
        _frame.setSubpanel(FactorySubPanel.createEnvironmentImportSubPanel(_frame, getRef()));
      }
    });

    jComboFind.addActionListener(new ActionListener() {

      /**
       * gestion du combo de recherche
       */
      public void actionPerformed(final ActionEvent arg0) {

        /**
         * il faut :
         * 
         * auth modelers par rapport au name de l'item du dico
         * 
         * attention si pas d'environnement alors pas d'action sur ce combo null
         */
        String sColoName = jComboFind.getSelectedItem().toString();

        // Only in edition mode is there an environment to search; with an empty or null selection
        // nothing is selected.
        if (_env != null && sColoName != null && !sColoName.equals("")) {
          /** get authoring list in environment */
          for (String o : _env.getAuthoringModelers()) {
            // Each authoring modeler name of the environment is looked up as a customized modeler
            // so its super modeler can be compared with the chosen entry.
            IVPLMRADEDictionaryModeler mod = DmcUIDictionaryLoader.getInstance().getDictionary()
                .getCustoModeler(o);

            if (mod.getSuperModelerName().equals(sColoName)) {
              /**
               * alors on selection l'item dans la list
               */

              jListAuthRight.setSelectedValue(mod.getName(), true);
            }

          }
        }

      }
    });

  }

  /**
   * Builds four fresh list models and installs them on the lists at the end, so any earlier
   * content is discarded; the move methods later cast these models to DefaultListModel.
   */
  private void fillComponents() {
    final DefaultListModel modelAuthLeft = new DefaultListModel();
    final DefaultListModel modelAuthRight = new DefaultListModel();
    final DefaultListModel modelUsableLeft = new DefaultListModel();
    final DefaultListModel modelUsableRight = new DefaultListModel();
    // Creation starts with every possible modeler on the left and nothing on the right; the find
    // combo is hidden since there is no environment to search.
    if (_mode == Mode.CREATION) {
      jButtonOk.setText(DmcUIUtilities.getNLS("SubPanelEnvironment.create"));
      final Iterator<String> it = DmcUIDicoUtilities.getListOfPossibleAuthoringModelers().iterator();
      while (it.hasNext()) {
        modelAuthLeft.addElement(it.next());
      }
      final Iterator<String> it2 = DmcUIDicoUtilities.getListOfPossibleUsableModelers().iterator();
      while (it2.hasNext()) {
        modelUsableLeft.addElement(it2.next());
      }
      jComboFind.setVisible(false);
      jLabelFind.setVisible(false);

    } else {
      jComboFind.setVisible(true);
      jLabelFind.setVisible(true);

      // Import is offered only when creating, because it only adds modelers to the right-hand
      // lists of a new environment.
      jButtonImport.setVisible(false); // on enleve l'import
      // An environment that refuses modification is shown read-only: all four arrows and OK are
      // disabled, though the lists still display its content.
      if (!_env.getEnvironment().isModifyAuthorized()) {
        jButtonAuthMoveLeft.setEnabled(false);
        jButtonAuthMoveRight.setEnabled(false);
        jButtonUsableMoveLeft.setEnabled(false);
        jButtonUsableMoveRight.setEnabled(false);
        jButtonOk.setEnabled(false);
      }
      jButtonOk.setText(DmcUIUtilities.getNLS("SubPanelEnvironment.apply"));
      jTextFieldName.setText(_env.getEnvironment().getName());
      // Edition splits each kind of modeler: the unused ones go left and those already in the
      // environment go right, so the right lists start as the current state that updateEnvironment
      // diffs against.
      final Iterator<String> it = _env.getListOfUnusedAuthoringModelers().iterator();
      while (it.hasNext()) {
        modelAuthLeft.addElement(it.next());
      }
      final Iterator<String> it2 = _env.getAuthoringModelers().iterator();
      while (it2.hasNext()) {
        modelAuthRight.addElement(it2.next());
      }
      final Iterator<String> it3 = _env.getListOfUnusedUsableModelers().iterator();
      while (it3.hasNext()) {
        modelUsableLeft.addElement(it3.next());
      }
      final Iterator<String> it4 = _env.getUsableModelers().iterator();
      while (it4.hasNext()) {
        modelUsableRight.addElement(it4.next());
      }
    }
    jListAuthLeft.setModel(modelAuthLeft);
    jListAuthRight.setModel(modelAuthRight);
    jListUsableLeft.setModel(modelUsableLeft);
    jListUsableRight.setModel(modelUsableRight);

    /** gestion du combo de recherche des authorings */
    jComboFind.removeAllItems();

    // ajout des customizabel modeler
    List<String> aList = new ArrayList<String>();

    // The combo lists every customizable modeler of the dictionary, sorted by its string form;
    // these strings are what the find listener compares against super modeler names.
    for (Object _o : DmcUIDictionaryLoader.getInstance().getDictionary().getCustomizablesModelers())
      aList.add(_o.toString());

    /** tri de la liste */
    Collections.sort(aList);

    /** puis ajout des elements dans le liste */
    Iterator<String> iter1 = aList.iterator();
    while (iter1.hasNext()) {
      jComboFind.addItem(iter1.next());
    }

  }

  /**
   * Recomputes the enabled state after every change; in creation the OK state combines the
   * modified flag with a non-empty name that NameChecker accepts, for example a typed valid name
   * gives true while an empty field gives false.
   */
  private void updateComponentsEnabled() {
    boolean tmp = false;
    if (_mode == Mode.CREATION) {
      tmp = true;
    }
    jTextFieldName.setEnabled(tmp);

    tmp = _modified;
    if (_mode == Mode.CREATION) {
      tmp &= (jTextFieldName.getText().length() > 0) && NameChecker.isEnvironmentOk(jTextFieldName.getText());
    }
    jButtonOk.setEnabled(tmp);

    // on desactive tout
    jTextFieldName.setEnabled(false);
    jButtonOk.setEnabled(false);

    jButtonOk.setVisible(false);

    jButtonAuthMoveLeft.setEnabled(false);
    jButtonAuthMoveRight.setEnabled(false);
    jButtonUsableMoveLeft.setEnabled(false);
    jButtonUsableMoveRight.setEnabled(false);

  }

  private void moveAuthFromLeftToRight() {

    // Nothing happens with no selection, since getSelectedIndex is -1 then; otherwise every
    // selected index is transferred, not only the first.
    if (jListAuthLeft.getSelectedIndex() != -1) {
      final DefaultListModel modelLeft = (DefaultListModel) jListAuthLeft.getModel();
      final DefaultListModel modelRight = (DefaultListModel) jListAuthRight.getModel();
      // Captured before the transfer, since afterwards the source list no longer holds it; it is
      // used to select the moved entry in the target list.
      final Object selectedValue = jListAuthLeft.getSelectedValue();
      SwingUsefull.modelListTransfer(modelLeft, modelRight, jListAuthLeft.getSelectedIndices());
      _modified = true;

      // selection de l'item envoyé vers la list droit
      jListAuthRight.setSelectedValue(selectedValue, true);
      updateComponentsEnabled();
    }
  }

  private void moveAuthFromRightToLeft() {

    if (jListAuthRight.getSelectedIndex() != -1) {
      final DefaultListModel modelLeft = (DefaultListModel) jListAuthLeft.getModel();
      final DefaultListModel modelRight = (DefaultListModel) jListAuthRight.getModel();
      final Object selectedValue = jListAuthRight.getSelectedValue();
      // put on left
      SwingUsefull.modelListTransfer(modelRight, modelLeft, jListAuthRight.getSelectedIndices());
      _modified = true;
      jListAuthLeft.setSelectedValue(selectedValue, true);
      updateComponentsEnabled();
    }
  }

  private void moveUsableFromLeftToRight() {

    // Same rule as the authoring move: no selection means no change, and several selected entries
    // move together.
    if (jListUsableLeft.getSelectedIndex() != -1) {
      final DefaultListModel modelLeft = (DefaultListModel) jListUsableLeft.getModel();
      final DefaultListModel modelRight = (DefaultListModel) jListUsableRight.getModel();
      final Object selectedValue = jListUsableLeft.getSelectedValue();
      // put on right
      SwingUsefull.modelListTransfer(modelLeft, modelRight, jListUsableLeft.getSelectedIndices());
      _modified = true;
      jListUsableRight.setSelectedValue(selectedValue, true);
      updateComponentsEnabled();
    }
  }

  private void moveUsableFromRightToLeft() {

    // Removing usable modelers follows the same pattern, returning the selected entries to the
    // left list.
    if (jListUsableRight.getSelectedIndex() != -1) {
      final DefaultListModel modelLeft = (DefaultListModel) jListUsableLeft.getModel();
      final DefaultListModel modelRight = (DefaultListModel) jListUsableRight.getModel();
      final Object selectedValue = jListUsableRight.getSelectedValue();
      // Put on left
      SwingUsefull.modelListTransfer(modelRight, modelLeft, jListUsableRight.getSelectedIndices());
      _modified = true;
      jListUsableLeft.setSelectedValue(selectedValue, true);
      updateComponentsEnabled();
    }
  }

  /**
   * Sends the right-hand lists in their display order; a new environment can be created with both
   * lists empty, since no check is made here.
   */
  private void createEnvironment() {
    final String name = jTextFieldName.getText();

    final List<String> addAuth = new ArrayList<String>();
    final Enumeration<?> it = ((DefaultListModel) jListAuthRight.getModel()).elements();
    while (it.hasMoreElements()) {
      final String authName = it.nextElement().toString();
      LOGGER.debug("add auth mod: " + authName);
      addAuth.add(authName);
    }
    final List<String> addUsable = new ArrayList<String>();
    final Enumeration<?> it2 = ((DefaultListModel) jListUsableRight.getModel()).elements();
    while (it2.hasMoreElements()) {
      final String usableName = it2.nextElement().toString();
      LOGGER.debug("add use mod: " + usableName);
      addUsable.add(usableName);
    }
    // addEnvironment takes the usable list before the authoring list; on a false result the form
    // stays as it is and no status message is shown.
    if (_listEnv.addEnvironment(name, addUsable, addAuth)) {
      _frame.setStatusMessage(DmcUIUtilities.getNLS("SubPanelEnvironment.theEnvironment") + name
          + DmcUIUtilities.getNLS("SubPanelEnvironment.hasBeenCreated"));
      _frame.showSelectedNodeSubpanel();
    }
  }

  /**
   * Applies the form as a diff instead of rewriting the lists: authoring modelers missing on the
   * right are removed and new ones added, then the same for usable modelers, then the environment
   * is checked and repaired.
   */
  private void updateEnvironment() {
    _modified = false;
    final List<String> addAuth = new ArrayList<String>();
    final List<String> auth = new ArrayList<String>();
    final List<String> usableTmp = new ArrayList<String>();
    final List<String> oldAuth = _env.getAuthoringModelers();
    final List<String> oldUsable = _env.getUsableModelers();
    final Enumeration<?> it = ((DefaultListModel) jListAuthRight.getModel()).elements();
    while (it.hasMoreElements()) {
      final String authTmp = it.nextElement().toString();
      LOGGER.debug("list authoring right: " + authTmp);
      auth.add(authTmp);
      addAuth.add(authTmp);
    }
    // Entries present both before and now cancel out; for example old [A, B] and right list [B, C]
    // leave oldAuth as [A] to remove and addAuth as [C] to add.
    for (final Iterator<String> itTmp = auth.iterator(); itTmp.hasNext();) {
      final String tmp = itTmp.next();
      if (oldAuth.contains(tmp)) {
        oldAuth.remove(tmp);
        addAuth.remove(tmp);
      }
    }
    if (oldAuth.size() > 0) {// On doit retirer des Authoring
      LOGGER.debug("size of authoring list avant retrait: " + _env.getAuthoringModelers().size());
      _env.removeAuthoringModeler(oldAuth);
      LOGGER.debug("size of authoring list apres retrait: " + _env.getAuthoringModelers().size());
    }

    // The whole add loop sits in one try, so the first failing addition stops the remaining ones;
    // the usable modelers are still processed afterwards.
    try {
      for (final Iterator<String> itTmp = addAuth.iterator(); itTmp.hasNext();) // On doit en ajouter tous ceux
      // qui n'etait pas dans le dico
      {
        final String tmp = itTmp.next();
        LOGGER.debug("Add new auth mod: " + tmp);
        _env.addAuthoringModeler(tmp);
      }
    } catch (final VPLMRADEDictionaryException e) {
      final String mess = e.getLocalizedMessage();
      // A non-empty localized message is logged and shown in an error dialog; an empty one only
      // prints the stack trace.
      if (mess.length() > 0) {
        LOGGER.error(mess);
        JOptionPane.showMessageDialog(getRef(), mess, DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
      } else {
        e.printStackTrace();
      }
    }

    final Enumeration<?> it2 = ((DefaultListModel) jListUsableRight.getModel()).elements();
    while (it2.hasMoreElements()) {
      final String usableTmp2 = it2.nextElement().toString();
      usableTmp.add(usableTmp2);
    }
    // Usable modelers are diffed by membership in both directions; for example old [X, Y] and
    // right list [Y, Z] remove X and then add Z.
    for (final Iterator<String> itTmp = oldUsable.iterator(); itTmp.hasNext();) {
      final String tmp = itTmp.next();
      if (!usableTmp.contains(tmp)) {
        LOGGER.debug("Del usable mod: " + tmp);
        _env.removeUsableModeler(tmp);
        LOGGER.debug("size of usable list: " + _env.getUsableModelers().size());
      }
    }
    for (final Iterator<String> itTmp = usableTmp.iterator(); itTmp.hasNext();) {
      final String tmp = itTmp.next();
      if (!oldUsable.contains(tmp)) {
        LOGGER.debug("Add usable mod: " + tmp);
        _env.addUsableModeler(tmp);
      }
    }

    try {
      // The list size is taken before the repair so that a change in size afterwards reveals that
      // the repair added usable modelers, which the user is then told about.
      final List oldList = _env.getUsableModelers();
      _env.checkWarnAndRepair();
      if (_env.getUsableModelers().size() != oldList.size())
      {
        LOGGER.debug("size different between liste");
        JOptionPane.showMessageDialog(getRef(), "Usable modelers have been added to respect dictionary integrity",
            "Information", JOptionPane.INFORMATION_MESSAGE);
      } else {
        LOGGER.debug("size NOT different between liste");
      }
    } catch (final VPLMRADEDictionaryException e) {
      e.printStackTrace();
      LOGGER.error(e.getLocalizedMessage());
      JOptionPane.showMessageDialog(getRef(), e.getLocalizedMessage(), DmcUIUtilities.getNLS("DMC.error"),
          JOptionPane.ERROR_MESSAGE);
      // On a failed check the method returns without the status message and without leaving the
      // form, so the user can correct the lists.
      return;
    }
    _frame.setStatusMessage(DmcUIUtilities.getNLS("SubPanelEnvironment.modifOnEnvironment") + _env.getEnvironment().getName()
        + DmcUIUtilities.getNLS("SubPanelEnvironment.haveBeenApplied"));
    _frame.showSelectedNodeSubpanel();
  }

  /**
   * Called back from the import subpanel with an environment name; both of its modeler lists are
   * moved from the left lists to the right lists of this form.
   */
  protected void addImportEnvironment(String environmentName) {
    try {
      final IVPLMRADEDictionaryEnvironment env = DmcUIDicoUtilities.getEnvironment(environmentName);
      // Ajout des modeler d'authoring
      List<String> aList = new ArrayList<String>();
      // Names are sorted before the transfer so entries reach the right list in alphabetical
      // order.
      for (final Object _o : env.getAuthoringModelersName())
        aList.add(_o.toString());
      /** tri de la liste */
      Collections.sort(aList);
      /** puis ajout des elements dans le liste */
      Iterator<String> iter1 = aList.iterator();
      while (iter1.hasNext()) {
        try {
          final String _mod = iter1.next();
          SwingUsefull.modelListItemTransfer((DefaultListModel) jListAuthLeft.getModel(),
              (DefaultListModel) jListAuthRight.getModel(), _mod);
          _modified = true;
        } catch (final NoSuchObjectException e) {
          LOGGER.error(e.getMessage());
        }
      }
      // Ajout des modeler d'usable
      List<String> bList = new ArrayList<String>();
      for (final Object _o : env.getUsableModelersName())
        bList.add(_o.toString());
      /** tri de la liste */
      Collections.sort(bList);
      /** puis ajout des elements dans le liste */
      Iterator<String> iter2 = bList.iterator();
      while (iter2.hasNext()) {
        try {
          final String _mod = iter2.next();
          SwingUsefull.modelListItemTransfer((DefaultListModel) jListUsableLeft.getModel(),
              (DefaultListModel) jListUsableRight.getModel(), _mod);
          _modified = true;
        } catch (final NoSuchObjectException e) {
          LOGGER.error(e.getMessage());
        }
      }
      // The enabled state and status message are updated only when the environment name was found;
      // an unknown name is just logged and the form is left unchanged.
      updateComponentsEnabled();
      _frame.setStatusMessage(environmentName + DmcUIUtilities.getNLS("SubPanelEnvironment.hasBeenImported"));
    } catch (final NameNotFoundException e) {
      LOGGER.error(e.getMessage());
    }
  }

  /**
   * The title follows the mode: the create text for a new environment, the edit text otherwise.
   */
  @Override
  public String getTitle() {
    if (_mode == Mode.CREATION) {
      return DmcUIUtilities.getNLS("SubPanelEnvironment.createEnvironment");
    } else {
      return DmcUIUtilities.getNLS("SubPanelEnvironment.editEnvironment");
    }
  }

}
