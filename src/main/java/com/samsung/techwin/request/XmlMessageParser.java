/*
 * Turns XML response strings into cache, grid and layout model objects, and builds flat request
 * XML from a Hashtable. Apart from parseUserLock, each parse method follows one scheme: it opens a
 * new pull parser over the string, walks events to END_DOCUMENT, keeps the last start-tag name in
 * a local tag, and uses a local state number, set when a known element opens, to pick which open
 * object a TEXT event fills. When an element closes, its object is attached to the most recently
 * created parent object, and the method returns the root, or null if the root element never
 * appeared. The only shared state is the static element-name constants, so calls do not depend on
 * each other or on their order; numeric text goes through BlobCodec.parseInt with -1 as its second
 * argument.
 */
package com.samsung.techwin.request;

import android.util.Xml;

import com.samsung.ssm12.util.BlobCodec;
import com.samsung.techwin.api.model.user.LockTimeInfo;
import com.samsung.techwin.model.cache.Book;
import com.samsung.techwin.model.cache.Chapter;
import com.samsung.techwin.model.cache.Index;
import com.samsung.techwin.model.cache.Item;
import com.samsung.techwin.model.cache.Library;
import com.samsung.techwin.model.cache.Marker;
import com.samsung.techwin.model.cache.Page;
import com.samsung.techwin.model.cache.PageFlags;
import com.samsung.techwin.model.cache.Shelf;
import com.samsung.techwin.schedule.grid.Cell;
import com.samsung.techwin.schedule.grid.Channel;
import com.samsung.techwin.schedule.grid.ChannelMap;
import com.samsung.techwin.schedule.grid.Group;
import com.samsung.techwin.schedule.grid.GroupHolder;
import com.samsung.techwin.schedule.grid.GroupMap;
import com.samsung.techwin.schedule.grid.Range;
import com.samsung.techwin.schedule.grid.RangeMap;
import com.samsung.techwin.schedule.layout.Layout;
import com.samsung.techwin.schedule.layout.LayoutRef;
import com.samsung.techwin.schedule.layout.LayoutRefMap;
import com.samsung.techwin.schedule.layout.Segment;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

final class XmlMessageParser {

    /**
     * Element names are matched exactly, with case, against parser.getName(); several parsers read
     * the same constant, so changing one changes every parser that uses it.
     */
    private static final String ID = "UID", SID = "SiteUID", NAME = "Name", NAME2 = "Name2",
            MODEL = "ModelName";
    private static final String ADDRESS = "Address", HTTP = "HTTPPort", RTSP = "RTSPPort",
            ENABLE = "DdnsActivate", DDNS_ID = "DdnsId";
    private static final String PERMISSION = "Permission";
    private static final String VIDEO_UID = "VideoUID", VIDEO_UID_L = "VideoUID_L", SUB_TYPE = "SubType";
    private static final String VIDEO_ON = "VideoOn", AUDIO_ON = "AudioOn", CONVERT_ON = "ConvertOn";
    private static final String PATTERN_ID = "PatternID", SCREEN_MODE = "ScreenMode",
            CHANNEL = "Channel", CAM_UID = "CamUID";
    private static final String CAMERA_UID = "CameraUID", IDX = "Index";

