package app.selritia;

import java.io.IOException;

import server.template.TemplateFiller;
import server.template.TemplateLoader;

/**
 * Load two template files (one text, one html), puts values, then render
 * the template with the values.
 */
class EmailTemplate
{
	private String textTemplateName;
	private String htmlTemplateName;
	/**
	 * Two separate fillers let one placeholder hold a raw text value and an escaped HTML value at
	 * the same time.
	 */
	private TemplateFiller textValues = new TemplateFiller();
	private TemplateFiller htmlValues = new TemplateFiller();
	
	/**
	 * Load the text and html template files.
	 */
	public EmailTemplate(String textFile, String htmlFile) throws IOException
	{
		String[] filenames = TemplateLoader.getInstance().loadTemplates(textFile, htmlFile);
		// loadTemplates returns names in argument order: index 0 is text and index 1 is HTML.
		textTemplateName = filenames[0];
		htmlTemplateName = filenames[1];
	}
	
	public void putTextValue(String field, String value)
	{
		textValues.put(field, value);
	}

	public void putHtmlValue(String field, String value)
	{
		htmlValues.put(field, value);
	}
	
	public String renderText()
	{
		return textValues.fill(textTemplateName);
	}
	
	public String renderHtml()
	{
		return htmlValues.fill(htmlTemplateName);
	}
}
