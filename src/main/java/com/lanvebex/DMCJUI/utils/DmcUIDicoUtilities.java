package com.lanvebex.DMCJUI.utils;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTree;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnvironment;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryModeler;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryType;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryMissingTypeException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;

/**
 * Class containing actions on the dictionary: Get a list of the authorized
 * modelers or the authorized environnement. The lists are sorted. Also checks
 * names and loads customization metadata.
 * 
 */

public final class DmcUIDicoUtilities
{
	/**
	 * Logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(DmcUIDicoUtilities.class);

	/**
	 * Constant that contains the prefix used to differentiate attributes that
	 * should be part of an index, and thus, be valid (eg not protected).
	 */
	private static final String ATTRIBUTE_PREFIX = "E_"; //$NON-NLS-1$

	/**
	 * Extract the customization name from the file name of the customization.
	 * 
	 * @param pathMetadata
	 *            the customization metadata input
	 * @return the customization name in the dictionary
	 */
	public static String getCustomizationName(final String pathMetadata)
	{
		// If there is no File.separator in the path, the whole string is kept. For example,
		// "dir/ABC.metadata" gives "ABC". A name without ".metadata" makes the second substring
		// throw StringIndexOutOfBoundsException.
		String custoName = pathMetadata.substring(pathMetadata
				.lastIndexOf(File.separator) + 1);
		custoName = custoName.substring(0, custoName.lastIndexOf(".metadata")); //$NON-NLS-1$
		return custoName;
	}

	/**
	 * Get an environment by its name.
	 * 
	 * @param envName
	 *            the name of the target env
	 * @return the env of the input env name
	 * @throws NameNotFoundException
	 *             if env name not found from the current dictionary
	 */
	public static IVPLMRADEDictionaryEnvironment getEnvironment(
			final String envName) throws NameNotFoundException
	{
		// The name match is exact and case-sensitive, and the first environment with that name is
		// returned.
		for (IVPLMRADEDictionaryEnvironment env : (List<IVPLMRADEDictionaryEnvironment>) (List) DmcUIDictionaryLoader
				.getInstance().getDictionary().getEnvironments())
		{
			if (env.getName().equals(envName))
				return env;
		}
		throw new NameNotFoundException();
	}

