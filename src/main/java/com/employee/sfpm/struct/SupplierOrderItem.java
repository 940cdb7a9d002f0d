/*
 * Six-string record with the same fields as the inner SupplierOrder of SupplierOrderManagement;
 * parameters shadow fields, so the constructor assigns through this.
 */
package com.employee.sfpm.struct;

public class SupplierOrderItem {
	public String Onlyid;
	public String  orgname;
	public String id;
	public String OrderName;
	public String modename;
	public String mode;
	
	public SupplierOrderItem(String Onlyid, String orgname, String id, String OrderName,String modename,String mode) {
		this.Onlyid=Onlyid;
		this.orgname=orgname;
		this.id=id;
		this.OrderName=OrderName;
		this.modename=modename;
		this.mode=mode;
	}
}
