/*
 * Turns XML replies from a camera's command interface into the app's entity objects. Each public
 * method takes the reply text and parses it once, using DOM for most replies and a pull parser for
 * file listings. It then checks the root element name and copies the text of the first matching
 * tag for each field into a new entity. The methods share no state and can be called in any order,
 * since each builds its own parser and reader. Empty input yields null or an empty collection,
 * malformed XML surfaces as the parser's exception, and a missing required element yields null
 * rather than a partly filled object.
 */
package com.pelveren.coolcam.util;

import android.text.TextUtils;

import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.entity.MenuCommand;
import com.pelveren.coolcam.entity.MenuCommandOption;
import com.pelveren.coolcam.entity.hisnet.Dirs;
import com.pelveren.coolcam.entity.hisnet.RecordingState;
import com.pelveren.coolcam.entity.hisnet.SDCardStatus;
import com.pelveren.coolcam.entity.hisnet.Status;
import com.pelveren.coolcam.entity.hisnet.Time;
import com.pelveren.coolcam.entity.hisnet.Version;
import com.pelveren.coolcam.entity.hisnet.VideoFileInfo;
import com.pelveren.coolcam.entity.hisnet.WiFiInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static parse methods, all following one pattern: an empty check, a parse, a root name
 * check, then one lookup per field, with the StringReader closed before each normal return.
 */
public class HisnetProtocolParser {

    private static final String TAG = HisnetProtocolParser.class.getSimpleName();

