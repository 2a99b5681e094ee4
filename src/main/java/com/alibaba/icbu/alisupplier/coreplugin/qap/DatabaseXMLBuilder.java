/*
 * Builds and migrates a SQLite schema from SQL statements kept in two XML asset files. create
 * parses the create file with SAX, collects the text of each sql element and runs the statements
 * in file order. upgrade moves one version at a time: for each step it reads the element named
 * FromNToM (M = N+1) from the upgrade file with DOM and runs that element's CDATA statements
 * inside one transaction. If any step fails, upgrade stops and runs the create statements on the
 * same database.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DatabaseXMLBuilder {
    private static final String sTAG = "DatabaseXMLBuilder";

    /**
     * Both names are looked up in the app's assets folder, which is where create and upgrade open
     * them.
     */
    private String CREATE_TABLE_FILE = "QAP_CreateSQL.xml";

    private String UPGRADE_SQL_FILE = "QAP_UpgradeSQL.xml";

    private Context context;

    private void log(String log) {
    }

    public DatabaseXMLBuilder(Context context) {
        this.context = context;
    }

    public void create(SQLiteDatabase db) {
        recreateAllTables(db);
    }

    /**
     * Statements run one by one, outside any transaction. Any parse or SQL failure is logged and
     * rethrown as RuntimeException, so it propagates to whoever opened the database.
     */
    private void recreateAllTables(SQLiteDatabase db) {
        InputStream in = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            in = context.getAssets().open(CREATE_TABLE_FILE);
            XMLContentHandler xmlContentHandler = new XMLContentHandler();
            parser.parse(in, xmlContentHandler);
            for (String sql : xmlContentHandler.getSQLList()) {
                log(sql);
                db.execSQL(sql);
            }
        } catch (Exception e) {
            Log.e(sTAG, "Create QAPStrengthen Database encountered exception!", e);
            throw new RuntimeException(e);
        } finally {
            closeStream(in);
        }
    }

    /**
     * Returns false only when an exception occurs. A missing step element or a step with no
     * statements counts as success, so the upgrade chain moves on.
     */
    private boolean upgradeUseXmlFile(String upgradeSqlKey, SQLiteDatabase db) {
        InputStream in = null;
        try {
            ArrayList<String> sqls = new ArrayList<String>();
            DocumentBuilderFactory dbuilderFactory = DocumentBuilderFactory.newInstance();
            dbuilderFactory.setIgnoringComments(true);
            dbuilderFactory.setIgnoringElementContentWhitespace(true);
            in = context.getAssets().open(UPGRADE_SQL_FILE);
            DocumentBuilder documentBuilder = dbuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(in);

            Element element = document.getDocumentElement();
            element.normalize();

            NodeList sqlItemNode = element.getElementsByTagName(upgradeSqlKey);
            // Only the first element with the step's name is read; later duplicates are ignored.
            if (sqlItemNode != null && sqlItemNode.getLength() >= 1) {
                Node child = sqlItemNode.item(0);
                NodeList sqlNodes = child.getChildNodes();
                int size = sqlNodes.getLength();
                for (int index = 0; index < size; index++) {
                    Node sql = sqlNodes.item(index);
                    // Only element children named sql (in any letter case) count, and within them
                    // only CDATA sections. Plain text directly inside sql is not collected here.
                    if (sql.getNodeType() == Node.ELEMENT_NODE
                            && "sql".equalsIgnoreCase(sql.getNodeName())) {
                        NodeList nodeList = sql.getChildNodes();
                        for (int nodeIndex = 0; nodeIndex < nodeList.getLength(); nodeIndex++) {
                            Node node = nodeList.item(nodeIndex);
                            if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
                                String content = node.getNodeValue();
                                if (content != null) {
                                    content = content.trim();
                                    if (!TextUtils.isEmpty(content)) {
                                        // Tabs and newlines become spaces, so a statement laid out
                                        // over several lines runs as one line.
                                        content = content.replaceAll("[\\t\\n]", " ");
                                        if (content != null) {
                                            sqls.add(content);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (sqls.isEmpty()) {
                    Log.w(sTAG, upgradeSqlKey + " parse sqls is empty.");
                    return true;
                }
                // All statements of one step commit together. If one throws, endTransaction runs
                // without setTransactionSuccessful, which rolls the step back, and the catch
                // returns false.
                db.beginTransaction();
                try {
                    for (String sql : sqls) {
                        log(sql);
                        db.execSQL(sql);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return true;
            } else {
                // A step missing from the file is only logged. Control falls through to the final
                // return true, so the upgrade continues with the next step.
                Log.w(sTAG, upgradeSqlKey + " not exit or child item is empty.");
            }
        } catch (Exception e) {
            Log.e(sTAG, "升级QAP数据库失败！upgradeSqlKey：" + upgradeSqlKey, e);
            return false;
        } finally {
            closeStream(in);
        }
        return true;
    }

    /**
     * Runs each single-version step in turn. For example, 3 to 5 runs From3To4 and then From4To5,
     * stopping at the first step that returns false. isSuccess starts false, so if fromVersion is
     * not below toVersion no step runs and the create statements run instead.
     */
    public void upgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
        StringBuilder logStr =
                new StringBuilder().append("QAP数据库版本升级，版本从[").append(fromVersion)
                        .append("]至[").append(toVersion).append("]");
        boolean isSuccess = false;
        for (; fromVersion < toVersion; fromVersion++) {
            // Positional arguments produce keys such as "From3To4" for fromVersion 3.
            String upgradeSqlKey = String.format("From%1$sTo%2$s", fromVersion, fromVersion + 1);
            Log.w(sTAG, upgradeSqlKey);
            isSuccess = upgradeUseXmlFile(upgradeSqlKey, db);
            if (!isSuccess) {
                break;
            }
        }
        // After a failed step, earlier steps stay committed and the create file runs on top of
        // them.
        if (!isSuccess) {
            Log.e(sTAG, "QAP数据库升级失败，重新构建数据库...");
            recreateAllTables(db);
        }
    }

    /**
     * Errors while closing are swallowed so they cannot hide the result of the parse or the SQL.
     */
    private void closeStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * SAX handler that collects one statement per sql element. The private constructor means only
     * the enclosing class can create one. The sql builder is non-null only from the start of an
     * sql element until the next element starts.
     */
    public static class XMLContentHandler extends DefaultHandler {

        private List<String> sqlList;

        private StringBuilder sql;

        private XMLContentHandler() {
            this.sql = new StringBuilder();
        }

        @Override
        public void startDocument() throws SAXException {
            // The list is created when parsing begins, so getSQLList returns null before parse is
            // called.
            sqlList = new ArrayList<String>();
        }

        public List<String> getSQLList() {
            return sqlList;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // SAX may deliver one text node in several chunks, so chunks are appended rather than
            // assigned.
            if (sql != null) {
                sql.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String name) throws SAXException {
            if (sql != null
                    && "sql".equalsIgnoreCase(name)) {
                // Tabs and newlines are replaced by spaces; other whitespace is left untouched.
                String content = sql.toString();
                content = content.replaceAll("[\\t\\n]", " ");
                if (!TextUtils.isEmpty(content)) {
                    sqlList.add(content);
                }
            }
        }

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes)
                throws SAXException {
            // A fresh builder starts for each sql element. Any other element start turns
            // collection off until the next sql element begins.
            if ("sql".equalsIgnoreCase(name)) {
                sql = new StringBuilder();
            } else {
                sql = null;
            }
        }
    }
}