	/**
	 * Retrieve every environments from the dictionary and return the results in
	 * a String sorted list. This list can be use to choose the target
	 * environment of a type.
	 * 
	 * @return the List of the environments name
	 */
	public static List<String> getListOfEnvironmentsName()
	{
		List<String> result = new ArrayList<String>();
		// Get the Dico
		for (IVPLMRADEDictionaryEnvironment env : (List<IVPLMRADEDictionaryEnvironment>) (List) DmcUIDictionaryLoader
				.getInstance().getDictionary().getEnvironments())
		{
			// Get the environment in the Dico
			result.add(env.getName());
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Return the list of authorized attributes for an index definition within a
	 * specific type.
	 * 
	 * @param type
	 *            the type to be analyzed
	 * @param checkAuthorization
	 *            boolean that define if we check that attributes should be
	 *            keep.
	 * @return the list of the attributes names that can be used for an index
	 *         definition
	 */
	public static List<String> getListOfPossibleAttributesForIndex(
			final IVPLMRADEDictionaryType type,
			final boolean checkAuthorization)
	{
		List<String> result = new ArrayList<String>();
		List<?> list = type.getInheritAttributesNames();
		for (Object attr : list)
		{
			String s = attr.toString();
			boolean keep = true;
			// When checkAuthorization is false, every inherited attribute is kept.
			if (checkAuthorization
					&& !type.isAttributeAuthorizedForIdSet(s.toString()))
			{
				keep = false;
			}
			// Keep only attributes authorized for the ID set when checked
			if (keep)
			{
				result.add(s);
			}
		}
		// The sort uses natural String order, so upper-case names come before lower-case ones.
		Collections.sort(result);
		return result;
	}

	/**
	 * Retrieve the list of the modeler that can be use for composition into
	 * type.
	 * 
	 * @return the list of modeler that can be used for composition into type
	 */
	public static List<String> getListOfPossibleUsableModelers()
	{
		List<String> result = new ArrayList<String>();
		for (Object modl : DmcUIDictionaryLoader
				.getInstance().getDictionary().getAuthorizedModelerForUsable())
		{
			result.add(modl.toString());
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Retrieve the list of the "Authoring" modeler that can be use for adding
	 * Desktop(s) into type. After retrieve the list we filter the modeler that
	 * starts with "ENOST".
	 * 
	 * @return the list of modeler that can be used for composition into type
	 */
	public static List<String> getListOfPossibleAuthoringModelers()
	{
		List<String> result = new ArrayList<String>();
		for (Object modl : DmcUIDictionaryLoader
				.getInstance().getDictionary()
				.getAuthorizedModelerForAuthoring())
		{
			// Filter "ENOST"
			String modelerName = modl.toString();
			// The "ENOST" filter is case-sensitive.
			if (!modelerName.startsWith("ENOST"))
				result.add(modelerName);
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Return the prefix used in order to tag that an attribute is authorized to
	 * be used in an index definition.
	 * 
	 * @return the prefix used by Catalogue in order to identify attributes that
	 *         can be used in an index.
	 */
	public static String getPrefixAttributeName()
	{
		return ATTRIBUTE_PREFIX;
	}

	/**
	 * Function check if an attribute is authorized to be used: - Name must
	 * start with an authorized prefix and be longer than it - Name must
	 * contains only authorized letters
	 * 
	 * @param attrName
	 *            the attribute name to analyze
	 * @return true if attribute name is valid, false otherwise.
	 * 
	 */
	public static boolean isAttributeNameValid(final String attrName)
	{
		// The length test always uses the length of ATTRIBUTE_PREFIX, which is 2. It therefore
		// rejects only the name "E_" itself; a name equal to "ADLODTPREFIX" passes it.
		if ((attrName.startsWith(ATTRIBUTE_PREFIX) || attrName.startsWith("ADLODTPREFIX")) && attrName.length() > ATTRIBUTE_PREFIX.length() //$NON-NLS-1$
				&& NameChecker.isNameOk(attrName))
			return true;
		else
			return false;
	}

	/**
	 * Check if a customization name is valid. Relying on the configured
	 * prefixes, check that name starts with one of the authorized prefixes.
	 * 
	 * @param custoName
	 *            the customization name
	 * @return true if valid false otherwise
	 */
	public static boolean isCustomizationNameValid(final String custoName)
	{
		boolean valid = false;
		int prefixLengh = 0;
		// The first matching prefix in the list decides the length check. A null prefix list makes
		// every name invalid. For example, with prefixes ["XP"], "XP" is invalid and "XPFoo" is
		// valid if NameChecker accepts it.
		List<String> prefixs = DmcUIParameters.getInstance().getPrefix();
		if (prefixs != null)
		{
			for (String prefix : prefixs)
			{
				if (custoName.startsWith(prefix))
				{
					valid = true;
					prefixLengh = prefix.length();
					break;
				}
			}
		}
		if (valid && custoName.length() > prefixLengh
				&& NameChecker.isNameOk(custoName))
			return true;
		return false;
	}
	
	/**
	 * Check if a Type name is valid. Relying on the configured prefixes, check
	 * that name starts with one of the authorized prefixes.
	 * 
	 * @param typeName
	 *            the type name
	 * @return true if valid false otherwise
	 */
	public static boolean isTypeNameValid(final String typeName)
	{
		boolean valid = false;
		int prefixLengh = 0;
		// This follows the same rules as isCustomizationNameValid: first matching prefix, strictly
		// longer name, and false when no prefixes are configured.
		List<String> prefixs = DmcUIParameters.getInstance().getPrefix();
		if (prefixs != null)
		{
			for (String prefix : prefixs)
			{
				if (typeName.startsWith(prefix))
				{
					valid = true;
					prefixLengh = prefix.length();
					break;
				}
			}
		}
		if (valid && typeName.length() > prefixLengh
				&& NameChecker.isNameOk(typeName))
			return true;
		return false;
	}
	
	/**
	 * Imports the metadata file of a customization into the DMCJUI working
	 * directory.
	 * 
	 * @param folderPath
	 *            customization path
	 * @param custoName
	 *            customization name
	 * @throws IOException
	 *             on reading/writing error
	 * @throws VPLMRADEDictionaryException
	 *             if metadata import fails
	 */
	public static void importCustofromPath(final String folderPath,
			final String custoName) throws IOException,
			VPLMRADEDictionaryException
	{
		InputStream in = null;
		OutputStream out = null;
		OutputStreamWriter osw = null;
		BufferedWriter bufferedWriter = null;
		File file = new File(folderPath + File.separator + custoName
				+ ".metadata");
		if (file.exists())
		{
			try
			{
				// The file tree entry is registered before the copy. An entry that already exists
				// turns into an IOException, and a failure during the copy leaves the entry
				// registered.
				DmcUIParameters.getInstance().getFileTree()
						.addCustoFileTree(custoName);
				String pathTargetFile = DmcUIParameters.getInstance()
						.getFileTree().getCustoFileTree(custoName)
						.getMetadataFolderPath()
						+ File.separator + custoName + ".metadata";
				in = new FileInputStream(file);
				if (in != null)
				{
					File outputFile = new File(pathTargetFile);
					// An existing target file is not an error. It is only reported on standard
					// output, and FileOutputStream then truncates it.
					if (!outputFile.createNewFile())
						System.out.println("cannot create new file "
								+ outputFile.getName());
					out = new FileOutputStream(outputFile);
					if (out != null)
					{
						osw = new OutputStreamWriter(out);
						if (osw != null)
						{
							bufferedWriter = new BufferedWriter(osw);
							if (bufferedWriter != null)
							{
								int c;
								while ((c = in.read()) != -1)
								{
									out.write(c);
								}
								bufferedWriter.close();
							}
							osw.close();
						}
						out.close();
					}
					in.close();
				}
			}
			catch (NameAlreadyBoundException e)
			{
				throw new IOException("Custo " + custoName + " already exist");
			}
			finally
			{
				// This covers exits by exception. On the normal path the streams were already
				// closed above, and closing them again is harmless.
				if (bufferedWriter != null)
					bufferedWriter.close();
				if (osw != null)
					osw.close();
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			}

		}
		else
		{
			throw new IOException("File " + file.getAbsolutePath()
					+ " does not exist");
		}
	}

	/**
	 * Reads all the metadata from the DMCJUI working folder
	 * 
	 * @return a localized message if loading fails, null otherwise
	 */
	public static String loadAllMetadataFromWorkingFolder()
	{
		DmcFileTree fileTree = DmcUIParameters.getInstance().getFileTree();
		// Loading stops at the first failing customization. Those loaded before it stay loaded in
		// the dictionary.
		for (String custoName : fileTree.getListOfCusto())
		{
			try
			{
				String FileName = fileTree.getCustoFileTree(custoName)
						.getMetadataFilePath();
				DmcUIDictionaryLoader.getInstance().getDictionary()
						.loadCustomizationFromFile(FileName);
				IVPLMRADEDictionaryModeler modl = DmcUIDictionaryLoader
						.getInstance().getDictionary()
						.getCustoModeler(getCustomizationName(FileName));
				// The modeler is looked up by the name derived from the metadata file name, not by
				// custoName.
				if (modl == null)
				{
					return DmcUIUtilities
							.getNLS("GenerateCompilMaskManager.errLoadCustomization") //$NON-NLS-1$
							+ " " + custoName;
				}
			}
			catch (VPLMRADEDictionaryException e)
			{
				return DmcUIUtilities.getNLS("GenerateCompilMaskManager.errLoadCustomization") //$NON-NLS-1$
						+ " " + custoName;
			}
		}
		return null;
	}

	/**
	 * Read the metadata from the specific working folder and try to detect
	 * integrity problem.
	 * 
	 * @param folderPath
	 *            the customization path in the DMCJUI working folder
	 * @param custoName
	 *            the customization name
	 * @return null if no integrity problems were find, a error message
	 *         otherwise.
	 */
	public static String checkIntegrityMetadata(final String folderPath,
			final String custoName)
	{
		File file = new File(folderPath + File.separator + custoName
				+ ".metadata");
		// A missing metadata file returns null, the same result as passing the check.
		if (file.exists())
		{

			try
			{
				String filename = file.getAbsolutePath();
				DmcUIDictionaryLoader.getInstance().getDictionary()
						.loadCustomizationFromFile(filename);
				IVPLMRADEDictionaryModeler modl = DmcUIDictionaryLoader
						.getInstance().getDictionary()
						.getCustoModeler(getCustomizationName(filename));
				if (modl == null)
				{
					return DmcUIUtilities
							.getNLS("GenerateCompilMaskManager.errLoadCustomization") //$NON-NLS-1$ 
							+ " " + custoName;
				}
				modl.checkCustoModeler();
			}
			catch (VPLMRADEDictionaryException e)
			{
				// Only a missing type gets its own message. These messages are not taken from
				// getNLS.
				if (e instanceof VPLMRADEDictionaryMissingTypeException)
				{
					return "WARNING - Integrity check failed on metadata "
							+ custoName
							+ " : a type is missing in the metadata file. It should be added (refer to the documentation).";
				}
				else
				{
					return "WARNING - Integrity check failed on metadata "
							+ custoName
							+ ". Check the Metadata file content to make sure it is correct (type of error : "
							+ e.getClass() + ")";
				}
			}
		}
		return null;
	}

	/**
	 * Load customization disciplines from the DMCJUI working folder.
	 * 
	 * @return a localized message if loading fails, null otherwise
	 */
	public static String loadCustoDisciplinesFromWorkingFolder()
	{
		DmcFileTree fileTree = DmcUIParameters.getInstance().getFileTree();
		// A missing file tree, admin environment or discipline file is not reported: the method
		// returns null as on success.
		if (fileTree != null)
		{
			DmcFileTreeAdminEnv adminEnv = fileTree.getAdminEnvFileTree();
			if (adminEnv != null)
			{
				File discipline = new File(adminEnv.getDiscFilePath());
				if (discipline.exists())
				{
					try
					{
						DmcUIDictionaryLoader
								.getInstance()
								.getDictionary()
								.openCustoResources(discipline.getName(),
										discipline.getParent());
					}
					catch (NullPointerException e)
					{
						// A NullPointerException raised while opening the resources is reported
						// with the same message as a dictionary failure.
						return DmcUIUtilities
								.getNLS("DmcUIDictionaryLoader.loadDiscFailed") + "\n" + e.getMessage(); //$NON-NLS-1$
					}
					catch (VPLMRADEDictionaryException e)
					{
						return DmcUIUtilities
								.getNLS("DmcUIDictionaryLoader.loadDiscFailed") + "\n" + e.getMessage(); //$NON-NLS-1$
					}
				}
			}
		}
		return null;
	}

}
