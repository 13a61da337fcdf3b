/*
 * Reads a scene theme description from an XML file on disk and exposes what the
 * SceneXmlReadHandler collected from it. Callers set a path, call parseFile, then read getTheme
 * and getItems, which both delegate to the same handler; clear calls the handler's reset.
 */
package com.vivo.launcher.scene.theme.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

public final class ThemeXmlLoader {
    private Context context = null;
    File file = null;
    /**
     * One handler serves the loader's whole lifetime, so getTheme, getItems and clear all read or
     * reset the instance that parseFile fed.
     */
    private SceneXmlReadHandler handler = new SceneXmlReadHandler();
    private String path = null;

    public ThemeXmlLoader(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when the path is null, empty or names no existing file, which leaves the
     * handler untouched. Any parse error is caught and printed, so a failed parse returns normally
     * with whatever the handler gathered before the failure.
     */
    public final void parseFile() {
        if (this.path != null && this.path.length() > 0) {
            this.file = new File(this.path);
            if (this.file.exists()) {
                InputStream stream = null;
                try {
                    stream = new FileInputStream(this.file);
                    // The handler matches localName, which only a namespace-aware parser fills.
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    factory.newSAXParser().parse(stream, this.handler);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed whether parsing succeeded or threw, and errors from
                    // close are ignored.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final ThemeData getTheme() {
        return this.handler.getSceneData();
    }

    public final ArrayList getItems() {
        return this.handler.getZIndexList();
    }

    public final void clear() {
        this.handler.reset();
    }
}
