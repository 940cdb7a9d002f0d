/*
 * Extracts a value from an XML resource by walking elements with a pull parser and passing one
 * state object through a tree of extractors. extract calls extractAttrs on the current element,
 * then extractChildren hands each direct child element to the extractor registered for its tag,
 * and finally postExtract gets the result; each step's returned state feeds the next. Child
 * extractors come from registerChildExtractor, or from initializeChildExtractors on the first
 * lookup.
 */
package cyrarex.android.utilities.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlExtractorBase {
    /**
     * Created on demand; stays null until a registration or the first child lookup.
     */
    private HashMap<String, XmlExtractorBase> childExtractors;

    protected void initializeChildExtractors() {
    }

    public final void registerChildExtractor(String tagName, XmlExtractorBase parser) {
        synchronized (this) {
            if (childExtractors == null)
                childExtractors = new HashMap<>();

            childExtractors.put(tagName, parser);
        }
    }

    /**
     * initializeChildExtractors runs only while the map is still null, so a registration made
     * before the first lookup means it is never called.
     */
    private XmlExtractorBase getChildExtractor(String tagName) {
        synchronized (this) {
            if (childExtractors == null) {
                childExtractors = new HashMap<>();
                initializeChildExtractors();
            }

            return childExtractors.get(tagName);
        }
    }

    /**
     * Expects the parser on the element's start tag, and returns with it on that element's end tag
     * or at document end.
     */
    public final Object extract(Context context, XmlResourceParser xrp, AttributeSet attrs, Object state)
                    throws XmlPullParserException, IOException {
        // Derived once at the outermost call, then passed unchanged to every nested extraction.
        if (attrs == null)
            attrs = Xml.asAttributeSet(xrp);
        return postExtract(
                        context,
                        xrp,
                        attrs,
                        extractChildren(context, xrp, attrs, extractAttrs(context, xrp, attrs, state)));
    }

    private Object extractChildren(Context context, XmlResourceParser xrp, AttributeSet attrs, Object state)
                    throws XmlPullParserException, IOException {
        int type;
        // Direct children sit one level below the element the parser is on when called; inside <a>
        // at depth 1, a child <b> is at depth 2.
        int targetDepth = xrp.getDepth() + 1;

        while ((type = xrp.next()) != XmlPullParser.END_DOCUMENT) {
            int depth = xrp.getDepth();

            // An end tag above child depth is this element's own closing tag, such as </a> at
            // depth 1, so the loop ends there.
            if (depth < targetDepth && type == XmlPullParser.END_TAG)
                break;

            // Skips text, end tags and deeper descendants. A child's subtree is either consumed by
            // its extractor or skipped here by depth.
            if (type != XmlPullParser.START_TAG || depth > targetDepth)
                continue;

            String tagName = xrp.getName();
            XmlExtractorBase extractor = getChildExtractor(tagName);

            // A tag with no registered extractor leaves the state unchanged.
            if (extractor != null)
                state = extractor.extract(context, xrp, attrs, state);
        }

        return state;
    }

    protected Object postExtract(Context context, XmlResourceParser xrp, AttributeSet attrs, Object state) {
        return state;
    }

    protected abstract Object extractAttrs(Context context, XmlResourceParser xrp, AttributeSet attrs, Object state);
}
