/*
 * Lists the two render kinds, PullRefresh and Paging, as IRenderTypeInfo values.
 */
package com.pelretor.ShangOA.cyrarex;

import cyrarex.android.activities.extenders.IRenderTypeInfo;

public enum RenderTypeKind implements IRenderTypeInfo {

	PullRefresh, Paging;

}
