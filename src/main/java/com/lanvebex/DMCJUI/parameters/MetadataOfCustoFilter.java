/*
 * Accepts file names ending in .metadata; when the parameters singleton supplies a prefix list, a
 * name must also start with one of its prefixes, so an empty list accepts nothing.
 */
package com.lanvebex.DMCJUI.parameters;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.swing.dialog.importCus.ImportJDialog;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter on all metadata files.
 */
class MetadataOfCustoFilter implements FilenameFilter 
{
	
	private static final Logger LOGGER = Logger.getLogger(ImportJDialog.class);
   
	@Override
	public boolean accept(File dir, String name) 
	{
	   LOGGER.debug("check file: ");
		if( (DmcUIParameters.getInstance() != null) 
            && (DmcUIParameters.getInstance().getPrefix() != null) )
		{	LOGGER.debug("prefix exists");
			// The first matching prefix accepts the name; the directory argument is not used.
			for(String prefix : DmcUIParameters.getInstance().getPrefix())
			{
			  LOGGER.debug("prefix: " + prefix);
				if( name.startsWith(prefix) && name.endsWith(".metadata") )
				{
					LOGGER.debug("name is ok for filter: " + name);
					return true;
				}
			}
			return false;
		}
		else
			return name.endsWith(".metadata");
	}
}
