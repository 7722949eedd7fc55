package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIIEnvironments;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeAttribute;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeCustomization;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeEnvironment;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeIdSet;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeIndex;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeType;

/**
 * Final class that manage the creation of the needed subpanel.
 *
 */
public final class FactorySubPanel {

    // The logger of this class
    private static final Logger LOGGER = Logger.getLogger(FactorySubPanel.class);

    /**
     * Constructor
     */
    private FactorySubPanel() {
    }

    /**
     * Creation of the subpanel for the customization creation.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @return the created jpanel
     */
    public static BaseJPanel createModelerCreationSubPanel(final IMainJFrame mainJFrame) {
        // Every factory rejects a null frame with an IllegalArgumentException that has no message,
        // before logging or building anything.
        if (mainJFrame == null) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of a 'Modeler creation' subpanel");

        // A new panel is built on every call and nothing is cached, so the caller owns the
        // returned instance.
        return new SubPanelCustomization(mainJFrame);
    }

    /**
     * Creation of the subpanel for the discipline creation.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @return the created jpanel
     */
    public static BaseJPanel createDisciplineCreationSubPanel(final IMainJFrame mainJFrame) {
        if (mainJFrame == null) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of a 'Modeler creation' subpanel");

        return new SubPanelDiscipline(mainJFrame);
    }

    /**
     * Creation of the subpanel for the customization management.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @param custo
     *            The customization more associated to the panel
     * @return the created jpanel
     */
    public static BaseJPanel createModelerManagementSubPanel(final IMainJFrame mainJFrame,
            final DmcUINodeCustomization custo) {
        if ((mainJFrame == null) || (custo == null)) {
            throw new IllegalArgumentException();
        }

        // custo.getName() is reached only after the null check above, so that check must stay
        // first.
        LOGGER.debug("Creation of a 'Modeler management' subpanel : " + custo.getName());
        // Management reuses SubPanelCustomization; passing the customization node is what
        // separates it from createModelerCreationSubPanel.
        return new  SubPanelCustomization(mainJFrame, custo);
    }

    /**
     * Creation of the subpanel for the environment(s) creation.
     *
     * @param mainJFrame
     *            The main frame of the application
     * @param enviromentsNode
     *            The environment node, used to update the tree
     * @return the created jpanel
     */
    public static BaseJPanel createEnvironmentCreationSubPanel(final IMainJFrame mainJFrame,
            final DmcUIIEnvironments enviromentsNode) {
        if ((mainJFrame == null) || (enviromentsNode == null)) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of an 'Environement creation' subpanel");
        // SubPanelEnvironment is built here from the environments container, and from a single
        // environment node in createEnvironmentManagementSubPanel.
        return new SubPanelEnvironment(mainJFrame, enviromentsNode);
    }

    /**
     * Creation of the subpanel for the environment management.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @param envi
     *            The Environment node more associated to the panel
     * @return the created jpanel
     */
    public static BaseJPanel createEnvironmentManagementSubPanel(final IMainJFrame mainJFrame,
            final DmcUINodeEnvironment envi) {
        if ((mainJFrame == null) || (envi == null)) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of an 'Environment management' subpanel : " + envi.getName());
        return new SubPanelEnvironment(mainJFrame, envi);
    }

    /**
     * Creation of the subpanel for the environment import.
     *
     * @param mainJFrame
     *            The main frame of the application
     * @param compPanel
     *            The environment panel associated to the import subpanel
     * @return the created jpanel
     */
    protected static BaseJPanel createEnvironmentImportSubPanel(final IMainJFrame mainJFrame,
            final SubPanelEnvironment compPanel) {
        // Protected on a final class, so in practice only classes in this package can call this
        // factory.
        if ((mainJFrame == null) || (compPanel == null)) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of an 'Environment import' subpanel");
        // The import panel is bound to an existing environment panel, which must be built first.
        return new SubPanelEnvironmentImport(mainJFrame, compPanel);
    }

