/*
 * Holds one config key with its current value, a fallback restore value and an optional time
 * window in epoch milliseconds; selectValidValue decides which of the two values applies at the
 * moment it is called.
 */
package com.taobao.wswitch.model;

public class ValidConfigUnit {
	private String key;
	private String value;
	private String restoreValue;
	private Long startTime;
	private Long stopTime;
	
	public ValidConfigUnit() {
	}
	
	public ValidConfigUnit(String key,String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {return key;}

	public String getRestoreValue() {return restoreValue;}

	public Long getStartTime() {return startTime;}

	public Long getStopTime() {return stopTime;}

	public String getValue() {return value;}
	
	/**
	 * Returns value when either bound is unset; otherwise the window is inclusive at both ends, so
	 * with startTime 1000 and stopTime 2000 a clock of 1500 or exactly 2000 gives value, while 999
	 * or 2001 gives restoreValue.
	 */
	public String selectValidValue(){
		String validValue;
		if(startTime == null || stopTime == null){
			validValue = value;
		}else{
			long curTime = System.currentTimeMillis();
			
			if(curTime < startTime || curTime > stopTime){
				// outside the valid time window, fall back to the restore value.
				validValue = restoreValue;
			}else{
				validValue = value;
			}
			
		}
		return validValue;
	}

	public void setKey(String key) {this.key = key;}

	public void setRestoreValue(String restoreValue) {this.restoreValue = restoreValue;}

	public void setStartTime(Long startTime) {this.startTime = startTime;}
	
	/**
	 * Boxes the primitive into the same field as the Long overload, but unlike that overload it
	 * cannot clear the bound back to null.
	 */
	public void setStopTime(long stopTime) {this.stopTime = stopTime;}

	public void setStopTime(Long stopTime) {this.stopTime = stopTime;}

	public void setValue(String value) {this.value = value;}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ValidConfigUnit [");
		sb.append(" key=").append(key);
		sb.append(",value=").append(value);
		sb.append(",restoreValue=").append(restoreValue);
		sb.append(",startTime=").append(startTime);
		sb.append(",stopTime=").append(stopTime);
		sb.append("]");
		return sb.toString();
	}

}
