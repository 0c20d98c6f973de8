// Stand-in for the SQL Anywhere graphical plan viewer: shows the plan it is given as read-only text (an XML plan as an indented outline).
package com.sybase.asa.planview;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class AccessPlanViewer extends JPanel {

    private final JTextArea _text = new JTextArea();

    public AccessPlanViewer(Frame parent, String helpFolder, String helpPrefix, String helpSuffix) {
        super(new BorderLayout());
        _text.setEditable(false);
        _text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, _text.getFont().getSize()));
        add(new JScrollPane(_text), BorderLayout.CENTER);
    }

    /**
     * Shows the plan read from r: an XML document as an outline (the root's content, each element's
     * name and attributes, its text indented below it), any other text as it is. False when there is no plan.
     */
    public boolean setPlan(Reader r) {
        String plan;
        try {
            plan = AccessPlanLoader.readAll(r).trim();
        } catch (IOException e) {
            return false;
        }
        if (plan.length() == 0) {
            return false;
        }
        String shown;
        try {
            DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler());
            Element root = b.parse(new InputSource(new StringReader(plan))).getDocumentElement();
            StringBuilder out = new StringBuilder();
            outline(root, "", out);
            shown = out.toString();
        } catch (Exception e) {
            shown = plan;
        }
        _text.setText(shown);
        _text.setCaretPosition(0);
        return true;
    }

    private static void outline(Node parent, String indent, StringBuilder out) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                out.append(indent).append(n.getNodeName());
                NamedNodeMap attributes = n.getAttributes();
                for (int i = 0; i < attributes.getLength(); i++) {
                    Node a = attributes.item(i);
                    out.append(' ').append(a.getNodeName()).append("=\"").append(a.getNodeValue()).append('"');
                }
                out.append('\n');
                outline(n, indent + "    ", out);
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                // the lines keep their indentation, less what they all share
                String[] lines = n.getNodeValue().split("\r?\n|\r");
                int common = Integer.MAX_VALUE;
                for (String line : lines) {
                    if (line.trim().length() != 0) {
                        common = Math.min(common, line.length() - line.replaceAll("^\\s+", "").length());
                    }
                }
                for (String line : lines) {
                    if (line.trim().length() != 0) {
                        out.append(indent).append(line.substring(common).replaceAll("\\s+$", "")).append('\n');
                    }
                }
            }
        }
    }

    public void destroy() {
        removeAll();
    }
}
