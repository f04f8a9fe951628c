/*
 * Part of the sardine-android stand-in (no registry serves the library): reads a WebDAV
 * 207 Multi-Status body (RFC 4918) into Multistatus/Response with the platform's DOM parser.
 */
package com.thegrizzlylabs.sardineandroid.model;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public final class MultistatusParser {
    private static final String DAV = "DAV:";

    private MultistatusParser() {
    }

    public static Multistatus parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(in);
        Multistatus multistatus = new Multistatus();
        NodeList responses = document.getElementsByTagNameNS(DAV, "response");
        for (int i = 0; i < responses.getLength(); i++) {
            multistatus.response.add(readResponse((Element) responses.item(i)));
        }
        return multistatus;
    }

    private static Response readResponse(Element element) {
        Response response = new Response();
        response.href = text(first(element, "href"));
        NodeList propstats = element.getElementsByTagNameNS(DAV, "propstat");
        for (int i = 0; i < propstats.getLength(); i++) {
            Element propstat = (Element) propstats.item(i);
            String status = text(first(propstat, "status"));
            // Properties reported as not found (404) carry no values.
            if (status != null && !status.contains(" 2")) {
                continue;
            }
            response.status = status;
            Element prop = first(propstat, "prop");
            if (prop == null) {
                continue;
            }
            response.displayName = pick(response.displayName, text(first(prop, "displayname")));
            response.contentType = pick(response.contentType, text(first(prop, "getcontenttype")));
            response.contentLength = pick(response.contentLength, text(first(prop, "getcontentlength")));
            response.lastModified = pick(response.lastModified, text(first(prop, "getlastmodified")));
            response.creationDate = pick(response.creationDate, text(first(prop, "creationdate")));
            response.etag = pick(response.etag, text(first(prop, "getetag")));
            Element resourceType = first(prop, "resourcetype");
            if (resourceType != null && first(resourceType, "collection") != null) {
                response.collection = true;
            }
        }
        return response;
    }

    private static String pick(String old, String value) {
        return value != null ? value : old;
    }

    private static Element first(Element parent, String localName) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && DAV.equals(child.getNamespaceURI())
                    && localName.equals(child.getLocalName())) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String text(Element element) {
        if (element == null) {
            return null;
        }
        String text = element.getTextContent();
        return text == null ? null : text.trim();
    }
}