    /**
     * Create custo frame that allow to manage custo that are copy from original one.
     *
     * @param mainJFrame
     *            The main frame of the application
     * @param originalCustoName
     *            The name of the original custo
     * @return the created jpanel
     */
    public static BaseJPanel createCustoFromCopyPanel(final IMainJFrame mainJFrame, final String originalCustoName) {
        // Only the frame is checked; originalCustoName may be null and is passed through
        // unchanged.
        if (mainJFrame == null) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of an 'Create custo by copy' subpanel");
        return new SubPanelCustoCopyFrom(mainJFrame, originalCustoName);
    }

    /**
     * Creation of the subpanel for the attribute creation.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @param type
     *            The type node in which the attribute would be added
     * @return the created jpanel
     */
    public static BaseJPanel createAttributeCreationSubPanel(final IMainJFrame mainJFrame, final DmcUINodeType type) {
        if ((mainJFrame == null) || (type == null)) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of an 'Attribute creation' subpanel for the type : " + type.getName());
        return new SubPanelAttribute(mainJFrame, type);
    }

    /**
     * Creation of the subpanel for the attribute management.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @param attr
     *            The attribute node more associated to the panel
     * @return the created jpanel
     */
    public static BaseJPanel createAttributeManagementSubPanel(final IMainJFrame mainJFrame,
            final DmcUINodeAttribute attr) {
        if ((mainJFrame == null) || (attr == null)) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of an 'Attribute management' subpanel : " + attr.getName());
        return new SubPanelAttribute(mainJFrame, attr);
    }

    /**
     * Creation of the subpanel for the index creation.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @param type
     *            The type node in which the index would be added
     * @return the created jpanel
     */
    public static BaseJPanel createIndexCreationSubPanel(final IMainJFrame mainJFrame, final DmcUINodeType type) {
        if ((mainJFrame == null) || (type == null)) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of a 'Index creation' subpanel for the type : " + type.getName());
        // With a type node, false gives index creation, while true gives identifier set creation
        // (see createIdSetCreationSubPanel).
        return new SubPanelIndex(mainJFrame, type, false);
    }

    /**
     * Creation of the subpanel for the unique index management.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @param index
     *            The index node more associated to the panel
     * @return the created jpanel
     */
    public static BaseJPanel createIndexUniqManagementSubPanel(final IMainJFrame mainJFrame,
            final DmcUINodeIndex index) {
        if ((mainJFrame == null) || (index == null)) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of an 'Unique index management' subpanel : " + index.getName());
        // With an index node, true marks a unique index and false a performance index. Swapping
        // the flag here and in createIndexPerfoManagementSubPanel swaps the two panels.
        return new SubPanelIndex(mainJFrame, index, true);
    }

    /**
     * Creation of the subpanel for the performance index management.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @param index
     *            The index node more associated to the panel
     * @return the created jpanel
     */
    public static BaseJPanel createIndexPerfoManagementSubPanel(final IMainJFrame mainJFrame,
            final DmcUINodeIndex index) {
        if ((mainJFrame == null) || (index == null)) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of a 'Perfo index management' subpanel : " + index.getName());
        return new SubPanelIndex(mainJFrame, index, false);
    }

    /**
     * Creation of the subpanel for Identifier Set Creation.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @param type
     *            The type node in which the identifier set would be added
     * @return the created jpanel
     */
    public static BaseJPanel createIdSetCreationSubPanel(final IMainJFrame mainJFrame, final DmcUINodeType type) {
        if ((mainJFrame == null) || (type == null)) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of an 'Identifier set creation' subpanel for the type : " + type.getName());
        // Same constructor as createIndexCreationSubPanel; only the true flag makes this an
        // identifier set panel.
        return new SubPanelIndex(mainJFrame, type, true);
    }

    /**
     * Creation of the subpanel for Identifier Set Management.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @param idSet
     *            The identifier Set node more associated to the panel
     * @return the created jpanel
     */
    public static BaseJPanel createIdSetManagementSubPanel(final IMainJFrame mainJFrame, final DmcUINodeIdSet idSet) {
        if ((mainJFrame == null) || (idSet == null)) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of a 'Identifier Set Management' subpanel : " + idSet.getName());
        // Identifier sets use the two-argument SubPanelIndex constructor, which takes no unique
        // flag.
        return new SubPanelIndex(mainJFrame, idSet);
    }

