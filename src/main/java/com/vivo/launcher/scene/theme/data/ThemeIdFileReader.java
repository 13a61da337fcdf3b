/*
 * Reads a theme id from an XML file: setFilePath stores the path, parseFile streams the file
 * through a namespace-aware SAX parser into a ThemeIdHandler, and getId returns what the handler
 * captured. getId gives null until a parse finds an id element; a null, empty or missing path
 * makes parseFile do nothing, and parse errors are printed and swallowed. The same handler serves
 * every call, so a later parse that finds no id leaves the earlier value in place.
 */
package com.vivo.launcher.scene.theme.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class ThemeIdFileReader {
    private Context context = null;
    private String filePath = null;

    File file = null;
    private ThemeIdHandler handler = new ThemeIdHandler();

    public ThemeIdFileReader(Context context) {
        this.context = context;
    }

    public final void parseFile() {
        if (filePath != null && filePath.length() > 0) {
            file = new File(filePath);
            if (file != null && file.exists()){
                InputStream is = null;
                try {
                    is = new FileInputStream(file);

                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // Namespace awareness makes the parser supply the local name, which
                    // ThemeIdHandler compares against id.
                    factory.setNamespaceAware(true);
                    SAXParser parser = factory.newSAXParser();
                    parser.parse(is, handler);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ioException) {
                            // ignored
                        } catch (Exception exception) {
                            // ignored
                        }
                    }
                }
                return;
            }
        }
    }

    public final void setFilePath(String path) {
        filePath = path;
    }

    public final String getId() {
        return handler.getId();
    }
}
