package com.lanvebex.DMCJUI.tutorial;

/**
 * This class represents a tutorial.
 */
public final class DmcUITutorial
{
	private final String _name;
	private final String _description;
	private final String _htmlFile;

	/**
	 * Constructor of this object.
	 *
	 * @param name The name of the tutorial
	 * @param description The description of the tutorial
	 * @param htmlFile The path to the tutorial
	 * @throws IllegalArgumentException if one of the arguments is <code>null</code>.
	 */
	protected DmcUITutorial(String name, String description, String htmlFile)
	{
		// All three values are required, so the getters below never return null.
		if(name == null || description == null || htmlFile == null)
			throw new IllegalArgumentException();

		_name = name;
		_description = description;
		_htmlFile = htmlFile;
	}

	/**
	 * Returns the short description of the tutorial. This
	 * string can be displayed.
	 *
	 * @return A short description of the tutorial.
	 * @see #getPathHtmlFile()
	 */
	public String getShortDescription()
	{
		return _description;
	}

	/**
	 * Returns the path to the HTML file describing this tutorial.
	 *
	 * @return the path to the HTML file describing this tutorial.
	 */
	public String getPathHtmlFile()
	{
		return _htmlFile;
	}

	/**
	 * Returns the name of this tutorial.
	 *
	 * @return The internal name of this tutorial.
	 */
	public String getName()
	{
		return _name;
	}

	@Override
	public String toString()
	{
		// Returns the description, not the name, so anything that renders this object as text
		// shows the translated title.
		return _description;
	}
}