    /**
     * Creation of the subpanel for the type creation.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @param custo
     *            The customization node in which the type would be added
     * @return the created jpanel
     */
    public static BaseJPanel createTypeCreationSubPanel(final IMainJFrame mainJFrame,
            final DmcUINodeCustomization custo) {
        if ((mainJFrame == null) || (custo == null)) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of a 'Type creation' subpanel for the customization : " + custo.getName());
        return new SubPanelType(mainJFrame, custo);
    }

    /**
     * Creation of the subpanel for the CATNls creation.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @param custo
     *            The customization node associated to the panel
     * @return the created jpanel
     */
    public static BaseJPanel createCATNlsCreationSubPanel(final IMainJFrame mainJFrame,
            final DmcUINodeCustomization custo) {
        if ((mainJFrame == null) || (custo == null)) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of a 'Type creation' subpanel for the customization : " + custo.getName());
        return new SubPanelCATNls(mainJFrame, custo);
    }

    /**
     * Creation of the subpanel for the Properties creation.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @param custo
     *            The customization node associated to the panel
     * @return the created jpanel
     */
    public static BaseJPanel createPropertiesCreationSubPanel(final IMainJFrame mainJFrame,
            final DmcUINodeCustomization custo) {
        if ((mainJFrame == null) || (custo == null)) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of a 'Type creation' subpanel for the customization : " + custo.getName());
        return new SubPanelProperties(mainJFrame, custo);
    }

    /**
     * Creation of the subpanel for the type management.
     *
     * @param mainFrame
     *            The main frame of the application.
     * @param type
     *            The type node more associated to the panel
     * @return the created jpanel
     */
    public static BaseJPanel createTypeManagementSubPanel(final IMainJFrame mainFrame, final DmcUINodeType type) {
        if ((mainFrame == null) || (type == null)) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of a 'Type management' subpanel : " + type.getName());
        return new SubPanelType(mainFrame, type);
    }

    /**
     * Creation of the subpanel for the welcome page.
     *
     * @param mainJFrame
     *            The main frame of the application
     * @return the created jpanel
     */
    public static BaseJPanel createWelcomeSubPanel(final IMainJFrame mainJFrame) {
        if (mainJFrame == null) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of a 'Welcome' subpanel");
        return new SubPanelWelcome(mainJFrame);
    }

    /**
     * Creation of the subpanel for the loading page.
     *
     * @param mainFrame
     *            The main frame of the application
     * @return the created jpanel
     */
    public static BaseJPanel createLoadingSubPanel(final IMainJFrame mainFrame) {
        if (mainFrame == null) {
            throw new IllegalArgumentException();
        }

        LOGGER.debug("Creation of a 'Loading' subpanel");
        return new SubPanelLoading(mainFrame);
    }

    /**
     * Creation of the properties subpanel for an attribute.
     *
     * @param mainJFrame
     *            The main frame of the application.
     * @param type
     *            The attribute node more associated to the panel
     * @return the created jpanel
     */
    public static BaseJPanel createPropertiesCreationSubPanel(final IMainJFrame mainJFrame,
            final DmcUINodeAttribute type) {
        if ((mainJFrame == null) || (type == null)) {
            throw new IllegalArgumentException();
        }

        // Unlike the other factories, the properties overloads for attribute, type and identifier
        // set nodes log nothing.
        return new SubPanelProperties(mainJFrame, type);
    }

    /**
     * Properties subpanel for a type node. The overload is chosen from the argument's declared
     * type at compile time, not its runtime class.
     */
    public static BaseJPanel createPropertiesCreationSubPanel(final IMainJFrame mainJFrame, final DmcUINodeType type) {
        if ((mainJFrame == null) || (type == null)) {
            throw new IllegalArgumentException();
        }

        return new SubPanelProperties(mainJFrame, type);
    }

    /**
     * Properties subpanel for an identifier set node; null frame or node is rejected like the
     * other factories.
     */
    public static BaseJPanel createPropertiesCreationSubPanel(final IMainJFrame mainJFrame,
            final DmcUINodeIdSet type) {
        if ((mainJFrame == null) || (type == null)) {
            throw new IllegalArgumentException();
        }

        return new SubPanelProperties(mainJFrame, type);
    }
}
