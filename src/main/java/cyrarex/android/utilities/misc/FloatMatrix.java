/*
 * Stores a rows-by-columns float matrix in one flat array and can scale it by a factor. The
 * constructors check that the dimensions are positive and that they match the array length.
 * multiply changes a mutable matrix in place and returns it. On an immutable matrix it works on a
 * fresh mutable copy, leaving the original unchanged.
 */
package cyrarex.android.utilities.misc;

import cyrarex.android.utilities.ArrayUtil;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.StringUtil;

public class FloatMatrix implements Cloneable{
	private final static String EXCEPTION_MESSAGE_FORMAT_ILLEGAL_ROWS="Invalid rows(%d) specifiied, must be positive.";
	private final static String EXCEPTION_MESSAGE_FORMAT_ILLEGAL_COLUMN="Invalid columns(%d) specifiied, must be positive.";
	private final static String EXCEPTION_MESSAGE_FORMAT_ILLEGAL_VALUE_LENGTH="Invalid value length, %d is not for %dx%d matrix.";
	
	private int mRows;
	private int mColumns;
	private float[] values;
	
	private boolean immutable;
	
	/**
	 * The row arrays are merged into one array, which must then pass the same checks as in the
	 * main constructor.
	 */
	public FloatMatrix(int rows,int columns,boolean immutable,float[]... values){
		this(rows,columns,ArrayUtil.mergeArrays(values),immutable);
	}
	
	/**
	 * The array is stored as given, not copied, so later changes by the caller show up in the
	 * matrix. A 2 by 3 matrix needs exactly 6 values.
	 */
	public FloatMatrix(int rows,int columns,float[] values,boolean immutable){
		ExceptionUtil.assertArgumentNotNull(values,"values");
		if(rows<=0){
			throw new IllegalArgumentException(StringUtil.formatInvariant(EXCEPTION_MESSAGE_FORMAT_ILLEGAL_ROWS, rows));
		}
		if(columns<=0){
			throw new IllegalArgumentException(StringUtil.formatInvariant(EXCEPTION_MESSAGE_FORMAT_ILLEGAL_COLUMN, columns));
		}
		if(rows*columns!=values.length){
			throw new IllegalArgumentException(StringUtil.formatInvariant(EXCEPTION_MESSAGE_FORMAT_ILLEGAL_VALUE_LENGTH, values.length,rows,columns));
		}
		
		mRows=rows;
		mColumns=columns;
		
		this.values=values;
		
		this.immutable=immutable;
	}
	
	final public int getRows(){
		return mRows;
	}
	
	final public int getColumns(){
		return mColumns;
	}
	
	/**
	 * Returns a copy so callers cannot change the stored values through it.
	 */
	final public float[] exportValues(){
		return values.clone();
	}
	
	final public void makeImmutable(){
		this.immutable=true;
	}
	
	@Override
	protected FloatMatrix clone() throws CloneNotSupportedException {
		// The copy always starts mutable, whatever this instance's flag is.
		return new FloatMatrix(mRows,mColumns,exportValues(),false);
	}
	
	/**
	 * Picks the target of a changing operation: this matrix when it is mutable, or a mutable clone
	 * when it is immutable.
	 */
	private FloatMatrix getInstanceCheckMutable(){
		FloatMatrix ret=this;
		if(immutable){
			try {
				ret=clone();
			} catch (CloneNotSupportedException e) {}
		}
		return ret;
	}
	
	/**
	 * Factor 2 on an immutable [1,2] returns a new [2,4] and leaves the original as it is, so
	 * callers must use the return value.
	 */
	final public FloatMatrix multiply(float factor){
		FloatMatrix ret=getInstanceCheckMutable();
		
		for(int i=0;i<ret.values.length;i++){
			ret.values[i]*=factor;
		}
		
		return ret;
	}
	
	
}
