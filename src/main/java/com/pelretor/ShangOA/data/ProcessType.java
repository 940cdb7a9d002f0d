/*
 * Three process kinds; declaration order fixes the ordinals at Jion 0, Wait 1 and Start 2, and the
 * names are used exactly as spelled.
 */
package com.pelretor.ShangOA.data;

public enum ProcessType
{
	Jion, Wait, Start
}
