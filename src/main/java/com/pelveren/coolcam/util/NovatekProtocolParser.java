/*
 * Converts XML replies from a device into the app's model objects: a general response holder,
 * capture results, live-view links, file entities, single status records, menu definitions,
 * current menu states and a resolution menu. Each public method takes the whole reply as one
 * string. Most build a DOM document with DocumentBuilder and look elements up by tag name, while
 * the file list is read by an XmlPullParser event loop. The methods are static and share no state
 * apart from the DEBUG switch that gates some logging. Command 2002 is skipped by parseMenuList
 * and built instead by parseVideoResolution, and the private switchDisplayName maps raw option
 * strings to labels for a set of command indexes.
 */
package com.pelveren.coolcam.util;

import android.text.TextUtils;
import android.util.Log;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.entity.FileEntity;
import com.pelveren.coolcam.entity.MenuCommand;
import com.pelveren.coolcam.entity.MenuCommandOption;
import com.pelveren.coolcam.entity.novatek.NovatekResponse;
import com.pelveren.coolcam.entity.novatek.Status;
import com.pelveren.coolcam.entity.novatek.VideoResolutionEntity;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NovatekProtocolParser {
    private static final String TAG = "NovatekProtocolParser";
    /**
     * Not final, but it starts false, so the Log.e calls in parseNormal for SSID, passphrase, Cmd
     * count, Cmd, Status, Value and String are skipped. The logging in parseFilelist and
     * parseMenuList does not check it.
     */
    private static boolean DEBUG = false;

    /**
     * Picks a display label for a raw option string under a command index. index must parse as an
     * int, or Integer.valueOf throws NumberFormatException, and findString must be non-null.
     * Within a case every test runs in turn without else, so the last matching substring wins, not
     * the first. A named case with no match returns whatever the preset left, which may be null.
     */
    private static String switchDisplayName(String index, String findString) {
        String displayName = null;


        // This preset survives in named cases that never overwrite it. For example, index 9990
        // with "OFF" returns the off label, because that case only tests "Auto". The default case
        // always replaces it.
        if (findString.contains("OFF")) {
            displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
        }
        switch (Integer.valueOf(index)) {
            case 2003:
                // "10MIN" does not contain "1MIN", "2MIN", "3MIN" or "5MIN", so each duration
                // string matches exactly one of these tests.
                if (findString.contains("OFF")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                }
                if (findString.contains("1MIN")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_one_min);
                }
                if (findString.contains("2MIN")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_two_min);
                }
                if (findString.contains("3MIN")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_three_min);
                }
                if (findString.contains("5MIN")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_five_min);
                }
                if (findString.contains("10MIN")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_ten_min);
                }
                break;
            case 2011:
                if (findString.contains("OFF")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                }
                if (findString.contains("HIGH")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_high);
                }
                if (findString.contains("MED")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_middle);
                }
                // "MED" and "MID" both map to the middle label, so either spelling from the device
                // gives the same text.
                if (findString.contains("MID")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_middle);
                }
                if (findString.contains("LOW")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_low);
                }
                break;
            case 3007:
                if (findString.contains("OFF")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                }
                // "OFF" does not contain "ON", so the ON test cannot overwrite an off value here.
                if (findString.contains("ON")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_on);
                }
                if (findString.contains("1MIN")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_one_min);
                }
                if (findString.contains("2MIN")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_two_min);
                }
                if (findString.contains("3MIN")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_three_min);
                }
                if (findString.contains("5MIN")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_five_min);
                }
                if (findString.contains("10MIN")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_ten_min);
                }
                break;
            case 3008:
                // These labels are literal text, not resources, so each language name shows in its
                // own script whatever the phone's locale is. The codes are short substrings, so a
                // string holding two of them ends on the one tested later. For example, a string
                // containing both "EN" and "DE" yields "Deutsch".
                if (findString.contains("SC"))
                    displayName = "简体中文";
                if (findString.contains("TC"))
                    displayName = "繁体中文";
                if (findString.contains("EN"))
                    displayName = "English";
                if (findString.contains("FR"))
                    displayName = "Français";
                if (findString.contains("DE"))
                    displayName = "Deutsch";
                if (findString.contains("ES"))
                    displayName = "Español";
                if (findString.contains("JP"))
                    displayName = "日本語";
                if (findString.contains("IT"))
                    displayName = "Italiano";
                if (findString.contains("KR"))
                    displayName = "Korean";
                if (findString.contains("PO"))
                    displayName = "Português";
                if (findString.contains("RU"))
                    displayName = "Русский";
                if (findString.contains("PL"))
                    displayName = "Polski";
                if (findString.contains("NL"))
                    displayName = "Nelerlands";
                if (findString.contains("CZ"))
                    displayName = "Cesky";
                if (findString.contains("SWE"))
                    displayName = "Svenska";
                if (findString.contains("TH"))
                    displayName = "ไทย";
                if (findString.contains("HU"))
                    displayName = "Hungarian";
                if (findString.contains("RO"))
                    displayName = "Romanian";
                if (findString.contains("VN"))
                    displayName = "Tiếng Việt";
                break;
            case 3101:
                if (findString.contains("OFF")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                }
                if (findString.contains("ON")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_on);
                }
                if (findString.contains("HIGH")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_high);
                }
                if (findString.contains("MED")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_middle);
                }
                if (findString.contains("MID")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_middle);
                }
                if (findString.contains("LOW")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_low);
                }
                break;
            case 3028:
                // No one of the four layout codes contains another, so each code sets exactly one
                // label.
                if (findString.contains("1T1F")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_pip_front_full);
                }
                if (findString.contains("2T2F")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_pip_front_null);
                }
                if (findString.contains("1T1B2S")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_pip_front_big);
                }
                if (findString.contains("1T1S2B")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_pip_front_small);
                }
                break;
            case 9968:
                if (findString.contains("OFF")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                }
                if (findString.contains("12H")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_time_12);
                }
                if (findString.contains("24H")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_time_24);
                }
                if (findString.contains("48H")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_time_48);
                }
                if (findString.contains("96H")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_time_96);
                }
                break;
            case 9967:
                // Strings containing "MS" are read as millisecond intervals. For example, "500MS"
                // fails the "1000MS" test, matches "500MS" and gets the fps_2 label. Other strings
                // are tested by single digits, so "15" first sets fps_1 and then ends on fps_5.
                if (findString.contains("MS")) {
                    if (findString.contains("OFF")) {
                        displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                    }
                    if (findString.contains("1000MS")) {
                        displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_fps_1);
                    }
                    if (findString.contains("500MS")) {
                        displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_fps_2);
                    }
                    if (findString.contains("200MS")) {
                        displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_fps_5);
                    }
                } else {
                    if (findString.contains("1")) {
                        displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_fps_1);
                    }
                    if (findString.contains("2")) {
                        displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_fps_2);
                    }
                    if (findString.contains("3")) {
                        displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_fps_3);
                    }
                    if (findString.contains("5")) {
                        displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_park_lapse_fps_5);
                    }
                }
                break;
            case 9988:
                if (findString.contains("OFF")) {
                    // Here "OFF" maps to the continue_photo_1 label, not to the off label.
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_continue_photo_1);
                }
                if (findString.contains("2")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_continue_photo_2);
                }
                if (findString.contains("3")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_continue_photo_3);
                }
                if (findString.contains("5")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_continue_photo_5);
                }
                // "10" contains none of "2", "3" or "5", so only this final test fires for it and
                // the result is the _10 label.
                if (findString.contains("10")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_continue_photo_10);
                }
                break;
            case 9989:
                if (findString.contains("OFF")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                }
                if (findString.contains("2SEC")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_timed_photo_2);
                }
                if (findString.contains("5SEC")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_timed_photo_5);
                }
                if (findString.contains("10SEC")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_timed_photo_10);
                }
                if (findString.contains("20SEC")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_timed_photo_20);
                }
                break;
            case 9990:
                // The test is case-sensitive, so "AUTO" falls through to the OFF preset or to
                // null.
                if (findString.contains("Auto")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_iso_auto);
                }
                break;
            default:
                // ON is tested before OFF, so a string containing both gets the on label. A value
                // such as "720P" matches neither test and is returned unchanged.
                if (findString.contains("ON")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_on);
                } else if (findString.contains("OFF")) {
                    displayName = CoolCamApplication.getInstance().getString(R.string.menu_item_content_status_off);
                } else {
                    // 未识别的值原样显示
                    displayName = findString;
                }
                break;

        }
        return displayName;
    }

    /**
     * 描述：解析获取设备对应的状态包括 cmd status String 等等
     */
    public static NovatekResponse parseNormal(String resultString) {
        NovatekResponse response = null;
        // Blank input returns null without parsing. A successful parse returns a response in which
        // only the fields whose elements were found are set.
        if (TextUtils.isEmpty(resultString)) return null;
        response = new NovatekResponse();
        try {

            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            StringReader reader = new StringReader(resultString);
            InputSource source = new InputSource(reader);
            Document document = builder.parse(source);

            // getElementsByTagName searches the whole document at any depth, not just direct
            // children of the root.
            NodeList list_Function = document.getElementsByTagName("Function");
            NodeList list_LIST = document.getElementsByTagName("LIST");

            int list_length = list_LIST.getLength();
            // If any LIST element exists, Function elements are ignored entirely. Only replies
            // without LIST reach the command-status branch.
            if (list_length > 0) {
                for (int index = 0; index < list_length; index++) {
                    Node node = list_LIST.item(index);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;


                        NodeList list = element.getElementsByTagName("Name");
                        if (list.getLength() > 0) {
                            List<VideoResolutionEntity> mVideoResolutionEntityList = new ArrayList<>();
                            // Entries are paired by position: the j-th Name goes with the j-th
                            // Index, Size, FrameRate and Type found under the same LIST. Each of
                            // those tags must occur at least as often as Name, or item(j) is null
                            // and getTextContent throws a NullPointerException, which none of the
                            // catches below handles.
                            for (int j = 0; j < list.getLength(); j++) {
                                VideoResolutionEntity item = new VideoResolutionEntity(
                                        element.getElementsByTagName("Name").item(j).getTextContent(),
                                        element.getElementsByTagName("Index").item(j).getTextContent(),
                                        element.getElementsByTagName("Size").item(j).getTextContent(),
                                        element.getElementsByTagName("FrameRate").item(j).getTextContent(),
                                        element.getElementsByTagName("Type").item(j).getTextContent()
                                );
                                mVideoResolutionEntityList.add(item);
                            }
                            // A later LIST that also has Name elements replaces the list set by an
                            // earlier one.
                            response.setVideoResolutionEntityList(mVideoResolutionEntityList);
                        }

                        // The presence of ALLFile only switches this step on. Entries are counted
                        // from NAME elements and paired by position with FPATH, SIZE, TIMECODE,
                        // TIME and ATTR, the same way as the resolution list above.
                        NodeList fileList = element.getElementsByTagName("ALLFile");
                        if(fileList.getLength()>0){
                            List<FileEntity> mFileList = new ArrayList<>();
                            NodeList nameNode = element.getElementsByTagName("NAME");
                            for (int i = 0; i < nameNode.getLength(); i++) {
                                FileEntity fileEntity = new FileEntity(
                                        element.getElementsByTagName("NAME").item(i).getTextContent(),
                                        element.getElementsByTagName("FPATH").item(i).getTextContent(),
                                        element.getElementsByTagName("SIZE").item(i).getTextContent(),
                                        element.getElementsByTagName("TIMECODE").item(i).getTextContent(),
                                        element.getElementsByTagName("TIME").item(i).getTextContent(),
                                        element.getElementsByTagName("ATTR").item(i).getTextContent());
                                fileEntity.setDataSource(2);
                                fileEntity.setDisplayType(1);
                                // The file type is derived from the name and ATTR values just
                                // read, so it must be set after the entity is built.
                                fileEntity.setFileType(FileUtil.getFileType(fileEntity.getName(),fileEntity.getAttr()));
                                mFileList.add(fileEntity);
                            }
                            response.setDeviceFileEntityList(mFileList);
                        }
                        // Only the first SSID and PASSPHRASE under this LIST are used. The null
                        // check on item(0) skips replies that lack them.
                        if (element.getElementsByTagName("SSID").item(0) != null) {
                            if (DEBUG)
                                Log.e("SSID", element.getElementsByTagName("SSID").item(0).getTextContent());
                            response.setSSID(element.getElementsByTagName("SSID").item(0).getTextContent());
                        }
                        if (element.getElementsByTagName("PASSPHRASE").item(0) != null) {
                            if (DEBUG)
                                Log.e("PASSPHRASE", element.getElementsByTagName("PASSPHRASE").item(0).getTextContent());
                            response.setPassphrase(element.getElementsByTagName("PASSPHRASE").item(0).getTextContent());
                        }
                    }
                }
            } else {

                for (int index = 0; index < list_Function.getLength(); index++) {
                    Node node = list_Function.item(index);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;
                        NodeList cmdList = element.getElementsByTagName("Cmd");
                        if (DEBUG) Log.e("cmdList length", cmdList.getLength() + "");
                        // More than one Cmd turns the reply into a status map. One Cmd or none
                        // fills the single Cmd, Status, Value and String fields instead.
                        if (cmdList.getLength() > 1) {
                            // TreeMap orders the keys as strings, so "10" sorts before "9". A
                            // repeated Cmd keeps the Status of its last occurrence. Status must
                            // occur at least as often as Cmd, or item(i) is null.
                            Map<String, String> deviceStatusMap = new TreeMap<>();
                            for (int i = 0; i < cmdList.getLength(); i++) {
                                deviceStatusMap.put(
                                        element.getElementsByTagName("Cmd").item(i).getTextContent(),
                                        element.getElementsByTagName("Status").item(i).getTextContent());
                            }
                            response.setDeviceStatusMap(deviceStatusMap);
                        } else {

                            // Each field is optional and copied only if present. With several
                            // Function elements, later ones overwrite values set by earlier ones.
                            if (element.getElementsByTagName("Cmd").item(0) != null) {
                                if (DEBUG)
                                    Log.e("Cmd", element.getElementsByTagName("Cmd").item(0).getTextContent());
                                response.setCmd(element.getElementsByTagName("Cmd").item(0).getTextContent());
                            }
                            if (element.getElementsByTagName("Status").item(0) != null) {
                                if (DEBUG)
                                    Log.e("Status", element.getElementsByTagName("Status").item(0).getTextContent());
                                response.setStatus(element.getElementsByTagName("Status").item(0).getTextContent());
                            }
                            if (element.getElementsByTagName("Value").item(0) != null) {
                                if (DEBUG)
                                    Log.e("Value", element.getElementsByTagName("Value").item(0).getTextContent());
                                response.setValue(element.getElementsByTagName("Value").item(0).getTextContent());
                            }
                            if (element.getElementsByTagName("String").item(0) != null) {
                                if (DEBUG)
                                    Log.e("String", element.getElementsByTagName("String").item(0).getTextContent());
                                response.setString(element.getElementsByTagName("String").item(0).getTextContent());
                            }
                        }
                    }
                }
            }

        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is a subclass of IOException, so it must be caught
            // first. All four catches drop the partly filled response and return null; runtime
            // exceptions pass through to the caller.
            e.printStackTrace();
            response = null;
        } catch (SAXException e) {
            e.printStackTrace();
            response = null;
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    /**
     * 描述：解析单张拍照
     */
    public static Map<String, String> parseCapture(String resultString) {
        // Blank input returns null. A reply without NAME gives an empty map, and a parse failure
        // gives null.
        if (TextUtils.isEmpty(resultString)) return null;
        Map<String, String> map = new HashMap<>();

        DocumentBuilder builder = null;
        StringReader reader = null;
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            reader = new StringReader(resultString);
            InputSource source = new InputSource(reader);
            Document document = builder.parse(source);
            NodeList list_Function = document.getElementsByTagName("Function");
            // The reply must contain a Function element. Otherwise element is null and the next
            // line throws a NullPointerException that is not among the catches.
            Element element = (Element) list_Function.item(0);
            NodeList list = element.getElementsByTagName("NAME");
            // FPATH and FREEPICNUM are read only when NAME exists, and they must then be present
            // too.
            if (list.getLength() > 0) {
                map.put("NAME", element.getElementsByTagName("NAME").item(0).getTextContent());
                map.put("FPATH", element.getElementsByTagName("FPATH").item(0).getTextContent());
                map.put("FREEPICNUM", element.getElementsByTagName("FREEPICNUM").item(0).getTextContent());
            }
        } catch (ParserConfigurationException e) {
            // Clearing the map makes no difference to the caller, since every catch returns null
            // instead of the map.
            map.clear();
            e.printStackTrace();
            return null;
        } catch (SAXException e) {
            map.clear();
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            map.clear();
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes the reader on every exit, including the returns inside the
            // catches. StringReader.close declares no checked exception.
            if (reader != null) reader.close();
        }
        return map;
    }

    /**
     * Returns the live-view link texts keyed by tag name. Blank input or a parse failure gives
     * null. A reply without LIST, or without MovieLiveViewLink, gives an empty map.
     */
    public static Map<String, String> parseLiveViewFMT(String xmlString) {
        if (TextUtils.isEmpty(xmlString)) return null;
        Map<String, String> deviceStatusMap = new TreeMap<>();
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            StringReader reader = new StringReader(xmlString);
            InputSource source = new InputSource(reader);
            Document document = builder.parse(source);
            // Only the first LIST element is searched.
            Element movElement = (Element) document.getElementsByTagName("LIST").item(0);
            if (movElement == null) return deviceStatusMap;
            NodeList list = movElement.getElementsByTagName("MovieLiveViewLink");
            // Both links are read only when at least one MovieLiveViewLink element exists, so a
            // reply carrying only PhotoLiveViewLink gives an empty map.
            if (list.getLength() > 0) {
                if (xmlString.toString().contains("MovieLiveViewLink"))
                    deviceStatusMap.put(
                            "MovieLiveViewLink",
                            movElement.getElementsByTagName("MovieLiveViewLink").item(0).getTextContent());
                // This checks the raw text, not the element list. Once the name appears, item(0)
                // must exist or getTextContent throws.
                if (xmlString.toString().contains("PhotoLiveViewLink"))
                    deviceStatusMap.put(
                            "PhotoLiveViewLink",
                            movElement.getElementsByTagName("PhotoLiveViewLink").item(0).getTextContent());
            }
            return deviceStatusMap;
        } catch (ParserConfigurationException e) {
            deviceStatusMap.clear();
            e.printStackTrace();
        } catch (SAXException e) {
            deviceStatusMap.clear();
            e.printStackTrace();
        } catch (IOException e) {
            deviceStatusMap.clear();
            e.printStackTrace();
        }
        // This line is reached only after a caught exception, so failures give null rather than
        // the cleared map.
        return null;
    }

    /**
     * Streams the reply once with a pull parser and returns one FileEntity per closing ALLFile
     * tag. Blank input returns null, a reply without ALLFile gives an empty list, and parser
     * errors are thrown to the caller.
     */
    public static List<FileEntity> parseFilelist(String xmlString) throws XmlPullParserException, IOException {
       if(TextUtils.isEmpty(xmlString)) return null;
        List<FileEntity> fileEntityList = new ArrayList<>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xmlString));

        int eventType = parser.getEventType();
        FileEntity fileEntity = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for text and other non-tag events, so only START_TAG and END_TAG
            // events can match below.
            String nodeName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Each NAME starts a new entity, and all later fields are written to that
                    // latest one. NAME must therefore come first in each entry; a field seen
                    // before any NAME hits a null fileEntity. nextText leaves the parser on the
                    // closing tag, so parser.next() at the bottom steps past it and the switch
                    // never sees that END_TAG.
                    if ("NAME".equals(nodeName)) {
                        fileEntity = new FileEntity(2, 1);
                        fileEntity.setName(parser.nextText());
                    } else if ("FPATH".equals(nodeName)) {
                        fileEntity.setFPath(parser.nextText());
                        // The drive prefix is removed and backslashes become slashes after the
                        // fixed host prefix is added. For example, FPATH "A:\DIR\F.MP4" ends as
                        // the host prefix followed by "DIR/F.MP4".
                        String url = new StringBuilder().append("http://192.168.1.254/").append(fileEntity.getFPath()).toString().replace("A:\\", "").replace("\\", "/");
                        fileEntity.setUrl(url);
                    } else if ("SIZE".equals(nodeName)) {
                        fileEntity.setSize(parser.nextText());
                    } else if ("TIMECODE".equals(nodeName)) {
                        fileEntity.setTimeCode(parser.nextText());
                    } else if ("TIME".equals(nodeName)) {
                        fileEntity.setTime(parser.nextText());
                        // TIME 无法解析时从文件名中取日期
                        try {
                            Log.e(TAG, "parseFilelist: " + fileEntity.getTime());
                            // Any exception from formatDate, not just a parse error, sends control
                            // to the fallback that takes the date from the file name, so the file
                            // name must already be set.
                            fileEntity.setDate(FileUtil.formatDate(fileEntity.getTime()));
                        } catch (Exception e) {
                            fileEntity.setDate(FileUtil.parseDateFromFileName(fileEntity.getName()));
                        }
                    } else if ("ATTR".equals(nodeName)) {
                        fileEntity.setAttr(parser.nextText());
                        // The file type uses the name stored earlier, so ATTR must come after
                        // NAME.
                        fileEntity.setFileType(FileUtil.getFileType(fileEntity.getName(),fileEntity.getAttr()));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The entity is committed only when its ALLFile closes. An ALLFile without its
                    // own NAME adds the previous entity a second time. Before the first NAME, the
                    // null check skips it.
                    if ("ALLFile".equals(nodeName)) {
                        if(fileEntity!=null)
                        fileEntityList.add(fileEntity);
                    }
                    break;
            }
            eventType = parser.next();
        }
        return fileEntityList;
    }

    /**
     * 描述：解析指令结果中的 Cmd、Status、Value
     */
    public static Status parseStatus(String resultString) throws ParserConfigurationException, IOException, SAXException {
        // Blank input, a root element other than Function, or a missing Cmd or Status gives null.
        // Parse errors are thrown to the caller.
        if (TextUtils.isEmpty(resultString)) {
            return null;
        }
        Status status = new Status();

        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        StringReader reader = new StringReader(resultString);
        InputSource source = new InputSource(reader);
        Document document = builder.parse(source);
        Element element = document.getDocumentElement();
        String nodeType = element.getNodeName();
        // Only the root element's name is checked, so a Function nested under another root is
        // rejected.
        if (TextUtils.isEmpty(nodeType) || !"Function".equals(nodeType)) {
            reader.close();
            return null;
        }
        // Cmd and Status are required, and the first occurrence below the root is used. Value is
        // optional and stays unset when absent. The reader is closed before each return.
        NodeList list_cmd = element.getElementsByTagName("Cmd");
        if (list_cmd.getLength() < 1) {
            reader.close();
            return null;
        }
        status.setCmd(list_cmd.item(0).getTextContent());

        NodeList list_status = element.getElementsByTagName("Status");
        if (list_status.getLength() < 1) {
            reader.close();
            return null;
        }
        status.setStatus(list_status.item(0).getTextContent());

        NodeList list_value = element.getElementsByTagName("Value");
        if (list_value.getLength() > 0) {
            status.setValue(list_value.item(0).getTextContent());
        }
        reader.close();
        return status;
    }

    /**
     * Returns live-stream URLs keyed 1 for the movie link and 0 for the photo link. As a TreeMap,
     * it iterates 0 before 1. Blank input gives null, and parse errors are thrown to the caller.
     */
    public static Map<Integer, String> parseLiveStreamUrl(String resultString) throws ParserConfigurationException, IOException, SAXException {
        if (TextUtils.isEmpty(resultString)) {
            return null;
        }
        Map<Integer, String> liveStreamUrlMap = new TreeMap<>();
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        StringReader reader = new StringReader(resultString);
        InputSource source = new InputSource(reader);
        Document document = builder.parse(source);
        Element element = document.getDocumentElement();

        Node node = document.getElementsByTagName("Status").item(0);
        // This test runs before the root-name check. A first Status element whose text is exactly
        // "-256" returns the two fixed URLs whatever the root is.
        if (node != null && "-256".equals(node.getTextContent())) {
            liveStreamUrlMap.put(1, "rtsp://192.168.1.254/xxx.mov");// 视频的流
            liveStreamUrlMap.put(0, "http://192.168.1.254:8192");// 单张的流
            return liveStreamUrlMap;
        }
        String nodeType = element.getNodeName();
        // Otherwise the root must be LIST, or the result is null.
        if (!"LIST".equals(nodeType)) {
            reader.close();
            return null;
        }

        NodeList list_movie = document.getElementsByTagName("MovieLiveViewLink");
        NodeList list_photo = document.getElementsByTagName("PhotoLiveViewLink");
        // Null is returned only when both link tags are missing. If just one is present, the map
        // holds one key.
        if (list_movie.getLength() < 1) {
            if (list_photo.getLength() < 1) {
                reader.close();
                return null;
            }
        }

        if (list_movie.getLength() > 0)
            liveStreamUrlMap.put(1, list_movie.item(0).getTextContent());
        if (list_photo.getLength() > 0)
            liveStreamUrlMap.put(0, list_photo.item(0).getTextContent());
        return liveStreamUrlMap;
    }

    /**
     * 描述：解析全部的菜单
     */
    public static Map<String, MenuCommand> parseMenuList(String resultString) throws ParserConfigurationException, IOException, SAXException {
        // Blank input gives an empty map rather than null, so callers can iterate the result
        // without a null check.
        Map<String, MenuCommand> result = new TreeMap<>();
        if (TextUtils.isEmpty(resultString)) {
            return result;
        }
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        StringReader reader = new StringReader(resultString);
        InputSource source = new InputSource(reader);
        Document document = builder.parse(source);


        NodeList Items = document.getElementsByTagName("Item");
        if (Items.getLength() > 0) {
            for (int i = 0; i < Items.getLength(); i++) {
                // Each Item must contain a Cmd, or item(0) is null and getTextContent throws. Only
                // the first Cmd of an Item is read.
                String cmdName = ((Element) Items.item(i)).getElementsByTagName("Cmd").item(0).getTextContent();

                // Command 2002 is left out here. parseVideoResolution builds its menu from a
                // separate reply.
                if (!TextUtils.isEmpty(cmdName) && String.valueOf(2002).equals(cmdName)) {
                    // 过滤掉该值
                    continue;
                }
                // Results are keyed by the mapped command. Two Items that map to the same key
                // leave only the later one.
                String mappedCmd = NovatekCommandMapUtil.getMappedCommand(cmdName);
                // An Item without MenuList adds nothing to the result.
                Element menuListElement = (Element) ((Element) Items.item(i)).getElementsByTagName("MenuList").item(0);

                if (menuListElement != null) {
                    List<MenuCommandOption> options = new ArrayList<>();
                    NodeList nodeList = menuListElement.getElementsByTagName("Option");
                    if (nodeList.getLength() > 0) {
                        for (int j = 0; j < nodeList.getLength(); j++) {
                            // Each Option must contain both Index and Id elements, or item(0) is
                            // null and the call throws.
                            String index = ((Element) nodeList.item(j)).getElementsByTagName("Index").item(0).getTextContent();
                            String value = ((Element) nodeList.item(j)).getElementsByTagName("Id").item(0).getTextContent();
                            // Options with empty Index or Id text are dropped. Index must be a
                            // decimal integer, or Integer.valueOf throws NumberFormatException to
                            // the caller.
                            if (!(TextUtils.isEmpty(index) || TextUtils.isEmpty(value))) {
                                Log.e(TAG, "cmd = " + cmdName + ", index = " + index + ", id = " + value + ",displayName:" + value);
                                // The Index is passed both as an int and as text, and the Id is
                                // passed twice. The raw Id is logged as the display name;
                                // switchDisplayName is not applied here.
                                options.add(new MenuCommandOption(Integer.valueOf(index), value, index, value));
                            }
                        }

                        // A command is stored whenever its MenuList has at least one Option
                        // element, even if every option was dropped, leaving an empty option list.
                        MenuCommand menuCommand = new MenuCommand(cmdName, options);
                        menuCommand.setMappedCmd(mappedCmd);
                        result.put(mappedCmd, menuCommand);
                    }
                }
            }
        }
        reader.close();
        return result;
    }

    public static List<Status> parseMenuCurrentState(String resultString) throws ParserConfigurationException, IOException, SAXException {
        // Blank input gives an empty list rather than null.
        List<Status> deviceCurrentStatusList = new ArrayList<>();
        if (TextUtils.isEmpty(resultString)) return deviceCurrentStatusList;
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        StringReader reader = new StringReader(resultString);
        InputSource source = new InputSource(reader);
        Document document = builder.parse(source);

        // Every Cmd and Status anywhere in the document is collected, and the two lists are paired
        // by position. If the counts differ, an empty list is returned: 5 Cmd and 4 Status give no
        // states at all.
        NodeList functionCmdList = document.getElementsByTagName("Cmd");
        NodeList functionStatusList = document.getElementsByTagName("Status");
        if (functionCmdList.getLength() != functionStatusList.getLength()) {
            reader.close();
            return deviceCurrentStatusList;
        }
        for (int i = 0; i < functionCmdList.getLength(); i++) {
            String cmdName = functionCmdList.item(i).getTextContent();
            String cmdStatus = functionStatusList.item(i).getTextContent();
            // Pairs with empty text are skipped, so the list can be shorter than the tag count.
            // Order follows document order.
            if (!(TextUtils.isEmpty(cmdName) || TextUtils.isEmpty(cmdStatus))) {
                deviceCurrentStatusList.add(new Status(cmdName, cmdStatus));
            }
        }
        reader.close();
        return deviceCurrentStatusList;
    }

    /**
     * Builds the menu for command 2002 from a resolution reply. Blank input, a root other than
     * LIST, or no Item elements give null. Parse errors are thrown to the caller.
     */
    public static MenuCommand parseVideoResolution(String resultString) throws ParserConfigurationException, IOException, SAXException {

        if (TextUtils.isEmpty(resultString)) return null;
        MenuCommand menuCommand = new MenuCommand();
        List<MenuCommandOption> options = new ArrayList<>();

        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        StringReader reader = new StringReader(resultString);
        InputSource source = new InputSource(reader);
        Document doc = builder.parse(source);
        Element ListElement = doc.getDocumentElement();
        if (!"LIST".equals(ListElement.getNodeName())) {
            reader.close();
            return null;
        }

        NodeList Items = doc.getElementsByTagName("Item");
        if (Items.getLength() < 1) {
            reader.close();
            return null;
        }

        for (int i = 0; i < Items.getLength(); i++) {
            Element item = (Element) Items.item(i);
            MenuCommandOption option = new MenuCommandOption();

            // An Item without Name is skipped. If every Item lacks one, a menu with an empty
            // option list is returned.
            NodeList name = item.getElementsByTagName("Name");
            if (name.getLength() < 1) {
                continue;
            }
            option.setValue(name.item(0).getTextContent());

            NodeList index = item.getElementsByTagName("Index");
            if (index.getLength() > 0) {
                // Index must parse as an int, or NumberFormatException is thrown. It is stored
                // both as the integer index and as the text param. Without Index, these fields
                // keep the defaults of the no-argument constructor.
                option.setIndex(Integer.valueOf(index.item(0).getTextContent()));
                option.setParam(index.item(0).getTextContent());
            }

            // The display name joins Size and FrameRate. For example, Size "1920x1080" with
            // FrameRate "30" gives "1920x1080 30P".
            String displayName = null;

            NodeList size = item.getElementsByTagName("Size");
            if (size.getLength() > 0) {
                displayName = size.item(0).getTextContent();
            }
            NodeList frameRate = item.getElementsByTagName("FrameRate");
            if (frameRate.getLength() > 0) {
                // When Size is missing but FrameRate is present, string concatenation of the null
                // start gives text such as "null 30P".
                displayName = displayName + " " + frameRate.item(0).getTextContent() + "P";
            }
            option.setDisplayName(displayName);

            options.add(option);
        }
        // The command is fixed to 2002, and its mapped form comes from the int overload of
        // getMappedCommand, passed through String.valueOf.
        menuCommand.setCmd(String.valueOf(2002));
        menuCommand.setMappedCmd(String.valueOf(NovatekCommandMapUtil.getMappedCommand(2002)));
        menuCommand.setOptionList(options);
        reader.close();
        return menuCommand;
    }
}
