/*
 * Plain holder for a title, body text and button text.
 */
package com.gartelor.health.model;

public class RegisterInfo {
	public String title;
	public String body;
	public String btnText;
	
	public RegisterInfo() {
	}
}
