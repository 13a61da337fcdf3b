/*
 * Plain holder for one scene's attributes, filled by SceneXmlHandler from the root element; its
 * numeric fields start at zero.
 */
package com.vivo.launcher.theme.scenetheme;

public final class SceneInfo {

    public int height;
    public String id;
    public String name;
    public String author;
    public int scrollType;
    public int pageCount;
    public String description;
    public int width;
    
    public SceneInfo()
    {
        width = 0;
        height = 0;
        pageCount = 0;
        scrollType = 0;
    }
}
