package cyrarex.android;

public final class R
{
	public final static class attr
	{
		// Default
		public final static int left = 2130771968;
		public final static int top = 2130771969;
		public final static int right = 2130771970;
		public final static int bottom = 2130771971;
		public final static int width = 2130771972;
		public final static int position = 2130771973;
		public final static int hemline = 2130771974;
		public final static int tall = 2130771975;
		public final static int radiusX = 2130771976;
		public final static int radiusY = 2130771977;
		public final static int radiusTopLeftX = 2130771978;
		public final static int radiusTopLeftY = 2130771979;
		public final static int radiusTopRightX = 2130771980;
		public final static int radiusTopRightY = 2130771981;
		public final static int radiusBottomRightX = 2130771982;
		public final static int radiusBottomRightY = 2130771983;
		public final static int radiusBottomLeftX = 2130771984;
		public final static int radiusBottomLeftY = 2130771985;
		public final static int lanesCount = 2130771986;
		public final static int flowDirection = 2130771987;
		public final static int headerViewLayout = 2130771988;
		public final static int emptyViewLayout = 2130771989;
		public final static int orientation = 2130771990;
		public final static int initialSize = 2130771991;
		public final static int offsetToSizeRate = 2130771992;
		public final static int sizeTriggerWorking = 2130771993;
		public final static int sizeWhenWorking = 2130771994;
		public final static int shrinkingDurationInMill = 2130771995;
		public final static int defaultDrawable = 2130771996;
		public final static int waitingDrawable = 2130771997;
		public final static int defaultOnly = 2130771998;
		public final static int waitingDrawableDuration = 2130771999;
		public final static int waitingDrawableBehavior = 2130772000;
		public final static int layout_measureOrder = 2130772001;
		public final static int layout_drawOrder = 2130772002;
		public final static int borderWidth = 2130772003;
		public final static int borderColor = 2130772004;
		public final static int shadowRadius = 2130772005;
		public final static int shadowDx = 2130772006;
		public final static int shadowDy = 2130772007;
		public final static int shadowColor = 2130772008;
		public final static int earseColorFilter = 2130772009;
		public final static int edgePath = 2130772010;
		public final static int contentLayout = 2130772011;
		public final static int boundaryView = 2130772012;
		public final static int anchorView = 2130772013;
		public final static int height = 2130772027;
	}

	public final static class styleable
	{
		public final static int Widget_ExtendedLinearLayout_Layout_layout_measureOrder = 0;
		public final static int Widget_ExtendedLinearLayout_Layout_layout_drawOrder = 1;
		public final static int[] Widget_ExtendedLinearLayout_Layout = {
				R.attr.layout_measureOrder,
				R.attr.layout_drawOrder};
		
		public final static int Drawing_Path_Padding_left = 0;
		public final static int Drawing_Path_Padding_top = 1;
		public final static int Drawing_Path_Padding_right = 2;
		public final static int Drawing_Path_Padding_bottom = 3;
		public final static int[] Drawing_Path_Padding = new int[] {
				R.attr.left,
				R.attr.top,
				R.attr.right,
				R.attr.bottom};
		public final static int Drawing_Path_Size_width = 0;
		public final static int Drawing_Path_Size_height = 1;
		public final static int[] Drawing_Path_Size = new int[] { 
				R.attr.width,
				R.attr.height };
		public final static int Drawing_RectPath_Angle_position = 0;
		public final static int Drawing_RectPath_Angle_hemline = 1;
		public final static int Drawing_RectPath_Angle_tall = 2;
		public final static int[] Drawing_RectPath_Angle = new int[] {
				R.attr.position,
				R.attr.hemline,
				R.attr.tall};
		public final static int Drawing_RectPath_Corner_radiusX = 0;
		public final static int Drawing_RectPath_Corner_radiusY = 1;
		public final static int Drawing_RectPath_Corner_radiusTopLeftX = 2;
		public final static int Drawing_RectPath_Corner_radiusTopLeftY = 3;
		public final static int Drawing_RectPath_Corner_radiusTopRightX = 4;
		public final static int Drawing_RectPath_Corner_radiusTopRightY = 5;
		public final static int Drawing_RectPath_Corner_radiusBottomRightX = 6;
		public final static int Drawing_RectPath_Corner_radiusBottomRightY = 7;
		public final static int Drawing_RectPath_Corner_radiusBottomLeftX = 8;
		public final static int Drawing_RectPath_Corner_radiusBottomLeftY = 9;
		public final static int[] Drawing_RectPath_Corner = new int[] {
				R.attr.radiusX,
				R.attr.radiusY, 
				R.attr.radiusTopLeftX,
				R.attr.radiusTopLeftY,
				R.attr.radiusTopRightX,
				R.attr.radiusTopRightY,
				R.attr.radiusBottomRightX,
				R.attr.radiusBottomRightY,
				R.attr.radiusBottomLeftX,
				R.attr.radiusBottomLeftY};
		
