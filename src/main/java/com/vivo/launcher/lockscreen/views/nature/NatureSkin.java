/*
 * Extends SkinLoader to read two extra skin XML tags: head_protrait supplies the portrait name,
 * and head_signature supplies the signature text plus its color and font attributes.
 * parseCustomTag reads getName and nextText, so it must be called with the parser on the tag's
 * start. The getters return the parsed values, and reset clears them.
 */
package com.vivo.launcher.lockscreen.views.nature;

import android.content.Context;
import android.util.Log;

import com.vivo.launcher.lockscreen.views.pinklock.SkinLoader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The Class NatureSkin.
 */
public final class NatureSkin extends SkinLoader {
    /**
     * These start as empty strings, but reset sets three of them to null, so the getters may
     * return either.
     */
    private String headPortraitName = "";
    private String headSignatureName = "";
    private String headSignatureNameColor = "";
    private String headSignatureFontName = "";

    /**
    * Instantiates a new nature skin.
    * @param context the context
    */
    public NatureSkin(Context context) {
        super(context);
    }

    @Override
    public final void recycleBitmaps() {
        super.recycleBitmaps();
    }

    @Override
    public final void parseCustomTag(XmlPullParser parser) {
        try {
            // The tag is matched exactly as spelled here, so skin XML must use head_protrait.
            if (parser.getName().equals("head_protrait")) {
                // nextText returns the element text and leaves the parser on the end tag, which
                // require then checks.
                headPortraitName = parser.nextText();
                Log.d("LockSkin", "NatureSkin,headProtraitName = " + headPortraitName);
                parser.require(XmlPullParser.END_TAG, null, "head_protrait");
            } else if (parser.getName().equals("head_signature")) {
                // The attributes are read before nextText because nextText moves the parser off
                // the start tag, where attributes are available.
                headSignatureNameColor = parser.getAttributeValue(null, "color");
                headSignatureFontName = parser.getAttributeValue(null, "font");

                Log.d("LockSkin",
                        "NatureSkin,headSignatureNameColor = " + headSignatureNameColor
                                + ",headSignatureFontName = " + headSignatureFontName);
                headSignatureName = parser.nextText();
                Log.d("LockSkin", "NatureSkin,headSignatureName = " + headSignatureName);
                parser.require(XmlPullParser.END_TAG, null, "head_signature");
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.d("LockSkin", "NatureSkin,parseOther error");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("LockSkin", "NatureSkin,parseOther error");
        }
    }

    @Override
    protected final void reset() {
        super.reset();
        headPortraitName = null;
        headSignatureName = null;
        headSignatureNameColor = null;
    }

    /**
     * Returns the head portrait name.
     * @return the head portrait name
     */
    public final String getHeadPortraitName() {
        return headPortraitName;
    }

    /**
     * Returns the head signature name.
     * @return the head signature name
     */
    public final String getHeadSignatureName() {
        return headSignatureName;
    }

    /**
     * Returns the head signature name color.
     * @return the head signature name color
     */
    public final String getHeadSignatureNameColor() {
        return headSignatureNameColor;
    }

}
