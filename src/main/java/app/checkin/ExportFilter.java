/*
 * Holds a key, a label and an integer level as plain mutable properties with no checks; level
 * defaults to zero.
 */
package app.checkin;

public class ExportFilter{
	private String key;
	private String label;
	private int level;
	
	public String getKey(){
		return key;
	}
	
	public void setKey(String key){
		this.key = key;
	}
	
	public String getLabel(){
		return label;
	}
	
	public void setLabel(String label){
		this.label = label;
	}
	
	public int getLevel(){
		return level;
	}
	
	public void setLevel(int level){
		this.level = level;
	}
	
}
