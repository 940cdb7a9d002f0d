/*
 * Arranges a header from three descendants found by id: a left view pinned to the left padding, a
 * right view pinned to the right padding, and a title centred across the full width but pushed to
 * stay between the other two. Measuring gives left and right the full width spec and the title
 * whatever width they leave; layout centres each vertically inside the padding. No other children
 * are measured or laid out, and all three ids must be found, since each result is used without a
 * null check.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelretor.ShangOA.R;

public class PatternHeader extends ViewGroup{
	
	public PatternHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public PatternHeader(Context context) {
		super(context);
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// The header claims the spec's full width rather than summing its children.
		int maxWidth = widthSize;
		int maxHeight = 0;
		int used = 0;
		
		//1.首先测量左右区域的大小
		View leftView = findViewById(R.id.pattern_header_left);
		if(leftView.getVisibility() != View.GONE){
			measureChild(leftView, widthMeasureSpec, heightMeasureSpec);
			//记录已占用的宽度
			used += leftView.getMeasuredWidth();
			maxHeight = Math.max(maxHeight,  leftView.getMeasuredHeight());
		}
		
		View rightView = findViewById(R.id.pattern_header_right);
		if(rightView.getVisibility() != View.GONE){
			measureChild(rightView, widthMeasureSpec, heightMeasureSpec);
			//记录已占用的宽度
			used += rightView.getMeasuredWidth();
			maxHeight = Math.max(maxHeight,  rightView.getMeasuredHeight());
		}
		//2.将除了左右剩余的宽度分配给中间
		View titleView = findViewById(R.id.pattern_header_title);
		if(titleView.getVisibility() != View.GONE){
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			// E.g. a 360 px spec with left 60 and right 80 wide leaves the title 220, passed with
			// the parent's own width mode.
			int titleWidthSize = maxWidth - used;
			int titleWidthSpec = MeasureSpec.makeMeasureSpec(titleWidthSize, widthMode);
			
			measureChild(titleView, titleWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight,  titleView.getMeasuredHeight());
		}
		
		maxHeight += getPaddingTop() + getPaddingBottom();
		
		//设置最小宽高
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth,  getSuggestedMinimumWidth());
		
		//保存测量的宽高(计算后的宽高)
		int widthResult = resolveSize(maxWidth, widthMeasureSpec);
		int heightResult = resolveSize(maxHeight, heightMeasureSpec);
		
		setMeasuredDimension(widthResult, heightResult);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		//获取边界值
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		
		int flexL = paddingLeft;
		int flexR = width - paddingRight;
		
		//摆放子view
		View leftView = findViewById(R.id.pattern_header_left);
		if(leftView.getVisibility() != View.GONE){
			int left = flexL;
			int right = left + leftView.getMeasuredWidth();
			
			int top = paddingTop + (height - paddingTop - paddingBottom - leftView.getMeasuredHeight()) / 2;;
			int bottom = top + leftView.getMeasuredHeight();
			//l,t,r,b 相对于父parent的距离
			leftView.layout(left, top, right, bottom);
			// Narrowing the free span as each side is placed gives the title its bounds.
			flexL = right;
		}
		
		View rightView = findViewById(R.id.pattern_header_right);
		if(rightView.getVisibility() != View.GONE){
			int right = flexR;
			int left = right - rightView.getMeasuredWidth();
			
			int top = paddingTop + (height - paddingTop - paddingBottom - rightView.getMeasuredHeight()) / 2;;
			int bottom = top + rightView.getMeasuredHeight();
			//l,t,r,b 相对于父parent的距离
			rightView.layout(left, top, right, bottom);
			flexR = left;
		}
		
		View titleView = findViewById(R.id.pattern_header_title);
		if(titleView.getVisibility() != View.GONE){
			int left = (width - titleView.getMeasuredWidth()) / 2;
			int right = left + titleView.getMeasuredWidth();
			
			// A title 200 wide in 360 starts at 80..280; with flexR 260 it shifts to 60..260, and
			// if flexL were 70 it moves back to 70..270, so the left bound wins when both cannot
			// be met.
			if(right > flexR){
				int offset = right - flexR;
				left -= offset;
				right -= offset;
			}
			if(left < flexL){
				int offset = flexL - left;
				left += offset;
				right += offset;
			}
			
			int top = paddingTop + (height - paddingTop - paddingBottom - titleView.getMeasuredHeight()) / 2;;
			int bottom = top + titleView.getMeasuredHeight();
			//l,t,r,b 相对于父parent的距离
			titleView.layout(left, top, right, bottom);
		}
	}
}