    /**
     * Reads UID, UserGroupUID and LockTime wherever they appear, at any depth, into a single
     * LockTimeInfo created at the first of those start tags; it returns null if none occurs, and a
     * repeated element overwrites the earlier value. Malformed XML makes the parser throw, so
     * nothing partial is returned.
     */
    static final LockTimeInfo parseUserLock(String xml) throws IOException,
            XmlPullParserException {

        // A new parser per call keeps each parse independent; nothing is cached between calls.
        XmlPullParser parser = XmlPullParserFactory.newInstance()
                .newPullParser();
        parser.setInput(new StringReader(xml));

        LockTimeInfo lockTimeInfo = null;

        // A tag's position here is the state value: 0 is UID, 1 is UserGroupUID, 2 is LockTime.
        final String[] tags = {"UID", "UserGroupUID", "LockTime"};

        int state = -1;
        String text;

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    // An unlisted start tag leaves state unchanged, so in <UID><X>5</X></UID> the
                    // text 5 still sets the UID.
                    for (int i = 0, n = tags.length; i < n; i++) {
                        if (parser.getName().equals(tags[i])) {
                            state = i;
                            if (lockTimeInfo == null) {
                                lockTimeInfo = new LockTimeInfo();
                            }
                            break;
                        }
                    }
                    break;
                // Clearing state on every end tag puts the whitespace between </UID> and the next
                // element into no case, so it cannot overwrite a value.
                case XmlPullParser.END_TAG:
                    state = -1;
                    break;
                case XmlPullParser.TEXT:
                    // Text before the first listed start tag, such as whitespace after the root
                    // tag, is skipped because no LockTimeInfo exists yet.
                    if (lockTimeInfo != null) {
                        switch (state) {
                            case 0: {
                                text = parser.getText();
                                lockTimeInfo.setUid(BlobCodec
                                        .parseInt(text, -1));
                            }
                                break;
                            case 1: {
                                text = parser.getText();
                                lockTimeInfo.setUserGroupUid(BlobCodec
                                        .parseInt(text, -1));
                            }
                                break;
                            case 2: {
                                text = parser.getText();
                                lockTimeInfo.setLockTime(BlobCodec
                                        .parseInt(text, -1));
                            }
                                break;
                        }
                    }
                    break;
            }
            event = parser.next();
        }

        return lockTimeInfo;
    }

    /**
     * Serializes an XML declaration and then <tagname> with one child element per params entry,
     * named by the key and holding the value as text. Keys and values must be Strings.
     */
    static final String buildXml(String tagname, Hashtable params) {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();

        try {

            final String prefix = "";

            serializer.setOutput(stringWriter);
            // Writes the declaration with encoding UTF-8 and standalone set to yes; setOutput has
            // to come first.
            serializer.startDocument("UTF-8", true);

            serializer.startTag(prefix, tagname);

            String key;
            // Hashtable enumeration follows hash buckets, not insertion order, so children may
            // come out in a different order from the one the entries were put; an empty table
            // yields the root element alone.
            for (Enumeration e = params.keys(); e.hasMoreElements(); ) {
                key = (String) e.nextElement();
                serializer.startTag(prefix, key);
                serializer.text((String) params.get(key));
                serializer.endTag(prefix, key);
            }

            serializer.endTag(prefix, tagname);
            serializer.endDocument();

            // Reached only after endDocument, which closes any open tags and flushes the output,
            // so the string is complete.
            return stringWriter.toString();

        } catch (Exception e) {
            // Any exception, including a ClassCastException from a non-String key or value, ends
            // here, and the caller gets an empty string rather than partial XML.
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Builds one Item per MEDIAGATEWAY from its UID, Address, HTTPPort, RTSPPort, DdnsActivate and
     * DdnsId. Returns null if
     * MEDIAGATEWAYLIST never opens. Items that close before the list opens are dropped. A second
     * list element replaces the Shelf, so earlier items are lost.
     */
    static final Shelf parseMediaGatewayList(String xml) throws IOException,
            XmlPullParserException {

        XmlPullParser parser = XmlPullParserFactory.newInstance()
                .newPullParser();
        parser.setInput(new StringReader(xml));

        Shelf shelf = null;
        Item item = null;

        final String LIST = "MEDIAGATEWAYLIST";
        final String ITEM = "MEDIAGATEWAY";

        final int S_NULL = -1, S_LIST = 0, S_ITEM = 1;

        int state = S_NULL;
        String text;
        // Holds the name of the latest start tag; every end tag resets it so whitespace text after
        // a closing tag matches no field name.
        String tag = "";

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    // Opening the list only sets S_LIST; no TEXT branch tests that state, so text
                    // directly inside the list is ignored.
                    if (LIST.equals(tag)) {
                        state = S_LIST;
                        shelf = new Shelf();
                    }
                    if (ITEM.equals(tag)) {
                        state = S_ITEM;
                        // Each gateway gets a fresh Item, so a child missing from one gateway
                        // leaves the Item default rather than the previous gateway's value.
                        item = new Item();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if (ITEM.equals(tag)) {
                        // State falls back to S_NULL, not S_LIST, so whitespace between two
                        // gateways is ignored until the next MEDIAGATEWAY opens.
                        state = S_NULL;
                        if (shelf != null) {
                            shelf.addItem(item);
                        }
                    } else if (LIST.equals(tag)) {
                        state = S_NULL;
                    }
                    tag = "";
                    break;
                case XmlPullParser.TEXT:
                    text = parser.getText();
                    // For <MEDIAGATEWAY><UID>7</UID></MEDIAGATEWAY>, the UID start tag sets tag to
                    // UID while state stays S_ITEM, so the text 7 reaches setUid.
                    if (state == S_ITEM && item != null) {
                        if (ID.equals(tag)) {
                            item.setUid(BlobCodec.parseInt(text, -1));
                        } else if (ADDRESS.equals(tag)) {
                            item.setAddress(text);
                        } else if (HTTP.equals(tag)) {
                            item.setHttpPort(BlobCodec.parseInt(text, -1));
                        } else if (RTSP.equals(tag)) {
                            item.setRtspPort(BlobCodec.parseInt(text, -1));
                        } else if (ENABLE.equals(tag)) {
                            // Only the exact text 1 turns DDNS on; 0, true, or 1 with surrounding
                            // spaces all give false.
                            item.setDdnsActive(text.equals("1"));
                        } else if (DDNS_ID.equals(tag)) {
                            item.setDdnsId(text);
                        }
                    }
                    break;
            }
            event = parser.next();
        }

        return shelf;
    }

    /**
     * Same scheme as parseMediaGatewayList: one Range per USERGROUP, with its UID and
     * Permission. Returns null if USERGROUPLIST never opens.
     */
    static final RangeMap parseUserGroupList(String xml) throws IOException,
            XmlPullParserException {

        XmlPullParser parser = XmlPullParserFactory.newInstance()
                .newPullParser();
        parser.setInput(new StringReader(xml));

        RangeMap set = null;
        Range range = null;

        final String LIST = "USERGROUPLIST";
        final String ITEM = "USERGROUP";

        final int S_NULL = -1, S_LIST = 0, S_ITEM = 1;

        int state = S_NULL;
        String text;
        String tag = "";

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (LIST.equals(tag)) {
                        state = S_LIST;
                        set = new RangeMap();
                    }
                    if (ITEM.equals(tag)) {
                        state = S_ITEM;
                        // A fresh Range per USERGROUP, so a group without Permission keeps the
                        // Range default rather than the previous group's value.
                        range = new Range();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if (ITEM.equals(tag)) {
                        state = S_NULL;
                        if (set != null) {
                            // Each range is added when its USERGROUP closes; one that closes
                            // before the list opens is dropped.
                            set.addRange(range);
                        }
                    } else if (LIST.equals(tag)) {
                        state = S_NULL;
                    }
                    tag = "";
                    break;
                case XmlPullParser.TEXT:
                    text = parser.getText();
                    if (state == S_ITEM && range != null) {
                        if (ID.equals(tag)) {
                            range.setUid(BlobCodec.parseInt(text, -1));
                        } else if (PERMISSION.equals(tag)) {
                            // Permission is stored as the single parsed number; it is not split
                            // into parts here.
                            range.setPermission(BlobCodec.parseInt(text, -1));
                        }
                    }
                    break;
            }
            event = parser.next();
        }

        return set;
    }

    /**
     * Used by parseUserGroupMappingList and parseUserGroupUidMappings.
     */
    private static final String LIST = "UserGroupMappingList", CLASS = "UserGroupMapping", ITEM = "SiteUserGroupMapping",
            CELLS = "UserGroupMappingUIDList";

    /**
     * Builds a GroupHolder from UserGroupMappingList: each UserGroupMapping becomes a GroupMap
     * handed to the holder when it closes, each SiteUserGroupMapping a Group added to the current
     * GroupMap when it closes, and each UserGroupMappingUIDList a Cell offered to the latest Group
     * when it closes. Groups take SiteUID and ParentUID, cells ParentUID, Type and UID. Returns
     * null if UserGroupMappingList never opens.
     */
    static final GroupHolder parseUserGroupMappingList(String xml) throws IOException,
            XmlPullParserException {

        XmlPullParser parser = XmlPullParserFactory.newInstance()
                .newPullParser();
        parser.setInput(new StringReader(xml));

        GroupMap groupMap = null;
        Group group = null;
        Cell cell = null;

        GroupHolder holder = null;

        final int S_NULL = -1, S_LIST = 0, S_CLASS = 1, S_ITEM = 2,
                S_CELLS = 3;

        int state = S_NULL;
        String text;
        String tag = "";

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    // No local LIST, CLASS, ITEM or CELLS is declared here, so these names resolve
                    // to the class constants for the user group mapping elements.
                    if (LIST.equals(tag)) {
                        state = S_LIST;
                        holder = new GroupHolder();
                    }
                    if (CLASS.equals(tag)) {
                        state = S_CLASS;
                        groupMap = new GroupMap();
                    }
                    if (ITEM.equals(tag)) {
                        state = S_ITEM;
                        group = new Group();
                    }
                    if (CELLS.equals(tag)) {
                        state = S_CELLS;
                        cell = new Cell();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if (ITEM.equals(tag)) {
                        // Returning to S_NULL means text after a SiteUserGroupMapping closes is
                        // ignored until another known element opens.
                        state = S_NULL;
                        if (groupMap != null) {
                            groupMap.addGroup(group);
                        }
                    } else if (CELLS.equals(tag)) {
                        state = S_NULL;
                        // group is the latest Group created, even after its element has closed, so
                        // a UID list that follows a SiteUserGroupMapping still joins that group.
                        if (group != null && cell != null) {
                            // only cells of type 8 are kept
                            if (cell.getType() == 8) {
                                group.addCell(cell);
                            }
                        }
                    } else if (CLASS.equals(tag)) {
                        state = S_NULL;
                        if (holder != null) {
                            // Set when the mapping closes, after its groups were added, so the
                            // holder gets the GroupMap with those groups in it.
                            holder.setGroupMap(groupMap);
                        }
                    } else if (LIST.equals(tag)) {
                        state = S_NULL;
                    }
                    tag = "";
                    break;
                case XmlPullParser.TEXT:
                    text = parser.getText();
                    // Text directly inside the list or a mapping element carries no field and is
                    // skipped.
                    if (state == S_LIST || state == S_CLASS) {
                    } else if (state == S_ITEM) {
                        // Closing a UID list sets S_NULL, and a later SiteUID start tag does not
                        // restore S_ITEM, so SiteUID and ParentUID are read only when they come
                        // before the first UID list in a SiteUserGroupMapping.
                        if (group != null) {
                            if (SID.equals(tag)) {
                                group.setSiteUid(BlobCodec
                                        .parseInt(text, -1));
                            } else if (PID.equals(tag)) {
                                group.setParentUid(BlobCodec
                                        .parseInt(text, -1));
                            }
                        }
                    } else if (state == S_CELLS) {
                        if (cell != null) {
                            if (PID.equals(tag)) {
                                cell.setParentUid(BlobCodec.parseInt(text, -1));
                            } else if (TYPE.equals(tag)) {
                                // This is the value compared with 8 when the UID list closes; a
                                // cell without a Type element keeps the Cell default and is judged
                                // on that.
                                cell.setType(BlobCodec
                                        .parseInt(text, -1));
                            } else if (ID.equals(tag)) {
                                cell.setUid(BlobCodec.parseInt(text, -1));
                            }
                        }
                    }
                    break;
            }
            event = parser.next();
        }

        return holder;
    }

    /**
     * One Channel per SITE, with its UID, ParentUID and Name.
     * Returns null if SITELIST never opens.
     */
    static final ChannelMap parseSiteList(String xml) throws IOException,
            XmlPullParserException {

        XmlPullParser parser = XmlPullParserFactory.newInstance()
                .newPullParser();
        parser.setInput(new StringReader(xml));

        ChannelMap channelMap = null;
        Channel channel = null;

        final String LIST = "SITELIST";
        final String ITEM = "SITE";

        final int S_NULL = -1, S_LIST = 0, S_ITEM = 1;

        int state = S_NULL;
        String text;
        String tag = "";

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (LIST.equals(tag)) {
                        state = S_LIST;
                        channelMap = new ChannelMap();
                    }
                    if (ITEM.equals(tag)) {
                        state = S_ITEM;
                        // A fresh Channel per SITE, so a site missing Name or ParentUID keeps the
                        // Channel default rather than the previous site's value.
                        channel = new Channel();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if (ITEM.equals(tag)) {
                        state = S_NULL;
                        if (channelMap != null) {
                            channelMap.addChannel(channel);
                        }
                    } else if (LIST.equals(tag)) {
                        state = S_NULL;
                    }
                    tag = "";
                    break;
                case XmlPullParser.TEXT:
                    text = parser.getText();
                    // Only children of an open SITE are read; state returns to S_NULL when a SITE
                    // closes, so text between sites is ignored.
                    if (state == S_ITEM && channel != null) {
                        if (ID.equals(tag)) {
                            channel.setUid(BlobCodec.parseInt(text, -1));
                        } else if (PID.equals(tag)) {
                            channel.setParentUid(BlobCodec.parseInt(text, -1));
                        } else if (NAME.equals(tag)) {
                            channel.setName(text);
                        }
                    }
                    break;
            }
            event = parser.next();
        }

        return channelMap;
    }

    /**
     * Builds a Library from DEVICEINFOLIST: each DEVICEINFO becomes a Chapter added to the library
     * at its close, each DEVICE a Book set on the latest Chapter, each CAMERA a Page added to the
     * latest Chapter, and each EXTENTION a PageFlags set on the latest Page. Attachment happens
     * only when an element closes and goes to the most recently created parent, whatever the
     * actual nesting. Returns null if DEVICEINFOLIST never opens.
     */
    static final Library parseDeviceInfoList(String xml) throws IOException,
            XmlPullParserException {

        XmlPullParser parser = XmlPullParserFactory.newInstance()
                .newPullParser();
        parser.setInput(new StringReader(xml));

        Library library = null;
        Chapter chapter = null;
        Book book = null;
        Page page = null;
        PageFlags flags = null;

        final String LIST = "DEVICEINFOLIST";
        final String CHAPTER = "DEVICEINFO";
        final String BOOK = "DEVICE";
        final String PAGE = "CAMERA";
        final String FLAGS = "EXTENTION";

        final int S_NULL = -1, S_LIST = 0, S_CHAPTER = 1, S_BOOK = 2,
                S_PAGE = 4, S_FLAGS = 5;

        int state = S_NULL;
        String text;
        String tag = "";

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (LIST.equals(tag)) {
                        state = S_LIST;
                        library = new Library();
                    }
                    if (CHAPTER.equals(tag)) {
                        state = S_CHAPTER;
                        chapter = new Chapter();
                    }
                    if (BOOK.equals(tag)) {
                        state = S_BOOK;
                        book = new Book();
                    }
                    if (PAGE.equals(tag)) {
                        state = S_PAGE;
                        page = new Page();
                    }
                    if (FLAGS.equals(tag)) {
                        state = S_FLAGS;
                        flags = new PageFlags();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    // When EXTENTION is nested in CAMERA, the flags are set on the page before the
                    // page closes and is added to the chapter, so the chapter receives a page that
                    // already carries its flags.
                    if (FLAGS.equals(tag)) {
                        state = S_NULL;
                        if (page != null) {
                            page.setFlags(flags);
                        }
                    } else if (PAGE.equals(tag)) {
                        state = S_NULL;
                        if (chapter != null) {
                            chapter.addPage(page);
                        }
                    }
                    // This second chain runs even after the first one matched, but no name equals
                    // two constants, so each end tag is handled at most once.
                    if (BOOK.equals(tag)) {
                        state = S_NULL;
                        if (chapter != null) {
                            // A chapter takes one Book through setBook; a second DEVICE in the
                            // same DEVICEINFO calls setBook again with the newer Book.
                            chapter.setBook(book);
                        }
                    } else if (CHAPTER.equals(tag)) {
                        state = S_NULL;
                        if (library != null) {
                            library.addChapter(chapter);
                        }
                    } else if (LIST.equals(tag)) {
                        state = S_NULL;
                    }
                    tag = "";
                    break;
                case XmlPullParser.TEXT:
                    text = parser.getText();
                    // Text directly inside DEVICEINFO is skipped, and S_LIST is not tested at all,
                    // so text directly in the list falls through every branch.
                    if (state == S_CHAPTER) {
                    } else if (state == S_BOOK) {
                        // After a CAMERA or EXTENTION closes, state is S_NULL and stays so, so
                        // DEVICE fields written after a nested CAMERA are not read.
                        if (book != null) {
                            if (ID.equals(tag)) {
                                book.setUid(BlobCodec
                                        .parseInt(text, -1));
                            } else if (PID.equals(tag)) {
                                book.setParentUid(BlobCodec
                                        .parseInt(text, -1));
                            } else if (NAME.equals(tag)) {
                                book.setName(text);
                            } else if (NAME2.equals(tag)) {
                                book.setName2(text);
                            } else if (MODEL.equals(tag)) {
                                book.setModelName(text);
                            }
                        }
                    } else if (state == S_PAGE) {
                        if (page != null) {
                            if (ID.equals(tag)) {
                                page.setUid(BlobCodec
                                        .parseInt(text, -1));
                            } else if (VIDEO_UID.equals(tag)) {
                                // VideoUID and VideoUID_L are distinct tag names, each stored in
                                // its own field.
                                page.setVideoUid(BlobCodec
                                        .parseInt(text, -1));
                            } else if (VIDEO_UID_L.equals(tag)) {
                                page.setVideoUidL(BlobCodec
                                        .parseInt(text, -1));
                            } else if (PID.equals(tag)) {
                                page.setParentUid(BlobCodec
                                        .parseInt(text, -1));
                            } else if (NAME.equals(tag)) {
                                page.setName(text);
                            } else if (NAME2.equals(tag)) {
                                page.setName2(text);
                            } else if (SUB_TYPE.equals(tag)) {
                                page.setSubType(BlobCodec
                                        .parseInt(text, -1));
                            }
                        }
                    } else if (state == S_FLAGS) {
                        if (flags != null) {
                            if (VIDEO_ON.equals(tag)) {
                                // Each of these three flags is true only for the exact text 1;
                                // ConvertOn is stored through setLocked.
                                flags.setVideoOn("1".equals(text));
                            } else if (AUDIO_ON.equals(tag)) {
                                flags.setAudioOn("1".equals(text));
                            } else if (CONVERT_ON.equals(tag)) {
                                flags.setLocked("1".equals(text));
                            }
                        }
                    }
                    break;
            }
            event = parser.next();
        }

        return library;
    }

    /**
     * Builds a LayoutRefMap from LAYOUTLIST: each LAYOUTINFO becomes a LayoutRef added to the map
     * at its close, each LAYOUT a Layout set on the latest LayoutRef at its close, and each
     * LAYOUTCAM a Segment added to the latest Layout at its close. Only Layout and Segment fields
     * are read; text directly inside LAYOUTINFO is skipped. Returns null if LAYOUTLIST never
     * opens.
     */
    static final LayoutRefMap parseLayoutList(String xml) throws IOException,
            XmlPullParserException {

        XmlPullParser parser = XmlPullParserFactory.newInstance()
                .newPullParser();
        parser.setInput(new StringReader(xml));

        LayoutRefMap layoutRefMap = null;
        LayoutRef layoutRef = null;
        Layout layout = null;
        Segment segment = null;

        final String LIST = "LAYOUTLIST";
        final String ITEM = "LAYOUTINFO";
        final String LAYOUT = "LAYOUT";
        final String SEGMENT = "LAYOUTCAM";

        final int S_NULL = -1, S_LIST = 0, S_ITEM = 1, S_LAYOUT = 2,
                S_SEGMENT = 3;

        int state = S_NULL;
        String text;
        String tag = "";

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (LIST.equals(tag)) {
                        state = S_LIST;
                        layoutRefMap = new LayoutRefMap();
                    }
                    if (ITEM.equals(tag)) {
                        state = S_ITEM;
                        layoutRef = new LayoutRef();
                    }
                    if (LAYOUT.equals(tag)) {
                        state = S_LAYOUT;
                        layout = new Layout();
                    }
                    if (SEGMENT.equals(tag)) {
                        state = S_SEGMENT;
                        segment = new Segment();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if (SEGMENT.equals(tag)) {
                        state = S_NULL;
                        // Segments reach the layout as each LAYOUTCAM closes, before the layout
                        // itself closes and is set on its LayoutRef.
                        if (layout != null) {
                            layout.addSegment(segment);
                        }
                    } else if (LAYOUT.equals(tag)) {
                        state = S_NULL;
                        if (layoutRef != null) {
                            layoutRef.setLayout(layout);
                        }
                    } else if (ITEM.equals(tag)) {
                        state = S_NULL;
                        if (layoutRefMap != null) {
                            layoutRefMap.addRef(layoutRef);
                        }
                    } else if (LIST.equals(tag)) {
                        state = S_NULL;
                    }
                    tag = "";
                    break;
                case XmlPullParser.TEXT:
                    text = parser.getText();
                    if (state == S_ITEM) {
                    } else if (state == S_LAYOUT) {
                        if (layout != null) {
                            // A LAYOUTCAM closing sets S_NULL, so UID, Name, PatternID or
                            // ScreenMode placed after the first LAYOUTCAM inside a LAYOUT are not
                            // read.
                            if (ID.equals(tag)) {
                                layout.setId(BlobCodec.parseInt(text, -1));
                            } else if (NAME.equals(tag)) {
                                layout.setName(text);
                            } else if (PATTERN_ID.equals(tag)) {
                                // The PatternID number is stored as the layout type.
                                layout.setLayoutType(BlobCodec.parseInt(text, -1));
                            } else if (SCREEN_MODE.equals(tag)) {
                                layout.setScreenMode(BlobCodec.parseInt(text, -1));
                            }
                        }
                    } else if (state == S_SEGMENT) {
                        if (segment != null) {
                            if (CHANNEL.equals(tag)) {
                                // Channel and CamUID are both stored as parsed numbers.
                                segment.setChannel(BlobCodec.parseInt(text, -1));
                            } else if (CAM_UID.equals(tag)) {
                                segment.setCameraUid(BlobCodec.parseInt(text, -1));
                            }
                        }
                    }
                    break;
            }
            event = parser.next();
        }

        return layoutRefMap;
    }

    /**
     * Read by parsers both above and below; method bodies may use static constants declared later
     * in the class.
     */
    private static final String PID = "ParentUID", TYPE = "Type";

    /**
     * Reads the same UserGroupMappingList structure as parseUserGroupMappingList, with two
     * differences: every UID list becomes a Cell on the latest Group whatever its Type, and only
     * ParentUID and UID are read into cells. Groups get no fields from text. Returns null if the
     * list never opens.
     */
    static final GroupHolder parseUserGroupUidMappings(String xml) throws IOException,
            XmlPullParserException {

        XmlPullParser parser = XmlPullParserFactory.newInstance()
                .newPullParser();
        parser.setInput(new StringReader(xml));

        GroupMap groupMap = null;
        Group group = null;
        Cell cell = null;

        GroupHolder holder = null;

        final int S_NULL = -1, S_LIST = 0, S_CLASS = 1, S_ITEM = 2,
                S_CELLS = 3;

        int state = S_NULL;
        String text;
        String tag = "";

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (LIST.equals(tag)) {
                        state = S_LIST;
                        holder = new GroupHolder();
                    }
                    if (CLASS.equals(tag)) {
                        state = S_CLASS;
                        groupMap = new GroupMap();
                    }
                    if (ITEM.equals(tag)) {
                        state = S_ITEM;
                        group = new Group();
                    }
                    if (CELLS.equals(tag)) {
                        state = S_CELLS;
                        cell = new Cell();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if (ITEM.equals(tag)) {
                        state = S_NULL;
                        if (groupMap != null) {
                            groupMap.addGroup(group);
                        }
                    } else if (CELLS.equals(tag)) {
                        state = S_NULL;
                        if (group != null && cell != null) {
                            // No Type filter here, so unlike parseUserGroupMappingList each cell
                            // is kept.
                            group.addCell(cell);
                        }
                    } else if (CLASS.equals(tag)) {
                        state = S_NULL;
                        if (holder != null) {
                            holder.setGroupMap(groupMap);
                        }
                    } else if (LIST.equals(tag)) {
                        state = S_NULL;
                    }
                    tag = "";
                    break;
                case XmlPullParser.TEXT:
                    text = parser.getText();
                    // Text in the list, a mapping or a SiteUserGroupMapping is skipped, so groups
                    // keep their Group defaults and only their cells carry data.
                    if (state == S_LIST || state == S_CLASS
                            || state == S_ITEM) {
                    } else if (state == S_CELLS) {
                        if (cell != null) {
                            if (PID.equals(tag)) {
                                cell.setParentUid(BlobCodec.parseInt(text, -1));
                            } else if (ID.equals(tag)) {
                                cell.setUid(BlobCodec.parseInt(text, -1));
                            }
                        }
                    }
                    break;
            }
            event = parser.next();
        }

        return holder;
    }

    /**
     * One Marker per PRESET, with its CameraUID, Index and Name. Returns
     * null if PRESETLIST never opens.
     */
    static final Index parsePresetList(String xml) throws IOException,
            XmlPullParserException {

        XmlPullParser parser = XmlPullParserFactory.newInstance()
                .newPullParser();
        parser.setInput(new StringReader(xml));

        Index index = null;
        Marker marker = null;

        final String LIST = "PRESETLIST";
        final String ITEM = "PRESET";

        final int S_NULL = -1, S_LIST = 0, S_ITEM = 1;

        int state = S_NULL;
        String text;
        String tag = "";

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (LIST.equals(tag)) {
                        state = S_LIST;
                        index = new Index();
                    }
                    if (ITEM.equals(tag)) {
                        state = S_ITEM;
                        // A fresh Marker per PRESET, so a preset missing Name keeps the Marker
                        // default rather than the previous preset's name.
                        marker = new Marker();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if (ITEM.equals(tag)) {
                        state = S_NULL;
                        if (index != null) {
                            // Markers are added when PRESET closes; a PRESET that closes before
                            // PRESETLIST opens is dropped, and a second PRESETLIST starts a new
                            // Index, losing earlier markers.
                            index.addMarker(marker);
                        }
                    } else if (LIST.equals(tag)) {
                        state = S_NULL;
                    }
                    tag = "";
                    break;
                case XmlPullParser.TEXT:
                    text = parser.getText();
                    if (state == S_ITEM && marker != null) {
                        if (CAMERA_UID.equals(tag)) {
                            marker.setCameraUid(BlobCodec.parseInt(text, -1));
                        } else if (IDX.equals(tag)) {
                            // The Index element, not the preset's position in the list, gives the
                            // marker number; a preset without Index keeps the Marker default.
                            marker.setNumber(BlobCodec.parseInt(text, -1));
                        } else if (NAME.equals(tag)) {
                            marker.setName(text);
                        }
                    }
                    break;
            }
            event = parser.next();
        }

        return index;
    }

}
