/*
 * Result holding a TWKRepeativeSetting, stored through its setter, beside the inherited error
 * message.
 */
package com.vp.task.model;

public class TWKTaskManagerChangeRepeativeSettingResult extends TWKTaskManagerResult {
	private TWKRepeativeSetting repeativeSetting;

	public void setRepeativeSetting(TWKRepeativeSetting repeativeSetting) {
		this.repeativeSetting = repeativeSetting;
	}
}
