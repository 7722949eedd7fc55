package com.lanvebex.DMCJUI.tutorial;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class contains all the tutorials that can be loaded on the HTML JPanel.
 * It allows to quickly access to these tutorials in a common place to reach them faster.
 *
 * When you add a new tutorial, you need to add it in this class. Additionally the resource
 * file contains keys to load the I18N of the description.
 *
 */
public final class DmcUITutorialManager
{
	private static final Logger LOGGER = Logger.getLogger(DmcUITutorialManager.class);

	private static final List<DmcUITutorial> _listTuto = new ArrayList<DmcUITutorial>();
	private static boolean _initialized = false;

	private DmcUITutorialManager()
	{
		// Nothing to do
	}

	/**
	 * Load all the tutorials that can be displayed.
	 */
	private static void loadDescriptor()
	{
		// Loads the list only once. Without this guard, every call would append the four tutorials
		// again and duplicate the entries.
		if(!_initialized)
		{
			// List of the tutorial supported by the HTML viewer
			_listTuto.add(new DmcUITutorial("Scenario0", DmcUIUtilities.getNLS("HowTo.Scenario0.Title"), "Scenario0_Configure_DMCTool.html"));
			// Descriptions are resolved through getNLS at first load only, so later calls return
			// the texts of that moment.
			_listTuto.add(new DmcUITutorial("Scenario1", DmcUIUtilities.getNLS("HowTo.Scenario1.Title"), "Scenario1_Create_Customization.html"));
			_listTuto.add(new DmcUITutorial("Scenario2", DmcUIUtilities.getNLS("HowTo.Scenario2.Title"), "Scenario2_Create_Environment.html"));
			_listTuto.add(new DmcUITutorial("Scenario3", DmcUIUtilities.getNLS("HowTo.Scenario3.Title"), "Scenario3_Generate_Deploy_Customization.html"));

			_initialized = true;

			LOGGER.debug("The list of tutorials has been loaded");
		}
	}

	/**
	 * Return the unmodifiable list of the tutorial that can be displayed.
	 *
	 * @return The list of the tutorial that can be displayed.
	 *
	 * @see DmcUITutorial#getShortDescription()
	 * @see DmcUITutorial#getName()
	 */
	public static List<DmcUITutorial> getListOfTuto()
	{
		loadDescriptor();

		// Callers get a read-only view of the shared static list. Calls that modify it throw
		// UnsupportedOperationException.
		return Collections.unmodifiableList(_listTuto);
	}
}