		// Widget
		public final static int Widget_ListViewWithLanes_lanesCount = 0;
		public final static int Widget_ListViewWithLanes_flowDirection = 1;
		public final static int Widget_ListViewWithLanes_headerViewLayout = 2;
		public final static int Widget_ListViewWithLanes_emptyViewLayout = 3;
		public final static int[] Widget_ListViewWithLanes = new int[] {
				R.attr.lanesCount, 
				R.attr.flowDirection,
				R.attr.headerViewLayout,
				R.attr.emptyViewLayout};

		public final static int Widget_ShrinkingView_orientation = 0;
		public final static int Widget_ShrinkingView_initialSize = 1;
		public final static int Widget_ShrinkingView_offsetToSizeRate = 2;
		public final static int Widget_ShrinkingView_sizeTriggerWorking = 3;
		public final static int Widget_ShrinkingView_sizeWhenWorking = 4;
		public final static int Widget_ShrinkingView_shrinkingDurationInMill = 5;
		public final static int[] Widget_ShrinkingView = new int[] {
				R.attr.orientation, 
				R.attr.initialSize,
				R.attr.offsetToSizeRate,
				R.attr.sizeTriggerWorking,
				R.attr.sizeWhenWorking,
				R.attr.shrinkingDurationInMill};
	
		public final static int Widget_ExtendedImageView_defaultDrawable = 0;
		public final static int Widget_ExtendedImageView_waitingDrawable = 1;
		public final static int Widget_ExtendedImageView_defaultOnly = 2;
		public final static int Widget_ExtendedImageView_waitingDrawableDuration = 3;
		public final static int Widget_ExtendedImageView_waitingDrawableBehavior = 4;
		public final static int[] Widget_ExtendedImageView = new int[] {
				R.attr.defaultDrawable,
				R.attr.waitingDrawable,
				R.attr.defaultOnly,
				R.attr.waitingDrawableDuration,
				R.attr.waitingDrawableBehavior};
		
		public final static int Widget_ClippedEdgeLayout_borderWidth = 0;
		public final static int Widget_ClippedEdgeLayout_borderColor = 1;
		public final static int Widget_ClippedEdgeLayout_shadowRadius = 2;
		public final static int Widget_ClippedEdgeLayout_shadowDx = 3;
		public final static int Widget_ClippedEdgeLayout_shadowDy = 4;
		public final static int Widget_ClippedEdgeLayout_shadowColor = 5;
		public final static int Widget_ClippedEdgeLayout_earseColorFilter = 6;
		public final static int[] Widget_ClippedEdgeLayout = new int[] {
				R.attr.borderWidth,
				R.attr.borderColor,
				R.attr.shadowRadius,
				R.attr.shadowDx,
				R.attr.shadowDy,
				R.attr.shadowColor,
				R.attr.earseColorFilter};
		
		public final static int Widget_CustomPathEdgeLayout_edgePath = 0;
		public final static int[] Widget_CustomPathEdgeLayout = new int[] {
				R.attr.edgePath};

		public final static int Widget_LayoutWrapperView_contentLayout = 0;
		public final static int[] Widget_LayoutWrapperView= new int[] {
				R.attr.contentLayout};
		
		public final static int Widget_OverflowView_boundaryView = 0;
		public final static int Widget_OverflowView_anchorView = 1;
		public final static int[] Widget_OverflowView = new int[] {
				R.attr.boundaryView,
				R.attr.anchorView};
	}

	public final static class id
	{
		public final static int left = 2131427341;
		public final static int none = 2131427342;
		public final static int right = 2131427343;
		public final static int top = 2131427344;
		public final static int leftToRight = 2131427345;
		public final static int topToBottom = 2131427346;
		public final static int horizontal = 2131427347;
		public final static int vertical = 2131427348;
		public final static int bottom = 2131427340;
	}

	public final static class style
	{
		public final static int Widget_Defaults_ListViewWithLanes = 2131099648;
		public final static int Widget_Defaults_ShrinkingView = 2131099649;
	}
}