    /**
     * Every one of Cmd, Status, Mode, Recording and Erecording is required, and the first absent
     * one returns null, so callers never see a RecordingState with only some fields set. Lookups
     * use getElementsByTagName, which searches all descendants of the root in document order. A
     * tag nested at any depth therefore counts, and only its first match is read.
     */
    public static RecordingState parseRecordigState(String xmlString)
            throws ParserConfigurationException, IOException, SAXException {
        // Null and empty strings both pass TextUtils.isEmpty, so neither reaches the parser.
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }
        RecordingState recordingState = new RecordingState();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        StringReader sr = new StringReader(xmlString);
        InputSource is = new InputSource(sr);
        // Malformed XML throws SAXException from here to the caller rather than returning null.
        Document dom = builder.parse(is);
        Element root = dom.getDocumentElement();
        String rootName = root.getNodeName();
        // The root must be named exactly Function; anything else, including a differently cased
        // name, returns null.
        if (TextUtils.isEmpty(rootName) || !"Function".equals(rootName)) {
            sr.close();
            return null;
        }
        NodeList cmdList = root.getElementsByTagName("Cmd");
        if (cmdList.getLength() < 1) {
            sr.close();
            return null;
        }
        // getTextContent returns all text beneath the first Cmd element untrimmed, so surrounding
        // whitespace is kept in the stored string.
        recordingState.setCmd(cmdList.item(0).getTextContent());
        NodeList statusList = root.getElementsByTagName("Status");
        if (statusList.getLength() < 1) {
            sr.close();
            return null;
        }
        recordingState.setStatus(statusList.item(0).getTextContent());
        NodeList modeList = root.getElementsByTagName("Mode");
        if (modeList.getLength() < 1) {
            sr.close();
            return null;
        }
        recordingState.setMode(modeList.item(0).getTextContent());
        NodeList recordingList = root.getElementsByTagName("Recording");
        if (recordingList.getLength() < 1) {
            sr.close();
            return null;
        }
        recordingState.setRecording(recordingList.item(0).getTextContent());
        NodeList erecordingList = root.getElementsByTagName("Erecording");
        if (erecordingList.getLength() < 1) {
            sr.close();
            return null;
        }
        recordingState.setERecording(erecordingList.item(0).getTextContent());
        sr.close();
        return recordingState;
    }

    /**
     * Makes the same Function, Cmd and Status checks as the other replies, but Value is optional.
     * A reply with only Cmd and Status still returns a Status, with its value left as the default
     * constructor set it.
     */
    public static Status parseStatus(String xmlString) throws ParserConfigurationException, IOException, SAXException {
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }
        Status status = new Status();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        // A fresh factory, builder and reader on every call means nothing carries over from one
        // parse to the next.
        StringReader sr = new StringReader(xmlString);
        InputSource is = new InputSource(sr);
        Document dom = builder.parse(is);
        Element root = dom.getDocumentElement();
        String rootName = root.getNodeName();
        if (TextUtils.isEmpty(rootName) || !"Function".equals(rootName)) {
            sr.close();
            return null;
        }
        NodeList cmdList = root.getElementsByTagName("Cmd");
        if (cmdList.getLength() < 1) {
            sr.close();
            return null;
        }
        status.setCmd(cmdList.item(0).getTextContent());
        NodeList statusList = root.getElementsByTagName("Status");
        if (statusList.getLength() < 1) {
            sr.close();
            return null;
        }
        status.setStatus(statusList.item(0).getTextContent());
        NodeList valueList = root.getElementsByTagName("Value");
        // An absent Value is not an error here, unlike the required tags above.
        if (valueList.getLength() > 0) {
            status.setValue(valueList.item(0).getTextContent());
        }
        sr.close();
        return status;
    }

    /**
     * Reads the first Dir element and the directory names under it. Cmd and Dir are required, and
     * at least one of Dir_EVENT, Dir_MOVIE and Dir_PHOTO must exist. Each one present fills its
     * own field: EVENT to emr, MOVIE to norm, PHOTO to photo.
     */
    public static Dirs parseDirs(String xmlString) throws ParserConfigurationException, IOException, SAXException {
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }
        Dirs dirs = new Dirs();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        StringReader sr = new StringReader(xmlString);
        InputSource is = new InputSource(sr);
        Document dom = builder.parse(is);
        Element root = dom.getDocumentElement();
        String rootName = root.getNodeName();
        if (TextUtils.isEmpty(rootName) || !"Function".equals(rootName)) {
            sr.close();
            return null;
        }
        NodeList cmdList = root.getElementsByTagName("Cmd");
        if (cmdList.getLength() < 1) {
            sr.close();
            return null;
        }
        dirs.setCmd(cmdList.item(0).getTextContent());
        NodeList dirList = root.getElementsByTagName("Dir");
        if (dirList.getLength() < 1) {
            sr.close();
            return null;
        }
        // The cast holds because getElementsByTagName returns only element nodes. The child
        // lookups below are scoped to this first Dir, so any later Dir elements are ignored.
        Element dir = (Element) dirList.item(0);
        NodeList dirEvent = dir.getElementsByTagName("Dir_EVENT");
        NodeList dirMovie = dir.getElementsByTagName("Dir_MOVIE");
        NodeList dirPhoto = dir.getElementsByTagName("Dir_PHOTO");
        // Returns null only when all three are absent. For example, a Dir holding just Dir_PHOTO
        // still returns a Dirs with emr and norm unset.
        if (dirEvent.getLength() < 1 && dirMovie.getLength() < 1 && dirPhoto.getLength() < 1) {
            sr.close();
            return null;
        }
        if (dirEvent.getLength() >= 1) {
            dirs.setEmr(dirEvent.item(0).getTextContent());
        }
        if (dirMovie.getLength() >= 1) {
            dirs.setNorm(dirMovie.item(0).getTextContent());
        }
        if (dirPhoto.getLength() >= 1) {
            dirs.setPhoto(dirPhoto.item(0).getTextContent());
        }
        sr.close();
        return dirs;
    }

    /**
     * Takes everything after the last slash. With no slash, lastIndexOf gives -1 and substring(0)
     * returns the whole path. Example: "sd//Movie/a.mp4" gives "a.mp4", while a path ending in a
     * slash gives an empty string.
     */
    private static String parseNameFromPath(String fpath) {
        if (TextUtils.isEmpty(fpath)) {
            return null;
        }
        int idx = fpath.lastIndexOf("/");
        return (fpath.substring(idx + 1));
    }

    /**
     * Removes every occurrence of "sd//", not only a leading one, and returns the text before the
     * first remaining slash. Example: "sd//Movie/a.mp4" becomes "Movie/a.mp4", indexOf gives 5,
     * and the result is "Movie". If no slash is left after the removal, indexOf returns -1 and
     * substring throws StringIndexOutOfBoundsException.
     */
    private static String parseDirFromPath(String fpath) {
        if (TextUtils.isEmpty(fpath)) {
            return null;
        }
        fpath = fpath.replace("sd//", "");
        return fpath.substring(0, fpath.indexOf("/"));
    }

    /**
     * Streams the listing with a pull parser instead of DOM. dirs maps each directory name, as cut
     * from the path by parseDirFromPath, to the file type stored on the entry. Returns null for
     * empty input; otherwise it returns a list, possibly empty, in the order the File elements
     * close.
     */
    public static List<FileEntity> parseFileList(Map<String, Integer> dirs, String xmlString)
            throws XmlPullParserException, IOException {
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }
        List<FileEntity> files = new ArrayList<>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        StringReader sr = new StringReader(xmlString);
        parser.setInput(sr);
        // Holds the entry built from the most recent FPATH; a closing File tag seen before any
        // FPATH adds nothing because of the null check below.
        FileEntity file = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for text and document events; the equals calls below put the literal
            // first, so a null name simply fails to match.
            String nodeName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("FPATH".equals(nodeName)) {
                        file = new FileEntity(2, 1);
                        // nextText returns the element's text and leaves the parser on the FPATH
                        // end tag. The next() at the bottom of the loop then moves past that end
                        // tag without handling it as a separate event.
                        String fpath = parser.nextText();
                        file.setFPath(fpath);
                        file.setName(parseNameFromPath(fpath));
                        // The lookup is unboxed straight into an int, so dirs must hold every
                        // directory name that appears in the listing. A missing key throws
                        // NullPointerException and aborts the whole parse.
                        int dirIdx = dirs.get(parseDirFromPath(fpath));
                        file.setFileType(dirIdx);
                        // The URL is the fixed host followed by the path exactly as sent, so
                        // "sd//Movie/a.mp4" keeps its double slash in the URL.
                        file.setUrl("http://" + "192.168.0.1" + "/" + fpath);
                        // The date is derived from the bare file name, not from the full path.
                        file.setDate(FileUtil.parseDateFromFileName(file.getName()));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // An entry is added only when a File element closes. An FPATH that no closing
                    // File tag follows is built but never added.
                    if ("File".equals(nodeName) && file != null) {
                        files.add(file);
                    }
                    break;
            }
            // Events the switch ignores, such as text, just advance here; reaching END_DOCUMENT
            // ends the loop.
            eventType = parser.next();
        }
        sr.close();
        return files;
    }

    /**
     * Builds the menu catalog from a Function reply whose Cmd must read 1101. Each MenuList
     * element contributes one MenuCommand, keyed by the name HisnetCommandMapUtil maps its Type
     * to. The TreeMap keeps keys sorted, and a later menu whose mapped name repeats an earlier one
     * replaces it. Empty input returns an empty map, but a wrong root, a missing or different Cmd,
     * or no MenuList returns null, so callers must handle both.
     */
    public static Map<String, MenuCommand> parseMenuList(String xmlString)
            throws ParserConfigurationException, IOException, SAXException {
        Map<String, MenuCommand> menuCommandList = new TreeMap<>();
        if (TextUtils.isEmpty(xmlString)) {
            return menuCommandList;
        }

        DocumentBuilderFactory factory =
                DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        StringReader sr = new StringReader(xmlString);
        InputSource is = new InputSource(sr);
        Document dom = builder.parse(is);
        Element root = dom.getDocumentElement();
        String rootName = root.getNodeName();

        if (TextUtils.isEmpty(rootName) || !"Function".equals(rootName)) {
            sr.close();
            return null;
        }
        NodeList cmdList = root.getElementsByTagName("Cmd");
        if (cmdList.getLength() < 1) {
            sr.close();
            return null;
        }
        // Only the exact text 1101 is accepted; any surrounding whitespace inside the element
        // makes the comparison fail.
        if (!"1101".equals(cmdList.item(0).getTextContent())) {
            sr.close();
            return null;
        }

        NodeList menuList = root.getElementsByTagName("MenuList");
        if (menuList.getLength() < 1) {
            sr.close();
            return null;
        }
        for (int i = 0; i < menuList.getLength(); i++) {
            Element menu = (Element) menuList.item(i);
            // The search is scoped to this menu element, so Type and Option come from its own
            // descendants. A menu without a Type is skipped and adds no entry.
            NodeList typeList = menu.getElementsByTagName("Type");
            if (typeList.getLength() < 1) continue;
            String type = typeList.item(0).getTextContent();
            String mappedTypes = HisnetCommandMapUtil.getMappedCommand(type);

            NodeList optionList = menu.getElementsByTagName("Option");
            if (optionList.getLength() < 0) continue;
            List<MenuCommandOption> menuCommandOptions = new ArrayList<>();
            for (int c = 0; c < optionList.getLength(); c++) {
                Element option = (Element) optionList.item(c);
                NodeList indexList = option.getElementsByTagName("Index");
                NodeList valueList = option.getElementsByTagName("Value");
                // Options missing Index or Value are dropped one by one while the rest of the menu
                // is kept, so a menu can end up with an empty option list.
                if (indexList.getLength() < 1 || valueList.getLength() < 1) continue;
                String roundIndex = indexList.item(0).getTextContent();
                String value = valueList.item(0).getTextContent();

                // Index must be a decimal integer, or Integer.valueOf throws NumberFormatException
                // and aborts the whole parse. The Value text fills all three string slots of the
                // option.
                MenuCommandOption menuCmdOption = new MenuCommandOption(
                        Integer.valueOf(roundIndex), value, value, value);
                menuCommandOptions.add(menuCmdOption);
            }
            MenuCommand menuCmd = new MenuCommand(type, menuCommandOptions);
            menuCmd.setMappedCmd(mappedTypes);
            menuCommandList.put(mappedTypes, menuCmd);
        }

        sr.close();
        return menuCommandList;
    }

    /**
     * Reads the current setting of each menu from a Function reply with Cmd 1101. Type and Value
     * elements are collected across the whole document and paired by position, so the i-th Type
     * goes with the i-th Value. For example, three Types and three Values give three Status
     * entries, while three Types and two Values return null. A reply with neither Type nor Value
     * yields an empty list, since 0 equals 0.
     */
    public static List<Status> parseMenuCurrentState(String xmlString)
            throws ParserConfigurationException, IOException, SAXException {
        // Returned unchanged for empty input, so that case gives an empty list rather than null.
        List<Status> statusList = new ArrayList<>();
        if (TextUtils.isEmpty(xmlString)) {
            return statusList;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        StringReader sr = new StringReader(xmlString);
        InputSource is = new InputSource(sr);
        Document dom = builder.parse(is);
        Element root = dom.getDocumentElement();
        String rootName = root.getNodeName();
        if (TextUtils.isEmpty(rootName) || !"Function".equals(rootName)) {
            sr.close();
            return null;
        }
        NodeList cmdList = root.getElementsByTagName("Cmd");
        if (cmdList.getLength() < 1) {
            sr.close();
            return null;
        }
        if (!"1101".equals(cmdList.item(0).getTextContent())) {
            sr.close();
            return null;
        }
        NodeList typeList = root.getElementsByTagName("Type");
        NodeList valueList = root.getElementsByTagName("Value");
        // Mismatched counts return null rather than pairing only what can be paired.
        if (typeList.getLength() != valueList.getLength()) {
            sr.close();
            return null;
        }
        for (int i = 0; i < typeList.getLength(); i++) {
            Element type = (Element) typeList.item(i);
            Element value = (Element) valueList.item(i);
            statusList.add(new Status(type.getTextContent(), value.getTextContent()));
        }

        sr.close();
        return statusList;
    }

    /**
     * Parses a single menu description whose root is MenuList itself, not Function, and makes no
     * Cmd check. Type and at least one Option are required. Each option takes its number from
     * Index and its text from Id rather than Value, and options missing either are skipped. The
     * result's cmd is the raw Type and its mappedCmd is the mapped name.
     */
    public static MenuCommand parseMenuCommand(String xmlString)
            throws ParserConfigurationException, IOException, SAXException {
        // Allocated before the empty check, so for empty input this object is discarded and null
        // is returned.
        MenuCommand menuCommand = new MenuCommand();
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        StringReader sr = new StringReader(xmlString);
        InputSource is = new InputSource(sr);
        Document dom = builder.parse(is);
        Element root = dom.getDocumentElement();
        String rootName = root.getNodeName();
        if (TextUtils.isEmpty(rootName) || !"MenuList".equals(rootName)) {
            sr.close();
            return null;
        }
        // Searches the whole document, so when there are several Type elements, the first in
        // document order names the command.
        NodeList typeList = root.getElementsByTagName("Type");
        if (typeList.getLength() < 1) {
            sr.close();
            return null;
        }
        String type = typeList.item(0).getTextContent();
        String mappedTyps = HisnetCommandMapUtil.getMappedCommand(type);
        NodeList optionList = root.getElementsByTagName("Option");
        if (optionList.getLength() < 1) {
            sr.close();
            return null;
        }
        List<MenuCommandOption> menuCommandOptions = new ArrayList<>();
        for (int i = 0; i < optionList.getLength(); i++) {
            Element option = (Element) optionList.item(i);
            NodeList indexList = option.getElementsByTagName("Index");
            NodeList idList = option.getElementsByTagName("Id");
            if (indexList.getLength() < 1 || idList.getLength() < 1) {
                continue;
            }
            String index = indexList.item(0).getTextContent();
            String id = idList.item(0).getTextContent();

            // A non-numeric Index throws NumberFormatException out of the method.
            MenuCommandOption menuCommandOption = new MenuCommandOption(
                    Integer.valueOf(index), id, id, id
            );
            menuCommandOptions.add(menuCommandOption);
        }

        menuCommand.setCmd(type);
        menuCommand.setMappedCmd(mappedTyps);
        menuCommand.setOptionList(menuCommandOptions);

        sr.close();
        return menuCommand;
    }

    /**
     * Cmd, Status and Version are all required; any one missing returns null.
     */
    public static Version parseVersion(String xmlString)
            throws ParserConfigurationException, IOException, SAXException {
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }
        Version version = new Version();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        StringReader sr = new StringReader(xmlString);
        InputSource is = new InputSource(sr);
        Document dom = builder.parse(is);
        Element root = dom.getDocumentElement();
        String rootName = root.getNodeName();
        if (TextUtils.isEmpty(rootName) || !"Function".equals(rootName)) {
            sr.close();
            return null;
        }
        NodeList cmdList = root.getElementsByTagName("Cmd");
        if (cmdList.getLength() < 1) {
            sr.close();
            return null;
        }
        version.setCmd(cmdList.item(0).getTextContent());
        NodeList statusList = root.getElementsByTagName("Status");
        if (statusList.getLength() < 1) {
            sr.close();
            return null;
        }
        version.setStatus(statusList.item(0).getTextContent());
        // getElementsByTagName never includes the element it is called on, so this matches
        // descendant Version elements only, never the root.
        NodeList versionList = root.getElementsByTagName("Version");
        if (versionList.getLength() < 1) {
            sr.close();
            return null;
        }
        version.setVersion(versionList.item(0).getTextContent());
        sr.close();
        return version;
    }

    /**
     * Cmd and Status are required. Card, Total, Free and Num are optional, each copied only when
     * present, so a reply with only Cmd and Status still yields an object with the other four
     * unset. All values are stored as strings with no numeric conversion here.
     */
    public static SDCardStatus parseSDCardStatus(String xmlString)
            throws ParserConfigurationException, IOException, SAXException {
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }
        SDCardStatus status = new SDCardStatus();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        StringReader sr = new StringReader(xmlString);
        InputSource is = new InputSource(sr);
        Document dom = builder.parse(is);
        Element root = dom.getDocumentElement();
        String rootName = root.getNodeName();
        if (TextUtils.isEmpty(rootName) || !"Function".equals(rootName)) {
            sr.close();
            return null;
        }
        NodeList cmdList = root.getElementsByTagName("Cmd");
        if (cmdList.getLength() < 1) {
            sr.close();
            return null;
        }
        status.setCmd(cmdList.item(0).getTextContent());
        NodeList statusList = root.getElementsByTagName("Status");
        if (statusList.getLength() < 1) {
            sr.close();
            return null;
        }
        status.setStatus(statusList.item(0).getTextContent());
        NodeList cardList = root.getElementsByTagName("Card");
        if (cardList.getLength() > 0) {
            status.setCard(cardList.item(0).getTextContent());
        }
        NodeList totalList = root.getElementsByTagName("Total");
        if (totalList.getLength() > 0) {
            status.setTotal(totalList.item(0).getTextContent());
        }
        NodeList freeList = root.getElementsByTagName("Free");
        if (freeList.getLength() > 0) {
            status.setFree(freeList.item(0).getTextContent());
        }
        NodeList numList = root.getElementsByTagName("Num");
        if (numList.getLength() > 0) {
            status.setNum(numList.item(0).getTextContent());
        }
        sr.close();
        return status;
    }

    /**
     * All seven fields, Cmd through Links, are required and read in a fixed order; the first
     * missing tag returns null. Each value, including the password, is kept as the raw element
     * text.
     */
    public static WiFiInfo parseWiFiInfo(String xmlString)
            throws ParserConfigurationException, IOException, SAXException {
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }
        WiFiInfo wiFiInfo = new WiFiInfo();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        StringReader sr = new StringReader(xmlString);
        InputSource is = new InputSource(sr);
        Document dom = builder.parse(is);
        Element root = dom.getDocumentElement();
        String rootName = root.getNodeName();
        if (TextUtils.isEmpty(rootName) || !"Function".equals(rootName)) {
            sr.close();
            return null;
        }
        NodeList cmdList = root.getElementsByTagName("Cmd");
        if (cmdList.getLength() < 1) {
            sr.close();
            return null;
        }
        wiFiInfo.setCmd(cmdList.item(0).getTextContent());
        NodeList statusList = root.getElementsByTagName("Status");
        if (statusList.getLength() < 1) {
            sr.close();
            return null;
        }
        wiFiInfo.setStatus(statusList.item(0).getTextContent());
        NodeList enableList = root.getElementsByTagName("Enable");
        if (enableList.getLength() < 1) {
            sr.close();
            return null;
        }
        wiFiInfo.setEnable(enableList.item(0).getTextContent());
        NodeList ssidList = root.getElementsByTagName("Ssid");
        if (ssidList.getLength() < 1) {
            sr.close();
            return null;
        }
        wiFiInfo.setSsid(ssidList.item(0).getTextContent());
        NodeList passwordList = root.getElementsByTagName("Password");
        if (passwordList.getLength() < 1) {
            sr.close();
            return null;
        }
        wiFiInfo.setPassword(passwordList.item(0).getTextContent());
        NodeList channelList = root.getElementsByTagName("Channel");
        if (channelList.getLength() < 1) {
            sr.close();
            return null;
        }
        wiFiInfo.setChannel(channelList.item(0).getTextContent());
        NodeList linksList = root.getElementsByTagName("Links");
        if (linksList.getLength() < 1) {
            sr.close();
            return null;
        }
        wiFiInfo.setLinks(linksList.item(0).getTextContent());

        sr.close();
        return wiFiInfo;
    }

    /**
     * Cmd, Status, Time, Format and Zone are all required. Because the search covers the whole
     * tree, the Time lookup matches a Time element nested at any depth and takes the first in
     * document order.
     */
    public static Time parseTime(String xmlString)
            throws ParserConfigurationException, IOException, SAXException {
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }
        Time time = new Time();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        StringReader sr = new StringReader(xmlString);
        InputSource is = new InputSource(sr);
        Document dom = builder.parse(is);
        Element root = dom.getDocumentElement();
        String rootName = root.getNodeName();
        if (TextUtils.isEmpty(rootName) || !"Function".equals(rootName)) {
            sr.close();
            return null;
        }
        NodeList cmdList = root.getElementsByTagName("Cmd");
        if (cmdList.getLength() < 1) {
            sr.close();
            return null;
        }
        time.setCmd(cmdList.item(0).getTextContent());
        NodeList statusList = root.getElementsByTagName("Status");
        if (statusList.getLength() < 1) {
            sr.close();
            return null;
        }
        time.setStatus(statusList.item(0).getTextContent());
        NodeList timeList = root.getElementsByTagName("Time");
        if (timeList.getLength() < 1) {
            sr.close();
            return null;
        }
        time.setTime(timeList.item(0).getTextContent());
        NodeList formatList = root.getElementsByTagName("Format");
        if (formatList.getLength() < 1) {
            sr.close();
            return null;
        }
        time.setFormat(formatList.item(0).getTextContent());
        NodeList zoneList = root.getElementsByTagName("Zone");
        if (zoneList.getLength() < 1) {
            sr.close();
            return null;
        }
        time.setZone(zoneList.item(0).getTextContent());

        sr.close();
        return time;
    }

    /**
     * Requires all twelve tags from Cmd to Audiochannel and returns null on the first absent one.
     * A reply lacking, for example, Fps yields nothing even if every other field is present.
     * Numeric values such as Size, Width and Duration are stored as their text, unconverted.
     */
    public static VideoFileInfo parseVideoFileInfo(String xmlString)
            throws ParserConfigurationException, IOException, SAXException {
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }
        VideoFileInfo videoFileInfo = new VideoFileInfo();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        StringReader sr = new StringReader(xmlString);
        InputSource is = new InputSource(sr);
        Document dom = builder.parse(is);
        Element root = dom.getDocumentElement();
        String rootName = root.getNodeName();
        if (TextUtils.isEmpty(rootName) || !"Function".equals(rootName)) {
            sr.close();
            return null;
        }
        NodeList cmdList = root.getElementsByTagName("Cmd");
        if (cmdList.getLength() < 1) {
            sr.close();
            return null;
        }
        videoFileInfo.setCmd(cmdList.item(0).getTextContent());
        NodeList statusList = root.getElementsByTagName("Status");
        if (statusList.getLength() < 1) {
            sr.close();
            return null;
        }
        videoFileInfo.setStatus(statusList.item(0).getTextContent());
        NodeList nameList = root.getElementsByTagName("Name");
        if (nameList.getLength() < 1) {
            sr.close();
            return null;
        }
        videoFileInfo.setName(nameList.item(0).getTextContent());
        NodeList sizeList = root.getElementsByTagName("Size");
        if (sizeList.getLength() < 1) {
            sr.close();
            return null;
        }
        videoFileInfo.setSize(sizeList.item(0).getTextContent());
        NodeList codecList = root.getElementsByTagName("Codec");
        if (codecList.getLength() < 1) {
            sr.close();
            return null;
        }
        videoFileInfo.setCodec(codecList.item(0).getTextContent());
        NodeList widthList = root.getElementsByTagName("Width");
        if (widthList.getLength() < 1) {
            sr.close();
            return null;
        }
        videoFileInfo.setWidth(widthList.item(0).getTextContent());
        NodeList heightList = root.getElementsByTagName("Height");
        if (heightList.getLength() < 1) {
            sr.close();
            return null;
        }
        videoFileInfo.setHeight(heightList.item(0).getTextContent());
        NodeList durationList = root.getElementsByTagName("Duration");
        if (durationList.getLength() < 1) {
            sr.close();
            return null;
        }
        videoFileInfo.setDuration(durationList.item(0).getTextContent());
        NodeList fpsList = root.getElementsByTagName("Fps");
        if (fpsList.getLength() < 1) {
            sr.close();
            return null;
        }
        videoFileInfo.setFps(fpsList.item(0).getTextContent());
        NodeList bitrateList = root.getElementsByTagName("Bitrate");
        if (bitrateList.getLength() < 1) {
            sr.close();
            return null;
        }
        videoFileInfo.setBitRate(bitrateList.item(0).getTextContent());
        NodeList samplerateList = root.getElementsByTagName("Samplerate");
        if (samplerateList.getLength() < 1) {
            sr.close();
            return null;
        }
        videoFileInfo.setSimpleRate(samplerateList.item(0).getTextContent());
        NodeList audiochannelList = root.getElementsByTagName("Audiochannel");
        if (audiochannelList.getLength() < 1) {
            sr.close();
            return null;
        }
        videoFileInfo.setAudioChannel(audiochannelList.item(0).getTextContent());

        sr.close();
        return videoFileInfo;
    }

}
