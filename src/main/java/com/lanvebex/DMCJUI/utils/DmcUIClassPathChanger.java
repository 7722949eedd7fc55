package com.lanvebex.DMCJUI.utils;

import com.lanvebex.DMCJUI.logger.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to change the class path by adding the lib of the DMCJUI plugin.
 * 
 */

public final class DmcUIClassPathChanger
{
	/**
	 * Private C'tor
	 */
	private DmcUIClassPathChanger()
	{
		// nothing to do
	}

	/**
	 * Logger.
	 */
	private static final Logger LOGGER = Logger
			.getLogger(DmcUIClassPathChanger.class);

	/** Parameter types of URLClassLoader.addURL, called by reflection */
	private static final Class<?>[] _parameters = new Class[]
	{ URL.class };

	/**
	 * Add a file to the class path.
	 * 
	 * @param file
	 *            URL of the path where the file to add is.
	 * @throws IOException
	 *             if the file cannot be added.
	 */
	public static void addFile(final String file) throws IOException
	{
		addFile(new File(file));
	}

	/**
	 * Add a file to the class path.
	 * 
	 * @param file
	 *            URL of the file to add.
	 * @throws IOException
	 *             if the file cannot be added.
	 */
	public static void addFile(final File file) throws IOException
	{
		// For an existing directory, toURI adds a trailing slash, and URLClassLoader then reads it
		// as a class folder rather than a jar.
		addURL(file.toURI().toURL());
	}

	/**
	 * Add every jar of the folder in the classpath
	 * 
	 * @param folderPath
	 *            : the folder containing the jar to be added in the path
	 * @throws IOException
	 *             : throws if the folder (or a file) has a problem
	 */
	public static void addEveryJarOfFolder(final String folderPath)
			throws IOException
	{
		File folder = new File(folderPath);
		if (folder.exists() && folder.isDirectory())
		{
			// Only names ending in ".jar" are added, and the match is case-sensitive. The order
			// follows listFiles, which is unspecified. A missing folder or a path that is not a
			// directory adds nothing and raises no error.
			File[] jarFile = folder.listFiles(new FilenameFilter()
			{
				public boolean accept(final File dir, final String name)
				{
					if (name.endsWith(".jar"))
						return true; //$NON-NLS-1$
					return false;
				};
			});
			for (File f : jarFile)
				addFile(f);
		}
	}

	/**
	 * Add a URL to the class path.
	 * 
	 * @param url
	 *            the URL of the file to add.
	 * @throws IOException
	 *             if the URL cannot be added to the system class loader.
	 */
	private static void addURL(final URL url) throws IOException
	{
		// This works only where the system class loader is a URLClassLoader. Otherwise the cast
		// throws ClassCastException, which is not turned into an IOException.
		URLClassLoader sysloader = (URLClassLoader) ClassLoader
				.getSystemClassLoader();
		Class sysclass = URLClassLoader.class;
		try
		{
			// URLClassLoader.addURL is protected, so it is reached by reflection. Any failure is
			// reported as an IOException without its cause.
			Method method = sysclass.getDeclaredMethod("addURL", _parameters);  //$NON-NLS-1$
			method.setAccessible(true);
			method.invoke(sysloader, new Object[]
			{ url });
		}
		catch (Throwable t)
		{
			throw new IOException("Error, could not add URL to system classloader"); //$NON-NLS-1$
		}
	}

    /**
     * Displays the list of the files of the classpath.
     */
    public static void displayClassPath()
    {
        URLClassLoader ul = (URLClassLoader) ClassLoader.getSystemClassLoader();
        for (URL path : ul.getURLs())
        {
            LOGGER.debug("Path included in the classpath : " + path.toString());  //$NON-NLS-1$
        }
    }

	/**
	 * Return the list of Jars within the class path and return the list as a
	 * String list.
	 * 
	 * @return the list of jars name.
	 */
	public static List<String> getListOfLib()
	{
		List<String> myClassPath = new ArrayList<String>();
		URLClassLoader ul = (URLClassLoader) ClassLoader.getSystemClassLoader();

		URL[] urlTab = ul.getURLs();
		for (URL x : urlTab)
		{
			// getPath returns the path part as it is in the URL, still encoded: a space encoded by
			// toURI appears as %20.
			myClassPath.add(x.getPath());
		}
		return myClassPath;
	}
}
