package com.employee.sfpm.activity;

import com.pelretor.ShangOA.modules.funcition.process.ProcessActivity;

/**
 * 
 * 类: WorkFlow <br/>
 * 功能: 工作流程. <br/>
 * 
 * 
 */
public class WorkFlow extends ProcessActivity {
	
}
