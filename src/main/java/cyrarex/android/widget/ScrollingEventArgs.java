/*
 * Carries a scroll offset, an adjusted offset and whether a fling is in progress to event
 * handlers, which may write back a suggested new offset.
 */
package cyrarex.android.widget;

import cyrarex.android.utilities.event.EventArgs;

public class ScrollingEventArgs extends EventArgs {
	private int offset;
	private int adjustedOffset;
	private boolean inFling;
	/**
	 * Boxed so that null means no offset was suggested; unlike the other fields, it can change
	 * after construction.
	 */
	private Integer advicedNewOffset;
	
	public ScrollingEventArgs(final int offset, final int adjustedOffset, final boolean inFling) {
		this.offset = offset;
		this.adjustedOffset = adjustedOffset;
		this.inFling = inFling;
	}
	
	public final int getOffset() { return offset; }
	public final int getAdjustedOffset() { return adjustedOffset; }
	public final boolean isInFling() { return inFling; }
	
	public Integer getAdvicedNewOffset() { return this.advicedNewOffset; }
	public void setAdvicedNewOffset(final Integer advicedNewOffset) {
		this.advicedNewOffset = advicedNewOffset;
	}
}
