/*
 * Reads a full scene theme XML through SAX callbacks into one ThemeData plus a sorted list of
 * z-index values. startElement builds a ThemeElement from the attributes of each image, text,
 * pnggroup and widget element. It files the element by its section: background images go to icons,
 * static images to elements or wallpapers, dynamic groups and their images to shortcut or
 * wallpaper groups, widget content to clock entries, and appMenu images to decorations. Three
 * fields carry context between callbacks: parseState for the section, elementState for the
 * innermost element, and dynamicGroupState for which kind of group the next images join;
 * endElement resets them as elements close. Callers read the results with getSceneData and
 * getZIndexList, and reset recycles the bitmaps and empties the z-index list before reuse.
 */
package com.vivo.launcher.scene.theme.data;

import android.graphics.Color;

import com.vivo.launcher.ConditionalLog;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class SceneXmlReadHandler extends DefaultHandler {
    private final String tag = "SceneThemeXmlFileReadHandler";
    private final boolean debug = false;
    private ThemeData sceneData = null;
    /**
     * Holds IntHolder entries in ascending order of value. It gets one entry for each background,
     * static or appMenu image, each widget, and each pnggroup outside widgets, so equal z-indexes
     * appear more than once.
     */
    private ArrayList zIndexList = null;
    private String lastElement;
    private final int stateNone = 0;
    private final int stateScene = 1;
    private final int stateBackground = 2;
    private final int stateStaticImages = 3;
    private final int stateDynamicImages = 4;
    private final int stateWidgets = 5;
    private final int stateText = 6;
    private final int stateAppMenu = 7;
    private int elementState = stateNone;
    private int parseState = stateNone;
    private int pageCounter = 1;
    /**
     * Takes three values: 0 means no group is open, 1 means the last pnggroup became a shortcut
     * group, and 2 means it went to wallpapers or to a widget's clock children. Image elements
     * read it to decide where they attach.
     */
    private int dynamicGroupState = 0;

	public SceneXmlReadHandler() {
        super();
        // startDocument repeats the null check, so the ThemeData made here is the one every later
        // parse with this handler fills.
        if (sceneData == null) {
            sceneData = new ThemeData();
        }
        if (zIndexList == null) {
            zIndexList = new ArrayList();
        }
    }
    
    // Inserts the z-index before the first entry whose value is equal or greater, keeping the list sorted.
    private static void insertZIndex(ArrayList zIndexList, int insertZIndex) {
        if (zIndexList == null) {
            return;
        }
        final int size = zIndexList.size();
        // An empty list skips the scan and simply receives the first entry.
        if (size > 0) {
            int i = 0;
            int insertPos = -1;
            IntHolder h;
            for (i = 0; i < size; ++i) {
                h = (IntHolder) zIndexList.get(i);
                if (h != null && h.value >= insertZIndex) {
                    insertPos = i;
                    break;
                }
            }
            if (insertPos == -1) {
                zIndexList.add(new IntHolder(insertZIndex));
            } else {
                zIndexList.add(insertPos, new IntHolder(insertZIndex));
            }
        } else {
            zIndexList.add(new IntHolder(insertZIndex));
        }
    }
    
    public ThemeData getSceneData() {
        return sceneData;
    }

    public ArrayList getZIndexList() {
        return zIndexList;
    }

    
    /**
     * Prepares the handler for another document: the page counter goes back to 1, ThemeData is
     * asked to recycle its bitmaps, and the z-index list is emptied. sceneData itself stays the
     * same object.
     */
    public void reset() {
        pageCounter = 1;
        sceneData.recycleBitmaps();
        zIndexList.clear();
    }  
    @Override
    public void characters(char[] ch, int start, int length) {
        // Element text is only logged, and every stored value comes from attributes.
        String valueString = new String(ch, start, length);
        ConditionalLog.info(debug, tag, "characters valueString = " + valueString);
        if (lastElement == null) {
            return;
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        ConditionalLog.info(debug, tag, "endElement localName = " + localName);
        if ("sences".equals(localName)) {
            parseState = stateNone;
            elementState = stateNone;
            // When the root closes, columns is replaced by the number of background images
            // collected in icons, so the value read from the page attribute lasts only until then.
            // For example, a theme with three background images ends with columns 3, whatever page
            // said.
            sceneData.columns = sceneData.icons.size();
        } else if ("background".equals(localName)) {
            parseState = stateNone;
            elementState = stateNone;
            dynamicGroupState = 0;

        } else if ("staticImages".equals(localName)) {
            // staticImages and dynamicImages clear parseState only when they opened the section,
            // so a block nested in widgets leaves the widgets section in force.
            if (parseState == stateStaticImages) {
                parseState = stateNone;
            }
            elementState = stateNone;
            dynamicGroupState = 0;
        } else if ("dynamicImages".equals(localName)) {
            if (parseState == stateDynamicImages) {
                parseState = stateNone;
            }
            elementState = stateNone;
            dynamicGroupState = 0;
        } else if ("pnggroup".equals(localName)) {
            elementState = stateNone;
            // Closing a group, widget or section sets dynamicGroupState back to 0. Images that
            // follow then take the group-state-0 path until the next pnggroup opens.
            dynamicGroupState = 0;

        } else if ("widgets".equals(localName)) {
            parseState = stateNone;
            elementState = stateNone;
            dynamicGroupState = 0;
        } else if ("widget".equals(localName)) {
            elementState = stateNone;
            dynamicGroupState = 0;
        } else if ("appMenu".equals(localName)) {
            parseState = stateNone;
            elementState = stateNone;
        } else if ("text".equals(localName)) {
            elementState = stateNone;
        } else if ("image".equals(localName)) {
            elementState = stateNone;
        }
        // lastElement is cleared on every close, so it is null between a closing tag and the next
        // opening tag.
        lastElement = null;
    }
    @Override
    public void startDocument() {
        // A ThemeData is created only when none exists, so a handler reused for several documents
        // keeps filling one object.
        if (sceneData == null) {
            sceneData = new ThemeData();
        }

    }
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        ConditionalLog.info(debug, tag, "startElement localName = " + localName);
        // packageName and activity are local, so a launch target never carries from one element to
        // the next; each element must name both itself.
        String elementId = null;
        String packageName = null;
        String activity = null;
        if ("sences".equals(localName)) {
            if (sceneData == null) {
                sceneData = new ThemeData();
            }
            parseState = stateScene;
            elementState = stateScene;
            elementId = attributes.getValue("name");
            // name, id and author overwrite the stored value only when present and non-empty. The
            // id attribute is stored in description.
            if (elementId != null && !elementId.equals("")) {
                sceneData.themeName = new String(elementId);
            }
            elementId = attributes.getValue("id");
            if (elementId != null && !elementId.equals("")) {
                sceneData.description = new String(elementId);
            }
            elementId = attributes.getValue("author");
            if (elementId != null && !elementId.equals("")) {
                sceneData.author = new String(elementId);
            }
            // width, height, page and vertical are required. A missing or non-numeric value makes
            // new Integer throw NumberFormatException, which is not caught here and leaves
            // startElement.
            sceneData.width = new Integer(attributes.getValue("width"));
            sceneData.height = new Integer(attributes.getValue("height"));
            sceneData.columns = new Integer(attributes.getValue("page"));
            if (attributes.getIndex("description") >= 0) {
                // The optional description attribute goes into previewPath.
                sceneData.previewPath = new String(attributes.getValue("description"));
            }
            sceneData.rows = new Integer(attributes.getValue("vertical"));
            ConditionalLog.info(debug, tag, "mSceneName = " + sceneData.themeName);
            ConditionalLog.info(debug, tag, "mSceneAuthor = " + sceneData.author);
            ConditionalLog.info(debug, tag, "mResolutionX = " + sceneData.width);
            ConditionalLog.info(debug, tag, "mResolutionY = " + sceneData.height);
            ConditionalLog.info(debug, tag, "mPageNumber = " + sceneData.columns);
            ConditionalLog.info(debug, tag, "mScrollType = " + sceneData.rows);
        } else if ("background".equals(localName)) {
            parseState = stateBackground;
            elementState = stateBackground;
        } else if ("staticImages".equals(localName)) {
            elementState = stateStaticImages;
            // A staticImages or dynamicImages block takes over parseState only when no section is
            // open. Nested inside background, widgets or appMenu, it keeps the outer section, and
            // its images are filed by that section.
            if (parseState == stateNone) {
                parseState = stateStaticImages;
            }
        } else if ("dynamicImages".equals(localName)) {
            if (parseState == stateNone) {
                parseState = stateDynamicImages;
            }
            elementState = stateDynamicImages;
            // Opening dynamicImages starts with no group, so images before the first pnggroup take
            // the shortcut-child path.
            dynamicGroupState = 0;

        } else if ("appMenu".equals(localName)) {
            parseState = stateAppMenu;
            elementState = stateAppMenu;
        } else if ("pnggroup".equals(localName)) {
            ThemeElement element = null;
            try {
                element = new ThemeElement();
                String activityName = null;
                // Every pnggroup attribute is optional; an absent one leaves the field at its
                // ThemeElement default.
                if (attributes.getIndex("id") >= 0) {
                    String idAttr = attributes.getValue("id");
                    if (idAttr != null && !idAttr.equals("")) {
                        element.tag = new String(idAttr);
                    }
                }
                if (attributes.getIndex("package") >= 0) {
                    packageName = attributes.getValue("package");
                    if(packageName == null || packageName.equals("")||(packageName.length() <= 0))
                        packageName = null;
                    if (packageName != null) {
                        packageName = new String(packageName);
                    }
                }
                if (attributes.getIndex("activity") >= 0) {
                    activityName = attributes.getValue("activity");
					if(activityName == null || activityName.equals("")||(activityName.length()<=0))
						activityName = null;
                    if (activityName != null) {
                        activityName = new String(activityName);
                    }
                }
                // A launch intent is built only when both package and activity survive the empty
                // checks above; either one alone leaves intent unset.
                if (packageName != null && !packageName.equals("")
                        && packageName.length() > 0 && activityName != null
                        && !activityName.equals("") && activityName.length() > 0) {
                    element.intent = SceneAppLauncher.createPackageIntent(
                            packageName, activityName);
                }
                // boundingleft and boundingtop win over left and top. For example,
                // boundingleft="40" together with left="10" gives cellX 40.
                if (attributes.getIndex("boundingleft") >= 0) {
                    element.cellX = new Integer(attributes.getValue("boundingleft"));
                } else if (attributes.getIndex("left")>=0){
                    element.cellX = new Integer(attributes.getValue("left"));
                }
                if (attributes.getIndex("boundingtop") >= 0) {
                    element.cellY = new Integer(attributes.getValue("boundingtop"));
                } else if (attributes.getIndex("top") >= 0) {
                    element.cellY = new Integer(attributes.getValue("top"));
                }
                if (attributes.getIndex("zindex") >= 0) {
                    element.zIndex = new Integer(attributes.getValue("zindex"));
                }
                if (attributes.getIndex("angle") >= 0) {
                    element.angle = new Integer(attributes.getValue("angle")).intValue();
                }
                // Attributes are not paired with fields by name: interval goes to alpha, fixed to
                // parent, width to fixed and height to max. The switch below tests parent to tell
                // a fixed group from a normal one.
                if (attributes.getIndex("interval") >= 0) {
                    element.alpha = new Integer(attributes.getValue("interval"));
                }
                if (attributes.getIndex("loop") >= 0) {
                    element.loop = new Integer(attributes.getValue("loop"));
                }
                if (attributes.getIndex("fixed") >= 0) {
                    element.parent = new Integer(attributes.getValue("fixed"));
                }
                if (attributes.getIndex("width") >= 0) {
                    element.fixed = new Integer(attributes.getValue("width"));
                }
                if (attributes.getIndex("height") >= 0) {
                    element.max = new Integer(attributes.getValue("height"));
                }
                // The group starts with visibility 2. The switch changes it to 4 for a fixed
                // group, or to 3 inside widgets.
                element.visibility = 2;
                // Outside widgets, the group's id is its z-index and that value joins the sorted
                // list. This runs before the switch, so a pnggroup in a section the switch does
                // not handle, such as background, still adds a z-index entry even though the
                // element is stored nowhere.
                if (parseState != stateWidgets) {
                    element.id = element.zIndex;
                    insertZIndex(zIndexList, element.id);
                }
                elementState = stateDynamicImages;
                switch (parseState) {
                    case stateDynamicImages:
                        // Inside dynamicImages, a fixed value of 0 makes a shortcut group with
                        // group state 1. Any other value makes a wallpaper group with visibility 4
                        // and group state 2; for example, fixed="1" sends the group to wallpapers.
                        if (element.parent == 0) {
                            dynamicGroupState = 1;
                            ConditionalLog.info(debug, tag, "add new dynamic group");
                            sceneData.addShortcut(element);
                        } else {
                            dynamicGroupState = 2;
                            element.visibility = 4;
                            ConditionalLog.info(debug, tag, "add new dockbar dynamic group");
                            sceneData.wallpapers.add(element);
                        }
                        break;
                    case stateWidgets:
                        element.visibility = 3;
                        dynamicGroupState = 2;
                        ConditionalLog.info(debug, tag, "add widget dynamic group id = " + element.tag);
                        // Inside widgets, the group takes the id from getLastClockId, the same
                        // call the widget's text and image children use. Group state 2 then makes
                        // the following images clock grandchildren.
                        element.id = sceneData.getLastClockId();
                        sceneData.addClockChild(element);
                        break;
                }
            } catch(Exception e) {
                // An exception while reading attributes, such as a non-numeric zindex, stops this
                // group before it is stored and prints the trace. Group state returns to 0 and
                // parsing continues, so the group's images take the state-0 path.
                dynamicGroupState = 0;
                e.printStackTrace();
            }
        } else if ("widgets".equals(localName)) {
            parseState = stateWidgets;
            elementState = stateWidgets;
        } else if ("widget".equals(localName)) {
            elementState = stateWidgets;
            try {
                ThemeElement element = new ThemeElement();
                String attrValue = null;
                // A widget accepts the same id, package, activity and position attributes as a
                // pnggroup, with the same empty checks.
                if (attributes.getIndex("id") >= 0) {
                    attrValue = attributes.getValue("id");
                    if (attrValue != null && !attrValue.equals("")) {
                        element.tag = new String(attrValue);
                    }
                }
                if (attributes.getIndex("name") >= 0) {
                    attrValue = new String(attributes.getValue("name"));
                    element.displayName = attrValue;
                }
                if (attributes.getIndex("package") >= 0) {
                    packageName = attributes.getValue("package");
                    if(packageName == null || packageName.equals("")||(packageName.length() <= 0))
                    packageName = null;
                    if (packageName != null) {
                        packageName = new String(packageName);
                    }
                }
                if (attributes.getIndex("activity") >= 0) {
                    activity = attributes.getValue("activity");
                    if(activity == null || activity.equals("")||(activity.length() <= 0))
                    activity = null;
                    if (activity != null) {
                    activity = new String(activity);
                    }
                }
                if (packageName != null && !packageName.equals("")
                        && packageName.length() > 0 && activity != null
                        && !activity.equals("") && activity.length() > 0) {
                    element.intent = SceneAppLauncher.createPackageIntent(
                            packageName, activity);
                }
                if (attributes.getIndex("boundingleft") >= 0) {
                    element.cellX = new Integer(attributes.getValue("boundingleft"));
                } else if (attributes.getIndex("left")>=0){
                    element.cellX = new Integer(attributes.getValue("left"));
                }
                if (attributes.getIndex("boundingtop") >= 0) {
                    element.cellY = new Integer(attributes.getValue("boundingtop"));
                } else if (attributes.getIndex("top")>=0){
                    element.cellY = new Integer(attributes.getValue("top"));
                }
                if (attributes.getIndex("zindex") >= 0) {
                    element.zIndex = new Integer(attributes.getValue("zindex"));
                }
                if (attributes.getIndex("angle") >= 0) {
                    element.angle = new Integer(attributes.getValue("angle")).intValue();
                }
                if (attributes.getIndex("interval") >= 0) {
                    element.alpha = new Integer(attributes.getValue("interval"));
                }
                if (attributes.getIndex("width") >= 0) {
                    element.fixed = new Integer(attributes.getValue("width"));
                }
                if (attributes.getIndex("height") >= 0) {
                    element.max = new Integer(attributes.getValue("height"));
                }
                if (attributes.getIndex("fixed") >= 0) {
                    element.parent = new Integer(attributes.getValue("fixed"));
                }
                // Along with the width, height and fixed pairing used for pnggroup, centerx goes
                // to textsize and centery goes to interval.
                if (attributes.getIndex("centerx") >= 0) {
                    element.textsize = new Integer(attributes.getValue("centerx"));
                }
                if (attributes.getIndex("centery") >= 0) {
                    element.interval = new Integer(attributes.getValue("centery"));
                }
                element.visibility = 3;
                // Every widget, in any section, gets its z-index as id and an entry in the sorted
                // list. Only inside widgets is it passed to addClock; its later pnggroup, text and
                // image children call getLastClockId for their id.
                element.id = element.zIndex;
                insertZIndex(zIndexList, element.id);
                elementState = stateDynamicImages;
                switch (parseState) {
                    case stateWidgets:
                        ConditionalLog.info(debug, tag, "add new widget");
                        sceneData.addClock(element);
                        break;
                }
            } catch(Exception e) {
                // A failed attribute parse stops the widget before addClock; the trace is printed
                // and parsing continues.
                e.printStackTrace();
            }
        } else if ("text".equals(localName)) {
            try {
            ThemeElement element = new ThemeElement();
            if (attributes.getIndex("id") >= 0) {
                // The text id is taken as given, with no empty check, unlike the other elements.
                elementId = new String(attributes.getValue("id"));
                element.tag = elementId;
            }
            if (attributes.getIndex("boundingleft") >= 0) {
                element.cellX = new Integer(attributes.getValue("boundingleft"));
            } else if (attributes.getIndex("left")>=0){
                element.cellX = new Integer(attributes.getValue("left"));
            }
            if (attributes.getIndex("boundingtop") >= 0) {
                element.cellY = new Integer(attributes.getValue("boundingtop"));
            } else if (attributes.getIndex("top")>=0){
                element.cellY = new Integer(attributes.getValue("top"));
            }
            if (attributes.getIndex("zindex") >= 0) {
                element.zIndex = new Integer(attributes.getValue("zindex"));
            }
            if (attributes.getIndex("angle") >= 0) {
                element.angle = new Integer(attributes.getValue("angle")).intValue();
            }
            if (attributes.getIndex("color") >= 0) {
                String colorString = attributes.getValue("color");
                // Color.parseColor takes forms such as "#RRGGBB", "#AARRGGBB" or a colour name and
                // throws IllegalArgumentException for anything else; the catch below then skips
                // the whole text element. For example, "#FF0000" gives opaque red.
                element.color = Color.parseColor(new String(colorString));
            }
            if (attributes.getIndex("size") >= 0) {
                element.textSize = new Integer(attributes.getValue("size"));
            }
            if (attributes.getIndex("max") >= 0) {
                // The max attribute is stored as a number in textColor.
                element.textColor = new Integer(attributes.getValue("max"));
            }
            elementState = stateText;
            // A text element is stored only inside widgets, as a clock child with visibility 3; in
            // every other section it is built, logged and not stored.
            switch (parseState) {
                case stateBackground:
                    ConditionalLog.info(debug, tag, "add to background array");
                    break;
                case stateDynamicImages:
                    ConditionalLog.info(debug, tag, "add to dynamic img array");
                    break;
                case stateStaticImages:
                    ConditionalLog.info(debug, tag, "add to static img array");
                    break;
                case stateWidgets:
                    ConditionalLog.info(debug, tag, "add to widgets img array");
                    element.visibility = 3;
                    element.id = sceneData.getLastClockId();
                    sceneData.addClockChild(element);
                    break;
            }
            elementState = stateText;
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if ("image".equals(localName)) {
            try {
                ThemeElement element = new ThemeElement();
                String imgPath = null;
                if (attributes.getIndex("id") >= 0) {
                    elementId = attributes.getValue("id");
                    if (elementId != null && !elementId.equals("")) {
                        element.tag = new String(elementId);
                    }
                }
                // src is required: without it, new String throws NullPointerException and the
                // catch skips the image.
                imgPath = attributes.getValue("src");
                imgPath = new String(imgPath);
                element.resourceName = imgPath;
                    
                if (attributes.getIndex("package") >= 0) {
                    packageName = attributes.getValue("package");
                    if(packageName == null || packageName.equals("")||(packageName.length() <= 0))
                    packageName = null;
                    if (packageName != null) {
                        packageName = new String(packageName);
                    }
                }
                if (attributes.getIndex("activity") >= 0) {
                    activity = attributes.getValue("activity");
                    if(activity == null || activity.equals("")||(activity.length() <= 0))
                        activity = null;
                    if (activity != null) {
                        activity = new String(activity);
                    }
                }
                if (packageName != null && !packageName.equals("")
                        && packageName.length() > 0 && activity != null
                        && !activity.equals("") && activity.length() > 0){
                    element.intent = SceneAppLauncher.createPackageIntent(
                            packageName, activity);
                }
                if (attributes.getIndex("boundingleft") >= 0) {
                    element.cellX = new Integer(attributes.getValue("boundingleft"));
                } else if (attributes.getIndex("left") >= 0){
                    element.cellX = new Integer(attributes.getValue("left"));
                }
                if (attributes.getIndex("boundingtop") >= 0) {
                    element.cellY = new Integer(attributes.getValue("boundingtop"));
                } else if (attributes.getIndex("top") >= 0){
                    element.cellY = new Integer(attributes.getValue("top"));
                }
                if (attributes.getIndex("zindex") >= 0) {
                    element.zIndex = new Integer(attributes.getValue("zindex"));
                }
                if (attributes.getIndex("angle") >= 0) {
                    element.angle = new Integer(attributes.getValue("angle")).intValue();
                }
                if (attributes.getIndex("interval") >= 0) {
                    element.alpha = new Integer(attributes.getValue("interval"));
                }
                // An image uses the same pairings as a widget: fixed to parent, centerx to
                // textsize, centery to interval, width to fixed and height to max.
                if (attributes.getIndex("fixed") >= 0) {
                    element.parent = new Integer(attributes.getValue("fixed"));
                }
                if (attributes.getIndex("centerx") >= 0) {
                    element.textsize = new Integer(attributes.getValue("centerx"));
                }
                if (attributes.getIndex("centery") >= 0) {
                    element.interval = new Integer(attributes.getValue("centery"));
                }
                if (attributes.getIndex("width") >= 0) {
                    element.fixed = new Integer(attributes.getValue("width"));
                }
                if (attributes.getIndex("height") >= 0) {
                    element.max = new Integer(attributes.getValue("height"));
                }
                
                
                ConditionalLog.info(debug, tag, "one imgs mCurrentParseElement = " + parseState
                        + ", SCENE_PARSE_WIDGET = " + stateWidgets);
                switch (parseState) {
                    // Background images get visibility 0, their z-index as id and an entry in the
                    // sorted list. They are appended to icons, whose size later becomes columns.
                    case stateBackground:
                        element.visibility = 0;
                        ConditionalLog.info(debug, tag, "add to background array");
                        element.id = element.zIndex;
                        insertZIndex(zIndexList, element.id);
                        sceneData.icons.add(element);
                        break;
                    case stateDynamicImages:
                        element.visibility = 2;
                        // An image in dynamicImages first takes the id of the last shortcut group,
                        // or 1 when there is none, so it carries the same id as the most recent
                        // shortcut group.
                        if (sceneData.shortcuts.size() > 0) {                            
                            element.id = ((ThemeElement) sceneData.shortcuts.get(sceneData.shortcuts.size() - 1)).id;
                        } else {
                            element.id = 1;
                        }
                        // Group state 0 or 1 adds the image with addShortcutChild. Group state 2
                        // marks it 4, adds it with addWallpaperChild, and only afterwards sets its
                        // id to that of the last wallpaper, or 1 if there is none.
                        if (dynamicGroupState == 1 || dynamicGroupState == 0) {
                            ConditionalLog.info(debug, tag, "add to dynamic img array");
                            sceneData.addShortcutChild(element);
                        } else if (dynamicGroupState == 2) {
                            element.visibility = 4;
                            sceneData.addWallpaperChild(element);
                            if (sceneData.wallpapers.size() > 0) {                            
                                element.id = ((ThemeElement) sceneData.wallpapers.get(sceneData.wallpapers.size() - 1)).id;
                            } else {
                                element.id = 1;
                            }
                            ConditionalLog.info(debug, tag, "add to dockbar dynamic img array");
                        } else if (dynamicGroupState == 2) {
                            element.visibility = 3;
                            element.id = sceneData.getLastClockId();
                            ThemeElement clockElement = sceneData.findClockChild(element.id);
                            if (clockElement != null) {
                                element.tag = clockElement.tag;
                            }
                            sceneData.addClockGrandchild(element);
                            ConditionalLog.info(debug, tag, "add to widget dynamic img array");
                        }
                        break;
                    case stateStaticImages:
                        // Static images are tagged 1 and entered in the z-index list. A non-zero
                        // fixed value retags them 4 and sends them to wallpapers instead of
                        // elements; for example, fixed="1" puts the image in wallpapers.
                        element.visibility = 1;
                        
                        ConditionalLog.info(debug, tag, "add to static img array");
                        element.id = element.zIndex;
                        insertZIndex(zIndexList, element.id);
                        if (element.parent == 0) {                            
                            sceneData.elements.add(element);
                        } else {
                            element.visibility = 4;
                            sceneData.wallpapers.add(element);
                        }
                        break;
                    case stateWidgets:
                        // Inside widgets, an image takes the last clock id. After a pnggroup in
                        // the widget (group state 2), it copies the tag of the clock child with
                        // that id when one is found and becomes a grandchild; otherwise it becomes
                        // a direct clock child.
                        element.visibility = 3;
                        element.id = sceneData.getLastClockId();
                        if (dynamicGroupState == 2) {
                            ThemeElement clockElement = sceneData.findClockChild(element.id);
                            if (clockElement != null) {
                                element.tag = clockElement.tag;
                            }
                            ConditionalLog.info(debug, tag, "add to widgets dynamic img array id = " + element.tag);
                            sceneData.addClockGrandchild(element);
                        } else {
                            ConditionalLog.info(debug, tag, "add to widgets static img array");
                            sceneData.addClockChild(element);
                        }
                        break;
                    case stateAppMenu:
                        // appMenu images are tagged 5, entered in the z-index list and kept in
                        // decorations.
                        ConditionalLog.info(debug, tag, "add to static img array");
                        element.visibility = 5;
                        element.id = element.zIndex;
                        insertZIndex(zIndexList, element.id);
                        sceneData.decorations.add(element);
                        break;   
                }
                elementState = stateStaticImages;
                ConditionalLog.info(debug, tag, "img src = " + element.resourceName + ", packageName = "
                        + packageName + ", className = " + activity);
                ConditionalLog.info(debug, tag, "img cellx = " + element.cellX + ", celly = "
                        + element.cellY + ", zindex = " + element.zIndex + ", rotate = " + element.angle);
            } catch(Exception e) {
                e.printStackTrace();
            }
        } 
        // lastElement records the element just opened until the matching endElement clears it.
        lastElement = localName;
    }
	
}
