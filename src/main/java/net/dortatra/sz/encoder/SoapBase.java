package net.dortatra.sz.encoder;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The XML bodies of the OIS minichnl requests. Each is an Envelope whose Body holds one minichnl
 * element with the request's values as attributes (a null value is left out), the same shape
 * that WlOis reads the OIS answer in.
 */
public class SoapBase {

	public static String getWlCreateEntity(String uid, String tid, String title, String token, String cms) {
		Element minichnl = minichnl(uid, tid, token);
		minichnl.addAttribute("title", title);
		minichnl.addAttribute("cms", cms);
		return minichnl.getDocument().asXML();
	}

	public static String getWlStartEntity(String uid, String tid, String cid, String cds_id, String token) {
		return channelEntity(uid, tid, cid, cds_id, token);
	}

	public static String getWlStopEntity(String uid, String tid, String cid, String cds_id, String token) {
		return channelEntity(uid, tid, cid, cds_id, token);
	}

	public static String getWlDestroyEntity(String uid, String tid, String cid, String cds_id, String token) {
		return channelEntity(uid, tid, cid, cds_id, token);
	}

	private static String channelEntity(String uid, String tid, String cid, String cds_id, String token) {
		Element minichnl = minichnl(uid, tid, token);
		minichnl.addAttribute("cid", cid);
		minichnl.addAttribute("cds_id", cds_id);
		return minichnl.getDocument().asXML();
	}

	private static Element minichnl(String uid, String tid, String token) {
		Document document = DocumentHelper.createDocument();
		document.setXMLEncoding("UTF-8");
		Element minichnl = document.addElement("Envelope").addElement("Body").addElement("minichnl");
		minichnl.addAttribute("uid", uid);
		minichnl.addAttribute("tid", tid);
		minichnl.addAttribute("token", token);
		return minichnl;
	}
}
