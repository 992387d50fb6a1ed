/*
 * Holds report options as plain mutable properties: title, footer and subject text, four input
 * streams, style objects, a file name, a row limit and three flags. Nothing is validated. The
 * streams are stored as given and are never opened, read or closed here.
 */
package app.checkin;

import java.io.InputStream;

import lib.model.TableTheme;
import lib.style.StyleSheet;
import lib.table.TableStyle;

public class ReportSettings{
	private String title;
	private String footer;
	private String subject;
	
	private InputStream templateStream;
	private InputStream headerStream;
	private InputStream bodyStream;
	private InputStream footerStream;
	
	private StyleSheet styleSheet;
	private TableStyle columnStyle;
	private TableTheme theme;
	
	private String fileName;
	/**
	 * Starts at zero until set; no limit is enforced within this class.
	 */
	private int maxRows;
	
	/**
	 * All three flags default to false until set.
	 */
	private boolean enabled;
	private boolean includeHistory;
	private boolean includeCheckouts;
	
	public String getTitle(){
		return title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getFooter(){
		return footer;
	}
	
	public void setFooter(String footer){
		this.footer = footer;
	}
	
	public String getSubject(){
		return subject;
	}
	
	public void setSubject(String subject){
		this.subject = subject;
	}
	
	public InputStream getTemplateStream(){
		return templateStream;
	}
	
	public void setTemplateStream(InputStream in){
		this.templateStream = in;
	}

	public InputStream getHeaderStream(){
		return headerStream;
	}

	public void setHeaderStream(InputStream in){
		this.headerStream = in;
	}

	public InputStream getBodyStream(){
		return bodyStream;
	}

	public void setBodyStream(InputStream in){
		this.bodyStream = in;
	}

	public InputStream getFooterStream(){
		return footerStream;
	}

	public void setFooterStream(InputStream in){
		this.footerStream = in;
	}
	
	public StyleSheet getStyleSheet(){
		return styleSheet;
	}
	
	public void setStyleSheet(StyleSheet ss){
		styleSheet = ss;
	}
	
	public TableStyle getColumnStyle(){
		return columnStyle;
	}
	
	public void setColumnStyle(TableStyle ts){
		this.columnStyle = ts;
	}

	public TableTheme getTheme(){
		return theme;
	}
	
	public void setTheme(TableTheme tt){
		this.theme = tt;
	}
	
	public String getFileName(){
		return fileName;
	}
	
	public void setFileName(String fn){
		this.fileName = fn;
	}

	public int getMaxRows(){
		return maxRows;
	}

	public void setMaxRows(int rows){
		this.maxRows = rows;
	}

	public boolean isEnabled(){
		return enabled;
	}

	public void setEnabled(boolean yes){
		this.enabled = yes;
	}

	public boolean isIncludeHistory(){
		return includeHistory;
	}

	public void setIncludeHistory(boolean yes){
		this.includeHistory = yes;
	}

	public boolean isIncludeCheckouts(){
		return includeCheckouts;
	}

	public void setIncludeCheckouts(boolean yes){
		this.includeCheckouts = yes;
	}

}
