/*
 * Six-string record; the constructor parameters shadow the fields, so each assignment needs this.
 * to reach the field instead of reassigning the parameter.
 */
package com.employee.sfpm.struct;

public class EvaluationItem {
	public String Onlyid;
	public String Orginfo;
	public String YearMonth;
	public String Supplier;
	public String ContractName;
	public String CurrentHandler;
	
	public EvaluationItem(String Onlyid, String Orginfo, String YearMonth, String Supplier, String ContractName,
			String CurrentHandler) {
		this.Onlyid=Onlyid;
		this.Orginfo=Orginfo;
		this.YearMonth=YearMonth;
		this.Supplier=Supplier;
		this.ContractName=ContractName;		
		this.CurrentHandler=CurrentHandler;
		
	}
}
