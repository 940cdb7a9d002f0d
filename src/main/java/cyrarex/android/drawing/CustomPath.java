/*
 * Builds drawable Path shapes from XML resources. A static loader finds the first start tag, picks
 * a concrete subclass by element name and inflates it. During inflation, nested padding and size
 * elements fill the padding and size fields. Subclasses draw in computePath, which
 * ensurePathComputed runs once, or again on request after clearing the earlier contents.
 */
package cyrarex.android.drawing;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.xml.XmlExtractorBase;

public abstract class CustomPath extends Path
{
	private Path emptyPath;//used as a base path for 'resetting' next time when path recompute is forcibly needed
	private boolean pathComputed;
	
	// - data members
	private PathPadding padding;
	private PathSize size;
	
	// - children parsers
	private final XmlExtractorBase paddingParser = new XmlExtractorBase()
	{
		// Replaces padding with a new object built from this element's attributes; the forwarding
		// result passes through unchanged, as in the size extractor below.
		@Override
		public Object extractAttrs(Context p_context,XmlResourceParser p_xrp, AttributeSet p_attrs,Object p_forwardingResult)
		{
			padding = new PathPadding(p_context,p_attrs);
			return p_forwardingResult;
		}
	};
	
	private final XmlExtractorBase sizeParser = new XmlExtractorBase()
	{
		@Override
		public Object extractAttrs(Context p_context,XmlResourceParser p_xrp, AttributeSet p_attrs,Object p_forwardingResult)
		{
			size = new PathSize(p_context,p_attrs);
			return p_forwardingResult;
		}
	};
	
	/**
	 * The root extractor reads nothing from the root element itself; it only hosts the child
	 * extractors added through registerChildExtractors.
	 */
	private final XmlExtractorBase xmlExtractor = new XmlExtractorBase()
	{
		@Override
		protected void initializeChildExtractors()
		{
			super.initializeChildExtractors();
			registerChildExtractors(this);
		}
		
		@Override
		protected Object extractAttrs(Context p_context, XmlResourceParser p_xrp, AttributeSet p_attrs, Object p_forwardingResult)
		{
			return p_forwardingResult;
		}
	};
	
	/**
	 * Overridable so a subclass can register more child element names on the same host; an
	 * override that skips the super call loses the padding and size handling.
	 */
	protected void registerChildExtractors(XmlExtractorBase p_host)
	{		
		p_host.registerChildExtractor("padding", paddingParser);
		p_host.registerChildExtractor("size", sizeParser);
	}

	/**
	 * Stays null until inflate meets a padding element.
	 */
	protected final PathPadding getPadding()
	{
		return padding;
	}

	protected final PathSize getSize()
	{
		return size;
	}

	public final void inflate(Context p_context, XmlResourceParser p_xrp, AttributeSet p_attrs) throws XmlPullParserException, IOException
	{
		xmlExtractor.extract(p_context, p_xrp, p_attrs, null);
	}
	
	protected abstract void computePath(RectF p_bounds);
	
	/**
	 * Creates the shared empty path lazily, checking for null a second time inside the lock so two
	 * threads cannot both create one.
	 */
	private Path getEmptyPath()
	{
		if(emptyPath == null)
		{
			synchronized(this)
			{
				if(emptyPath == null)
				{
					emptyPath = new Path();
				}
			}
		}
		
		return emptyPath;
	}
	public final void ensurePathComputed(RectF p_bounds,boolean p_forceRecompute)
	{
		ExceptionUtil.assertArgumentNotNull(p_bounds, "bounds");
		
		synchronized(this)
		{
			// A recompute after an earlier run first copies the empty path into this one, so
			// computePath starts from an empty path and not from the old contents; the first run
			// has nothing to clear.
			if(p_forceRecompute || !pathComputed)
			{
				//reset firstly.
				if(pathComputed)
				{
					set(getEmptyPath());
				}
				
				computePath(p_bounds);
				
				pathComputed = true;
			}
		}
	}
	
	/**
	 * These default to zero; subclasses can override them to return other amounts for the given
	 * width and height.
	 */
	public float calculateRequiresPaddingLeft(float p_widthToApply, float p_heightToApply)
	{
		return 0;
	}
	public float calculateRequiresPaddingTop(float p_widthToApply, float p_heightToApply)
	{
		return 0;
	}
	public float calculateRequiresPaddingRight(float p_widthToApply, float p_heightToApply)
	{
		return 0;
	}
	public float calculateRequiresPaddingBottom(float p_widthToApply, float p_heightToApply)
	{
		return 0;
	}
	
	public final boolean isPathComputed()
	{
		return pathComputed;
	}
	
	public static final CustomPath loadPath(Context p_context, int p_xmlResId)
	{
		ExceptionUtil.assertArgumentNotNull(p_context,"context");
		
		// The parser is closed in finally, whether loading returns a path, returns null or throws.
		XmlResourceParser xrp = p_context.getResources().getXml(p_xmlResId);
		try
		{
			return loadPath(p_context, xrp);
		}
		finally
		{
			xrp.close();
		}
	}
	public static final CustomPath loadPath(Context p_context, XmlResourceParser p_xrp)
	{
		ExceptionUtil.assertArgumentNotNull(p_context,"context");
		ExceptionUtil.assertArgumentNotNull(p_xrp,"xrp");
		
		CustomPath ret = null;
		try
		{			
			int type;
			// Skips everything before the first start tag; if the document ends first, the result
			// stays null.
			while ((type=p_xrp.next()) != p_xrp.START_TAG
				&& type != p_xrp.END_DOCUMENT)
			{
				// Empty loop
			}
			
			if (type == p_xrp.START_TAG)
			{
				ret = dispatchToParser(p_context,p_xrp);
			}
		}
		catch (XmlPullParserException e)
		{
			// Parse and read errors are swallowed, so callers get null and not an exception.
			ExceptionUtil.swallowThrowable(e);
		}
		catch (IOException e)
		{
			ExceptionUtil.swallowThrowable(e);
		}
		
		return ret;
	}
	
	private static final CustomPath dispatchToParser(Context p_context, XmlResourceParser p_xrp) throws XmlPullParserException, IOException
	{
		CustomPath ret = null;
		AttributeSet attrs = Xml.asAttributeSet(p_xrp);
		
		String element = p_xrp.getName();
		// Only rect-path is recognised; any other root element name gives null and nothing is
		// inflated.
		if (TextUtils.equals(element,"rect-path"))
		{
			ret = new RectPath();
		}
		
		if(ret != null)
		{
			ret.inflate(p_context, p_xrp, attrs);
		}
		
		return ret;
	}
	
	public static CustomPath getCustomPath(TypedArray p_typedArray,Context p_context, int p_index)
	{
		ExceptionUtil.assertArgumentNotNull(p_typedArray, "a");
		ExceptionUtil.assertArgumentNotNull(p_context, "context");
		
		CustomPath ret = null;
		// A resource id of zero means the attribute was not set, so null is returned without
		// loading anything.
		int resId = p_typedArray.getResourceId(p_index, 0);
		if(resId != 0)
		{
			ret = CustomPath.loadPath(p_context, resId);
		}
		
		return ret;
	}
}
