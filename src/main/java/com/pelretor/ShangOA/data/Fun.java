/*
 * Holds a single name string that the constructor sets and the setter can replace.
 */
package com.pelretor.ShangOA.data;

public class Fun {
    private String funName;
    
	public Fun(String name) {
		super();
		this.funName = name;
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}
    
}
